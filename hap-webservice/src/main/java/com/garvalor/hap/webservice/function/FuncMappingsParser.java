/*
 * Loads the web-service function mapping XML into static tables shared across the process:
 * mappings by function id, filters, logged and excluded action ids, and the baseconfig flags. init
 * records the file and its folder and runs one SAX pass, in which startElement handles each
 * element. A ref element parses another file with this same handler, so its entries land in the
 * same tables. reBuild empties only the function map and parses the recorded file again, so init
 * must run first; the static query methods read these tables afterwards.
 */
package com.garvalor.hap.webservice.function;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.logging.ActionLogTO;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FuncMappingsParser extends DefaultHandler {

	private static final Logger LOGGER = HapAppLogFactory.getLogger(FuncMappingsParser.class);

	private static final String LOGOUTACTIONNAME = "logoutAction";
	private static final String LOGINACTIONNAME = "loginAction";

	private static final String CHECKLOGINACTIONNAME = "checkLoginAction";
	private static final String ACTION_MAPPING_NAME = "map";
	private static final String EXCLUDE_ACTION_NAME = "exaction";
	private static final String LOG_ACTION_NAME = "logaction";
	private static final String BASE_CFG_NAME = "baseconfig";
	private static final String ATTR_FORCECOMPRESS = "forceCompress";
	private static final String ATTR_ID = "id";

	private static final String ATTR_ERROR_INFO_OLD = "isOld";

	private static final String ATTR_FILTER = "filter";
	private static final String ATTR_FILTER_TYPE = "filterType";
	private static final String ATTR_FILTER_BEAN = "bean";
	private static final String ATTR_FILTER_INCLUD = "includ";
	private static final String ATTR_FILTER_EXCLUD = "exclud";

	private static final String ATTR_VALIDATE = "validate";
	private static final String ATTR_ACTIONID = "funcid";
	private static final String ATTR_BEANID = "beanid";
	private static final String ATTR_BEAN_METHOD = "beanMethod";
	private static final String ATTR_INTERFACE_FULL_NAME = "interfaceFullName";

	private static final String ATTR_LOAD_TYPE = "loadtype";
	private static final String ATTR_PARAM_DATA = "paramData";

	private static final String ATTR_IS_LOGED = "isloged";

	private static final String ATTR_IS_AUTO_LOGIN = "isAutoLogin";

	private static final Set<String> LOG_ACTION = new HashSet<String>();
	private static final String REF_MAPPING_NAME = "ref";

	private static final Map<String, FuncMappingConfig> FUNCTION_MAP = new Hashtable<String, FuncMappingConfig>();
	private static final Map<String, FuncFilter> FILTER_MAP = new Hashtable<String, FuncFilter>();

	private static final Set<String> EXCLUDE_ACTION = new HashSet<String>();

	private static File BASE_DIR;
	private static File INIT_FILE;

	private static String logoutActionId = null;
	private static String loginActionId = null;
	private static String checkLoginActionId = null;

	private static boolean oldErrInfo = false;

	private static boolean isAutoLogin = false;

	/**
	 * A rule that decides, by action id, whether a filter bean applies to that action; it is
	 * created only from filter elements in startElement.
	 */
	public static class FuncFilter {
		// 过滤类
		private String filter;
		private String filterType;

		private List<Pattern> includPattern;
		private List<Pattern> excludPattern;
		/**
		 * When this token is listed in the exclud attribute, it is not turned into a pattern;
		 * instead it makes the filter also reject every action in the excluded action set.
		 */
		private static final String INCLUD_EXCLUDACTION_KEY = "{exludeAction}";

		private boolean includExAction = false;

		public boolean inFilter(String action) {
			// The checks run in order: the excluded action set, then the exclude patterns, then
			// the include patterns. The first hit decides, and an action that matches nothing, or
			// a filter with no include list, gives false.
			if (includExAction) {
				if (EXCLUDE_ACTION.contains(action)) {
					return false;
				}
			}
			if (excludPattern != null) {
				for (Pattern item : excludPattern) {
					Matcher m = item.matcher(action);
					// find is unanchored, so a pattern may match anywhere in the id; for example,
					// 10.* matches both 105 and A105.
					if (m.find()) {
						return false;
					}
				}
			}
			if (this.includPattern != null) {
				for (Pattern item : includPattern) {
					Matcher m = item.matcher(action);
					if (m.find()) {
						return true;
					}
				}
			}
			return false;
		}

		private FuncFilter(String filter, String filterType, String inculdReg, String exculdReg) {
			this.filter = filter;
			this.filterType = filterType == null ? "spring" : filterType;
			if (inculdReg != null) {
				String[] inculds = inculdReg.split(",");
				includPattern = new ArrayList<Pattern>();
				// Each comma-separated entry becomes a regex with every * turned into .*, so
				// includ="10*,20*" yields 10.* and 20.*; other characters, such as a dot, keep
				// their regex meaning.
				for (String t : inculds)
					includPattern.add(Pattern.compile(t.replaceAll("\\*", ".*")));
			}
			if (exculdReg != null) {
				String[] exculds = exculdReg.split(",");
				excludPattern = new ArrayList<Pattern>();
				for (String t : exculds) {
					// The token is compared ignoring case; for example, exclud="{exludeAction},9*"
					// sets the flag and adds only the pattern 9.*.
					if (INCLUD_EXCLUDACTION_KEY.equalsIgnoreCase(t)) {
						includExAction = true;
					} else {
						excludPattern.add(Pattern.compile(t.replaceAll("\\*", ".*")));
					}
				}
			}
		}

		public String getFilter() {
			return filter;
		}

		public void setFilter(String filter) {
			this.filter = filter;
		}

		public String getFilterType() {
			return filterType;
		}

		public void setFilterType(String filterType) {
			this.filterType = filterType;
		}
	}

	public static boolean isExcludeAction(String action) {
		return EXCLUDE_ACTION.contains(action) ? true : false;
	}

	public static boolean isLogAction(String action) {
		return LOG_ACTION.contains(action) ? true : false;
	}

	public static boolean isOldErrInfo() {
		return oldErrInfo;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName, String rawName, Attributes attrs)
			throws SAXException {
		if (rawName.equals(BASE_CFG_NAME)) {
			// Each flag is true only when its attribute equals true ignoring case, and an absent
			// attribute gives false. A later baseconfig, such as one read again on reBuild,
			// overwrites all of these values, and the action ids go back to null when absent.
			oldErrInfo = "true".equalsIgnoreCase(attrs.getValue(ATTR_ERROR_INFO_OLD)) ? true : false;
			forceCompress = "true".equalsIgnoreCase(attrs.getValue(ATTR_FORCECOMPRESS)) ? true : false;
			logoutActionId = attrs.getValue(LOGOUTACTIONNAME);
			loginActionId = attrs.getValue(LOGINACTIONNAME);
			checkLoginActionId = attrs.getValue(CHECKLOGINACTIONNAME);
			isAutoLogin = "true".equalsIgnoreCase(attrs.getValue(ATTR_IS_AUTO_LOGIN)) ? true : false;
			ActionLogTO.setLoged("true".equalsIgnoreCase(attrs.getValue(ATTR_IS_LOGED)) ? true : false);
		} else if (rawName.equals(LOG_ACTION_NAME)) {
			String t = attrs.getValue(ATTR_ID);
			// Only non-empty ids are kept, and repeated ids collapse into one set entry.
			if (!StringUtils.checkNullOrEmpty(t))
				LOG_ACTION.add(t);
		} else if (rawName.equals(EXCLUDE_ACTION_NAME)) {
			String t = attrs.getValue(ATTR_ID);
			if (!StringUtils.checkNullOrEmpty(t))
				EXCLUDE_ACTION.add(t);
		} else if (rawName.equals(ACTION_MAPPING_NAME)) {
			// Action mapping
			FuncMappingConfig fmc = new FuncMappingConfig();

			// Only the exact lower-case text false turns validation off; any other value leaves it
			// on.
			if ("false".equals(attrs.getValue(ATTR_VALIDATE)))
				fmc.setValidate(false);
			fmc.setFuncid(attrs.getValue(ATTR_ACTIONID));
			fmc.setBeanId(attrs.getValue(ATTR_BEANID));
			fmc.setBeanMethod(attrs.getValue(ATTR_BEAN_METHOD));
			fmc.setInterfaceFullName(attrs.getValue(ATTR_INTERFACE_FULL_NAME));
			fmc.setLoadType(attrs.getValue(ATTR_LOAD_TYPE));
			fmc.setParamData(attrs.getValue(ATTR_PARAM_DATA));
			// A map element without funcid is dropped, and a repeated funcid replaces the earlier
			// mapping, even one read from another file.
			if (!StringUtils.checkNullOrEmpty(fmc.getFuncid()))
				FUNCTION_MAP.put(fmc.getFuncid(), fmc);
		} else if (rawName.equals(REF_MAPPING_NAME)) {
			// ref mapping
			String refName = attrs.getQName(0);
			// Only the first attribute by position is read, and only when its name is file; a ref
			// element whose first attribute is anything else is ignored.
			String refValue = attrs.getValue(0);
			if (refName != null) {
				if ("file".equals(refName)) {
					File refFile = new File(refValue);
					if (!refFile.exists()) {
						// A path that doesn't exist as given is taken relative to the folder of
						// the init file.
						refFile = new File(BASE_DIR, refValue);
					}
					// The nested file is parsed to completion with a fresh SAX parser, writing
					// into the same static tables, before this file's later elements are handled.
					this.parse(refFile);
				}
			}
		} else if (rawName.equalsIgnoreCase(ATTR_FILTER)) {
			// Unlike the other elements, filter is matched ignoring case.
			String filterId = attrs.getValue(ATTR_ID);
			String filterType = attrs.getValue(ATTR_FILTER_TYPE);
			String filterBean = attrs.getValue(ATTR_FILTER_BEAN);
			String filterInculd = attrs.getValue(ATTR_FILTER_INCLUD);
			String filterExculd = attrs.getValue(ATTR_FILTER_EXCLUD);
			FuncFilter ff = new FuncFilter(filterBean, filterType, filterInculd, filterExculd);
			// A repeated filter id replaces the earlier filter. A filter without id is kept under
			// its bean.
			FILTER_MAP.put(filterId != null ? filterId : filterBean, ff);
		}
	}

	@Override
	public void endDocument() throws SAXException {
	}

	public static FuncMappingConfig getFuncMappingConfig(String funcid) {
		return FUNCTION_MAP.get(funcid);
	}

	protected static void copyData(Map<String, FuncMappingConfig> data) {
		// Entries are merged into the function map: equal keys replace earlier mappings, and other
		// keys are kept.
		Iterator<Map.Entry<String, FuncMappingConfig>> ite = data.entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry<String, FuncMappingConfig> item = ite.next();
			FUNCTION_MAP.put(item.getKey(), item.getValue());
		}
	}

	private static FuncMappingsParser PARSER;

	public static void init(File mappingFile) {
		// 加载所有的action对应信息
		LOGGER.info("加载功能表");
		BASE_DIR = mappingFile.getParentFile();
		INIT_FILE = mappingFile;
		// The parser instance is created once and reused, and calling init again parses into the
		// tables without clearing them.
		if (PARSER == null)
			PARSER = new FuncMappingsParser();
		PARSER.parse(INIT_FILE);
	}

	public static void reBuild() {
		LOGGER.info("重载WEBSERVER功能表");
		// Only the function map is emptied. Filters and the log and excluded action sets keep
		// earlier entries, and the baseconfig values are overwritten by the new parse. Lookups
		// take the same Hashtable lock, so they wait for the new parse instead of finding nothing.
		synchronized (FUNCTION_MAP) {
			FUNCTION_MAP.clear();
			PARSER.parse(INIT_FILE);
		}
	}

	private void parse(File mappingFile) {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser saxParser = null;
		try {
			saxParser = spf.newSAXParser();
		} catch (Exception ex) {
			LOGGER.error(ex.getMessage(), ex);
			// Without a SAX parser nothing is loaded, and the tables keep what they already held.
			return;
		}
		try {
			// Parse and I/O errors are logged rather than thrown, so elements handled before the
			// error remain in the tables.
			saxParser.parse(mappingFile, this);
		} catch (SAXException se) {
			LOGGER.error(se.getMessage(), se);
		} catch (IOException ioe) {
			LOGGER.error(ioe.getMessage(), ioe);
		}
	}

	public static List<FuncFilter> getFuncFilter(String actionid) {
		List<FuncFilter> ffs = new ArrayList<FuncFilter>();
		// Every filter whose inFilter accepts the action is returned, in the table's iteration
		// order rather than file order; an empty list means that no filter applies.
		for (Map.Entry<String, FuncFilter> item : FILTER_MAP.entrySet()) {
			if (item.getValue().inFilter(actionid))
				ffs.add(item.getValue());
		}
		return ffs;
	}

	public static String getLogoutActionId() {
		return logoutActionId;
	}

	/**
	 * When baseconfig sets no logoutAction, no action is the logout action; the same goes for
	 * checkLoginAction below, and for loginAction when the hap config gives no id either.
	 */
	public static boolean isLogOutAction(String actionId) {
		return actionId != null && actionId.equals(getLogoutActionId());
	}

	public static boolean isCheckLogInAction(String actionId) {
		return actionId != null && actionId.equals(getCheckLoginActionId());
	}

	public static boolean isLogInAction(String actionId) {
		return actionId != null && actionId.equals(getLoginActionId());
	}

	public static String getLoginActionId() {
		if (loginActionId == null) {
			// When baseconfig gave no loginAction, the id from the hap config is read and cached;
			// reparsing baseconfig sets it back to null, so the fallback is read again.
			loginActionId = AppContext.getHapConfig().getCxfLDAId();
		}
		return loginActionId;
	}

	public static boolean isAutoLogin() {
		return isAutoLogin;
	}

	public static String getCheckLoginActionId() {
		return checkLoginActionId;
	}

	public static final String xmlStrFlag = "_RootStr";
	public static final String xmlEleFlag = "_RootEle";

	public static final String noParamFlag = "_NoParam";

	public static final String paramMapFlag = "_RootMap";
	
	/**
	 * The pattern has two groups, the name inside the brackets and the word characters after them;
	 * for example, ds[users]us gives users and us.
	 */
	public static final String datasetFlag = "ds\\[([\\w]*)\\](\\w*)";
	public static final String dsFlagAllWithFlag = "af";
	public static final String dsFlagAll = "al";
	public static final String dsFlagAdd = "a";
	public static final String dsFlagUpdate = "u";
	public static final String dsFlagUpdateSimple = "us";
	public static final String dsFlagDelete = "d";
	
	public static boolean inited = false;

	public static boolean forceCompress = false;

	public static final String path = "mappings/default.xml";
}
