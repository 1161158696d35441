/*
 * Static accessors for the current session user's organisation, user and region fields, read from
 * AppContext. Each returns null when there is no session user.
 */
package com.garvalor.hap.util;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hapi.sso.service.SSOUserInfoService;

public class SsoUtils {
	
	public static String currentOrgId(){
		SSOUserInfoService sso  = AppContext.getSessionUserInfo();
		if(sso!=null) {
			// Org ID, user ID and user name go through ConvertUtils.toString; org name, org code
			// and region code are returned as they are.
			return ConvertUtils.toString(sso.getOrgId());
		}
		return null;
	}
	
	public static String currentOrgName(){
		SSOUserInfoService service  = AppContext.getSessionUserInfo();
		if(service !=null) {
			return service.getOrgName();
		}
		return null;
	}
	
	public static String currentOrgCode(){
		SSOUserInfoService service  = AppContext.getSessionUserInfo();
		if(service !=null) {
			return service.getOrgCode();
		}
		return null;
	}
	
	public static String currentUserId(){
		SSOUserInfoService sso  = AppContext.getSessionUserInfo();
		if(sso!=null) {
			return ConvertUtils.toString(sso.getUserId());
		}
		return null;
	}
	
	public static String currentUserName(){
		SSOUserInfoService sso  = AppContext.getSessionUserInfo();
		if(sso!=null) {
			return ConvertUtils.toString(sso.getUserName());
		}
		return null;
	}
	
	public static String currentRegionCode(){
		SSOUserInfoService service  = AppContext.getSessionUserInfo();
		if(service !=null) {
			return service.getRegionCode();
		}
		return null;
	}

}
