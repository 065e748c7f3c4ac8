/*
 * Stand-in for the SESP server, the power company's customer, billing and payment service, which
 * can't be had here. It serves the endpoints that CustomerService and PaymentService call, from a
 * JSON data file read at each start and then kept in memory, so that the library's jobs run over
 * HTTP on this machine.
 */
package com.elrenia.sesp.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.codec.digest.DigestUtils;

public class SespServer implements HttpHandler {

	/** The stand-in's pay mode code for a payment made at a terminal. */
	private static final String TERMINAL_PAY_MODE = "02";

	/** What a payment made through the stand-in changed, so that a reversal can undo it. */
	private static class Undo {
		JSONObject payment;
		JSONObject prepayment;
		List<JSONObject> settledBills = new ArrayList<JSONObject>();
		BigDecimal lastBalance;
	}

	/** A refusal, answered as ret and retMsg. */
	private static class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final String ret;

		Refusal(String ret, String retMsg) {
			super(retMsg);
			this.ret = ret;
		}
	}

	private final JSONObject data;
	private final List<Undo> reversible = new ArrayList<Undo>();

	private SespServer(JSONObject data) {
		this.data = data;
	}

	/**
	 * @param args
	 *            port (default 8090) and data file (default stubs/sesp-data.json)
	 */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		String dataFile = args.length > 1 ? args[1] : "stubs/sesp-data.json";
		HttpServer server = start(port, dataFile);
		System.out.println("SESP stand-in listening on port " + server.getAddress().getPort());
	}

	/**
	 * Starts the stand-in on the loopback address; port 0 takes a free port.
	 */
	public static HttpServer start(int port, String dataFile) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new SespServer(JSON.parseObject(text)));
		server.start();
		return server;
	}

	public void handle(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		JSONObject reply = new JSONObject(true);
		reply.put("ret", "0");
		boolean known;
		try {
			Map<String, String> params = parse(query);
			checkSignature(query, params);
			// A password counts only in the form body, never in the URL.
			params.remove("password");
			params.putAll(parse(new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8))
					.lines().collect(Collectors.joining())));
			known = serve(exchange.getRequestURI().getPath(), params, reply);
		} catch (Refusal refusal) {
			known = true;
			reply.clear();
			reply.put("ret", refusal.ret);
			reply.put("retMsg", refusal.getMessage());
		}
		if (!known) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Parameters from a raw query or form body; a parameter sent as "key=" has an empty value. */
	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	/** The signature is the MD5 of the raw query before "&sig=", all '&' removed, then the secret. */
	private void checkSignature(String query, Map<String, String> params) throws Refusal {
		int sig = query == null ? -1 : query.lastIndexOf("&sig=");
		if (sig < 0
				|| !DigestUtils.md5Hex(query.substring(0, sig).replace("&", "") + data.getString("secret"))
						.equals(params.get("sig"))
				|| !data.getString("apikey").equals(params.get("apikey"))
				|| !data.getJSONArray("terminalNos").contains(params.get("terminalNo"))) {
			throw new Refusal("-1", "bad signature, apikey or terminalNo");
		}
	}

	/** Answers one endpoint into reply; false for an unknown path. */
	private boolean serve(String path, Map<String, String> params, JSONObject reply) throws Refusal {
		String consumerNo = params.get("consumerNo");
		String startDt = params.get("startDt");
		String endDt = params.get("endDt");
		switch (path) {
		case "/authenticate":
			reply.put("customerId", checkPassword("customers", "account", params).getString("customerId"));
			break;
		case "/login":
			checkPassword("operators", "userName", params);
			break;
		case "/get_customer":
			reply.putAll(known(find("customers", "customerId", params.get("customerId"))));
			reply.remove("password");
			break;
		case "/get_consumer_list":
			known(find("customers", "customerId", params.get("customerId")));
			reply.put("consumers", select("consumers", "customerId", params.get("customerId")));
			break;
		case "/get_consumer":
			reply.putAll(consumer(consumerNo));
			break;
		case "/get_powerusage_list": {
			JSONArray usages = new JSONArray();
			for (JSONObject bill : bills(consumerNo, startDt, endDt, false)) {
				JSONObject usage = (JSONObject) bill.clone();
				usage.remove("paid");
				usages.add(usage);
			}
			reply.put("powerUsageInfos", usages);
			break;
		}
		case "/get_arrearage_list": {
			JSONArray arrearages = new JSONArray();
			for (JSONObject bill : bills(consumerNo, startDt, endDt, true)) {
				JSONObject arrearage = new JSONObject(true);
				arrearage.put("consumerNo", consumerNo);
				arrearage.put("arrearYearMonth", bill.getString("arrearYearMonth"));
				arrearage.put("arrearAmount", bill.getBigDecimal("tamt"));
				arrearages.add(arrearage);
			}
			reply.put("arrearages", arrearages);
			break;
		}
		case "/get_arrears_total":
			reply.put("total", sum(bills(consumerNo, null, null, true), "tamt"));
			break;
		case "/get_banlance_total":
			consumer(consumerNo);
			reply.put("total", data.getJSONObject("balances").getBigDecimal(consumerNo));
			break;
		case "/pay":
			pay(consumerNo, params, reply);
			break;
		case "/get_payment_list":
			consumer(consumerNo);
			reply.put("payments", select("payments", "consumerNo", consumerNo, startDt, endDt));
			break;
		case "/get_prepayment_list":
			consumer(consumerNo);
			reply.put("prepayments", select("prepayments", "consumerNo", consumerNo, startDt, endDt));
			break;
		case "/reversal":
			reverse(consumerNo, params.get("terminalNo"));
			break;
		case "/get_receipt": {
			JSONObject bill = null;
			for (JSONObject each : bills(consumerNo, null, null, false)) {
				if (each.getString("arrearYearMonth").equals(params.get("chargeDt"))) {
					bill = each;
				}
			}
			known(bill);
			reply.put("consumerNo", consumerNo);
			reply.put("yearMonth", bill.getString("arrearYearMonth"));
			reply.put("receivableMoney", bill.getBigDecimal("tamt"));
			reply.put("receivedMoney", bill.getBooleanValue("paid") ? bill.getBigDecimal("tamt") : BigDecimal.ZERO);
			break;
		}
		case "/get_charge_statistic": {
			List<JSONObject> bills = bills(null, startDt, endDt, false);
			reply.put("count", bills.size());
			reply.put("totalPq", sum(bills, "tsettlepq"));
			reply.put("totalAmount", sum(bills, "tamt"));
			break;
		}
		default:
			return false;
		}
		return true;
	}

	/**
	 * funds = balance + amount; the unpaid bills are settled oldest first while the funds cover one,
	 * and what is left is the new balance.
	 */
	private void pay(String consumerNo, Map<String, String> params, JSONObject reply) throws Refusal {
		List<JSONObject> unpaid = bills(consumerNo, null, null, true);
		BigDecimal amount;
		try {
			amount = new BigDecimal(params.get("amount"));
		} catch (RuntimeException e) {
			amount = BigDecimal.ZERO;
		}
		if (amount.signum() <= 0) {
			throw new Refusal("-4", "amount must be a positive number");
		}
		JSONObject balances = data.getJSONObject("balances");
		Undo undo = new Undo();
		undo.lastBalance = balances.getBigDecimal(consumerNo);
		BigDecimal funds = undo.lastBalance.add(amount);
		for (JSONObject bill : unpaid) {
			if (funds.compareTo(bill.getBigDecimal("tamt")) < 0) {
				break;
			}
			funds = funds.subtract(bill.getBigDecimal("tamt"));
			bill.put("paid", true);
			undo.settledBills.add(bill);
		}
		balances.put(consumerNo, funds);

		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		undo.payment = record("payments", consumerNo, today, amount);
		undo.payment.put("inTerminalNo", params.get("terminalNo"));
		undo.payment.put("remark", params.get("remark"));
		if (funds.compareTo(undo.lastBalance) > 0) {
			undo.prepayment = record("prepayments", consumerNo, today, funds.subtract(undo.lastBalance));
		}
		reversible.add(undo);

		reply.put("consumerNo", consumerNo);
		reply.put("inPayMode", TERMINAL_PAY_MODE);
		reply.put("inTerminalNo", params.get("terminalNo"));
		reply.put("yearMonth", today.substring(0, 6));
		reply.put("lastBalance", undo.lastBalance);
		reply.put("receivableMoney", sum(unpaid, "tamt"));
		reply.put("receivedMoney", amount);
		reply.put("balance", funds);
	}

	/** Undoes the consumer's last payment made through the stand-in at this terminal. */
	private void reverse(String consumerNo, String terminalNo) throws Refusal {
		consumer(consumerNo);
		Undo undo = null;
		for (Undo each : reversible) {
			if (each.payment.getString("consumerNo").equals(consumerNo)
					&& each.payment.getString("inTerminalNo").equals(terminalNo)) {
				undo = each;
			}
		}
		if (undo == null) {
			throw new Refusal("-3", "no payment to reverse");
		}
		reversible.remove(undo);
		for (JSONObject bill : undo.settledBills) {
			bill.put("paid", false);
		}
		data.getJSONObject("balances").put(consumerNo, undo.lastBalance);
		data.getJSONArray("payments").remove(undo.payment);
		data.getJSONArray("prepayments").remove(undo.prepayment);
	}

	/** The record of list whose key is the one sent, when the password sent is its own; else ret "-2". */
	private JSONObject checkPassword(String list, String key, Map<String, String> params) throws Refusal {
		JSONObject found = find(list, key, params.get(key));
		if (found == null || !found.getString("password").equals(params.get("password"))) {
			throw new Refusal("-2", "wrong " + key + " or password");
		}
		return found;
	}

	private JSONObject record(String list, String consumerNo, String payDate, BigDecimal amount) {
		JSONObject record = new JSONObject(true);
		record.put("consumerNo", consumerNo);
		record.put("payDate", payDate);
		record.put("amount", amount);
		data.getJSONArray(list).add(record);
		return record;
	}

	private static JSONObject known(JSONObject found) throws Refusal {
		if (found == null) {
			throw new Refusal("-3", "no such record");
		}
		return found;
	}

	private JSONObject consumer(String consumerNo) throws Refusal {
		return known(find("consumers", "consumerNo", consumerNo));
	}

	private JSONObject find(String list, String key, String value) {
		List<JSONObject> found = select(list, key, value);
		return found.isEmpty() ? null : found.get(0);
	}

	private List<JSONObject> select(String list, String key, String value) {
		return select(list, key, value, null, null);
	}

	/** The records whose key is value, and whose payDate lies between startDt and endDt when given. */
	private List<JSONObject> select(String list, String key, String value, String startDt, String endDt) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object each : data.getJSONArray(list)) {
			JSONObject record = (JSONObject) each;
			if (record.getString(key).equals(value)
					&& (startDt == null || between(record.getString("payDate"), startDt, endDt))) {
				found.add(record);
			}
		}
		return found;
	}

	/**
	 * A consumer's bills (all consumers' for null), oldest first; with startDt, those whose month
	 * lies between the months of startDt and endDt; with unpaidOnly, the unpaid ones.
	 */
	private List<JSONObject> bills(String consumerNo, String startDt, String endDt, boolean unpaidOnly) throws Refusal {
		if (consumerNo != null) {
			consumer(consumerNo);
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object each : data.getJSONArray("bills")) {
			JSONObject bill = (JSONObject) each;
			if ((consumerNo == null || consumerNo.equals(bill.getString("consumerNo")))
					&& (startDt == null || between(bill.getString("arrearYearMonth"), startDt.substring(0, 6), endDt.substring(0, 6)))
					&& !(unpaidOnly && bill.getBooleanValue("paid"))) {
				found.add(bill);
			}
		}
		found.sort((a, b) -> a.getString("arrearYearMonth").compareTo(b.getString("arrearYearMonth")));
		return found;
	}

	private static boolean between(String value, String from, String to) {
		return from.compareTo(value) <= 0 && value.compareTo(to) <= 0;
	}

	private static BigDecimal sum(List<JSONObject> records, String key) {
		BigDecimal total = BigDecimal.ZERO;
		for (JSONObject record : records) {
			total = total.add(record.getBigDecimal(key));
		}
		return total;
	}
}
