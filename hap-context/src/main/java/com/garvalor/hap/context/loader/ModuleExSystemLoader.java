/*
 * Plugin-level module loader that drives SystemLoader beans: start calls init with the
 * ServletContext and destroy calls destroy. When the config names a loader, only that bean is
 * used, looked up by name through AppContext. Otherwise every SystemLoader bean found by type
 * through HapSpringContextUtils is used. A FrameworkException from a loader is logged rather than
 * thrown.
 */
package com.garvalor.hap.context.loader;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.config.HapConfig;
import com.garvalor.hap.context.loader.ext.SystemLoader;
import com.garvalor.hap.context.util.HapSpringContextUtils;
import com.garvalor.hap.core.exception.FrameworkException;
import com.garvalor.hap.core.logging.HapAppLogFactory;

import java.io.File;
import java.util.Map;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;

public class ModuleExSystemLoader implements ModuleLoader {
	
	private static final Logger LOGGER = HapAppLogFactory.getLogger(ModuleExSystemLoader.class);
	
	public ModuleExSystemLoader() {
	}

	@Override
	public void destroy(ServletContext sc) {
		// The bean named in the config is destroyed; without a name, every SystemLoader bean that
		// start initialised.
		HapConfig config = AppContext.getHapConfig();
		String sysLoaderCfg = config.getSystemLoader();
		if (sysLoaderCfg != null) {
			SystemLoader sysLoader = (SystemLoader) AppContext.getBean(sysLoaderCfg);
			if (sysLoader != null){
				LOGGER.info("SystemLoader Destroying...");
				try {
					sysLoader.destroy();
				} catch (FrameworkException e) {
					LOGGER.error("卸载系统装载器时产生错误.",e);
				}
			}
		}else{
			LOGGER.info("SystemLoader Destroying...");
			for(Map.Entry<String, SystemLoader> sysLoader:HapSpringContextUtils.getBeans(SystemLoader.class).entrySet()){
				try {
					sysLoader.getValue().destroy();
				} catch (FrameworkException e) {
					LOGGER.error("卸载系统装载器时产生错误.",e);
				}
			}
		}
	}

	@Override
	public int getLoadLv() {
		return ModuleLoader.LV_PLUGINS;
	}

	@Override
	public String getModuleName() {
		return "ExSystem";
	}

	@Override
	public void start(ServletContext sc, HapConfig config, File haphome) {
		String sysLoaderCfg = config.getSystemLoader();
		// A configured name takes precedence: when it is set, no other SystemLoader bean is
		// initialised.
		if (sysLoaderCfg != null) {
			try {
				// The cast throws ClassCastException if the named bean is not a SystemLoader; only
				// FrameworkException and NoSuchBeanDefinitionException are caught below.
				SystemLoader sysLoader = (SystemLoader) AppContext.getBean(sysLoaderCfg);
				if (sysLoader != null) {
					LOGGER.info("SystemLoader Loading...");
					sysLoader.init(sc);
					LOGGER.info("SystemLoader Loaded");
				}
			} catch (FrameworkException e) {
				LOGGER.error("加载系统装载器时产生错误" + e.toString());
			} catch (NoSuchBeanDefinitionException e) {
				LOGGER.error("加载扩展loader时找不到实现类" + e.toString());
			}
		}else{
			try {
				Map<String, SystemLoader> sysLoaders = HapSpringContextUtils.getBeans(SystemLoader.class);
				// When getBeans returns null, nothing is initialised and neither Loading nor
				// Loaded is logged.
				if (sysLoaders != null) {
					LOGGER.info("SystemLoader Loading...");
					// A FrameworkException from one init is logged and the loaders after it still run.
					for(Map.Entry<String, SystemLoader> sysLoader:sysLoaders.entrySet()){
						try {
							sysLoader.getValue().init(sc);
						} catch (FrameworkException e) {
							LOGGER.error("加载系统装载器时产生错误" + e.toString());
						}
					}
					LOGGER.info("SystemLoader Loaded");
				}
			} catch (FrameworkException e) {
				LOGGER.error("加载系统装载器时产生错误" + e.toString());
			} catch (NoSuchBeanDefinitionException e) {
				LOGGER.error("加载扩展loader时找不到实现类" + e.toString());
			}
		}
	}

}
