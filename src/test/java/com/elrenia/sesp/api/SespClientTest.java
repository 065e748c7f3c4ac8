/*
 * Runs every service call end to end over HTTP. Each test starts a fresh test server on a free
 * loopback port, loaded from the same data file, so changes made by pay or reversal never carry
 * into another test. The client uses the key, secret and terminal number the server checks, so
 * requests pass the signature check unless a test changes them. Success tests compare values
 * mapped into the model beans; error tests use assertCode to check the code a SespException
 * carries.
 */
package com.elrenia.sesp.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrenia.sesp.api.model.Arrearage;
import com.elrenia.sesp.api.model.ChargeStatistic;
import com.elrenia.sesp.api.model.Consumer;
import com.elrenia.sesp.api.model.Payment;
import com.elrenia.sesp.api.model.PowerUsage;
import com.elrenia.sesp.api.model.Prepayment;
import com.elrenia.sesp.api.model.Receipt;
import com.elrenia.sesp.api.service.CustomerService;
import com.elrenia.sesp.api.service.PaymentService;
import com.elrenia.sesp.stub.SespServer;
import com.sun.net.httpserver.HttpServer;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each job through SespClient, DefaultSespExecutor and HTTP against the SESP stand-in, started
 * afresh from stubs/sesp-data.json for every test.
 */
public class SespClientTest {

	private HttpServer server;
	private String apiServer;
	private CustomerService customerService;
	private PaymentService paymentService;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, which is read back on the next line.
		server = SespServer.start(0, "stubs/sesp-data.json");
		// Host and port only; the client adds the rest of the URL itself.
		apiServer = "localhost:" + server.getAddress().getPort();
		SespClient client = new SespClient(apiServer, "demo-apikey", "demo-secret", "T0001");
		customerService = client.getCustomerService();
		paymentService = client.getPaymentService();
	}

	@After
	public void stopServer() {
		// A delay of zero stops the server at once and frees the port before the next test.
		server.stop(0);
	}

	// CustomerService

	// The stand-in takes the password from the form body only, so a password sent in the URL fails.
	@Test
	public void customerLoginGivesTheCustomerId() throws Exception {
		assertEquals("C0001", customerService.login("zhang.wei", "zw-2026"));
	}

	@Test
	public void getCustomerMapsTheReply() throws Exception {
		assertEquals("Zhang Wei", customerService.getCustomer("C0001").getName());
	}

	@Test
	public void getConsumersListsTheCustomersConsumers() throws Exception {
		Consumer[] consumers = customerService.getConsumers("C0001");
		assertEquals(2, consumers.length);
		// Index 1 is the second consumer; the server keeps the order of its data file.
		assertEquals("3100000002", consumers[1].getConsumerNo());
	}

	@Test
	public void getConsumerMapsTheReply() throws Exception {
		Consumer consumer = customerService.getConsumer("3100000003");
		assertEquals("C0002", consumer.getCustomerId());
		assertEquals("45 Hill Lane", consumer.getAddress());
	}

	// PaymentService

	@Test
	public void getArrearagesGivesTheUnpaidBillsInTheRange() throws Exception {
		// The server compares only the first six digits, yyyyMM, so the range covers September and
		// October; September is already paid, which leaves only October.
		Arrearage[] arrearages = paymentService.getArrearages("3100000001", "20260901", "20261031");
		assertEquals(1, arrearages.length);
		assertEquals("202610", arrearages[0].getArrearYearMonth());
		assertEquals(new BigDecimal("94.50"), arrearages[0].getArrearAmount());
	}

	@Test
	public void getPaymentsGivesThePaymentsInTheRange() throws Exception {
		Payment[] payments = paymentService.getPayments("3100000001", "20261001", "20261031");
		assertEquals(1, payments.length);
		assertEquals(new BigDecimal("110.25"), payments[0].getAmount());
		assertEquals("September bill", payments[0].getRemark());
	}

	@Test
	public void getPrepaymentsGivesThePrepaymentsInTheRange() throws Exception {
		Prepayment[] prepayments = paymentService.getPrepayments("3100000003", "20261101", "20261130");
		assertEquals(1, prepayments.length);
		assertEquals(new BigDecimal("35.50"), prepayments[0].getAmount());
	}

	@Test
	public void getArrearageTotalSumsTheUnpaidBills() throws Exception {
		// 94.50 for October plus 105.00 for a later month, whatever the dates.
		assertEquals(new BigDecimal("199.50"), paymentService.getArrearageTotal("3100000001"));
	}

	@Test
	public void getBalanceTotalAmountGivesThePrepaidBalance() throws Exception {
		assertEquals(new BigDecimal("35.50"), paymentService.getBalanceTotalAmount("3100000003"));
	}

	@Test
	public void paySettlesTheBillsItCoversAndKeepsTheRest() throws Exception {
		// Funds are the old balance 20.00 plus 100, giving 120.00. Bills are settled oldest first:
		// October's 94.50 fits and leaves 25.50, and the later 105.00 does not, so the loop stops
		// there.
		Receipt receipt = paymentService.pay("3100000001", 100, "part payment");
		assertEquals("T0001", receipt.getInTerminalNo());
		assertEquals(new BigDecimal("199.50"), receipt.getReceivableMoney());
		assertEquals(new BigDecimal("20.00"), receipt.getLastBalance());
		assertEquals(new BigDecimal("25.50"), receipt.getBalance());
		assertEquals(new BigDecimal("105.00"), paymentService.getArrearageTotal("3100000001"));
	}

	@Test
	public void reversalUndoesTheLastPayment() throws Exception {
		// The remark may be null. The reversal must come from the same consumer and terminal,
		// T0001, to find this payment.
		paymentService.pay("3100000001", 100, null);
		paymentService.reversal("3100000001");
		assertEquals(new BigDecimal("199.50"), paymentService.getArrearageTotal("3100000001"));
		assertEquals(new BigDecimal("20.00"), paymentService.getBalanceTotalAmount("3100000001"));
	}

	// The stand-in takes the password from the form body only, so a password sent in the URL fails.
	@Test
	public void operatorLoginPassesWithTheRightPassword() throws Exception {
		// Passes simply by not throwing; a wrong password would raise SespException "-2".
		paymentService.login("operator", "op-2026");
	}

	@Test
	public void getPowerUsagesGivesTheBillsInTheRange() throws Exception {
		PowerUsage[] usages = paymentService.getPowerUsages("3100000001", "20260901", "20261031");
		// Results come oldest first, so index 0 is September and index 1 is October.
		assertEquals(2, usages.length);
		assertEquals(new BigDecimal("210"), usages[0].getTsettlepq());
		assertEquals(new BigDecimal("94.50"), usages[1].getTamt());
	}

	@Test
	public void getReceiptGivesThatMonthsCharge() throws Exception {
		// September is paid, so the amount received equals the amount receivable.
		Receipt receipt = paymentService.getReceipt("3100000001", "202609");
		assertEquals(new BigDecimal("110.25"), receipt.getReceivableMoney());
		assertEquals(new BigDecimal("110.25"), receipt.getReceivedMoney());
	}

	@Test
	public void getChargeStatisticSumsAllBillsInTheRange() throws Exception {
		// No consumer is given, so every consumer's November bills are counted.
		ChargeStatistic statistic = paymentService.getChargeStatistic("20261101", "20261130");
		assertEquals(3, statistic.getCount());
		assertEquals(new BigDecimal("670"), statistic.getTotalPq());
		assertEquals(new BigDecimal("351.75"), statistic.getTotalAmount());
	}

	// Error paths of DefaultSespExecutor and the services

	@Test
	public void aRefusalReachesTheCallerWithTheServersCode() throws Exception {
		assertCode("-2", () -> customerService.login("zhang.wei", "wrong"));
	}

	@Test
	public void aWrongSecretIsRefused() throws Exception {
		// A different secret changes the MD5 signature, so the server rejects it with "-1" before
		// looking at the password.
		CustomerService wrongSecret = new SespClient(apiServer, "demo-apikey", "other", "T0001").getCustomerService();
		assertCode("-1", () -> wrongSecret.login("zhang.wei", "zw-2026"));
	}

	@Test
	public void anUnknownPathGivesCodeMinus99() throws Exception {
		// The server answers an unknown path with a bodyless 404, which comes back as the local
		// code "-99".
		assertCode("-99", () -> new DefaultSespExecutor(apiServer, "demo-apikey", "demo-secret", "T0001")
				.execute(new SespRequest("/no_such_path", SespRequest.Method.GET, params("consumerNo", "3100000001"), null)));
	}

	@Test
	public void deleteWithBodyParamsIsSent() throws Exception {
		// The server ignores the HTTP method, so a DELETE with a form body still returns the
		// customer.
		SespResponse response = new DefaultSespExecutor(apiServer, "demo-apikey", "demo-secret", "T0001")
				.execute(new SespRequest("/get_customer", SespRequest.Method.DELETE, params("customerId", "C0001"),
						params("note", "body")));
		assertTrue(response.toString().contains("Zhang Wei"));
	}

	/**
	 * Runnable cannot throw the checked SespException, so this interface lets the lambdas above
	 * throw it.
	 */
	private interface Call {
		void run() throws SespException;
	}

	/**
	 * fail throws an AssertionError, which the catch does not take, so a call that succeeds fails
	 * the test.
	 */
	private static void assertCode(String code, Call call) {
		try {
			call.run();
			fail("expected SespException " + code);
		} catch (SespException e) {
			assertEquals(code, e.getCode());
		}
	}

	/**
	 * Builds a one-entry mutable map for hand-made requests.
	 */
	private static Map<String, String> params(String key, String value) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put(key, value);
		return params;
	}
}
