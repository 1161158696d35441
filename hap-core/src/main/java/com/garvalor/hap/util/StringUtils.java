/*
 * Null-tolerant string helpers that share the checkNullOrEmpty test, so null and empty input come
 * back unchanged from capitalize, uncapitalize and replace.
 */
package com.garvalor.hap.util;

/**
 * 字符串工具类
 */
public abstract class StringUtils {

	/**
	 * null或空串时返回true
	 */
	public static boolean checkNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 首字母大写
	 */
	public static String capitalize(String str) {
		if (checkNullOrEmpty(str)) {
			return str;
		}
		// Only the first char changes case: "name" becomes "Name".
		return Character.toUpperCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * 首字母小写
	 */
	public static String uncapitalize(String str) {
		if (checkNullOrEmpty(str)) {
			return str;
		}
		return Character.toLowerCase(str.charAt(0)) + str.substring(1);
	}

	/**
	 * 按原文替换全部出现的search（不作正则处理）
	 */
	public static String replace(String text, String search, String replacement) {
		// An empty search returns the text as it is; String.replace would instead insert the
		// replacement between every character. A null replacement also returns the text rather
		// than reaching String.replace.
		if (checkNullOrEmpty(text) || checkNullOrEmpty(search) || replacement == null) {
			return text;
		}
		return text.replace(search, replacement);
	}
}
