/*
 * Module loader that, when started, passes the web service function mapping XML under the given
 * home directory to a static parser; destroy does nothing.
 */
package com.garvalor.hap.webservice.loader;

import com.garvalor.hap.context.config.HapConfig;
import com.garvalor.hap.context.loader.ModuleLoader;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.webservice.function.FuncMappingsParser;

import java.io.File;

import javax.servlet.ServletContext;

import org.slf4j.Logger;

/**
 * CXF文件数据加载
 */
public class ModuleWSmappingLoader implements ModuleLoader {

	private static final Logger LOGGER = HapAppLogFactory.getLogger(ModuleWSmappingLoader.class);

	@Override
	public void destroy(ServletContext sc) {

	}

	@Override
	public int getLoadLv() {
		return 2;
	}

	@Override
	public String getModuleName() {
		return "WebService Action mapping";
	}

	@Override
	public void start(ServletContext sc, HapConfig config, File haphome) {
		LOGGER.info("CXF Function Loading...");
		// The path is resolved relative to haphome, for example haphome/mappings/default.xml;
		// other files in that folder are not read here.
		FuncMappingsParser.init(new File(haphome, "mappings/default.xml"));
		LOGGER.info("CXF Function Loaded");
	}

}
