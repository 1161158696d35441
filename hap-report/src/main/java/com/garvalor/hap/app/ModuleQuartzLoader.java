package com.garvalor.hap.app;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.config.HapConfig;
import com.garvalor.hap.context.loader.ModuleLoader;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.util.QuartzUtils;

import java.io.File;

import javax.servlet.ServletContext;

import org.quartz.SchedulerException;
import org.slf4j.Logger;

/**
 * Starts the Quartz scheduler at start when hapConfig's quartzEnable is set (otherwise QuartzUtils
 * starts it when first used), and shuts it down when the web application stops.
 */
public class ModuleQuartzLoader implements ModuleLoader {

	private static final Logger LOGGER = HapAppLogFactory.getLogger(ModuleQuartzLoader.class);

	@Override
	public void destroy(ServletContext sc) {
		try {
			QuartzUtils.shutdown(AppContext.getHapConfig().isQuartzShutdown_WaitForJobsToComplete());
		} catch (SchedulerException e) {
			LOGGER.error("Quartz shutdown error", e);
		}
	}

	@Override
	public int getLoadLv() {
		return ModuleLoader.LV_PLUGINS;
	}

	@Override
	public String getModuleName() {
		return "Quartz";
	}

	@Override
	public void start(ServletContext sc, HapConfig config, File haphome) {
		if (config.isQuartzEnable()) {
			try {
				QuartzUtils.getScheduler();
				LOGGER.info("Quartz Scheduler started.");
			} catch (SchedulerException e) {
				LOGGER.error("Quartz start error", e);
			}
		}
	}
}
