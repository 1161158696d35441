/*
 * Configures log4j and hands out slf4j loggers. When the class loads, it applies any file named by
 * the log4j.configuration system property and watches it for changes. The configureAndWatch
 * overloads funnel a URI or URL into a File, then into an absolute path String, and the String
 * overload does the work. It resolves a missing path as a system classpath resource, uses an
 * existing file directly, or takes the first log4j*.xml or log4j*.properties name in a directory.
 * If none of these yields a file, it falls back to the system property. It then applies the file
 * once with DOMConfigurator or PropertyConfigurator.
 */
package com.garvalor.hap.core.logging;

import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.util.StringUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.regex.Pattern;

import org.apache.log4j.MDC;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.xml.DOMConfigurator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志代理工厂<br>
 * 当前采用log4j作为日志实现，支持log4j.properties与log4j.xml两种配置<br>
 */
public class HapAppLogFactory {
	
	/**
	 * 判断文件名是否为log4j*.xml或log4j*.properties
	 */
	private static Pattern log4jcheck = Pattern.compile("^\\s*[lL][oO][gG]4[jJ].*\\.([xX][mM][lL]|[pP][rR][oO][pP][eE][rR][tT][iI][eE][sS])$");
	/**
	 * jvm启动参数名
	 */
	private static final String log4jConfiguration4BackwardCompatiability = "log4j.configuration";
	
	/**
	 * xml文件结尾
	 */
	public static final String XML_FILE_EXTENSION = ".xml";
	
	/**
	 * Every member is static, so the constructor is private and the class is never instantiated.
	 */
	private HapAppLogFactory() {
		super();
	}
	
	/**
	 * 读取jvm参数指定的日志配置。
	 * 比如：java -Dlog4j.configuration=log4j.xml/log4j.properties
	 */
	static {
		// Runs once, on the first use of the class, so this configuration is in place before any
		// getLogger call returns.
		String log4jConfiguration = System.getProperty(log4jConfiguration4BackwardCompatiability);
		if(log4jConfiguration!=null){
			System.out.println("Attempting to load logging configuration at "+log4jConfiguration);
			// The suffix test is case-sensitive: "log4j.XML" is not treated as XML and goes to
			// PropertyConfigurator.
			if(log4jConfiguration.endsWith(XML_FILE_EXTENSION)){
				// 60*1000 = 60000 ms, so log4j rechecks the file for changes every minute.
				DOMConfigurator.configureAndWatch(log4jConfiguration, 60*1000);
			}else {
				PropertyConfigurator.configureAndWatch(log4jConfiguration, 60*1000);
			}
		}else {
			// A missing property only prints a warning; logging stays unconfigured until a
			// configureAndWatch overload is called.
			System.err.println("[WARNING] Logging configuration not given by JVM parameter to Frameworking logging component.");
		}
	}

	/**
	 * 在配置文件目录读取配置文件并配置logger.
	 * @param appConfigHomeUri 配置文件目录uri
	 * @param log4jConfigMonitorInterval 更新频率（ms）
	 */
	public static void configureAndWatch(URI appConfigHomeUri,
			long log4jConfigMonitorInterval) {
		File appConfigHomeDir = null;
		// A URI never equals a String, so only a null URI leaves the directory null. new File(URI)
		// accepts only an absolute, hierarchical file: URI and throws IllegalArgumentException for
		// anything else.
		if (null != appConfigHomeUri && !appConfigHomeUri.equals("")) {
			appConfigHomeDir = new File(appConfigHomeUri);
		}

		configureAndWatch(appConfigHomeDir, log4jConfigMonitorInterval);
	}

	/**
	 * 在配置文件目录读取配置文件并配置logger.
	 * @param appConfigHomeUrl 配置文件目录url
	 * @param log4jConfigMonitorInterval 更新频率（ms）
	 */
	public static void configureAndWatch(URL appConfigHomeUrl,
			long log4jConfigMonitorInterval) {
		File appConfigHomeDir = null;
		if (null != appConfigHomeUrl && !appConfigHomeUrl.equals("")) {
			try {
				// toURI fails with URISyntaxException for URLs that are not valid URIs, such as
				// ones holding unescaped spaces; that failure is rethrown wrapped in
				// InfrastructureException.
				appConfigHomeDir = new File(appConfigHomeUrl.toURI());
			} catch (URISyntaxException e) {
				e.printStackTrace();
				throw new InfrastructureException(e.getMessage(), e);
			}
		}

		configureAndWatch(appConfigHomeDir, log4jConfigMonitorInterval);
	}
	
	/**
	 * 在配置文件目录读取配置文件并配置logger.
	 * @param appConfigHomeDir 配置文件目录
	 * @param log4jConfigMonitorInterval 更新频率（ms）
	 */
	public static void configureAndWatch(File appConfigHomeDir,
			long log4jConfigMonitorInterval) {
		String appConfigHome = null;
		if (appConfigHomeDir != null) {
			// Passing the absolute path lets the String overload's exists() check test the real
			// location rather than a path relative to the working directory.
			appConfigHome = appConfigHomeDir.getAbsolutePath();
		}

		configureAndWatch(appConfigHome, log4jConfigMonitorInterval);
	}
	
	/**
	 * 在配置文件目录读取配置文件并配置logger.
	 * 配置文件目录可以为null，如果为null，则从jvm参数里寻找配置文件，并在系统classloader或文件系统中查找。
	 * @param appConfigHome 配置文件目录
	 * @param log4jConfigMonitorInterval 更新频率（ms）
	 */
	public static void configureAndWatch(String appConfigHome,
			long log4jConfigMonitorInterval) {

		try {
			String log4jConfiguration = null;
			URL log4jConfigUrl = null;
			// When checkNullOrEmpty rejects appConfigHome, resolution skips straight to the system
			// property fallback.
			if (!StringUtils.checkNullOrEmpty(appConfigHome)) {
				File appConfigFile = new File(appConfigHome);
				if (!appConfigFile.exists()) {
					// 配置文件路径不存在，所以到系统classpath路径查找
					log4jConfigUrl = ClassLoader.getSystemResource(appConfigHome);
					if(log4jConfigUrl!=null) {
						log4jConfiguration = log4jConfigUrl.getPath();
					}
				} else {
					if (!appConfigFile.isDirectory()) {
						log4jConfiguration = appConfigFile.getAbsolutePath();
					} else {
						// log4jcheck must match the whole name, allowing only leading whitespace.
						// "log4j-dev.properties" and "LOG4J.XML" pass, while "mylog4j.xml" does
						// not.
						String[] log4jFileNames = appConfigFile
								.list(new FilenameFilter() {
									public boolean accept(File dir, String name) {
										return log4jcheck.matcher(name)
												.find();
									}
								});
						
						// File.list returns null on an I/O error, and gives no guaranteed order,
						// so with several matching files, which one is picked depends on the file
						// system.
						if (log4jFileNames != null && log4jFileNames.length > 0) {
							log4jConfiguration = new File(appConfigFile,
									log4jFileNames[0]).getAbsolutePath();
						}
					}
				}
			}
			
			// The -Dlog4j.configuration value is used only when nothing was found under
			// appConfigHome.
			if (log4jConfiguration == null) {
				log4jConfiguration = System
						.getProperty(log4jConfiguration4BackwardCompatiability);
			}

			if (log4jConfiguration == null) {
				throw new InfrastructureException(
						"Exception when initializing logging component. Please set log configuration in configuration folder or in classpath.");
			} else {
			
				// 配置可能是相对路径，先到系统classpath查找
				if(log4jConfigUrl==null){
					// A relative configuration path is tried on the classpath first, before the
					// file system.
					log4jConfigUrl = ClassLoader.getSystemResource(log4jConfiguration);
				}
				if(log4jConfigUrl==null) {
					System.out.println("Configuration ["+log4jConfiguration+"] not found in classpath.");
					File log4jConfigFile = new File(log4jConfiguration);
					// The fallback file must exist, be a regular file and be readable; otherwise
					// configuration stops with an exception.
					if(!log4jConfigFile.exists() || !log4jConfigFile.isFile() || !log4jConfigFile.canRead()) {
						throw new InfrastructureException(
								"Exception when initializing logging component. Log configuration given ["+log4jConfiguration+"] does not exist nor readable in classpath or absolute path.");
					}else {
						System.out.println("Configuration ["+log4jConfiguration+"] found in filesystem at "+log4jConfigFile.getAbsolutePath());
					}
				}else {
					System.out.println("Configuration ["+log4jConfiguration+"] found in classpath at "+log4jConfigUrl.toString());
				}
			
				// Same suffix rule as at class load. A classpath configuration is read from its URL.
				if(log4jConfiguration.endsWith(XML_FILE_EXTENSION)){
					if(log4jConfigUrl!=null) {
						DOMConfigurator.configure(log4jConfigUrl);
					}else {
						DOMConfigurator.configure(log4jConfiguration);
					}
				}else {
					if(log4jConfigUrl!=null) {
						PropertyConfigurator.configure(log4jConfigUrl);
					}else {
						PropertyConfigurator.configure(log4jConfiguration);
					}
				}
			}
		} catch (InfrastructureException ife) {
			// The exception is rethrown unchanged, so the generic catch below does not wrap it a
			// second time.
			ife.printStackTrace();
			throw ife;
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure, including runtime errors from the configurators, is printed and
			// wrapped in InfrastructureException.
			throw new InfrastructureException(e.getMessage(), e);
		}

	}
	
	/**
	 * 清空MDC等。
	 */
	public static void stop() {
		// log4j's MDC.getContext can return null when no value was ever put for this thread, hence
		// the check before clearing.
		if (MDC.getContext() != null) {
			MDC.getContext().clear();
		}
		// The slf4j MDC is cleared both through its adapter and through the facade, for the
		// calling thread.
		org.slf4j.MDC.getMDCAdapter().clear();
		org.slf4j.MDC.clear();
	}

	// 向日志对象注入MDC，当前不做处理
	private static void injectMdc(Logger logger){
	}

	/**
	 * 获取日志对象
	 * @param name 日志名称
	 * @return
	 */
	public static Logger getLogger(String name) {
		// The logger is created by slf4j's LoggerFactory under the given name; each call passes it
		// through injectMdc before returning.
		Logger logger = LoggerFactory.getLogger(name);
		injectMdc(logger);
		return logger;
	}

	/**
	 * 获取日志对象
	 * @param clazz 日志名称
	 * @return
	 */
	public static Logger getLogger(Class<?> clazz) {
		Logger logger = LoggerFactory.getLogger(clazz);
		injectMdc(logger);
		return logger;
	}
	
}
