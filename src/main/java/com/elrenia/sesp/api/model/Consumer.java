/*
 * Bean for one consumer record, linked to its owning Customer through customerId. consumerNo is
 * the key every PaymentService call takes, and a customer can own several consumers, as C0001 owns
 * two in the tests.
 */
package com.elrenia.sesp.api.model;

/**
 * 用电户信息
 *
 */
public class Consumer {

	private String consumerNo;
	private String customerId;
	private String consumerName;
	private String address;
	
	public String getConsumerNo() {
		return consumerNo;
	}
	public void setConsumerNo(String consumerNo) {
		this.consumerNo = consumerNo;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getConsumerName() {
		return consumerName;
	}
	public void setConsumerName(String consumerName) {
		this.consumerName = consumerName;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
