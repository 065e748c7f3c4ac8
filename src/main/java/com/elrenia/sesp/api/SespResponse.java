/*
 * Wraps the server reply; DefaultSespExecutor stores the raw body string, which toString returns.
 */
package com.elrenia.sesp.api;

/**
 * 服务器响应内容封装类
 */
public class SespResponse{

	private Object response;
	public Object getResponse() {
		return response;
	}
	public SespResponse(Object response){
		this.response = response;
	}

	@Override
	public String toString() {
		return response.toString();
	}
	
}
