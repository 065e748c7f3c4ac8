/*
 * Holds a request as a service builds it: path and method choose the endpoint, urlParams go into
 * the signed query and bodyParams into the form body. The maps are kept as given, not copied.
 */
package com.elrenia.sesp.api;

import java.util.Map;

/**
 * 客户端请求代理：请求路径、请求方式、超链接参数与请求体参数
 */
public class SespRequest {

	/**
	 * HTTP请求方式
	 */
	public enum Method {
		GET, POST, PUT, DELETE
	}

	private String path;
	private Method method;
	private Map<String, String> urlParams;
	/**
	 * The test server reads a password only from here and drops one sent in the URL; null is
	 * accepted when there is no body.
	 */
	private Map<String, String> bodyParams;

	public SespRequest(String path, Method method, Map<String, String> urlParams, Map<String, String> bodyParams) {
		this.path = path;
		this.method = method;
		this.urlParams = urlParams;
		this.bodyParams = bodyParams;
	}

	public String getPath() {
		return path;
	}

	public Method getMethod() {
		return method;
	}

	public Map<String, String> getUrlParams() {
		return urlParams;
	}

	public Map<String, String> getBodyParams() {
		return bodyParams;
	}
}
