/*
 * Runs one full session against the server: it builds a client from six command-line arguments,
 * logs a customer in and lists that customer's consumers. For the first consumer it prints the
 * arrears, pays the whole arrears total when it is above zero, and prints the receipt and the
 * resulting balance. Both services come from the same client, so they share its server address,
 * key, secret and terminal number. A SespException from any step ends the run with its code and
 * message printed.
 */
package com.elrenia.sesp.example;

import com.elrenia.sesp.api.SespClient;
import com.elrenia.sesp.api.SespException;
import com.elrenia.sesp.api.model.Arrearage;
import com.elrenia.sesp.api.model.Consumer;
import com.elrenia.sesp.api.model.Customer;
import com.elrenia.sesp.api.model.Receipt;
import com.elrenia.sesp.api.service.CustomerService;
import com.elrenia.sesp.api.service.PaymentService;

import java.math.BigDecimal;

/**
 * 示例：客户登录，查询用电户与欠费，缴清欠费并打印收据与预缴余额
 */
public class SespExample {

	/**
	 * @param args
	 *            服务器地址 apikey secret terminalNo 用户账号 用户密码
	 */
	public static void main(String[] args) {
		SespClient client = new SespClient(args[0], args[1], args[2], args[3]);
		CustomerService customerService = client.getCustomerService();
		PaymentService paymentService = client.getPaymentService();
		try {
			// login yields the customer id, which is passed straight to getCustomer.
			Customer customer = customerService.getCustomer(customerService.login(args[4], args[5]));
			System.out.println("Customer " + customer.getCustomerId() + ": " + customer.getName());
			Consumer[] consumers = customerService.getConsumers(customer.getCustomerId());
			for (Consumer consumer : consumers) {
				System.out.println("  consumer " + consumer.getConsumerNo() + ": " + consumer.getConsumerName() + ", "
						+ consumer.getAddress());
			}
			String consumerNo = consumers[0].getConsumerNo();
			// The dates are yyyyMMdd, and the range spans every month from 2000 to 2099, so in
			// effect it lists all unpaid months.
			for (Arrearage arrearage : paymentService.getArrearages(consumerNo, "20000101", "20991231")) {
				System.out.println("Arrears " + arrearage.getArrearYearMonth() + ": " + arrearage.getArrearAmount());
			}
			BigDecimal total = paymentService.getArrearageTotal(consumerNo);
			System.out.println("Arrears total: " + total);
			// A zero total skips paying, because the server refuses an amount that is not
			// positive.
			if (total.signum() > 0) {
				Receipt receipt = paymentService.pay(consumerNo, total.doubleValue(), "SespExample");
				System.out.println("Receipt " + receipt.getYearMonth() + " at " + receipt.getInTerminalNo()
						+ ": receivable " + receipt.getReceivableMoney() + ", received " + receipt.getReceivedMoney()
						+ ", balance " + receipt.getLastBalance() + " -> " + receipt.getBalance());
			}
			System.out.println("Balance: " + paymentService.getBalanceTotalAmount(consumerNo));
		} catch (SespException e) {
			System.out.println("SespException " + e.getCode() + ": " + e.getMessage());
		}
	}
}
