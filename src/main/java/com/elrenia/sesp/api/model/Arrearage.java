/*
 * Bean for one unpaid monthly bill mapped from an arrears-list reply; arrearYearMonth is yyyyMM
 * text such as "202610", and arrearAmount is that month's charge.
 */
package com.elrenia.sesp.api.model;

import java.math.BigDecimal;

/**
 * 欠费信息
 *
 */
public class Arrearage {

	private String consumerNo;
	private String arrearYearMonth;
	private BigDecimal arrearAmount;
	
	public String getConsumerNo() {
		return consumerNo;
	}
	public void setConsumerNo(String consumerNo) {
		this.consumerNo = consumerNo;
	}
	public String getArrearYearMonth() {
		return arrearYearMonth;
	}
	public void setArrearYearMonth(String arrearYearMonth) {
		this.arrearYearMonth = arrearYearMonth;
	}
	public BigDecimal getArrearAmount() {
		return arrearAmount;
	}
	public void setArrearAmount(BigDecimal arrearAmount) {
		this.arrearAmount = arrearAmount;
	}
}
