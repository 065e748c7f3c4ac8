/*
 * Bean for bill totals over a date range across all consumers: the number of bills and the sums of
 * totalPq and totalAmount. November 2026 in the test data gives 3, 670 and 351.75.
 */
package com.elrenia.sesp.api.model;

import java.math.BigDecimal;

/**
 * 电费发生额统计
 *
 */
public class ChargeStatistic {

	private int count;
	private BigDecimal totalPq;
	private BigDecimal totalAmount;
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public BigDecimal getTotalPq() {
		return totalPq;
	}
	public void setTotalPq(BigDecimal totalPq) {
		this.totalPq = totalPq;
	}
	public BigDecimal getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(BigDecimal totalAmount) {
		this.totalAmount = totalAmount;
	}
}
