/*
 * Initializes single sign-on configuration at startup: init reads the configured loader bean name
 * and, only when it is non-null and non-empty, fetches that bean from the application context and
 * calls initConfig on it; destroy does nothing.
 */
package com.garvalor.hap;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.loader.ext.SystemLoader;
import com.garvalor.hap.core.exception.FrameworkException;
import com.garvalor.hapi.sso.service.SSOConfigLoader;

import javax.servlet.ServletContext;

/**
 * <b>安全管理系统</b>
 * 
 *
 */
public class HapdSystemLoader implements SystemLoader {

	@Override
	public void destroy() throws FrameworkException {

	}

	@Override
	public void init(ServletContext sc) throws FrameworkException {

		String ssoLoader=AppContext.getHapConfig().getSsoConfigLoader();
		if(ssoLoader!=null&&!"".equals(ssoLoader)){
			SSOConfigLoader ssoConfigLoader=(SSOConfigLoader) AppContext.getBean(ssoLoader);
			ssoConfigLoader.initConfig();
		}
		
	}

}
