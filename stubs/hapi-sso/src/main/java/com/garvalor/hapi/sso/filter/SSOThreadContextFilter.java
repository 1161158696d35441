/*
 * Stand-in for the sign-in product's request filter (see README, stubs/hapi-sso): no sign-in server
 * is asked; it only binds the request's session to the thread context for the request's length.
 */
package com.garvalor.hapi.sso.filter;

import com.garvalor.hapi.sso.util.SSOConstants;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

public class SSOThreadContextFilter implements Filter {

	public static final String SESSION_KEY = "SSO_THREAD_CONTEXT_SESSION_KEY";

	public void init(FilterConfig filterConfig) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		SSOConstants.setThreadContext(SESSION_KEY, ((HttpServletRequest) request).getSession());
		try {
			chain.doFilter(request, response);
		} finally {
			SSOConstants.setThreadContext(SESSION_KEY, null);
		}
	}

	public void destroy() {
	}
}
