/*
 * Central static access point for the platform's home-directory configuration, which must be set
 * with init before anything else is read. init records the home directory, creates the caches,
 * parses base/hapConfig.xml once and preloads every file directly under sqltpl. SQL and Excel
 * template lookups then go through synchronized loaders that reparse a file whenever its
 * modification time differs from the cached one, so edits on disk are picked up without restart.
 * The class also forwards bean lookups to the Spring holder and keeps a per-thread key/value map
 * for request-scoped values.
 */
package com.garvalor.hap.context;

import com.garvalor.hap.context.config.HapConfig;
import com.garvalor.hap.context.config.SqlTpl;
import com.garvalor.hap.context.config.excel.ExcelTplCfg;
import com.garvalor.hap.context.config.excel.ExcelTplSql;
import com.garvalor.hap.context.util.HapSpringContextUtils;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.util.FileUtils;
import com.garvalor.hap.util.StringUtils;
import com.garvalor.hapi.sso.service.SSOUserInfoService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.digester.Digester;
import org.slf4j.Logger;
import org.springframework.context.ApplicationContext;

/**
 * 平台应用上下文环境，从Hap_Home中获取配置信息，包括应用配置，SQL模板配置，Excel模板配置等
 */
public final class AppContext {

	private static final Logger LOGGER = HapAppLogFactory.getLogger(AppContext.class);

	private static File HAP_HOME = null;
	private static File excelTplHome = null;
	
	private static HapConfig hapConfig = null;

	/** 平台SQL模板缓存 */
	private static Map<String, List<SqlTpl>> sqltplMap = null;
	/**
	 * Last-modified time of each cached SQL template file, compared on every lookup to decide
	 * whether to reparse.
	 */
	private static Map<String, Long> sqltplTimestampMap = null;
	
	/** 平台Excel模板缓存 */
	private static Map<String, ExcelTplCfg> exceltplMap = null;
	private static Map<String, Long> exceltplTimestampMap = null;
	
	/**
	 * Holds a lazily created HashMap per thread, so values put on one thread are never visible to
	 * another.
	 */
	private static final ThreadLocal<Object> userCtx = new ThreadLocal<Object>();

	/**
	 * 设置平台配置目录，取配置数据之前必须先调用
	 * 
	 * @param hapHome 平台配置目录
	 */
	public static void init(File hapHome) {
		HAP_HOME = hapHome;
		// The caches are replaced rather than cleared, so calling init again discards every
		// template loaded before.
		sqltplMap = new ConcurrentHashMap<>();
		sqltplTimestampMap = new ConcurrentHashMap<>();
		exceltplMap = new ConcurrentHashMap<>();
		exceltplTimestampMap = new ConcurrentHashMap<>();
		getHapConfig();
		loadSqlTpls();
	}
	/**
	 * Returns null when no SSO service bean name is configured; otherwise the configured name is
	 * looked up as a Spring bean and cast to the SSO interface.
	 */
	public static SSOUserInfoService getSessionUserInfo() {
		SSOUserInfoService userInfo = null;
		String ssoService = getHapConfig().getSsoService();
		if (!StringUtils.checkNullOrEmpty(ssoService)) {
			userInfo = (SSOUserInfoService) getBean(ssoService);
		}
		return userInfo;
	}
	/**
	 * 获取平台配置目录
	 * 
	 * @return 平台配置目录
	 */
	public static File getHapHome() {
		if (HAP_HOME == null || !HAP_HOME.exists() || !HAP_HOME.isDirectory()) {
			throw new InfrastructureException("Unexpected error on getHapHome():HAP_HOME is null now.");
		}
		return HAP_HOME;
	}
	
	/**
	 * 临时目录，文件创建的临时目录
	 */
	public static File getTempDir(){
		// Relies on hapConfig having been parsed, which init does; the configured name is resolved
		// under the home directory and created on first use.
		File tempDir = new File(getHapHome(), hapConfig.getTempDir());
		if(!tempDir.exists() || !tempDir.isDirectory()){
			tempDir.mkdirs();
		}
		return tempDir;
	}

	/**
	 * 获取平台应用配置信息，在平台配置文件中为base/hapConfig.xml
	 * 
	 * @return 平台应用配置信息
	 */
	public static HapConfig getHapConfig() {
		// Parsed only once; if parsing throws, hapConfig stays null and the next call tries again.
		if (hapConfig == null) {
			File hapConfigFile = new File(getHapHome(), "base/hapConfig.xml");
			if (!hapConfigFile.exists() || !hapConfigFile.isFile()) {
				LOGGER.error("Hap configuration file does not existes: {}", hapConfigFile.getAbsolutePath());
				throw new InfrastructureException("Hap configuration file does not existes: "+hapConfigFile.getAbsolutePath());
			}

			Digester digester = new Digester();
			digester.setValidating(false);
			// Only the root object is on the Digester stack, so the attributes of each listed
			// child element are all set as properties of that one HapConfig.
			digester.addObjectCreate("hap-config", HapConfig.class);
			digester.addSetProperties("hap-config/globals");
			digester.addSetProperties("hap-config/report");
			digester.addSetProperties("hap-config/code");
			digester.addSetProperties("hap-config/hsql");
			digester.addSetProperties("hap-config/cxfService");
			digester.addSetProperties("hap-config/hapi");
			digester.addSetProperties("hap-config/sso");
			digester.addSetProperties("hap-config/plugin");
			try {
				hapConfig = (HapConfig) digester.parse(hapConfigFile);
			} catch (Exception e) {
				LOGGER.error(e.getMessage());
				throw new InfrastructureException(e);
			}
		}
		return hapConfig;
	}

	/**
	 * 获取Spring容器对象
	 * 
	 * @return spring应用上下文
	 */
	public static ApplicationContext getApplicationContext() {
		return HapSpringContextUtils.getInstance().getApplicationContext(false);
	}

	/**
	 * 从Spring容器中获取对象
	 * 
	 * @param beanId
	 *            bean在spring中的配置ID
	 * @return bean对象
	 */
	public static Object getBean(String beanId) {
		return HapSpringContextUtils.getBean(beanId);
	}
	/**
	 * 从Spring容器中获取对象
	 * 
	 * @param interfaceClass
	 *            bean接口
	 * @return 返回实现接口的bean对象
	 */
	public static <T> T getBean(Class<T> interfaceClass) {
		return HapSpringContextUtils.getBean(interfaceClass);
	}

	public static void putThreadContext(String ctxKey, Object ctxValue) {
		// Map is created on the first put for the current thread; getThreadContext returns null
		// for a thread that never put anything.
		Map<String, Object> ctxMap = (Map<String, Object>) userCtx.get();
		if (ctxMap == null) {
			ctxMap = new HashMap<String, Object>();
			userCtx.set(ctxMap);
		}
		ctxMap.put(ctxKey, ctxValue);
	}

	public static Object getThreadContext(String ctxKey) {
		Map<String, Object> ctxMap = (Map<String, Object>) userCtx.get();
		return ctxMap == null ? null : ctxMap.get(ctxKey);
	}
	
	/**
	 * 获取平台SQL模板列表
	 * @param key 平台sql模板配置文件名称
	 * @param id 平台SQL模板配置ID 
	 * @return 平台SQL模板列表
	 */
	public static List<SqlTpl> getSqlTplList(String key, String id) {
		List<SqlTpl> result = new ArrayList<SqlTpl>();
		File tplFile = new File(getHapHome(), "sqltpl/" + key + ".xml");
		if (tplFile.exists() && tplFile.isFile()) {
			// Refreshes the cache for this file first, so the id search always sees the file's
			// current contents.
			loadSqlTpl(key, tplFile);
			List<SqlTpl> tpls = sqltplMap.get(key);
			for(SqlTpl st : tpls){
				// id must not be null; every template with a matching id is returned, in file
				// order, and a missing file yields an empty list.
				if(id.equals(st.getId())){
					result.add(st);
				}
			}
		}
		return result;
	}
	

	/**
	 * 获取平台SQL模板
	 * @param key 平台sql模板配置文件名称
	 * @param id 平台SQL模板配置ID 
	 * @return 平台SQL模板
	 */
	public static SqlTpl getSqlTpl(String key, String id) {
		List<SqlTpl> result = getSqlTplList(key, id);
		// Returns the first match from getSqlTplList, or null when none matches.
		return result.size() == 0 ? null : result.get(0);
	}

	private static void loadSqlTpls() {
		File sqltplHome = new File(getHapHome(), "sqltpl");
		if (sqltplHome.exists() && sqltplHome.isDirectory()) {
			// Only entries directly in sqltpl are read; subdirectories are skipped by the isFile
			// check.
			File[] tpls = sqltplHome.listFiles();
			for (File tpl : tpls) {
				if (tpl.isFile()) {
					// The key is the name relative to the sqltpl directory without extension, e.g.
					// sqltpl/report.xml becomes "report", matching the key getSqlTplList builds.
					String key = tpl.getAbsolutePath().substring(sqltplHome.getAbsolutePath().length() + 1);
					key = FileUtils.removeExtension(key);
					loadSqlTpl(key, tpl);
				}
			}
		}
	}

	/**
	 * Synchronized so concurrent lookups don't parse the same file twice; a file is parsed when
	 * its key is absent or its stored timestamp differs from the file's lastModified.
	 */
	private static synchronized void loadSqlTpl(String key, File tpl) {
		boolean load = false;
		if (!sqltplMap.containsKey(key)) {
			load = true;
		} else {
			long lastmod = sqltplTimestampMap.get(key);
			if (lastmod != tpl.lastModified()) {
				load = true;
			}
		}
		if (load) {
			Digester digester = new Digester();
			digester.setValidating(false);
			// HapConfig is reused only as a container here: each sqltpl element becomes a SqlTpl
			// whose attributes are copied in and which is then passed to addSqlTpl.
			digester.addObjectCreate("sql-configs", HapConfig.class);
			digester.addObjectCreate("sql-configs/sqltpl", SqlTpl.class);
			digester.addSetProperties("sql-configs/sqltpl");
			digester.addSetNext("sql-configs/sqltpl", "addSqlTpl", SqlTpl.class.getName());
			HapConfig cfg;
			try {
				cfg = (HapConfig) digester.parse(tpl);
				// The list and timestamp are stored only after a successful parse, so a broken
				// file leaves any earlier cache entry in place and throws.
				sqltplMap.put(key, cfg.getSqlTplList());
				sqltplTimestampMap.put(key, tpl.lastModified());
			} catch (Exception e) {
				LOGGER.error(e.getMessage(),e);
				throw new InfrastructureException(e);
			}
		}
	}
	
	/**
	 * 获取Excel模板配置目录
	 * @return Excel模板配置目录
	 */
	public static File getExcelTplHome(){
		if(excelTplHome == null){
			String tplHomeCfg = getHapConfig().getExcelTemplateHome();
			// The configured path is first tried relative to the home directory, then as given on
			// its own; if neither is an existing directory an exception is thrown and nothing is
			// cached.
			excelTplHome = new File(getHapHome(), tplHomeCfg);
			if(!excelTplHome.exists() || !excelTplHome.isDirectory()){
				excelTplHome = new File(tplHomeCfg);
			}
			if (!excelTplHome.exists() || !excelTplHome.isDirectory()) {
				throw new InfrastructureException("Excel模板配置目录不存在：" + tplHomeCfg);
			}
		}
		return excelTplHome;
	}
	
	/**
	 * 获取平台Excel模板
	 * @param key Excel模板配置名称
	 * @return Excel模板对象
	 */
	public static ExcelTplCfg getExcelTpl(String key){
		ExcelTplCfg excelTplCfg = null;
		// Called for its side effect of resolving and caching excelTplHome, which the next line
		// reads directly.
		getExcelTplHome();
		File tplFile = new File(excelTplHome, key + ".xml");
		if (tplFile.exists() && tplFile.isFile()) {
			loadExcelTpl(key, tplFile);
			excelTplCfg = exceltplMap.get(key);
		}
		// The key is set on the cached object on each lookup, so every caller of the same key
		// shares that instance.
		if(excelTplCfg != null) excelTplCfg.setKey(key);
		return excelTplCfg;
	}
	
	private static synchronized void loadExcelTpl(String key, File tpl) {
		boolean load = false;
		if (!exceltplMap.containsKey(key)) {
			load = true;
		} else {
			long lastmod = exceltplTimestampMap.get(key);
			if (lastmod != tpl.lastModified()) {
				load = true;
			}
		}
		if (load) {
			Digester digester = new Digester();
			digester.setValidating(false);
			// The root creates the ExcelTplCfg, tpl-info attributes become its properties, and
			// each sql element becomes an ExcelTplSql added through addSql.
			digester.addObjectCreate("tpl-configs", ExcelTplCfg.class);
			digester.addSetProperties("tpl-configs/tpl-info");
			digester.addObjectCreate("tpl-configs/sql", ExcelTplSql.class);
			digester.addSetProperties("tpl-configs/sql");
			digester.addSetNext("tpl-configs/sql", "addSql", ExcelTplSql.class.getName());
			ExcelTplCfg cfg;
			try {
				cfg = (ExcelTplCfg) digester.parse(tpl);
				exceltplMap.put(key, cfg);
				exceltplTimestampMap.put(key, tpl.lastModified());
			} catch (Exception e) {
				LOGGER.error(e.getMessage(),e);
				throw new InfrastructureException(e);
			}
		}
	}
	
}
