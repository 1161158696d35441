/*
 * Plugin-level module loader (level 3) that starts the BusinessInfoFactory when modules start and
 * ends it when they are destroyed. Start takes the factory from LcContext, while destroy looks it
 * up as a Spring bean by type.
 */
package com.garvalor.hap.context.loader;

import com.garvalor.hap.context.LcContext;
import com.garvalor.hap.context.config.HapConfig;
import com.garvalor.hap.context.loader.business.BusinessInfoFactory;
import com.garvalor.hap.context.util.HapSpringContextUtils;
import com.garvalor.hap.core.logging.HapAppLogFactory;

import java.io.File;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

public class ModuleBsLoader implements ModuleLoader {

	private static final Logger logger = HapAppLogFactory.getLogger(ModuleBsLoader.class);
	private static final String moduleName = "BsLoader";

	@Override
	public void start(ServletContext sc, HapConfig config, File haphome) {
		// Any Throwable, errors included, is caught and only logged, so a failing factory never
		// propagates out of start.
		try {
			BusinessInfoFactory bi = LcContext.getBusinessInfoFactory();
			if (bi != null) bi.start();
		} catch (Throwable t) {
			logger.error("BusinessInfoFactory start error:"+t.toString());
		}
	}

	@Override
	public void destroy(ServletContext sc) {

		try {
			BusinessInfoFactory bi = HapSpringContextUtils.getBean(BusinessInfoFactory.class);
			if (bi != null) bi.end();
		} catch (Throwable t) {
			logger.error("BusinessInfoFactory end error" + t.getMessage());
		}

	}

	@Override
	public int getLoadLv() {
		return ModuleLoader.LV_PLUGINS;
	}

	@Override
	public String getModuleName() {
		return moduleName;
	}

}
