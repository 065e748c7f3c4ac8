/*
 * Holds one receipt as a plain bean: consumer, pay mode, terminal and year-month as strings, and
 * the balances and money fields as BigDecimal. Each setter stores its value unchecked, so unset
 * fields stay null.
 */
package com.elrenia.sesp.api.model;

import java.math.BigDecimal;

/**
 * 收据信息
 *
 */
public class Receipt {

	private String consumerNo;
	
	private String inPayMode;
	
	private String inTerminalNo;
	
	/**
	 * Stored as free text; no format is checked here.
	 */
	private String yearMonth;
	
	/**
	 * The class keeps these four amounts independent and never computes or checks any relation
	 * between them, so callers must set each one themselves.
	 */
	private BigDecimal lastBalance;
	
	private BigDecimal receivableMoney;
	
	private BigDecimal receivedMoney;
	
	private BigDecimal balance;

	public String getConsumerNo() {
		return consumerNo;
	}

	public void setConsumerNo(String consumerNo) {
		this.consumerNo = consumerNo;
	}

	public String getInPayMode() {
		return inPayMode;
	}

	public void setInPayMode(String inPayMode) {
		this.inPayMode = inPayMode;
	}

	public String getInTerminalNo() {
		return inTerminalNo;
	}

	public void setInTerminalNo(String inTerminalNo) {
		this.inTerminalNo = inTerminalNo;
	}

	public String getYearMonth() {
		return yearMonth;
	}

	public void setYearMonth(String yearMonth) {
		this.yearMonth = yearMonth;
	}

	public BigDecimal getLastBalance() {
		return lastBalance;
	}

	public void setLastBalance(BigDecimal lastBalance) {
		this.lastBalance = lastBalance;
	}

	public BigDecimal getReceivableMoney() {
		return receivableMoney;
	}

	public void setReceivableMoney(BigDecimal receivableMoney) {
		this.receivableMoney = receivableMoney;
	}

	public BigDecimal getReceivedMoney() {
		return receivedMoney;
	}

	public void setReceivedMoney(BigDecimal receivedMoney) {
		this.receivedMoney = receivedMoney;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
	
}
