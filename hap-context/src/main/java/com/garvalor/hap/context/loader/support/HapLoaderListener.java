/*
 * Servlet context listener that, on start, finds the platform home directory, sets up logging from
 * its base folder, searches the class path for module loaders and starts them through LoaderUtils.
 * The loader groups found at start are kept in a field, and stop walks that same array from the
 * last group to the first. A failing destroy is logged and the walk goes on with the next loader.
 * If start fails before the search, the field stays null and stop does nothing.
 */
package com.garvalor.hap.context.loader.support;

import com.garvalor.hap.context.loader.ModuleLoader;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.core.logging.HapAppLogFactory;

import java.io.File;
import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 平台启动监听器：确定平台配置目录(HAP_HOME)，按级别装载所有ModuleLoader，停止时按相反顺序卸载。
 * <p>HAP_HOME取系统属性HAP_HOME，没有时取同名的context-param；非目录时按web应用内路径解析。
 * 装载器的类路径模式取context-param hapLoaderLocations（多个用;分隔）。
 * 日志按HAP_HOME/base下的log4j*.xml或log4j*.properties配置。
 */
public class HapLoaderListener implements ServletContextListener {

	public static final String HAP_HOME = "HAP_HOME";

	public static final String LOADER_LOCATIONS = "hapLoaderLocations";

	private static final String DEFAULT_LOADER_LOCATIONS = "classpath*:com/garvalor/hap/**/Module*Loader.class";

	/**
	 * Loader groups indexed by level as returned by LoaderUtils.searchLoader; the only state
	 * shared between start and stop.
	 */
	private List<ModuleLoader>[] moduleLoaders;

	@Override
	public void contextInitialized(ServletContextEvent event) {
		ServletContext sc = event.getServletContext();
		File hapHome = resolveHapHome(sc);
		HapAppLogFactory.configureAndWatch(new File(hapHome, "base"), 60 * 1000);
		String locations = sc.getInitParameter(LOADER_LOCATIONS);
		// Only a missing init parameter falls back to the default pattern; an empty value is
		// passed on as it is.
		moduleLoaders = LoaderUtils.searchLoader(locations == null ? DEFAULT_LOADER_LOCATIONS : locations);
		LoaderUtils.loadAllLoader(moduleLoaders, sc, hapHome);
	}

	@Override
	public void contextDestroyed(ServletContextEvent event) {
		if (moduleLoaders == null) {
			return;
		}
		// Index runs from the end down to 0, so later groups are destroyed before earlier ones.
		for (int i = moduleLoaders.length - 1; i >= 0; i--) {
			for (ModuleLoader loader : moduleLoaders[i]) {
				// Throwable is caught per loader, so one failing destroy still lets the remaining
				// loaders be destroyed.
				try {
					loader.destroy(event.getServletContext());
				} catch (Throwable e) {
					HapAppLogFactory.getLogger(HapLoaderListener.class).error("can't destroy " + loader.getModuleName(), e);
				}
			}
		}
	}

	private static File resolveHapHome(ServletContext sc) {
		String path = System.getProperty(HAP_HOME);
		if (path == null) {
			path = sc.getInitParameter(HAP_HOME);
		}
		if (path == null) {
			throw new InfrastructureException("HAP_HOME is set neither as system property nor as context-param.");
		}
		File hapHome = new File(path);
		// A path that is not an existing directory is retried as a web-app path, so "/WEB-INF/hap"
		// resolves against the web root; if getRealPath gives null, the original File is returned
		// even though it is not a directory.
		if (!hapHome.isDirectory() && sc.getRealPath(path) != null) {
			hapHome = new File(sc.getRealPath(path));
		}
		return hapHome;
	}
}
