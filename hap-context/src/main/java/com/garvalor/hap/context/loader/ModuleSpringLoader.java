/*
 * Context-level module loader (level 1) that brings up the Spring context and registers it with
 * HapSpringContextUtils. With a ServletContext it uses Spring's ContextLoader and keeps it so that
 * destroy can close the web application context. Without one, it loads spring*.xml files under
 * haphome. With neither, start only logs.
 */
package com.garvalor.hap.context.loader;

import com.garvalor.hap.context.config.HapConfig;
import com.garvalor.hap.context.util.HapSpringContextUtils;
import com.garvalor.hap.core.logging.HapAppLogFactory;

import java.io.File;
import java.net.MalformedURLException;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.springframework.web.context.ContextLoader;

/**
 * <b> spring装载器的装载和卸载 </b>
 * 说明部分：
 * <p>
 * 上下文spring环境下的处理。
 */
public class ModuleSpringLoader implements ModuleLoader {
	private static final String moduleName = "Spring";
	/**
	 * This is set only when start runs with a non-null ServletContext; destroy closes its context.
	 */
	private ContextLoader springContextLoader;
	private static final Logger LOGGER = HapAppLogFactory.getLogger(ModuleSpringLoader.class);

	public ModuleSpringLoader() {
	}

	//关闭装载器
	@Override
	public void destroy(ServletContext sc) {
		LOGGER.info("Spring Shuting Down...");
		if (springContextLoader != null)
			springContextLoader.closeWebApplicationContext(sc);
	}

	@Override
	public int getLoadLv() {
		return ModuleLoader.LV_CONTEXT;
	}

	@Override
	public String getModuleName() {
		return moduleName;
	}

	@Override
	public void start(ServletContext sc, HapConfig config, File haphome) {
		LOGGER.info("Spring Context Loading...");
		// A ServletContext wins when both it and haphome are given.
		if(sc!=null){
			// ---- spring loader deal ----
			springContextLoader = new ContextLoader();
			HapSpringContextUtils.getInstance().setApplicationContext(springContextLoader.initWebApplicationContext(sc));
		}
		else if(haphome!=null){
			try {
				HapSpringContextUtils.getInstance().loadContext(new String[]{
						haphome.toURI().toURL().getProtocol() + ":/" + haphome.toURI().toURL().getPath() + "**/spring*.xml"});
			} catch (MalformedURLException e) {
				// A malformed URL is printed and start still logs Loaded.
				e.printStackTrace();
			}
		}
		LOGGER.info("Spring Context Loaded");
	}

}
