/*
 * Signs requests with a hex MD5 digest; the %032x format pads with leading zeros, which
 * BigInteger's plain toString would drop, so the result is always 32 characters. Checked
 * exceptions are rethrown unchecked.
 */
package com.elrenia.sesp.api.util;

import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 计算请求签名
	 * 
	 * @param text
	 *            待签名文本
	 * @return 文本UTF-8字节的MD5摘要，32位小写十六进制
	 */
	public static String getSignature(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage(), e);
		}
	}
}
