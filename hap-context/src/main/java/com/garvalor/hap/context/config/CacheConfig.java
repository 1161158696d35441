/*
 * Loads the cached-table entries from hap/cacheConfig.xml under the HAP home into a static list
 * and a map keyed by table name, and answers whether a table is listed. getCachecfgList parses the
 * file on first use, while DOC is still null. isCachedTable only scans the list, so it returns
 * false for every table until a load has run.
 */
package com.garvalor.hap.context.config;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.util.IOUtils;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;

/**
 * Cached table configuration, loaded from hap/cacheConfig.xml
 * 
 * 
 */
public class CacheConfig {

	private static final Logger LOGGER = HapAppLogFactory.getLogger(CacheConfig.class);

	private String tableName;

	private Element ele;

	private static Document DOC = null;

	private static File SEQCFGFILE = null;

	private static List<CacheConfig> cachecfgList = new ArrayList<CacheConfig>();

	private static Map<String, CacheConfig> cachecfgMap = new HashMap<String, CacheConfig>();

	private CacheConfig(Element ele) {
		super();
		// The table name comes from the element's tableName attribute.
		this.tableName = ele.getAttributeValue("tableName");
		this.ele = ele;
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName
	 *            the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	

	/**
	 * @return the cachecfgList
	 */
	public static List<CacheConfig> getCachecfgList() {
		// Lazy load, so DOC set by a successful parse also marks the list as filled.
		if (DOC == null) {
			unmarshal();
		}
		return cachecfgList;
	}
	

	
	/**
	 * 判断一个表是否需要缓存
	 * 
	 * @param tableName
	 *            表名
	 * @return 是否被缓存
	 */
	public static boolean isCachedTable(String tableName) {
		CacheConfig cc;
		for (int i = 0; i < cachecfgList.size(); i++) {
			cc = cachecfgList.get(i);
			// The match ignores case, so "T_User" matches an entry "t_user".
			if (cc.getTableName().equalsIgnoreCase(tableName)) {
				return true;
			}
		}
		return false;
	}

	private static void addCachecfg(CacheConfig cache) {
		cachecfgList.add(cache);
		// The map is keyed by the exact name, so a duplicate name replaces the map entry while the
		// list keeps both.
		cachecfgMap.put(cache.getTableName(), cache);
	}

	/**
	 * 解析Cache配置文件
	 * 
	 * @return
	 */
	public static List<CacheConfig> unmarshal() {

		File cachecfgFile = new File(AppContext.getHapHome(), "hap/cacheConfig.xml");
		String fileName = cachecfgFile.getAbsolutePath();

		SAXBuilder builder = new SAXBuilder();
		// External general and parameter entities are turned off, so the parser does not fetch
		// outside content.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Reader reader = null;
		try {
			reader = new FileReader(cachecfgFile);

			DOC = builder.build(reader);

			Element ele;
			CacheConfig cc;
			
			// 解析cache元素
			List<?> cacheeleList = DOC.getRootElement().getChildren("cache");
			// The shared static list and map are emptied, then filled from this file.
			cachecfgList.clear();
			cachecfgMap.clear();
			for (int i = 0; i < cacheeleList.size(); i++) {
				ele = (Element) cacheeleList.get(i);
				cc = new CacheConfig(ele);
				addCachecfg(cc);
			}


			SEQCFGFILE = cachecfgFile;

			return cachecfgList;

		} catch (final Exception e) {
			LOGGER.error("Failed to unmarshal sequence config file:" + fileName, e);
			// A fresh empty list is returned, not the shared one, and DOC stays null if the build
			// failed, so the next getCachecfgList call parses again.
			return new ArrayList<CacheConfig>();
		} finally {
			// The reader is closed on both success and failure.
			IOUtils.shutdownReader(reader);
		}
	}

	

}
