/*
 * Module loader at load level 2 that sets up the pinyin utility on start, but only outside develop
 * mode, and releases it on destroy.
 */
package com.garvalor.hap.app;

import com.garvalor.hap.context.config.HapConfig;
import com.garvalor.hap.context.loader.ModuleLoader;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.util.PinYinUtils;

import java.io.File;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

/**
 * <b>Hap PinYin 辅助工具初始加载类</b>
 * 
 */
public class ModulePinYinLoader implements ModuleLoader {

    private static final Logger LOGGER = HapAppLogFactory.getLogger(ModulePinYinLoader.class);

	@Override
	public void destroy(ServletContext sc) {
		// Runs whether or not start initialized pinyin, since destroy does not check develop mode.
		PinYinUtils.destroyPinYin();
	}

	@Override
	public int getLoadLv() {
		return 2;
	}

	@Override
	public String getModuleName() {
		return "PinYin";
	}

	@Override
	public void start(ServletContext sc, HapConfig config, File haphome) {
		if(!config.isDevelop())
		{
	        LOGGER.info("PinYin Loading...");
	        PinYinUtils.initPinYin();
	        LOGGER.info("PinYin Loaded.");
		}
	}

}
