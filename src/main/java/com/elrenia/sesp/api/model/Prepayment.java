/*
 * Bean for an amount that went into a consumer's prepaid balance on one day. When a payment leaves
 * the balance higher than before, the rise is recorded: going from 20.00 to 25.50 records 5.50.
 */
package com.elrenia.sesp.api.model;

import java.math.BigDecimal;

/**
 * 预缴电费信息
 *
 */
public class Prepayment {

	private String consumerNo;
	private String payDate;
	private BigDecimal amount;
	
	public String getConsumerNo() {
		return consumerNo;
	}
	public void setConsumerNo(String consumerNo) {
		this.consumerNo = consumerNo;
	}
	public String getPayDate() {
		return payDate;
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}
}
