/*
 * Serves the current user's and organization's details from a user context kept in the HTTP
 * session bound to the current thread. Each getter calls getUserInfo, which fetches that context
 * or lazily creates it and stores it in the session, so later calls in the same session reuse one
 * object.
 */
package com.garvalor.hap;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hapi.sso.context.SSOUserContext;
import com.garvalor.hapi.sso.service.SSOUserInfoService;
import com.garvalor.hapi.sso.util.SSOConstants;

import javax.servlet.http.HttpSession;

/**
 * <b>como service implemetation of sso user info retrive;</b>
 * 
 * 
 */
public class SSOUserInfoServiceImpl implements SSOUserInfoService {

	@Override
	public Integer getOrgId() {
		return getUserInfo().getOrgId();
	}

	@Override
	public String getOrgName() {
		return getUserInfo().getOrgName();
	}
	
	@Override
	public String getOrgCode() {
		return getUserInfo().getOrgCode();
	}

	@Override
	public Integer getUserId() {
		return getUserInfo().getUserId();
	}

	@Override
	public String getUserName() {
		return getUserInfo().getUserName();
	}
	
	/**
	 * 获取用户信息
	 * 
	 * @return 用户信息
	 */
	private SSOUserContext getUserInfo() {
		// Without a session bound to this thread, every getter fails with an
		// InfrastructureException instead of returning null.
		HttpSession session = (HttpSession) SSOConstants.getThreadContext("SSO_THREAD_CONTEXT_SESSION_KEY");
		if (session != null) {
			SSOUserContext c=(SSOUserContext) session.getAttribute("HAPUserContext");
			if(c==null){
				c=new SSOUserContext();
				Integer userId = null;
				String userName = null;
				Integer orgId = null;
				String orgName = null;
				try {
					// Fixed test values are filled in only when hapi is disabled; otherwise the
					// new context keeps null user and organization fields, and org code and region
					// code are never set here.
					if(!AppContext.getHapConfig().isHapiEnabled()){
						userId = 1;
						userName = "测试人员";
						orgId = 1;
						orgName = "测试组织";
					}
				} catch (Throwable e) {
					throw new InfrastructureException("获取当前登录用户信息错误，请确认正确配置hapi过滤器",e);
				}
				c.setUserId(userId);
				c.setOrgId(orgId);
				c.setOrgName(orgName);
				c.setUserName(userName);
				session.setAttribute("HAPUserContext", c);
			}
			return c;
		} else {
			throw new InfrastructureException("Session is not in current thread context.");
		}
	}

	@Override
	public String getRegionCode() {
		return getUserInfo().getRegionCode();
	} 

}
