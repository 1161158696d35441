/*
 * Copies SSO settings from the application's HapConfig into the static fields of SSOConstants,
 * each one only while that field still holds its default value, so a value already set elsewhere
 * is kept. Once the fields are filled, and only when both SSO and HAPI are enabled in the config,
 * it reloads the function list through FunctionListLoader.
 */
package com.garvalor.hap.context.sso;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.config.HapConfig;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.util.StringUtils;
import com.garvalor.hapi.sso.service.SSOConfigLoader;
import com.garvalor.hapi.sso.util.FunctionListLoader;
import com.garvalor.hapi.sso.util.SSOConstants;

import org.slf4j.Logger;

public class HapdSSOConfigLoader implements SSOConfigLoader{
	private static final Logger LOGGER = HapAppLogFactory.getLogger(HapdSSOConfigLoader.class);

	public void initConfig() {
		
			HapConfig config = AppContext.getHapConfig();
	        	// Fields whose default is the empty string take whatever the config returns, with
	        	// no empty check, unlike the app name and login URL below.
	        	if ("".equals(SSOConstants.SSO_ClientContext)) {
	    			SSOConstants.SSO_ClientContext = config.getClientContext();
	    		}
	    		
	    		// SSO can only be switched on here: if the constant is anything but "false", or
	    		// the config says disabled, it is left alone, so a change always writes "true".
	    		if (   "false".equals(SSOConstants.SSO_Enable) && config.isSsoEnabled()) {
	    			SSOConstants.SSO_Enable =  String.valueOf(config.isSsoEnabled());
	    		}
	    		
	    		if (   "".equals(SSOConstants.SSO_ExceptServletUrl)) {
	    			SSOConstants.SSO_ExceptServletUrl = config.getExceptServletUrl();
	    		}
	    		
	    		// The app name and login URL keep their defaults when the config value is null or
	    		// empty.
	    		if (   "hapd".equals(SSOConstants.SSO_LocalAppName) && !StringUtils.checkNullOrEmpty(config.getLocalAppName()) ) {
	    			SSOConstants.SSO_LocalAppName = config.getLocalAppName();
	    		}
	    		
	    		if (   "".equals(SSOConstants.SSO_LoginFailurePage)) {
	    			SSOConstants.SSO_LoginFailurePage = config.getLoginFailurePage();
	    		}
	    		
	    		if ("/module/hapi/entry.do".equals(SSOConstants.SSO_LoginUrl) && !StringUtils.checkNullOrEmpty(config.getLoginUrl())) {
	    			SSOConstants.SSO_LoginUrl = config.getLoginUrl();
	    		}
	    		
	    		if (   "".equals(SSOConstants.SSO_ServerSite)) {
	    			SSOConstants.SSO_ServerSite = config.getServerSite();
	    		}
	    		
	    		if (   "".equals(SSOConstants.SSO_ServerUrl)) {
	    			SSOConstants.SSO_ServerUrl = config.getServerUrl();
	    		}
	    		
	    		if (   "".equals(SSOConstants.SSO_AJAX_PATTERN)) {
	    			SSOConstants.SSO_AJAX_PATTERN = config.getSsoAjaxPattern();
	    		}
	    		
	    		// A failed reload is logged and swallowed, so initConfig still returns normally
	    		// with the constants above already set.
	    		if (config.isSsoEnabled() && config.isHapiEnabled()) {
		    		try {
						FunctionListLoader.reloadFunctionList();
					} catch (Exception e) {
	
						LOGGER.error("获取应用注册功能点失败, SSO无法正常工作!", e);
	
					}
	    		}

	}
}
