/*
 * Bean for a customer record; customerId is what login returns and what getConsumers takes, and
 * the test server removes the password before replying.
 */
package com.elrenia.sesp.api.model;

/**
 * 客户信息
 *
 */
public class Customer {

	private String customerId;
	private String account;
	private String name;
	
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
