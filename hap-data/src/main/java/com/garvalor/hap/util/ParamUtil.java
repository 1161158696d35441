/*
 * Collects helpers that turn request data into beans, maps and query condition maps. The getJson*
 * methods all read one object from AppContext's thread context and check that it has the expected
 * shape: a flat params map, a list of maps, or a map of named domains. When the shape does not
 * match, they log an error and return an empty map or list, and the *ToBean methods pass that
 * result on to BeanUtils. The applyCondi* methods copy converted values from a parameter map into
 * a conditions map and record a Hibernate type for each condition name in a map kept inside that
 * same conditions map. Paging info travels under flipFlag.
 */
package com.garvalor.hap.util;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.util.viewobject.VoObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.hibernate.Hibernate;
import org.slf4j.Logger;

public class ParamUtil {
	private static final Logger LOGGER = HapAppLogFactory.getLogger(ParamUtil.class);

	public static final String webSession = "webSessionFlag__";
	public static final String flipFlag = "webCtxFlipFlag__";
	
	/**
	 * Matches a name followed by a bracketed default. For example, 'status[A]' gives key 'status'
	 * and default 'A', and 'ids[]' gives key 'ids' and an empty default. Inside the brackets only
	 * word characters and = < > are allowed.
	 */
	private static final Pattern arrayRegex=Pattern.compile("\\s*(\\w*)\\s*\\[\\s*([\\w=<>]*)\\s*\\]");
	
	/**
	 * 对象转换为字符串，如果传入参数是一个字符串数组，则只返回第一个元素
	 * @param valueObj
	 * @return
	 */
	private static String objectToString(Object valueObj) {
		// Request parameter values arrive as String[], so only the first element is kept and an
		// empty array becomes an empty string. valueObj must not be null, because toString is
		// called on any other value.
		if (valueObj instanceof String[]){
			String[] array=(String[]) valueObj;
			if (array.length==0){
				return "";
			}
			return array[0];
		}
		return valueObj.toString();
	}
	
	/**
	 * 读取表实体的Json数据
	 * 
	 * @return
	 */
	public static Map getJsonParams() {
		Object dataObj = jsonObj();
		if (dataObj == null) {
			ParamUtil.LOGGER.error("No json data commited!");
			return new HashMap();
		}
		// A flat params map is told apart from a map of domains by its values, and the whole map
		// is returned as soon as one value is a String. For example, {name: 'x', rows: [...]} is
		// returned, while {head: {...}} holds no String value and yields an empty map.
		if (dataObj instanceof Map) {
			Map mp = (Map) dataObj;
			Iterator ite = mp.values().iterator();
			while (ite.hasNext()) {
				Object data = ite.next();
				if (data instanceof String){
					return mp;
				}
			}
			ParamUtil.LOGGER.error("No json params data commited,it's a domain param!");
			return new HashMap();
		} else {
			ParamUtil.LOGGER.error("No json params data commited!");
			return new HashMap();
		}
	}

	/**
	 * 读取表实体组的Json数据
	 * 
	 * @return
	 */
	public static List getJsonParamsGroup() {
		Object dataObj = jsonObj();
		if (dataObj == null){
			ParamUtil.LOGGER.error("No json data commited!");
			return new ArrayList();
		}
		if (dataObj instanceof List) {
			List dataList=(List) dataObj;
			// The list counts as a group when at least one element is a Map. It is returned
			// unchanged, so any non-Map elements stay in it.
			for (int i=0;i<dataList.size();i++){
				Object obj=dataList.get(i);
				if (obj instanceof Map){
					return dataList;
				}
			}
			ParamUtil.LOGGER.error("No json params group data commited,it's a unknown data format!");
			return new ArrayList();
		} else {
			ParamUtil.LOGGER.error("No json group data commited!");
			return new ArrayList();
		}
	}
	
	/**
	 * 读取指定的存储体数据
	 * 
	 * @param domainId
	 * @return
	 */
	public static Map getJsonDomain(String domainId) {
		Object dataObj = jsonObj();
		if (dataObj == null){
			ParamUtil.LOGGER.error("No json data commited!");
			return new HashMap();
		}
		
		if (dataObj instanceof Map) {
			Map dataMap=(Map) dataObj;
			Object domainObj = dataMap.get(domainId);
			// A domain is one entry of the top-level map, and a Map entry is returned by
			// reference, so changes to it show in the object stored for the thread. A List entry
			// falls through to the group-domain error below.
			if (domainObj != null && domainObj instanceof Map){
				return (Map)domainObj;
			}
			if (domainObj==null){
				ParamUtil.LOGGER.error("No json domain data commited by domainId:{}", domainId);
				return new HashMap();
			}
			else{
				ParamUtil.LOGGER.error("No json domain data commited by domainId:{}, it's a group domain, use getJsonDomainGroup() instead.", domainId);
				return new HashMap();
			}
		} else{
			ParamUtil.LOGGER.error("No json domain data commited by domainId:{}", domainId);
			return new HashMap();
		}
	}

	/**
	 * 读取指定的存储体组数据
	 * 
	 * @param domainId
	 * @return
	 */
	public static List getJsonDomainGroup(String domainId) {
		Object dataObj = jsonObj();
		if (dataObj == null){
			ParamUtil.LOGGER.error("No json data commited!");
			return new ArrayList();
		}
		if (dataObj instanceof Map) {
			Map dataMap=(Map) dataObj;
			Object domainObj = dataMap.get(domainId);
			// Applies the same test as getJsonParamsGroup to the entry under domainId: a List with
			// at least one Map element is returned. A single Map entry is logged as a non-group
			// domain and yields an empty list.
			if (domainObj != null && domainObj instanceof List){
				List domainList=(List) domainObj;
				for (int i=0;i<domainList.size();i++){
					Object obj=domainList.get(i);
					if (obj instanceof Map){
						return domainList;
					}
				}
				ParamUtil.LOGGER.error("No json domain group data commited,it's a unknown data format!");
				return new ArrayList();
			}
			if (domainObj==null){
				ParamUtil.LOGGER.error("No json domain data commited by domainId:{}", domainId);
				return new ArrayList();
			}
			else{
				ParamUtil.LOGGER.error("No json domain data commited by domainId:{}, it's not a domain group, use getJsonDomain() instead.", domainId);
				return new ArrayList();
			}
		} else{
			ParamUtil.LOGGER.error("No json domain data commited by domainId:{}", domainId);
			return new ArrayList();
		}
	}
	
	/**
	 * 填充JsonParameters到Bean.
	 * 
	 * @param bean
	 * @return
	 */
	public static Object getJsonParamsToBean(Object bean) {
		// processNull defaults to true here, and the bean passed in is the one filled by
		// mapToBean.
		return ParamUtil.mapToBean(ParamUtil.getJsonParams(), bean, true);
	}

	/**
	 * 填充JsonParameters到Bean.
	 * 
	 * @param bean
	 * @param processNull
	 * @return
	 */
	public static Object getJsonParamsToBean(Object bean, boolean processNull) {
		return ParamUtil.mapToBean(ParamUtil.getJsonParams(), bean, processNull);
	}

	/**
	 * 填充Json组数据到Bean List.
	 * 
	 * @param beanCls
	 * @return
	 */
	public static List getJsonParamsGroupToBeanList(Class beanCls) {
		// Creates one bean per group element, in list order. An empty group, including the empty
		// list returned after a failed read, yields an empty list rather than an exception.
		List resultList = new ArrayList();
		try {
			List paramsGroup = ParamUtil.getJsonParamsGroup();
			for (int i = 0; i < paramsGroup.size(); i++) {
				// Requires a no-argument constructor. Any exception is logged and thrown on, so no
				// partly built list is returned.
				Object bean = beanCls.newInstance();
				resultList.add(bean);
				ParamUtil.mapToBean((Map) paramsGroup.get(i), bean, true);
			}
		} catch (Exception e) {
			ParamUtil.LOGGER.error(e.getMessage(), e);
			throw new InfrastructureException(e);
		}
		return resultList;
	}

	/**
	 * 填充Json组数据到Bean List.
	 * 
	 * @param beanCls
	 * @return
	 */
	public static List getJsonParamsGroupToBeanList(Class beanCls, boolean processNull) {
		List resultList = new ArrayList();
		try {
			List paramsGroup = ParamUtil.getJsonParamsGroup();
			for (int i = 0; i < paramsGroup.size(); i++) {
				Object bean = beanCls.newInstance();
				resultList.add(bean);
				ParamUtil.mapToBean((Map) paramsGroup.get(i), bean, processNull);
			}
		} catch (Exception e) {
			ParamUtil.LOGGER.error(e.getMessage(), e);
			throw new InfrastructureException(e);
		}
		return resultList;
	}

	/**
	 * 填充JsonDomain到Bean.
	 * 
	 * @param bean
	 * @param domainId
	 * @return
	 */
	public static Object getJsonDomainToBean(String domainId, Object bean) {
		return ParamUtil.mapToBean(ParamUtil.getJsonDomain(domainId), bean, true);
	}

	/**
	 * 填充JsonDomain到Bean.
	 * 
	 * @param bean
	 * @param domainId
	 * @return
	 */
	public static Object getJsonDomainToBean(String domainId, Object bean, boolean processNull) {
		return ParamUtil.mapToBean(ParamUtil.getJsonDomain(domainId), bean, processNull);
	}

	/**
	 * 填充Json组数据到Bean List.
	 * 
	 * @param beanCls
	 * @return
	 */
	public static List getJsonDomainGroupToBeanList(String domainId, Class beanCls) {
		List resultList = new ArrayList();
		try {
			// Works like getJsonParamsGroupToBeanList but reads the list stored under domainId, so
			// a missing or non-group domain gives an empty list.
			List paramsGroup = ParamUtil.getJsonDomainGroup(domainId);
			for (int i = 0; i < paramsGroup.size(); i++) {
				Object bean = beanCls.newInstance();
				resultList.add(bean);
				ParamUtil.mapToBean((Map) paramsGroup.get(i), bean, true);
			}
		} catch (Exception e) {
			ParamUtil.LOGGER.error(e.getMessage(), e);
			throw new InfrastructureException(e);
		}
		return resultList;
	}

	/**
	 * 填充Json组数据到Bean List.
	 * 
	 * @param beanCls
	 * @return
	 */
	public static List getJsonDomainGroupToBeanList(String domainId, Class beanCls, boolean processNull) {
		List resultList = new ArrayList();
		try {
			List paramsGroup = ParamUtil.getJsonDomainGroup(domainId);
			for (int i = 0; i < paramsGroup.size(); i++) {
				Object bean = beanCls.newInstance();
				resultList.add(bean);
				ParamUtil.mapToBean((Map) paramsGroup.get(i), bean, processNull);
			}
		} catch (Exception e) {
			ParamUtil.LOGGER.error(e.getMessage(), e);
			throw new InfrastructureException(e);
		}
		return resultList;
	}
	
	/**
	 * 从服务器线程获取Json对象
	 * 
	 * @return
	 */
	private static Object jsonObj() {
		// Every getJson* method reads this same per-thread object, so it must already have been
		// stored for the current thread. A null result is logged by the callers as no JSON
		// submitted.
		return AppContext.getThreadContext("USER_CONTEXT_JSONOBJ_KEY");
	}
	
	/**
	 * 将bean转化为map
	 * 
	 * @param beanObj
	 * @param map
	 * @param processNull
	 * @return
	 */
	public static HashMap beanToMap(Object beanObj, HashMap map, boolean processNull) {
		// Uses the defaults date pattern yyyy-MM-dd and scale -1, both passed through to
		// BeanUtils.toMap unchanged.
		return BeanUtils.toMap(beanObj, map, processNull, "yyyy-MM-dd", -1);
	}

	/**
	 * 将bean转化为map
	 * 
	 * @param beanObj
	 * @param map
	 * @param processNull
	 * @param datePattern
	 * @return
	 */
	public static HashMap beanToMap(Object beanObj, HashMap map, boolean processNull, String datePattern) {
		return BeanUtils.toMap(beanObj, map, processNull, datePattern, -1);
	}

	/**
	 * 将bean转化为map
	 * 
	 * @param beanObj
	 * @param map
	 * @param processNull
	 * @param scale
	 * @return
	 */
	public static HashMap beanToMap(Object beanObj, HashMap map, boolean processNull, int scale) {
		return BeanUtils.toMap(beanObj, map, processNull, "yyyy-MM-dd", scale);
	}

	/**
	 * 将bean转化为map
	 * 
	 * @param beanObj
	 * @param map
	 * @param processNull
	 * @param datePattern
	 * @param scale
	 * @return
	 */
	public static HashMap beanToMap(Object beanObj, HashMap map, boolean processNull, String datePattern, int scale) {
		// forceUpperCase defaults to false here.
		return BeanUtils.toMap(beanObj, map, processNull, datePattern, scale, false);
	}

	/**
	 * 将bean转化为map
	 * 
	 * @param beanObj
	 * @param map
	 * @param processNull
	 * @param datePattern
	 * @param scale
	 * @param forceUpperCase
	 * @return
	 */
	public static HashMap beanToMap(Object beanObj, HashMap map, boolean processNull, String datePattern, int scale,
			boolean forceUpperCase) {
		return BeanUtils.toMap(beanObj, map, processNull, datePattern, scale, forceUpperCase);
	}

	/**
	 * list<map>转换为 list<bean>
	 * 
	 * @param data
	 * @param type
	 * @param processNull
	 * @return
	 */
	public static <T> List<T> mapsToBeans(List<Map<String, Object>> data, Class<T> type, boolean processNull) {
		// findOther defaults to true.
		return BeanUtils.toBeans(data, type, processNull, true);
	}

	/**
	 * list<map>转换为 list<bean>
	 * 
	 * @param data
	 * @param type
	 * @param processNull
	 * @param findOther
	 * @return
	 */
	public static <T> List<T> mapsToBeans(List<Map<String, Object>> data, Class<T> type, boolean processNull,
			boolean findOther) {
		return BeanUtils.toBeans(data, type, processNull, findOther);
	}

	/**
	 * request 转化为 bean
	 * 
	 * @param request
	 * @param bean
	 * @param processNull
	 * @return
	 */
	public static Object requestToBean(HttpServletRequest request, Object bean, boolean processNull) {
		// Copied first because the servlet parameter map is immutable, and the copy lets each
		// entry be rewritten in place. Each String[] becomes its first element, e.g. id=7&id=8
		// gives id '7'. Map values and nulls are left as they are.
		Map tmpdatas = new HashMap(request.getParameterMap());
		for (Object item : tmpdatas.entrySet()) {
			Map.Entry entry = (java.util.Map.Entry) item;
			Object tdata = entry.getValue();
			if (tdata!=null && !(tdata instanceof Map)){
				entry.setValue(objectToString(tdata));
			}
		}
		return ParamUtil.mapToBean(tmpdatas, bean, processNull);
	}

	/**
	 * map 转换为 bean
	 * 
	 * @param data
	 * @param bean
	 * @param processNull
	 *            ：如果为true，则Map中不存在的属性，在处理过程中对bean中对应属性进行处置为Null，否则不对bean作任何处理
	 * @return
	 */
	public static Object mapToBean(Map<String, Object> data, Object bean, boolean processNull) {
		// findOther defaults to true.
		return BeanUtils.toBean(data, bean, processNull, true);
	}

	/**
	 * map 转换为 bean
	 * 
	 * @param data
	 * @param bean
	 * @param processNull
	 *            ：如果为true，则Map中不存在的属性，在处理过程中对bean中对应属性进行处置为Null，否则不对bean作任何处理
	 * @param findOther
	 *            :如果为true，则Map中可能存在对bean中其他属性的保存，在对其进行相关操作进行处置，否则不对bean作任何处理
	 * @return
	 */
	public static Object mapToBean(Map<String, Object> data, Object bean, boolean processNull, boolean findOther) {
		return BeanUtils.toBean(data, bean, processNull, findOther);
	}

	/**
	 * VO 转化为VO
	 * 
	 * @param orgData
	 * @param tagObject
	 * @return
	 */
	public static Object copyVoToVo(VoObject orgData, Object tagObject) {
		return BeanUtils.copyVoToVo(orgData, tagObject);
	}

	public static void applyConditions(String paramName, String condiName, Class type,
			Map<String, Object> paramMap, Map<String, Object> conditions) {
		// skipNull defaults to true, so an absent parameter adds no condition.
		applyConditions(paramName, condiName, type, paramMap, conditions, true);
	}
	
	public static Map<String, org.hibernate.type.Type> findConditionType(Map conditions) {
		// The type map lives inside conditions itself under condi_type_key__ and is created on
		// first use. Every call for the same conditions map therefore adds to one shared map, and
		// readers of conditions see this extra entry.
		Map<String, org.hibernate.type.Type> types = (Map) conditions.get("condi_type_key__");
		if (types==null){
			types = new HashMap<String, org.hibernate.type.Type>();
			conditions.put("condi_type_key__", types);
		}
		return types;
	}
	
	public static void applyConditionType(
			Map conditions, String fieldName, Class type) {
		// A null type records nothing.
		if (type==null)return;
		Map<String, org.hibernate.type.Type> types = findConditionType(conditions);
		// Only boxed wrapper classes are matched, so int.class or long.class record no type. Any
		// class not listed also leaves the type map unchanged.
		if (type==String.class){
			types.put(fieldName, Hibernate.STRING);
		}
		else if (type==Long.class){
			types.put(fieldName, Hibernate.LONG);
		}
		else if (type==Integer.class){
			types.put(fieldName, Hibernate.INTEGER);
		}
		else if (type==Double.class){
			types.put(fieldName, Hibernate.DOUBLE);
		}
		else if (type==Boolean.class){
			types.put(fieldName, Hibernate.BOOLEAN);
		}
		else if (type==Float.class){
			types.put(fieldName, Hibernate.FLOAT);
		}
		else if (type==java.sql.Timestamp.class){
			types.put(fieldName, Hibernate.TIMESTAMP);
		}
		else if (Date.class.isAssignableFrom(type)){
			types.put(fieldName, Hibernate.DATE);
		}
		if (type!=null){
			conditions.put("condi_type_key__", types);
		}
	}

	/**
	 * 应用查询条件
	 * 
	 * @param paramName
	 *            ：参数名称, 从paramMap中取值时所用的名字
	 * @param condiName
	 *            ：查询条件name，执行查询条件时所用的name
	 * @param type：查询参数值的类型
	 * @param paramMap
	 * @param conditions
	 */
	public static void applyConditions(String paramName, String condiName, Class type,
			Map<String, Object> paramMap, Map<String, Object> conditions,
			boolean skipNull) {
		// With skipNull false, an absent parameter is still converted as a null value and stored.
		// A key that is present with a null value is always converted.
		if (!paramMap.containsKey(paramName) && skipNull) {
			return;
		}
		// The type is recorded before the converted value is stored under condiName.
		applyConditionType(conditions, condiName, type);
		conditions.put(condiName, ConvertUtils.convert(paramMap.get(paramName), type));
	}

	
	/**
	 * Builds one array condition from several parameters. Each name may carry a bracketed default;
	 * the value is read by the bare key, and the default is used when that value is null.
	 */
	public static void applyConditions(String[] paramNames, String condiName, Class type,
			Map<String, Object> paramMap, Map<String, Object> conditions,
			boolean processNull) {
		java.util.List rt=new java.util.ArrayList();
		for (String paramName:paramNames){
			Matcher m=arrayRegex.matcher(paramName);
			
			String  paramKey=null;
			String paramFix=null;
			// find() searches anywhere in the name, so text around the bracket part is ignored. A
			// name without brackets is used whole and has no default.
			if (m.find()){
				paramKey=m.group(1);
				paramFix=m.group(2);
			}
			else{
				paramKey=paramName;
			}
			
			// Example: names {'a[1]','b'}, paramMap {a: null} and processNull false. 'a' is
			// present but null, so its default '1' is converted; 'b' is absent and skipped, giving
			// a one-element array.
			if (!processNull && !paramMap.containsKey(paramKey)){
				continue;
			}
			Object value=paramMap.get(paramKey);
			if (value==null){
				value=paramFix;
			}
			rt.add(ConvertUtils.convert(value, type));
		}
		applyConditionType(conditions, condiName, type);
		// The condition is stored even when every name was skipped, as an empty array.
		conditions.put(condiName, rt.toArray());
	}
	
	public static void applyCondiArray(String paramName, String condiName, Class type,
			Map<String, Object> paramMap, Map<String, Object> conditions) {
		// There is no skipNull switch here, so an absent parameter always adds nothing. The value
		// must be a String because it is cast before splitting, e.g. '1,2,3' with Long.class gives
		// a list of three converted items.
		if (!paramMap.containsKey(paramName)) {
			return;
		}
		Object data=paramMap.get(paramName);
		applyConditionType(conditions, condiName, type);
		conditions.put(condiName, splitData((String)data, type, ","));
	}
	
	/**
	 * regex is a String.split pattern, so characters such as '|' or '.' must be escaped. split
	 * drops trailing empty pieces, so '1,2,' gives two items. The list is empty when
	 * StringUtils.checkNullOrEmpty accepts data.
	 */
	public static java.util.List splitData(String data,Class type, String regex) {
		java.util.List rt=new java.util.ArrayList();
		if (StringUtils.checkNullOrEmpty(data)){
			return rt;
		}
		String[] datas=data.split(regex);
		for (String item:datas){
			rt.add(ConvertUtils.convert(item,type));
		}
		return rt;
	}
	
	public static Map<String, Object> buildBaseConditions(Map<String, Object> paramMap) {
		Map<String, Object> rt = new HashMap<String, Object>();
		// Only the paging entry is carried into the new conditions map. The FlipInfo object is
		// shared with paramMap, so defaulting its size to 30 also changes the one in paramMap.
		FlipInfo flip = (FlipInfo) paramMap.get(flipFlag);
		if (flip != null) {
			if (flip.getSize() == null) {
				flip.setSize(30);//设置默认每页行数
			}
			rt.put(flipFlag, flip);
		}
		return rt;
	}

	/**
	 * 获取分页信息，未设置每页行数时取30
	 * 
	 * @param data
	 * @return
	 */
	public static FlipInfo getFlipInfo(Map data) {
		FlipInfo flip = (FlipInfo) data.get(ParamUtil.flipFlag);
		// A FlipInfo created here is not put back into data, so repeated calls on a map without
		// one each return a new object.
		if (flip == null) {
			flip = new FlipInfo();
		}
		if (flip.getSize() == null) {
			flip.setSize(30);//设置每页30行
		}
		return flip;
	}

	/**
	 * 将List转化为Map，以bean中的某个字段作为key
	 * 
	 * @param data
	 * @param keyFieldName
	 * @return
	 */
	public static <K, T> Map<K, T> listToMap(List<T> data, String keyFieldName) {
		return BeanUtils.listToMap(data, keyFieldName);
	}

	/**
	 * 将List转化为Map，以bean中的某个字段作为key
	 * 
	 * @param data
	 * @param keyFieldName
	 * @return
	 */
	public static <K, T> Map<K, T> listToMap(List<T> data, String keyFieldName,Class<?> keyType) {
		return BeanUtils.listToMap(data, keyFieldName,keyType);
	}

	
	/**
	 * 过滤MAP数据
	 * 
	 * @param source
	 * @param prefix
	 */
	public static <K, V> Map<K, V> filterMapDataWithPrefix(Map<K, V> source,
			String prefix) {
		// Keys are compared through ConvertUtils.toString but keep their original type in the
		// result. A null source gives an empty map, and prefix must not be null once any key
		// converts to a non-null string.
		Map<K, V> r = new HashMap<K, V>();
		if (source != null) {
			for (Map.Entry<K, V> item : source.entrySet()) {
				String k = ConvertUtils.toString(item.getKey());
				if (k != null && k.startsWith(prefix)) {
					r.put(item.getKey(), item.getValue());
				}
			}
		}
		return r;
	}
}
