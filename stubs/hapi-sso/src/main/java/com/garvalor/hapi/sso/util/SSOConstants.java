/*
 * Stand-in for the sign-in product's settings holder (see README, stubs/hapi-sso): the settings
 * with their defaults, and the per-thread context the sign-in filter fills for each request.
 */
package com.garvalor.hapi.sso.util;

import java.util.HashMap;
import java.util.Map;

public class SSOConstants {

	public static String SSO_ClientContext = "";
	public static String SSO_Enable = "false";
	public static String SSO_ExceptServletUrl = "";
	public static String SSO_LocalAppName = "hapd";
	public static String SSO_LoginFailurePage = "";
	public static String SSO_LoginUrl = "/module/hapi/entry.do";
	public static String SSO_ServerSite = "";
	public static String SSO_ServerUrl = "";
	public static String SSO_AJAX_PATTERN = "";

	private static final ThreadLocal<Map<String, Object>> threadContext = new ThreadLocal<Map<String, Object>>() {
		@Override
		protected Map<String, Object> initialValue() {
			return new HashMap<String, Object>();
		}
	};

	public static Object getThreadContext(String key) {
		return threadContext.get().get(key);
	}

	public static void setThreadContext(String key, Object value) {
		threadContext.get().put(key, value);
	}
}
