/*
 * Wraps four calls to a remote service behind one shared executor: a login that posts credentials
 * and three lookups that send an id as GET URL parameters. Each method builds a request, runs it
 * through the executor, parses the response text as JSON and passes it to assertResult before
 * reading anything else. On success it returns a single field, maps the whole response onto a
 * model class, or maps a nested array field. The only state is the executor given at construction.
 */
package com.elrenia.sesp.api.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrenia.sesp.api.SespException;
import com.elrenia.sesp.api.SespExecutor;
import com.elrenia.sesp.api.SespRequest;
import com.elrenia.sesp.api.SespRequest.Method;
import com.elrenia.sesp.api.SespResponse;
import com.elrenia.sesp.api.model.Consumer;
import com.elrenia.sesp.api.model.Customer;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomerService {

	private SespExecutor executor;

	public CustomerService(SespExecutor executor) {
		this.executor = executor;
	}

	/**
	 * 登录SESP系统
	 * 
	 * @param account
	 *            用户账号
	 * @param password
	 *            用户密码
	 * @return 客户号
	 * @throws SespException
	 *             调用SESP异常
	 */
	public String login(String account, String password) throws SespException {
		Map<String, String> bodyParams = new LinkedHashMap<String, String>();
		bodyParams.put("account", account);
		bodyParams.put("password", password);

		// Credentials go in the body slot; the URL parameter slot is null.
		SespRequest request = new SespRequest("/authenticate", Method.POST,
				null, bodyParams);

		SespResponse response = executor.execute(request);
		JSONObject json = JSON.parseObject(response.toString());

		// This check must come before the read below, so a failed login throws instead of
		// returning a missing id.
		assertResult(json);

		return json.getString("customerId");
	}

	/**
	 * 根据客户编号获取客户信息
	 * 
	 * @param customerId
	 *            客户编号
	 * @return 客户信息类实例
	 * @throws SespException
	 *             调用SESP异常
	 */
	public Customer getCustomer(String customerId) throws SespException {
		Map<String, String> urlParams = new LinkedHashMap<String, String>();
		urlParams.put("customerId", customerId);

		SespRequest request = new SespRequest("/get_customer", Method.GET,
				urlParams, null);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

		// The response text is parsed a second time, mapping the top-level object onto Customer,
		// so the customer fields sit beside "ret" rather than under a nested key.
		Customer customer = JSON.parseObject(response.toString(),
				Customer.class);

		return customer;
	}

	/**
	 * 根据客户编号获取客户下用电户信息
	 * 
	 * @param customerId
	 *            客户编号
	 * @return 客户下用电户信息类实例数组
	 * @throws SespException
	 *             调用SESP异常
	 */
	public Consumer[] getConsumers(String customerId) throws SespException {
		Map<String, String> urlParams = new LinkedHashMap<String, String>();
		urlParams.put("customerId", customerId);

		SespRequest request = new SespRequest("/get_consumer_list",
				Method.GET, urlParams, null);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

		// The nested "consumers" value is taken back out as JSON text and then parsed as an array.
		Consumer[] consumers = JSON.parseObject(json.getString("consumers"),
				Consumer[].class);

		return consumers;
	}

	/**
	 * 根据用电户号获取用电户信息
	 * 
	 * @param consumerNo
	 *            用电户号
	 * @return 用电户信息类实例
	 * @throws SespException
	 *             调用SESP异常
	 */
	public Consumer getConsumer(String consumerNo) throws SespException {
		Map<String, String> urlParams = new LinkedHashMap<String, String>();
		urlParams.put("consumerNo", consumerNo);

		SespRequest request = new SespRequest("/get_consumer",
				Method.GET, urlParams, null);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

		Consumer consumer = JSON.parseObject(response.toString(),
				Consumer.class);

		return consumer;
	}

	/**
	 * A "ret" of "0" passes; any other code throws SespException with that code and "retMsg". A
	 * response with no "ret" reaches equals on null and throws NullPointerException instead.
	 */
	private String assertResult(JSONObject json) throws SespException {
		String ret = json.getString("ret");
		if (!ret.equals("0")) {
			String retMsg = json.getString("retMsg");
			throw new SespException(ret, retMsg);
		}
		return ret;
	}

}
