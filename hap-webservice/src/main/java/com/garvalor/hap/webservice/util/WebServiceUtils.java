/*
 * Converts between Java objects and a fixed XML envelope used by the web service layer. Outgoing
 * results are built as a ROOT document holding SUC and MSG, followed by DATASET elements with ROW
 * children and RESULT elements, whose fields come from maps, getter/setter pairs or public fields.
 * Incoming request XML is parsed with external entities switched off, and each child of the root
 * becomes a plain parameter, a paging marker or a list of rows keyed by dataset name. Other
 * helpers parse method parameter descriptors, look up methods by name, write rows into a
 * DATAPACKET template file and resolve paths through the current CXF session. The only mutable
 * shared state is the static file encoding used when writing that file.
 */
package com.garvalor.hap.webservice.util;

import com.garvalor.hap.context.logging.ActionLogTO;
import com.garvalor.hap.core.convert.support.ConversionUtils;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.util.BeanUtils;
import com.garvalor.hap.util.ClassUtils;
import com.garvalor.hap.util.FlipInfo;
import com.garvalor.hap.util.StringUtils;
import com.garvalor.hap.util.viewobject.VoObject;
import com.garvalor.hap.webservice.cxf.CXFSessionManager;
import com.garvalor.hap.webservice.exception.WebServiceException;
import com.garvalor.hap.webservice.function.FuncResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultDocument;
import org.xml.sax.SAXException;

/**
 * @description 本类功能：用于参数用于解析xml字符或者构造xml字符串</br>用于传递方法的参数
 * 
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public abstract class WebServiceUtils {
    // Static, so it is shared by every caller in the process; writeDelphiDpXml uses it to turn the
    // document into bytes, and setFileEncode replaces it.
    private static String fileEncode = "UTF-8";
	public static final String doSerivceType_jndi = "jndi";
	public static final String doSerivceType_class = "class";
	public static final String doSerivceType_spring = "spring";

	// Attribute on a ROW element that carries its row operation; findDataSetObjectInXml collects
	// it next to each converted row.
	public static final String rowOpType = "TYPE";// 行操作类型－标签名
	public static final String rowOp_delete = "DELETE";
	public static final String rowOp_update = "UPDATE";
	public static final String rowOp_add = "ADD";
	public static final String rowOp_updatesimple = "UPDATESIMPLE";
	public static final String tagRow = "ROW";

	public static final String tagData = "DATASET";
	public static final String tagBase = "BASE";// 数据库业务标签
	public static final String tagRoot = "ROOT";// 根标签
	public static final String tagSuc = "SUC";// 成功标记
	public static final String tagMsg = "MSG";// 消息
	public static final String tagProName = "NAME";// 属性名
	public static final String tagProPageSize = "PAGESIZE";// 属性,dataset
															// pagesize
	public static final String tagResult = "RESULT";// 属性,原ObjectData
	public static final String tagStartRow = "STARTROW";// 属性,出始行值

	public static final String tagInfoType = "INFOTYPE";
	public static final String tagInfoDetail = "INFODETAIL";
	public static final String tagInfoActionid = "INFOACTION";

	/**
	 * 解析XML字符串，将XML中的parms的是map，data是DataSet转换为map
	 * @param data
	 * @return key是数据集名或参数名，值不是数据集时是String，值是数据集时List<ROW>
	 */
	public static Map<String, Object> findParmsFromXmlStr(String data) {
		// Parse errors come out of getRootElement as InfrastructureException.
		Element root = getRootElement(data);
		return findParmsFromXml(root);
	}

	// A null result still serializes, as a success envelope with an empty MSG.
	public static String buildRtDataStr(FuncResult data) {
		Document doc = buildRtDataDoc(data);
		try {
			return doc.asXML();
		} finally {
			doc = null;
		}
	}
	/**
	 * 生成返回的文档对象
	 * @param suc
	 * @param msg
	 * @param rtdata
	 * @param rtNames
	 * @param isForceUCase
	 * @return
	 */
	public static String buildRtDataStr(boolean suc, String msg,
                                        Object[] rtdata, String[] rtNames, boolean isForceUCase) {
		return buildRtData(suc, msg, rtdata, rtNames, isForceUCase).asXML();
	}

	// Each rtdata entry becomes its own RESULT element, and names pair with entries by index. For
	// example, three entries with rtNames {"a"} give RESULT/a (or RESULT/A when forced), then two
	// RESULT elements holding fields directly.
	public static Document buildRtData(boolean suc, String msg,
                                       Object[] rtdata, String[] rtNames, boolean isForceUCase) {
		Document rt = WebServiceUtils.buildMsgDoc(suc, msg);
		if (rtdata != null) {
			for (int i = 0; i < rtdata.length; i++) {
				Object item = rtdata[i];
				String rtName = "";
				if (rtNames != null && rtNames.length > i) {
					rtName = rtNames[i];
				}
				WebServiceUtils.ObjectAddResultDoc(rt, item, rtName,
						isForceUCase);
			}
		}
		return rt;
	}

	// Datasets are written first, one DATASET per key, and then each private object as an unnamed
	// RESULT; upper-casing follows the result's own flag.
	public static Document buildRtDataDoc(FuncResult data) {

		if (data == null) {
			return WebServiceUtils.buildMsgDoc(true, null);
		}
		Document rt = WebServiceUtils.buildMsgDoc(true, data.getMsg());
		Set<String> keys = data.getKeySet();
		for (String key : keys) {
			List tmpData = data.getDataSet(key);
			WebServiceUtils.ListAdddDoc(rt, tmpData, key,
					data.isForceUCase());
		}
		List pridata = data.getPriLData();
		for (Object item : pridata) {
			WebServiceUtils.ObjectAddResultDoc(rt, item, null,
					data.isForceUCase());
		}
		return rt;
	}

	public static void ListAdddDoc(Document doc, List<?> data, String dataSetName,
                                   boolean isForceUCase) {
		Element root = doc.getRootElement();
		WebServiceUtils.ListAddXml(root, data, dataSetName, isForceUCase);
	}

	// The root always starts with SUC and then MSG; callers append datasets and results after
	// them.
	public static Document buildMsgDoc(boolean suc, String msg) {
		Document rt = WebServiceUtils.createXmlRootE(null);
		Element root = rt.getRootElement();
		WebServiceUtils.SucAddXml(root, suc);
		WebServiceUtils.MsgAddXml(root, msg);
		return rt;
	}

	public static void ObjectAddResultDoc(Document doc, Object data,
                                          String name, boolean isForceUCase) {
		Element root = doc.getRootElement();
		WebServiceUtils.ObjectAddResultXml(root, data, name, isForceUCase);
	}

	public static void SucAddXml(Element xml, boolean suc) {
		Element tmpEl = xml.addElement(tagSuc);
		// Success is encoded as the text 1 or 0.
		tmpEl.addText((suc ? "1" : "0"));
	}

	public static void MsgAddXml(Element xml, String msg) {
		Element tmpEl = xml.addElement(tagMsg);
		// A null message still produces an empty MSG element, so the element is always present.
		tmpEl.addText((msg == null ? "" : msg));
	}

	// For name "user" with isForceUCase true the fields land under RESULT/USER; a null or empty
	// name puts them straight into RESULT.
	public static void ObjectAddResultXml(Element xml, Object data,
                                          String name, boolean isForceUCase) {
		Element tmpEl = xml.addElement(tagResult);
		if (!StringUtils.checkNullOrEmpty(name)) {
			if (isForceUCase) {
				name = name.toUpperCase();
			}
			tmpEl = tmpEl.addElement(name);
		}
		WebServiceUtils.ObjectAddXml(tmpEl, data, isForceUCase);
	}

	/**
	 * 把对象的各个属性值作为子节点加到Xml中
	 * 
	 * 
	 * @param xml
	 * @param data
	 * @param isForceUCase
	 */
	public static void ObjectAddXml(Element xml, Object data,
                                    boolean isForceUCase) {
		// A null object adds nothing, leaving the parent element empty.
		if (data == null) {
			return;
		}
		Element fieldEl;
		// Map entries follow the map's iteration order, and null values become empty elements
		// rather than missing ones.
		if (data instanceof Map) {
			Map datam = (Map) data;
			Set<Map.Entry<String, Object>> vset = datam.entrySet();
			for (Map.Entry<String, Object> item : vset) {
				String name = item.getKey();
				Object value = item.getValue();
				if (isForceUCase) {
					name = name.toUpperCase();
				}
				fieldEl = xml.addElement(name);
				if (value == null) {
					fieldEl.addText("");
				} else {
					fieldEl.addText(ConversionUtils.convert(value,
							String.class));
				}
			}
		} else {
			// Candidate getters come from ClassUtils.getFirstNameMethods with prefix get and
			// parameter count 0.
			Class<?> type = data.getClass();
			Method[] methods = ClassUtils
					.getFirstNameMethods(type, "get", 0);
			for (Method method : methods) {
				try {
					// The result is discarded: this lookup acts as a filter. A getter with no
					// public setter taking its return type throws NoSuchMethodException and is
					// skipped silently, so read-only properties are left out.
					type.getMethod(
							"set" + method.getName().substring(3), method
									.getReturnType());
					Object value = method.invoke(data);
					// The element name is the getter name without its three-letter prefix, e.g.
					// getUserName gives UserName, or USERNAME when forced.
					String name = method.getName().substring(3);
					if (isForceUCase) {
						name = name.toUpperCase();
					}
					fieldEl = xml.addElement(name);
					if (value == null) {
						fieldEl.addText("");
					} else {
						fieldEl.addText(ConversionUtils
								.convert(value, String.class));
					}
				}catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				} catch (InvocationTargetException e) {
				} catch (SecurityException e) {
				} catch (NoSuchMethodException e) {
				}
			}

		}
	}

	public static void ObjectAddRowXml(Element xml, Object data,
                                       boolean isForceUCase) {
		if (data == null)
			return;

		// Each non-null item gets its own ROW wrapper; a null item produces no ROW.
		Element tmpEl = xml.addElement(tagRow);
		ObjectAddXml(tmpEl, data, isForceUCase);
	}

	public static void ListAddXml(Element xml, List<?> data, String dataSetName,
                                  boolean isForceUCase) {
		// DATASET and its NAME attribute are written before the null check, so a null list still
		// yields an empty dataset element.
		Element tmpEl = xml.addElement(tagData);
		tmpEl.addAttribute(tagProName, dataSetName);
		if (data == null) {
			return;
		}
		for (Object item : data) {
			ObjectAddRowXml(tmpEl, item, isForceUCase);
		}

	}

	// Only direct children of xml are read, and later children with the same name overwrite
	// earlier map entries.
	public static Map<String, Object> findParmsFromXml(Element xml) {
		// The current action log may be absent; when present, each parameter is also recorded
		// there.
		ActionLogTO alog = ActionLogTO.getCurActionLog();
		List<Element> datas = xml.elements();
		Map<String, Object> rt = new HashMap<String, Object>();
		for (Element item : datas) {
			if (tagData.equalsIgnoreCase(item.getName())) {
				String dsname = item.attributeValue(tagProName);
				// A DATASET without a NAME attribute is ignored.
				if (StringUtils.checkNullOrEmpty(dsname)) {
					continue;
				}
				// The stored value is the two-list array from findDataSetObjectInXml: rows as maps
				// plus their TYPE flags. Its XPath starts with //, so the search runs from the
				// document root.
				rt.put(dsname, WebServiceUtils.findDataSetObjectInXml(
						xml, dsname, Map.class));
				if (alog != null) {
					// Only the dataset name is logged, not its rows.
					alog.addParam(dsname, null);
				}
			} else if (tagStartRow.equalsIgnoreCase(item.getName())) {
				// STARTROW text must parse as an int or NumberFormatException escapes. It becomes
				// a FlipInfo under the key webCtxFlipFlag__, with a fixed size of 30 and no total
				// count.
				FlipInfo fi = new FlipInfo();
				fi.setStartNo(Integer.parseInt(item.getText()));
				fi.setSize(30);// 默认值
				fi.setNeedTotal(false);
				rt.put("webCtxFlipFlag__", fi);
				if (alog != null) {
					alog.addParam("_f_size", fi.getSize());
					alog.addParam("_f_start", fi.getStartNo());
				}
			} else {
				String avalue = item.getText();
				// Empty text is stored as null, but the key is still put into the map.
				if ("".equals(avalue)) {
					avalue = null;
				}
				rt.put(item.getName(), avalue);
				if (alog != null) {
					alog.addParam(item.getName(), avalue);
				}
			}
		}

		return rt;
	}

	/**
	 * 一行Row的Xml转换成Map或通过set方法赋值的对象
	 * 
	 * @param xml
	 * @param type
	 * @return
	 */

	public static Object RowXmlToObjectWithMethod(Element xml, Class<?> type) {
		if (xml == null) {
			return null;
		}
		List<Element> rows = xml.elements();
		try {
			// An interface type such as Map gets a HashMap; a concrete map class is created
			// through its no-arg constructor. Keys keep the element names unchanged.
			if (Map.class.isAssignableFrom(type)) {
				Map<String, String> rt;
				if (type.isInterface()) {
					rt = new HashMap<String, String>();
				} else {
					rt = (Map<String, String>) type.newInstance();
				}
				for (Element row : rows) {
					String key = row.getName();
					String value = row.getText();
					// 空字符串时值按空处理
					if (StringUtils.checkNullOrEmpty(value)) {
						value = null;
					}
					rt.put(key, value);
				}
				return rt;
			}
			boolean isVo = false;
			// For VoObject targets, each property name is also registered through
			// addBeanFieldValue before its setter is invoked.
			if (VoObject.class.isAssignableFrom(type)) {
				isVo = true;
			}
			Object rt = type.newInstance();
			Method[] methods = type.getMethods();
			for (Element row : rows) {
				String value = row.getText();
				// 空字符串时值按空处理
				if (StringUtils.checkNullOrEmpty(value)) {
					value = null;
				}
				// The setter name comes from BeanUtils.getSetProMethodName, and the match below
				// ignores case, so upper-case XML names can reach camel-case setters.
				String name = BeanUtils.getSetProMethodName(row
						.getName());

				// Every public one-argument method whose name matches is invoked, so overloaded
				// setters each receive the value converted to their own parameter type.
				for (Method method : methods) {
					if (!method.getName().equalsIgnoreCase(name)) {
						continue;
					}

					if (method.getParameterTypes().length != 1) {
						continue;
					}
					Class<?> ptype = method.getParameterTypes()[0];

					if (isVo) {
						((VoObject)rt).addBeanFieldValue(BeanUtils.getPropertyName (method.getName(), "set", false));
					}
					try {
						// Setter failures are printed and the loop carries on, so one bad field
						// does not stop the row.
						method.invoke(rt, ConversionUtils
								.convert(value, ptype));
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}

				}
			}

			return rt;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Reached only when instantiation fails; findDataSetObjectInXml then drops the row.
		return null;
	}

	// Fills public fields (including inherited ones) whose names exactly match the element names.
	// Unmatched names are skipped silently, and empty text is converted as is rather than treated
	// as null.
	public static Object RowXmlToClass(Element xml, Class<?> type)
			throws DocumentException {
		List<Element> rows = xml.elements();
		try {
			Object rt = type.newInstance();
			for (int i = 0; i < rows.size(); i++) {
				Element row = rows.get(i);
				String row_value = row.getText();
				try {
					Field field = type.getField(row.getName());
					field.set(rt, ConversionUtils.convert(row_value, field
							.getType()));
				} catch (SecurityException e) {
				} catch (NoSuchFieldException e) {
				}
			}
			return rt;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	// Each name is lower-cased and then capitalised, e.g. AGE gives getAge/setAge. The setter's
	// parameter type is taken from the getter's return type, so a property needs both. Empty text
	// leaves the property at its default.
	public static Object RowElistToClassWithSetMethod(List<Element> fields,
                                                      Class<?> type) throws DocumentException {
		try {
			Object rt = type.newInstance();
			for (int i = 0; i < fields.size(); i++) {
				Element row = fields.get(i);
				String row_value = row.getText();
				// 空字符串时不赋值
				if (!StringUtils.checkNullOrEmpty(row_value)) {
					String fieldName = row.getName().toLowerCase();
					String setMethodName = "set"
							+ fieldName.substring(0, 1).toUpperCase()
							+ fieldName.substring(1);
					String getMethodName = "get"
							+ fieldName.substring(0, 1).toUpperCase()
							+ fieldName.substring(1);
					try {
						Class<?> setType = type.getMethod(getMethodName)
								.getReturnType();
						Method setMethod = type.getMethod(setMethodName,
								setType);
						setMethod.invoke(rt, ConversionUtils.convert(
								row_value, setType));
					} catch (SecurityException e) {
					} catch (IllegalArgumentException e) {
					} catch (InvocationTargetException e) {
					} catch (NoSuchMethodException e) {
					}
				}
			}
			return rt;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 一行Row的Xml转换成ClassWithSetMethod的对象
	 * 
	 * @param xml
	 * @param type
	 * @return @throws
	 *         DocumentException
	 */
	public static Object RowXmlToClassWithSetMethod(Element xml, Class<?> type)
			throws DocumentException {
		List<Element> fields = xml.elements();
		return RowElistToClassWithSetMethod(fields, type);
	}

	public static Object[] findClassesInXml(Element xml, String dataSetName,
                                            Class<?> type) {
		return findDataSetInXml(xml, dataSetName, type).toArray();
	}

	// Unlike RowXmlToObjectWithMethod, empty text stays an empty string here.
	public static Map RowXmlToMap(Element xml) {
		Map rt = new HashMap();
		List<Element> rows = xml.elements();
		for (Element row : rows) {
			String value = row.getText();
			String name = row.getName();
			rt.put(name, value);
		}
		return rt;
	}

	/**
	 * 查找数据集
	 * 
	 * @param xml
	 * @param dataSetName
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public static <T> List[] findDataSetObjectInXml(Element xml,
			String dataSetName, Class<T> type) {
		/*
		 * xml: 节点XML dataSetName: 数据集名称 返回类型的
		 */
		List[] rt = new List[] { new ArrayList(), new ArrayList() };
		// The result is always two parallel lists: index 0 holds converted rows and index 1 the
		// TYPE attribute of each row (null when absent). The query below matches
		// //DATASET[@NAME='name']/ROW anywhere in the document; a null xml gives two empty lists.
		if (xml != null) {
			/* 1、根据xpath，找到要找的行 */
			List<Element> rows = xml.selectNodes("//" + tagData + "["
					+ "@" + tagProName + "=" + "'" + dataSetName + "'"
					+ "]/" + tagRow);

			/* 2、循环每一个行，转换成对象 */

			for (Element row : rows) {
				Object tmpdata = WebServiceUtils
						.RowXmlToObjectWithMethod(row, type);
				// Rows that could not be built are left out of both lists, which keeps positions
				// aligned.
				if (tmpdata != null) {
					rt[0].add(tmpdata);
					rt[1].add(row.attributeValue(rowOpType));
				}
			}
		}
		return rt;
	}

	// Picks rows whose flag equals the given one, e.g. flags [ADD, null, ADD] with ADD returns
	// rows 0 and 2. A null or empty flag returns an empty list, and rows without TYPE never match.
	@SuppressWarnings("rawtypes")
	public static List copyDsDataWithFlag(List[] data, String flag) {
		List rt = new ArrayList();
		List flags = data[1];
		if (!StringUtils.checkNullOrEmpty(flag)) {
			for (int i = 0; i < flags.size(); i++) {
				if (flag.equals(flags.get(i))) {
					rt.add(data[0].get(i));
				}
			}
		}

		return rt;
	}

	/**
	 * 查找数据集
	 * 
	 * @param xml
	 * @param dataSetName
	 * @return
	 */
	public static <T> List<T> findDataSetInXml(Element xml, String dataSetName,
			Class<T> type) {
		/*
		 * xml: 节点XML dataSetName: 数据集名称 返回类型的
		 */
		return findDataSetObjectInXml(xml, dataSetName, type)[0];
	}

	/**
	 * 查找类集
	 * 
	 * @param xml
	 * @param dataSetName
	 * @return
	 */
	public static Object[] findClassesInXml(String xml, String dataSetName,
			Class<?> type) {
		/*
		 * xml: 节点XML dataSetName: 数据集名称 返回类型的
		 */
		Element root = getRootElement(xml);
		return findClassesInXml(root, dataSetName, type);

	}

	public static Element getRootElement(String xml) {
		try {
			SAXReader reader = new SAXReader();
			// The features must be set before read is called to affect this parse.
			disableExternalEntities(reader);
			// trim() lets text with leading whitespace before the XML declaration still parse. A
			// parse error is thrown as InfrastructureException.
			Document doc = reader.read(new StringReader(xml.trim()));
			return doc.getRootElement();
		} catch (DocumentException e) {
			throw new InfrastructureException("XML文档错误", e);
		}
	}

	// 禁止解析外部实体和外部DTD
	private static void disableExternalEntities(SAXReader reader) {
		// If one setFeature call is rejected, the error is only printed and the features after it
		// in this list are not attempted.
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			System.err.println(e.toString());
		}
	}

	/**
	 * 把对象的公共字段作为一行ROW加到Xml中
	 * 
	 * @param xml
	 * @param data
	 */
	public static void ClassAddRowXml(Element xml, Object data) {
		// Includes all public fields from getFields; null values become empty elements.
		Element tmpEl = xml.addElement("ROW");
		Class<?> type = data.getClass();
		Field[] fields = type.getFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			try {
				Object value = field.get(data);
				Element fieldEl = tmpEl.addElement(field.getName());
				if (value == null) {
					fieldEl.addText("");
				} else {
					fieldEl.addText(ConversionUtils.convert(value,
							String.class));
				}
			}  catch (IllegalArgumentException e) {
			} catch (IllegalAccessException e) {
			}
		}
	}

	public static String ClassToRowXml(Object data) {
		Document document = DocumentHelper.createDocument();
		Element tmpEl = document.addElement("ROW");
		Class<?> type = data.getClass();
		Field[] fields = type.getFields();
		for (int i = 0; i < fields.length; i++) {
			Field field = fields[i];
			try {
				Object value = field.get(data);
				// Unlike ClassAddRowXml, null fields are omitted entirely.
				if (value != null) {
					Element fieldEl = tmpEl.addElement(field.getName());
					fieldEl.addText(ConversionUtils.convert(
							value, String.class));
				}
			} catch (IllegalArgumentException e) {
			}  catch (IllegalAccessException e) {
			}
		}
		// Only the ROW element is serialized, without an XML declaration.
		return tmpEl.asXML();
	}

	public static void ListAddDatasetXml(Element xml, List<?> datas,
			String name, Short pagesize) {
		ClassesAddDatasetXml(xml, datas.toArray(), name, pagesize);
	}

	public static void ClassesAddDatasetXml(Element xml, Object[] datas,
			String name, Short pagesize) {
		// With no data nothing is added, whereas ListAddXml always writes the DATASET element.
		if (xml == null || datas == null || datas.length == 0) {
			return;
		}
		Element tmpEl = xml.addElement(tagData);
		tmpEl.addAttribute(tagProName, name);
		if (pagesize != null) {
			// The page size travels as the PAGESIZE attribute of the dataset.
			tmpEl.addAttribute(tagProPageSize, "" + pagesize);
		}
		for (int i = 0; i < datas.length; i++) {
			Object data = datas[i];
			if (data != null) {
				ClassAddRowXml(tmpEl, data);
			}
		}
	}

	public static String ClassesToDatasetXml(Object[] datas, String name) {
		if (datas == null || datas.length == 0) {
			// An empty string stands for no data, not an empty DATASET.
			return "";
		}
		Document document = DocumentHelper.createDocument();
		Element tmpEl = document.addElement(tagData);
		tmpEl.addAttribute(tagProName, name);
		for (int i = 0; i < datas.length; i++) {
			Object data = datas[i];
			if (data != null) {
				ClassAddRowXml(tmpEl, data);
			}
		}
		return tmpEl.asXML();
	}

	// Builds a document with a single ROOT element and the given encoding in its declaration; a
	// null encoding falls back to UTF-8.
	public static Document createXmlRootE(String encoding) {
		Document doc = DocumentHelper.createDocument();
		doc.addElement(tagRoot);
		if (encoding == null || "".endsWith(encoding)) {
			encoding = "UTF-8";
		}
		doc.setXMLEncoding(encoding);
		return doc;
	}

	public static Object[] DatasetXmlToClasses(Element xml, Class<?> type)
			throws DocumentException {
		// No rows gives null, not an empty array. Casting to Object[] needs a reference type.
		List<Element> list = xml.selectNodes(".//" + tagRow);
		// .//ROW finds ROW elements at any depth below xml, not only direct children.
		if (list.size() > 0) {
			Object[] rt = (Object[]) Array.newInstance(type,
					new int[] { list.size() });
			for (int i = 0; i < list.size(); i++) {
				Element e = list.get(i);
				// A row whose object cannot be created leaves a null slot in the array.
				rt[i] = RowXmlToClass(e, type);
			}
			return rt;
		} else {
			return null;
		}
	}

	// Same construction as createXmlRootE, returned as serialized text.
	public static String createXmlRootS(String encoding) {
		Document doc = DocumentHelper.createDocument();
		doc.addElement(tagRoot);
		if (encoding == null || "".endsWith(encoding)) {
			encoding = "UTF-8";
		}
		doc.setXMLEncoding(encoding);
		return doc.asXML();
	}

	// Dispatches on runtime type. Null becomes an empty FuncResult envelope, a String is returned
	// verbatim, and dom4j documents and elements are serialized as they are. A List becomes one
	// dataset, a Map is copied into a FuncResult, and any other object becomes a single RESULT
	// with upper-cased names.
	public static String returnDataToXmlString(Object data) {
		Object tmpData = data;
		if (tmpData == null) {
			tmpData = FuncResult.getInstance();
		}

		if (tmpData instanceof String) {
			return (String) tmpData;
		}

		if (tmpData instanceof Document) {
			return ((Document) tmpData).asXML();
		}

		if (tmpData instanceof DefaultDocument) {
			return ((Document) tmpData).asXML();
		}

		if (tmpData instanceof Element) {
			return ((Element) tmpData).asXML();
		}

		if (tmpData instanceof List) {
			tmpData = FuncResult.getInstance().addDataSet(null,
					(List) data);
		}

		if (tmpData instanceof Map) {
			try {
				Map<String, Object> tmpMap = (Map<String, Object>) tmpData;
				tmpData = FuncResult.copyMapData(tmpMap);
			} catch (Throwable e) {
				// A map whose entries FuncResult.copyMapData cannot accept is reported as
				// WebServiceException.
				throw new WebServiceException(
						"不能转换的map，要求要Map<String, Object>格式", e);
			}
		}

		if (tmpData instanceof FuncResult) {
			return WebServiceUtils
					.buildRtDataStr((FuncResult) tmpData);
		}
		return WebServiceUtils.buildRtDataStr(FuncResult.getInstance()
				.addObject(tmpData).setForceUCase(true));
	}

	// Returns three parallel arrays: parameter names, declared parameter classes and dataset
	// element classes. For "id:java.lang.String,ds[x]af:com.Foo" the first gives String with null,
	// and the second matches the ds pattern with suffix af, giving List[] with com.Foo.
	public static Object[][] buildParmClass(String parmStr) {
		if (StringUtils.checkNullOrEmpty(parmStr)) {
			// Empty input yields three empty arrays.
			return new Object[][] { new String[0], new Class[0], new Class[0] };
		}
		// The marker keeps its name, but the class arrays stay empty, so the name array is longer
		// than the other two here.
		if ("_NoParam".equals(parmStr)) {
			return new Object[][] { new String[] { parmStr }, new Class[0],
					new Class[0] };
		}

		String[] tStrs = parmStr.split(",");
		Object[][] rt = { new String[tStrs.length], new Class[tStrs.length],
				new Class[tStrs.length] };
		for (int i = 0; i < tStrs.length; i++) {
			String item = tStrs[i];
			String[] items = item.split(":");
			// An item with no parts or with more than one colon discards the whole descriptor and
			// returns three empty arrays.
			if (items.length < 1 || items.length >= 3) {
				return new Object[][] { new String[0], new Class[0],
						new Class[0] };
			}
			rt[0][i] = items[0];
			if (items.length == 1) {
				// These three bare markers stand for the whole request as an element, a raw string
				// or a map; their element class stays null.
				if ("_RootEle".equals(items[0])) {
					rt[1][i] = org.dom4j.Element.class;
					continue;
				}
				if ("_RootStr".equals(items[0])) {
					rt[1][i] = String.class;
					continue;
				}
				if ("_RootMap".equals(items[0])) {
					rt[1][i] = Map.class;
					continue;
				}
			}
			Class<?> tmpClass = null;
			if (items.length > 1) {
				tmpClass = ClassUtils
						.resolveClassName(items[1]);
			}
			// 解析类型
			Pattern pDs = Pattern.compile("ds\\[([\\w]*)\\](\\w*)");
			Matcher m = pDs.matcher(item);
			if (m.find()) {
				String lt = m.group(2);
				if ("af".equals(lt)) {
					rt[1][i] = List[].class;
				} else {
					rt[1][i] = List.class;
				}
				if (tmpClass == null) {
					rt[2][i] = Map.class; // 未指定类型时按Map处理
				} else {
					rt[2][i] = tmpClass;
				}
			} else {
				// 不是DS的情况
				rt[1][i] = tmpClass;
				// Non-dataset parameters have no element class.
				rt[2][i] = null;
			}
		}
		return rt;
	}

	/**
	 * 从类中取值方法，逻辑处理为先使用以方法名和参数反射，如不支持是精确反射，次则循环支持模糊
	 * 
	 * @param type
	 * @param methodName
	 * @param param
	 * @return
	 * @throws SecurityException
	 * @throws NoSuchMethodException
	 */
	public static Method getClassMethod(Class<?> type, String methodName,
			Class<?>[] param) throws SecurityException, NoSuchMethodException {
		// A null entry in param means a type is unknown, which switches to the loose search.
		boolean methodFrist = true;
		for (final Object item : param) {
			if (item == null) {
				methodFrist = false;
				break;
			}
		}

		if (methodFrist) {
			// The exact lookup throws NoSuchMethodException when nothing matches, while the loose
			// search returns null.
			return type.getMethod(methodName, param);
		}
		// The loose search returns the first public method with the same name and parameter count,
		// in whatever order getMethods reports.
		Method[] methods = type.getMethods();
		for (final Method method : methods) {
			if (method.getName().equals(methodName)
					&& method.getParameterTypes().length == param.length) {
				return method;
			}
		}
		return null;
	}

	// Each item becomes a ROW whose values are upper-cased attributes rather than child elements.
	// A null item throws InfrastructureException, and ROWs already added stay in el. Reflection
	// errors are wrapped in InfrastructureException.
	public static void buildDelphiDpXml(Element el, List<?> datas) {
		Element rowEl;
		String key;
		try {
			for (final Object item : datas) {
				if (item == null) {
					throw new InfrastructureException("行数据不能为空");
				} else {
					rowEl = el.addElement("ROW");
					if (item instanceof Map) {
						Map<String, Object> itemm = (Map<String, Object>) item;
						for (Map.Entry<String, Object> t : itemm
								.entrySet()) {
							Object o = t.getValue();
							String value = ConversionUtils
									.convert(o, String.class);
							// For byte arrays, characters from LF through CR are stripped from the
							// converted text.
							if (o != null && o instanceof byte[]) {
								value = value.replaceAll("[\n-\r]", "");
							}
							// 去除有可能被取出的换行符
							if (value == null
									|| value.equals("null")) {
								// Both null and the literal text null end up as an empty
								// attribute.
								value = "";
							}
							rowEl.addAttribute(t.getKey().toUpperCase(),
									value);
						}
						continue;
					}
					Class<?> beanClass = item.getClass();
					List<Method> methods = ClassUtils
							.getFirstNameMethodsL(beanClass,
									"get", 0);
					for (Method method : methods) {
						// Only getters that ClassUtils.hasPropertyMethod accepts as properties are
						// written.
						if ((!ClassUtils.hasPropertyMethod(beanClass,
								method))) {
							continue;
						}
					// The attribute name is the property name from BeanUtils, upper-cased when
					// added.
					key = BeanUtils.getPropertyName(method.getName(), "get", false);
								// 从方法名中取属性,DPXML用户驼峰
						Object o = method.invoke(item);
						String value = ConversionUtils
								.convert(o, String.class);
						if (o != null && o instanceof byte[]) {
							value = value.replaceAll("[\n-\r]", "");
						}
						// 去除有可能被取出的换行符
						if (value == null
								|| value.equals("null")) {
							value = "";
						}
						rowEl.addAttribute(key.toUpperCase(), value);
						continue;
					}
				}
			}
		} catch (IllegalArgumentException e) {
			throw new InfrastructureException("OBJECT取值出错", e);
		} catch (IllegalAccessException e) {
			throw new InfrastructureException("OBJECT取值出错", e);
		} catch (InvocationTargetException e) {
			throw new InfrastructureException("OBJECT取值出错", e);
		}

	}

	// Loads the template, finds the single /DATAPACKET/ROWDATA, refills it from dats and writes
	// the whole document to tag. More than one ROWDATA is an error. A missing ROWDATA is created,
	// and so is a missing DATAPACKET, which is added under the template's root element.
	public static void writeDelphiDpXml(List<?> dats, File model, File tag) {
		SAXReader read = new SAXReader();
		disableExternalEntities(read);
		Document modeldoc;
		try {
			modeldoc = read.read(model);
			List<Element> rows = modeldoc
					.selectNodes("/DATAPACKET/ROWDATA");
			if (rows.size() > 1) {
				throw new InfrastructureException("对应的ROWDATA不唯一");
			}
			Element rowsEl = null;
			if (rows.size() == 1) {
				rowsEl = rows.get(0);
			}
			if (rowsEl == null) {
				List<Element> dp = modeldoc.selectNodes("/DATAPACKET");
				Element dpEl = null;
				if (dp.size() == 0) {
					dpEl = modeldoc.getRootElement()
							.addElement("DATAPACKET");
				} else {
					dpEl = dp.get(0);
				}
				rowsEl = dpEl.addElement("ROWDATA");
			}
			// Any rows already in the template are removed first, so the output holds only dats.
			rowsEl.clearContent();
			WebServiceUtils.buildDelphiDpXml(rowsEl, dats);
			// The text is encoded with the shared fileEncode; an unknown encoding name surfaces as
			// InfrastructureException.
			byte[] bytes = modeldoc.asXML().getBytes(fileEncode);
			if (bytes.length > 1) {
				int p=bytes[0]<<8 + bytes[1];
                String code = null;
                switch (p) {
                case 61371:
                    code = "UTF-8";
                    break;
                case 65279:
                    code = "UTF-16BE";
                    break;
                case 65534:
                    code = "Unicode";
                    break;
                default:
                    code = "GBK";
                    break;
                }
			}
			// The target file is overwritten, and the stream is closed in finally even when the
			// write fails.
			FileOutputStream fos = new FileOutputStream(tag);
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}
		} catch (DocumentException e) {
			throw new InfrastructureException("XML文档错误", e);
		} catch (FileNotFoundException e) {
			throw new InfrastructureException("找不到文件", e);
		} catch (UnsupportedEncodingException e) {
			throw new InfrastructureException("不能解释的编码", e);
		} catch (IOException e) {
			throw new InfrastructureException("输入输出错误", e);
		}

	}

	// Reads from index 0 of the two-list form, i.e. the row objects. A row index at or past the
	// end returns null, and the property lookup ignores case.
	public static Object getRowData(List<?>[] datas, int row, String field) {
		List<?> datalist = datas[0];
		if (datalist.size() > row) {
			Object item = datalist.get(row);
			return BeanUtils.getPropertyIgnoreCase(item, field);
		}
		return null;
	}

    public static String getRealPath(String path) {
        // Works only inside a request that has a CXF session; without one it throws
        // WebServiceException.
        HttpSession session = CXFSessionManager.currentSession();
        if (session == null) {
            throw new WebServiceException("不能从参数集中取得对应的会话信息.");
        }
        return session.getServletContext().getRealPath(path);
    }

    public static String getFileEncode() {
        return fileEncode;
    }

    // Changes the encoding for every later writeDelphiDpXml call in the process, not just the
    // caller's.
    public static void setFileEncode(String fileEncode) {
        WebServiceUtils.fileEncode = fileEncode;
    }

}
