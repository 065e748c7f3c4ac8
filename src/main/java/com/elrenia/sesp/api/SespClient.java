/*
 * Builds one DefaultSespExecutor from the server address and credentials, and creates each service
 * lazily on first request. Both services share that executor and are cached, so later calls return
 * the same instance.
 */
package com.elrenia.sesp.api;

import com.elrenia.sesp.api.service.CustomerService;
import com.elrenia.sesp.api.service.PaymentService;

/**
 * SESP api1.0客户端
 */
public class SespClient {

	private SespExecutor executor;

	private String apikey;
	private String secret;
	private String terminalNo;
	
	private CustomerService customerService;
	private PaymentService paymentService;
	
	public SespClient(String apiServer, String apikey, String secret, String terminalNo){
		executor = new DefaultSespExecutor(apiServer, apikey, secret, terminalNo);
	}

	
	public CustomerService getCustomerService() {
		if (customerService == null) {
			customerService = new CustomerService(executor);
		}
		return customerService;
	}

	public PaymentService getPaymentService() {
		if (paymentService == null) {
			paymentService = new PaymentService(executor);
		}
		return paymentService;
	}
}
