/*
 * Bean for one recorded payment: which consumer, on which day, how much, at which terminal and
 * with what remark. A payment made through pay is recorded with today's date, the calling
 * terminal's number and the remark passed in, which may be null.
 */
package com.elrenia.sesp.api.model;

import java.math.BigDecimal;

/**
 * 缴费信息
 *
 */
public class Payment {

	private String consumerNo;
	/**
	 * yyyyMMdd text; range queries compare it as a string against startDt and endDt.
	 */
	private String payDate;
	private BigDecimal amount;
	private String inTerminalNo;
	private String remark;
	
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
	public String getInTerminalNo() {
		return inTerminalNo;
	}
	public void setInTerminalNo(String inTerminalNo) {
		this.inTerminalNo = inTerminalNo;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
}
