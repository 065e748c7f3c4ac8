/*
 * A checked exception that carries a code string alongside its message, so callers can branch on
 * getCode(); the three-argument constructor also keeps the underlying cause.
 */
package com.elrenia.sesp.api;

/**
 * 调用SESP异常：code为服务器返回的ret（网络等本地异常为"-99"），message为retMsg
 */
public class SespException extends Exception {

	private static final long serialVersionUID = 1L;

	private String code;

	public SespException(String code, String message) {
		super(message);
		this.code = code;
	}

	public SespException(String code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
