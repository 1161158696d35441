/*
 * Converts license data between an LcReader object and an XML string, in both directions. Writing
 * goes formatData, then writeData, which emits a root "lc" element carrying three check flags, a
 * nested "f" element tree, and CDATA "m" and "o" elements, each written only when its flag is
 * true. Reading goes tokenToMap, then XmlReader.parse, whose SAX callbacks fill a cache map keyed
 * by the KEY_ constants; popCahce then returns a copy of the cache and empties it. The factory
 * holds one reader and one writer, so the reader's cache, stack and current node carry over from
 * call to call.
 */
package com.garvalor.hap.context.loader.business.support;

import com.garvalor.hap.context.loader.business.AbstractLcFunc;
import com.garvalor.hap.context.loader.business.LcFuncReader;
import com.garvalor.hap.context.loader.business.LcReader;
import com.garvalor.hap.core.convert.support.ConversionUtils;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.sax.TransformerHandler;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 将购买授权的模块信息解析成xml ,并转换工具
 */
public final class LcFactory {
	private final static Logger logger = HapAppLogFactory.getLogger(LcFactory.class);
	/**
	 * Created on the first getInstance call and returned unchanged after that, so its reader and
	 * writer are shared by every caller.
	 */
	private static LcFactory instance;

	private XmlReader reader = new XmlReader();
	private XmlWrite write = new XmlWrite();

	/**
	 * Element and attribute names used in the XML, identical for writing and reading.
	 */
	private static final String FLAG_BASE = "lc";
	private static final String FLAG_MAC_ADDS = "m";
	private static final String FLAG_ORGS = "o";
	private static final String FLAG_FUNCS = "f";
	private static final String FLAG_FUNCS_ATTR_CODE = "code";
	private static final String FLAG_FUNCS_ATTR_NAME = "name";
	private static final String FLAG_FUNCS_ATTR_DEV = "dev";
	private static final String FLAG_FUNCS_ATTR_END_DATE = "endDate";
	private static final String FLAG_FUNCS_ATTR_ACTIONID = "action";
	private static final String FLAG_FUNCS_ATTR_DISABLE = "disable";
	private static final String FLAG_BASE_CHECK_MA = "isCheckMacAdds";
	private static final String FLAG_BASE_CHECK_OS = "isCheckOrgsize";
	private static final String FLAG_BASE_CHECK_FS = "isCheckFunc";
	private static final String FLAG_FUNCS_ATTR_HIDDEN = "hidden";
	private static final String FLAG_SPLIT_TAG = ",";

	/**
	 * Keys of the map returned by tokenToMap.
	 */
	public static final String KEY_FUNCS = "funcs";
	public static final String KEY_MAC_ADDS = "madds";
	public static final String KEY_ORG_SIZE = "orgSize";
	public static final String KEY_ACTION_MAP = "actionMap";
	public static final String KEY_BASE_CHECK_MA = "isCkMacAdds";
	public static final String KEY_BASE_CHECK_OS = "isCkOrgSize";
	public static final String KEY_BASE_CHECK_FS = "isCkFuncs";


	private LcFactory() {

	}

	public static LcFactory getInstance() {
		if (instance == null) {
			instance = new LcFactory();
		}
		return instance;
	}

	/**
	 * 将xml格式token转换为map
	 * 
	 * @param val xml格式数据
	 * @return 解析后的map
	 */

	public Map<String, Object> tokenToMap(String val) throws LcException {
		// 去除字符 0x01 和 0x00
		if (val != null) {
			// Removes characters with codes 1 and 0, which XML 1.0 does not allow. replaceAll
			// takes a regex, but these control characters have no special meaning in one, so they
			// match literally.
			char ch1_char[] = { 1 };
			String ch1 = new String(ch1_char);
			char ch0_char[] = { 0 };
			String ch0 = new String(ch0_char);
			val = val.replaceAll(ch1, "");
			val = val.replaceAll(ch0, "");
		}
		if (logger.isDebugEnabled()) {
			logger.debug(val);
			if (val != null) {
				char[] cs = val.toCharArray();
				for (char c : cs) {
					// Logs each character with its code point, which shows any stray control
					// characters left in the token.
					logger.debug("c:'" + c + "' ====== b:" + String.valueOf(c).codePointAt(0));
				}
			}
		}
		// A null or empty token makes parse return without any callbacks, so after an earlier
		// popCahce the result is an empty map.
		reader.parse(val);
		Map<String, Object> rt = reader.popCahce();
		return rt;
	}

	/**
	 * 将授权数据转换为 xml
	 * 
	 * @param lcdata 授权数据
	 * @return xml字符串
	 */
	public String dataToXml(LcReader lcdata) {
		return write.formatData(lcdata);
	}

	private final class XmlWrite {
		private SAXTransformerFactory fac = (SAXTransformerFactory) SAXTransformerFactory.newInstance();

		/**
		 * Each call builds a new handler bound to the given stream, set for UTF-8, indented output
		 * and an XML declaration.
		 */
		private TransformerHandler getHandler(OutputStream os) {
			try {
				TransformerHandler handler = fac.newTransformerHandler();
				Transformer transformer = handler.getTransformer();
				transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");// 设置文档的编码
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");// 设置文档自动缩进
				transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
				Result resultxml = new StreamResult(os);
				handler.setResult(resultxml);
				return handler;
			} catch (TransformerConfigurationException e) {
				throw new InfrastructureException("初始化xml写入处理出错", e);
			}
		}

		private void writeData(TransformerHandler h, LcReader data) throws SAXException {
			h.startDocument();
			// The root attributes record which sections follow. On reading, pushBase treats a
			// missing flag as true.
			h.startElement("", "", FLAG_BASE, getBaseAttr(data));
			if (data.isCheckFunc()) {
				writeFunc(h, data.getFuncTree());
			}
			if (data.isCheckMacAdds()) {
				writeTagValue(h, data.getMacAdds(), FLAG_MAC_ADDS);
			}
			if (data.isCheckOrgsize()) {
				writeTagValue(h, data.getOrgSize().toString(), FLAG_ORGS);
			}

			h.endElement("", "", FLAG_BASE);
			h.endDocument();
		}

		/**
		 * Null or empty values are skipped, so no empty element is written. CDATA lets commas and
		 * markup characters pass without escaping.
		 */
		private void writeTagValue(TransformerHandler h, String val, String tag) throws SAXException {
			if (StringUtils.checkNullOrEmpty(val)) {
				return;
			}
			h.startElement("", "", tag, null);
			h.startCDATA();
			h.characters(val.toCharArray(), 0, val.length());
			h.endCDATA();
			h.endElement("", "", tag);
		}

		/**
		 * Depth first: each child element is nested inside its parent's element, which is the
		 * shape the reader's stack rebuilds. For example, root A with child B gives an "f" element
		 * with code A that contains an "f" element with code B.
		 */
		private void writeFunc(TransformerHandler h, LcFuncReader func) throws SAXException {
			if (func == null)
				return;
			h.startElement("", "", FLAG_FUNCS, getFuncAttr(func));
			Set<String> keySet = func.getChildCodes();
			if (keySet.size() > 0) {
				for (String key : keySet) {
					LcFuncReader f = func.getChild(key);
					if (f != null) {
						writeFunc(h, f);
					}
				}
			}
			h.endElement("", "", FLAG_FUNCS);
		}

		/**
		 * code and dev are always written. action is written only for an action with a non-null
		 * id. name, disable and endDate are written only when non-null, and hidden only when true.
		 * endDate is formatted as yyyy-MM-dd.
		 */
		private AttributesImpl getFuncAttr(LcFuncReader func) {
			AttributesImpl attrs = new AttributesImpl();
			if (func.isAction() && func.getActionId() != null) {
				attrs.addAttribute("", "", FLAG_FUNCS_ATTR_ACTIONID, null, func.getActionId());
			}
			attrs.addAttribute("", "", FLAG_FUNCS_ATTR_CODE, null, func.getCode());
			if (func.getName() != null) {
				attrs.addAttribute("", "", FLAG_FUNCS_ATTR_NAME, null, func.getName());
			}
			attrs.addAttribute("", "", FLAG_FUNCS_ATTR_DEV, null, String.valueOf(func.isDev()));
			if (func.getDisable() != null) {
				attrs.addAttribute("", "", FLAG_FUNCS_ATTR_DISABLE, null, String.valueOf(func.getDisable()));
			}
			if(func.getEndDate() != null){
				attrs.addAttribute("", "", FLAG_FUNCS_ATTR_END_DATE, null,
						(String) ConversionUtils.convert(func.getEndDate(), String.class, new Object[]{"yyyy-MM-dd"}));
			}
			if (func.isHidden()){
				attrs.addAttribute("", "", FLAG_FUNCS_ATTR_HIDDEN, null,
						(String) ConversionUtils.convert(func.isHidden(), String.class, new Object[]{}));
			}

			return attrs;
		}

		/**
		 * All three flags are always written as "true" or "false".
		 */
		private AttributesImpl getBaseAttr(LcReader data) {
			AttributesImpl attrs = new AttributesImpl();
			attrs.addAttribute("", "", FLAG_BASE_CHECK_MA, null, String.valueOf(data.isCheckMacAdds()));
			attrs.addAttribute("", "", FLAG_BASE_CHECK_FS, null, String.valueOf(data.isCheckFunc()));
			attrs.addAttribute("", "", FLAG_BASE_CHECK_OS, null, String.valueOf(data.isCheckOrgsize()));
			return attrs;
		}

		/**
		 * Writes into an in-memory buffer and decodes it with UTF-8, the same encoding getHandler
		 * sets. Any failure is rethrown as InfrastructureException.
		 */
		public String formatData(LcReader data) {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			TransformerHandler handler = getHandler(bos);
			try {
				writeData(handler, data);
				byte[] o = bos.toByteArray();
				return new String(o, "UTF-8");
			} catch (SAXException e) {
				throw new InfrastructureException("数据转xml出错", e);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new InfrastructureException("数据转编码", e);
			} finally {
				try {
					bos.flush();
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private final class XmlReader extends DefaultHandler {
		private Map<String, Object> cache = new HashMap<String, Object>();
		private Map<String, AbstractLcFunc> actions = new HashMap<String, AbstractLcFunc>();
		/**
		 * The node currently open. Because popFunc leaves it alone when the stack empties, it
		 * still holds the root once the document ends.
		 */
		private Func tmpFunc = null;
		/**
		 * Func elements that are open: started but not yet ended.
		 */
		private Stack<Func> funcs = new Stack<Func>();
		/**
		 * Text gathered since the last startElement. endElement reads it for "m" and "o".
		 */
		private String tmpChars;

		/**
		 * Adds setters that fill in missing values from the parent. pushFunc attaches a node with
		 * putChild, which sets the parent, before calling these setters, so the parent is already
		 * known when they run.
		 */
		private final class Func extends AbstractLcFunc {
			protected Func(String code) {
				super(code);
			}

			protected void setName(String name) {
				this.name = name;
			}

			/**
			 * A null date takes the parent's end date. On the root it leaves the field unset.
			 */
			protected void setEndDate(Date endDate) {
				if (endDate == null) {
					if (parent != null) {
						this.endDate = parent.getEndDate();
					}
				} else {
					this.endDate = endDate;
				}
			}

			/**
			 * An explicit value wins. A null value takes the parent's value, and becomes false on
			 * the root.
			 */
			protected void setDev(Boolean dev) {
				if (dev == null && parent != null) {
					this.dev = parent.isDev();
				} else if (dev != null) {
					this.dev = dev;
				} else
					this.dev = false;
			}

			/**
			 * An explicit true, or any value on the root, is taken as given, and a null on the
			 * root becomes true. Otherwise, meaning an explicit false or a null below the root,
			 * the value comes from parent.isDisable(false). So a child marked disable="false"
			 * under a disabled parent ends up disabled.
			 */
			protected void setDisable(Boolean disable) {
				if ((disable != null && (disable != null && disable)) || parent == null) {
					if (disable != null)
						this.disable = disable;
					else
						this.disable = true;
				} else {
					this.disable = parent.isDisable(false);
				}
			}

			/**
			 * isAction is set to true only for a non-empty id and is never reset to false here.
			 */
			protected void setActionId(String actionId) {
				this.actionId = actionId;
				if (!StringUtils.checkNullOrEmpty(actionId)) {
					isAction = true;
				}
			}

			/**
			 * Children are keyed by their code, and the child gets this node as its parent.
			 */
			protected void putChild(Func func) {
				childs.put(func.getCode(), func);
				func.setParent(this);
			}

			protected void setParent(LcFuncReader func) {
				this.parent = func;
			}
		}

		@Override
		public void startDocument() {
			// Resets the per-document state, so the reader instance can be reused across parses.
			cache.clear();
			// A new map per document: the previous one was handed on to its Lcdata.
			actions = new HashMap<String, AbstractLcFunc>();
			funcs.clear();
			tmpFunc = null;
		}

		@Override
		public void startElement(String namespaceURI, String localName, String rawName, Attributes attrs)
				throws SAXException {
			// Clearing the text here keeps an element's text from running on from earlier
			// elements. Names are compared case-insensitively.
			tmpChars = null;
			if (FLAG_FUNCS.equalsIgnoreCase(rawName)) {
				pushFunc(attrs);
			} else if (FLAG_BASE.equalsIgnoreCase(rawName)) {
				pushBase(attrs);
			}
		}

		@Override
		public synchronized void characters(char[] cbuf, int start, int len) {
			// A parser may hand one text in several pieces (for example around a character reference).
			tmpChars = (tmpChars == null ? "" : tmpChars) + new String(cbuf, start, len);
		}

		@Override
		public void endDocument() {
			// Stores the root of the tree, not whichever node is current, because tmpFunc stays on
			// the root after its element closes.
			cache.put(KEY_FUNCS, tmpFunc);
			cache.put(KEY_ACTION_MAP, actions);
		}

		@Override
		public void endElement(String namespaceURI, String localName, String rawName) {
			if (FLAG_FUNCS.equalsIgnoreCase(rawName)) {
				popFunc();
			} else if (FLAG_MAC_ADDS.equalsIgnoreCase(rawName)) {
				pushMacAdds(tmpChars);
			} else if (FLAG_ORGS.equalsIgnoreCase(rawName)) {
				pushOrgSize(tmpChars);
			}
		}

		/**
		 * Null or empty input returns at once. Otherwise the string is encoded as UTF-8 bytes, and
		 * the parser rejects any DOCTYPE. A SAX, IO or parser configuration failure is rethrown as
		 * LcException.error(e, 10).
		 */
		public void parse(String xml) throws LcException {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser saxParser = null;
			ByteArrayInputStream buff = null;
			try {
				if (StringUtils.checkNullOrEmpty(xml)) {
					return;
				}
				buff = new ByteArrayInputStream(xml.getBytes("UTF-8"));
				// 禁止 DOCTYPE，防止外部实体注入
				spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				saxParser = spf.newSAXParser();
				saxParser.parse(buff, this);
			} catch (SAXException e) {
				System.err.println("==========================error:");
				e.printStackTrace();
				throw LcException.error(e, 10);
			} catch (IOException e) {
				e.printStackTrace();
				throw LcException.error(e, 10);
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
				throw LcException.error(e, 10);
			}

		}

		/**
		 * Copies the cache and then clears it, so the next read starts empty. The tree and the
		 * actions map in the copy are the same objects, but startDocument replaces the actions map
		 * rather than clearing it.
		 */
		public Map<String, Object> popCahce() {
			Map<String, Object> rt = new HashMap<String, Object>();
			rt.putAll(cache);
			cache.clear();
			return rt;
		}

		/**
		 * When the text is null or empty, KEY_ORG_SIZE is not added at all.
		 */
		private void pushOrgSize(String size) {
			if (!StringUtils.checkNullOrEmpty(size)) {
				cache.put(KEY_ORG_SIZE, ConversionUtils.convert(size, Integer.class));
			}
		}

		/**
		 * A flag whose conversion gives null, as when the attribute is absent, defaults to true.
		 */
		private void pushBase(Attributes attrs) {
			Boolean fs = (Boolean) ConversionUtils.convert(attrs.getValue(FLAG_BASE_CHECK_FS), Boolean.class);
			Boolean ma = (Boolean) ConversionUtils.convert(attrs.getValue(FLAG_BASE_CHECK_MA), Boolean.class);
			Boolean os = (Boolean) ConversionUtils.convert(attrs.getValue(FLAG_BASE_CHECK_OS), Boolean.class);
			cache.put(KEY_BASE_CHECK_FS, (fs == null ? true : fs));
			cache.put(KEY_BASE_CHECK_MA, (ma == null ? true : ma));
			cache.put(KEY_BASE_CHECK_OS, (os == null ? true : os));
		}

		/**
		 * Splits on commas into a set with no trimming. For example, "a,b,a" gives {a, b}, while
		 * "a, b" keeps " b" with its leading space.
		 */
		private void pushMacAdds(String adds) {
			if (!StringUtils.checkNullOrEmpty(adds)) {
				String[] items = null;
				Set<String> m = new HashSet<String>();
				items = adds.split(FLAG_SPLIT_TAG);
				for (String item : items) {
					m.add(item);
				}
				cache.put(KEY_MAC_ADDS, m);
			}
		}

		/**
		 * code is required. The first "f" becomes the root, and each later one becomes a child of
		 * the current node and then the current node itself. A node with an action id is
		 * registered under that id, so a later node with the same id replaces it.
		 */
		private void pushFunc(Attributes attrs) {
			String code = attrs.getValue(FLAG_FUNCS_ATTR_CODE);
			String name = attrs.getValue(FLAG_FUNCS_ATTR_NAME);
			String actionId = attrs.getValue(FLAG_FUNCS_ATTR_ACTIONID);
			Boolean dev = (Boolean) ConversionUtils.convert(attrs.getValue(FLAG_FUNCS_ATTR_DEV), Boolean.class);
			Date endDate = (Date) ConversionUtils.convert(attrs.getValue(FLAG_FUNCS_ATTR_END_DATE), Date.class);
			Boolean disable = (Boolean) ConversionUtils.convert(attrs.getValue(FLAG_FUNCS_ATTR_DISABLE), Boolean.class);
			Boolean hidden = (Boolean) ConversionUtils.convert(attrs.getValue(FLAG_FUNCS_ATTR_HIDDEN), Boolean.class);
			if (StringUtils.checkNullOrEmpty(code)) {
				throw new InfrastructureException("功能权限代码不能为空");
			}
			if (tmpFunc == null) {
				tmpFunc = new Func(code);
			} else {
				Func v = new Func(code);
				tmpFunc.putChild(v);
				tmpFunc = v;
			}
            // hidden is set only when the attribute converts to a value.
            if ( hidden != null ) {
                tmpFunc.setHidden(hidden);
            }
			tmpFunc.setActionId(actionId);
			tmpFunc.setDev(dev);
			tmpFunc.setEndDate(endDate);
			tmpFunc.setDisable(disable);
			tmpFunc.setName(name);
			funcs.push(tmpFunc);
			if (tmpFunc.isAction()) {
				actions.put(tmpFunc.getActionId(), tmpFunc);
			}
		}

		/**
		 * Once the stack empties, tmpFunc stays on the closed root. So a second top-level "f"
		 * would be attached as a child of the first.
		 */
		private void popFunc() {
			funcs.pop();
			if (!funcs.isEmpty()) {
				tmpFunc = funcs.peek();
			}
		}
	}

}
