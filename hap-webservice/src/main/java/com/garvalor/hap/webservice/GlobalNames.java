package com.garvalor.hap.webservice;

/**
 * 全局Key,Value保存
 */
public interface GlobalNames {

	//保存session id 
	final static String USER_CONTEXT_WEBSERVICE_SESSION_KEY = "USER_CONTEXT_WEBSERVICE_SESSION_KEY";
	//保存用户信息
	final static String USER_CONTEXT_WEBSERVICE_USER_OBJ_KEY = "USER_CONTEXT_WEBSERVICE_USER_OBJ_KEY";
	
}
