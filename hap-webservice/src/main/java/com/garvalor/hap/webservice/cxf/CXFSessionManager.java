package com.garvalor.hap.webservice.cxf;

import com.garvalor.hap.context.AppContext;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class CXFSessionManager {
	private static final Map<String, HttpSession> sessionMap = new HashMap<String, HttpSession>();
	private static final Map<String, String> sessionUserContext = new HashMap<String, String>();
	public static final String ipKey = "__ip_data";
	public static final String  userKey = "__user_key";

	
	/**
	 * 获取当前用户
	 * @return
	 */
	public static Serializable currentUserObject(){
		return (Serializable) AppContext.getThreadContext("USER_CONTEXT_WEBSERVICE_USER_OBJ_KEY");
	}
	
	/**
	 * 获取当前会话
	 * @return
	 */
	public static HttpSession currentSession(){
		return (HttpSession) AppContext.getThreadContext("USER_CONTEXT_WEBSERVICE_SESSION_KEY");
	}
	
	/**
	 * 单点用户登陆
	 * @param userName
	 * @param newSessionId
	 */
	public static synchronized void washUserLogin(String userName,String newSessionId) {
		// In single-context-name mode a user may hold only one session, so the session recorded
		// for the previous login is removed and invalidated before the new one is stored.
		if (AppContext.getHapConfig().isCxfSCN()) {
			// for single context name.
			String sessionid = sessionUserContext.get(userName);
			if (sessionid != null) {
				HttpSession session = (HttpSession) sessionMap.remove(sessionid);
				if (session != null) {
					try {
						session.invalidate();
					} catch (IllegalStateException e) {
						// Already invalid, e.g. after a logout or a new login from the same client.
					}
				}
			}
			sessionMap.put(newSessionId, currentSession());
		}
		// This runs in both modes, so each user name always maps to the latest session id.
		sessionUserContext.put(userName, newSessionId);
	}
	
	/**
	 * 放置当前用户
	 * @param data
	 */
	public static void setCurUO(Serializable data) {
		AppContext.putThreadContext("USER_CONTEXT_WEBSERVICE_USER_OBJ_KEY", data);
	}
	
	/**
	 * 放置当前会话
	 * @param session
	 */
	public static void setSession(HttpSession session) {
		AppContext.putThreadContext("USER_CONTEXT_WEBSERVICE_SESSION_KEY", session);
	}
}
