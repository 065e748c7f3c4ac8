package com.elrenia.sesp.api.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elrenia.sesp.api.SespException;
import com.elrenia.sesp.api.SespExecutor;
import com.elrenia.sesp.api.SespRequest;
import com.elrenia.sesp.api.SespRequest.Method;
import com.elrenia.sesp.api.SespResponse;
import com.elrenia.sesp.api.model.Arrearage;
import com.elrenia.sesp.api.model.ChargeStatistic;
import com.elrenia.sesp.api.model.Payment;
import com.elrenia.sesp.api.model.PowerUsage;
import com.elrenia.sesp.api.model.Prepayment;
import com.elrenia.sesp.api.model.Receipt;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Client for arrearage, payment, prepayment, usage and charge endpoints. Every method follows the
 * same pattern: send, check "ret", then map the named field or the whole reply.
 */
public class PaymentService {

	private SespExecutor executor;

	public PaymentService(SespExecutor executor) {
		this.executor = executor;
	}

	/**
	 * 查询客户欠费信息
	 * 
	 * @param consumerNo
	 *            用电户号
	 * @param startDt
	 *            起始日期
	 * @param endDt
	 *            结束日期
	 * @return 客户欠费信息类实例数组
	 * @throws SespException
	 *             调用SESP异常
	 */
	public Arrearage[] getArrearages(String consumerNo, String startDt,
			String endDt) throws SespException {
		Map<String, String> urlParams = new LinkedHashMap<String, String>();
		urlParams.put("consumerNo", consumerNo);
		// Dates are passed through as given. Their format and whether the range is inclusive are
		// decided by the server.
		urlParams.put("startDt", startDt);
		urlParams.put("endDt", endDt);

		SespRequest request = new SespRequest("/get_arrearage_list",
				Method.GET, urlParams, null);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

		// The list is read as a JSON string first and then bound to the array type. A missing
		// "arrearages" key therefore returns null, not an empty array.
		Arrearage[] arrearages = JSON.parseObject(json.getString("arrearages"),
				Arrearage[].class);
		return arrearages;
	}

	/**
	 * 查询客户缴费信息
	 * 
	 * @param consumerNo
	 *            用电户号
	 * @param startDt
	 *            起始日期
	 * @param endDt
	 *            结束日期
	 * @return 客户缴费信息类实例数组
	 * @throws SespException
	 *             调用SESP异常
	 */
	public Payment[] getPayments(String consumerNo, String startDt, String endDt) throws SespException {
		Map<String, String> urlParams = new LinkedHashMap<String, String>();
		urlParams.put("consumerNo", consumerNo);
		urlParams.put("startDt", startDt);
		urlParams.put("endDt", endDt);

		SespRequest request = new SespRequest("/get_payment_list",
				Method.GET, urlParams, null);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

		Payment[] payments = JSON.parseObject(json.getString("payments"),
				Payment[].class);

		return payments;
	}

	/**
	 * 查询客户预缴电费信息
	 * 
	 * @param consumerNo
	 *            用电户号
	 * @param startDt
	 *            起始日期
	 * @param endDt
	 *            结束日期
	 * @return 客户预缴信息类实例数组
	 * @throws SespException
	 *             调用SESP异常
	 */
	public Prepayment[] getPrepayments(String consumerNo, String startDt,
			String endDt) throws SespException {
		Map<String, String> urlParams = new LinkedHashMap<String, String>();
		urlParams.put("consumerNo", consumerNo);
		urlParams.put("startDt", startDt);
		urlParams.put("endDt", endDt);

		SespRequest request = new SespRequest("/get_prepayment_list", Method.GET, urlParams, null);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

		Prepayment[] prepayments = JSON.parseObject(json.getString("prepayments"),
				Prepayment[].class);

		return prepayments;
	}

	/**
	 * 获取客户历史累计欠费
	 * 
	 * @param consumerNo
	 *            用电户号
	 * @return 欠费总计
	 * @throws SespException
	 *             调用SESP异常
	 */
	public BigDecimal getArrearageTotal(String consumerNo) throws SespException {
		Map<String, String> urlParams = new LinkedHashMap<String, String>();
		urlParams.put("consumerNo", consumerNo);

		SespRequest request = new SespRequest("/get_arrears_total",
				Method.GET, urlParams, null);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

		// Returned as BigDecimal so the amount keeps its exact decimal digits. The result is null
		// if "total" is absent.
		return json.getBigDecimal("total");
	}

	/**
	 * 客户发起缴费申请
	 * 
	 * @param consumerNo
	 *            用电户号
	 * @param amount
	 *            缴费总金额
	 * @param remark
	 *            备注
	 * @return 缴费凭证类实例
	 * @throws SespException
	 *             调用SESP异常
	 */
	public Receipt pay(String consumerNo, double amount, String remark)
			throws SespException {
		Map<String, String> urlParams = new LinkedHashMap<String, String>();
		urlParams.put("consumerNo", consumerNo);
		// Sent as plain text with two decimals, so neither "1.0E7" nor a binary rounding tail such
		// as 0.30000000000000004 reaches the server.
		urlParams.put("amount", BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
		urlParams.put("remark", remark);

		// Unlike the two logins, this POST call puts its parameters in the slot the GET calls use,
		// with null for the last argument.
		SespRequest request = new SespRequest("/pay", Method.POST,
				urlParams, null);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

		Receipt result = JSON.parseObject(response.toString(), Receipt.class);

		return result;
	}

	/**
	 * 查询客户预缴余额
	 * 
	 * @param consumerNo
	 *            用电户号
	 * @return 预缴余额
	 * @throws SespException
	 *             调用SESP异常
	 */
	public BigDecimal getBalanceTotalAmount(String consumerNo)
			throws SespException {
		Map<String, String> urlParams = new LinkedHashMap<String, String>();
		urlParams.put("consumerNo", consumerNo);

		// The path is sent exactly as written, and the server must match this spelling.
		SespRequest request = new SespRequest("/get_banlance_total",
				Method.GET, urlParams, null);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

		return json.getBigDecimal("total");
	}

	/**
	 * 缴费冲正
	 * 
	 * @param consumerNo
	 *            用电户号
	 * @throws SespException
	 *             调用SESP异常
	 */
	public void reversal(String consumerNo) throws SespException {
		Map<String, String> urlParams = new LinkedHashMap<String, String>();
		urlParams.put("consumerNo", consumerNo);

		// No result is returned. Success is signalled only by assertResult not throwing, so a
		// failed reversal surfaces as SespException.
		SespRequest request = new SespRequest("/reversal", Method.GET,
				urlParams, null);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

	}

	/**
	 * 登录营业系统
	 * 
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 * @throws SespException
	 *             调用SESP异常
	 */
	public void login(String userName, String password) throws SespException {
		Map<String, String> bodyParams = new LinkedHashMap<String, String>();
		bodyParams.put("userName", userName);
		bodyParams.put("password", password);

		SespRequest request = new SespRequest("/login", Method.POST,
				null, bodyParams);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

	}

	/**
	 * 查询客户用电信息
	 * 
	 * @param consumerNo
	 *            用电户号
	 * @param startDt
	 *            起始日期
	 * @param endDt
	 *            结束日期
	 * @return 客户用电信息类实例数组
	 * @throws SespException
	 *             调用SESP异常
	 */
	public PowerUsage[] getPowerUsages(String consumerNo, String startDt,
			String endDt) throws SespException {
		Map<String, String> urlParams = new LinkedHashMap<String, String>();
		urlParams.put("consumerNo", consumerNo);
		urlParams.put("startDt", startDt);
		urlParams.put("endDt", endDt);

		SespRequest request = new SespRequest("/get_powerusage_list", Method.GET, urlParams, null);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

		// The reply field is named "powerUsageInfos" while the element type is PowerUsage. The key
		// must match the server's field name, not the class name.
		PowerUsage[] powerUsageInfos = JSON.parseObject(json.getString("powerUsageInfos"),
				PowerUsage[].class);

		return powerUsageInfos;
	}

	/**
	 * 根据电费年月获取电费发生额
	 * 
	 * @param consumerNo
	 *            用电户号
	 * @param chargeDt
	 *            电费年月
	 * @return 电费原始发生额信息类实例
	 * @throws SespException
	 *             调用SESP异常
	 */
	public Receipt getReceipt(String consumerNo, String chargeDt)
			throws SespException {
		Map<String, String> urlParams = new LinkedHashMap<String, String>();
		urlParams.put("consumerNo", consumerNo);
		urlParams.put("chargeDt", chargeDt);

		SespRequest request = new SespRequest("/get_receipt",
				Method.GET, urlParams, null);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

		// Reuses Receipt as the model for the charge amounts returned by this endpoint. It is
		// mapped from the whole reply, like pay.
		Receipt result = JSON.parseObject(response.toString(), Receipt.class);

		return result;
	}

	/**
	 * 获取电费发生额统计
	 * 
	 * @param startDt
	 *            起始日期
	 * @param endDt
	 *            结束日期
	 * @return ChargeStatistic
	 * @throws SespException
	 *             调用SESP异常
	 */
	public ChargeStatistic getChargeStatistic(String startDt,
			String endDt) throws SespException {
		Map<String, String> urlParams = new LinkedHashMap<String, String>();
		urlParams.put("startDt", startDt);
		urlParams.put("endDt", endDt);

		// This call takes no consumer number, only a date range.
		SespRequest request = new SespRequest("/get_charge_statistic", Method.GET, urlParams, null);

		SespResponse response = executor.execute(request);

		JSONObject json = JSON.parseObject(response.toString());
		assertResult(json);

		ChargeStatistic result = JSON.parseObject(response.toString(), ChargeStatistic.class);

		return result;
	}

	/**
	 * Duplicate of the check in CustomerService with the same rule. Only "0" passes. A missing
	 * "ret" fails with NullPointerException rather than SespException. The return value is ignored
	 * by every caller.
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
