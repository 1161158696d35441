/*
 * Reflection helpers that read and write bean properties by building getter and setter names from
 * a "get" or "set" prefix plus the capitalized property. Every lookup goes through
 * getMethodWithTypeNoException, which returns null instead of throwing. toMap turns a bean's
 * public getters into a map, and toBean fills setters from a map, with toBeans and copyListBean
 * applying this per list element. The other helpers cover VoObject copies, list-to-map indexing
 * and a serialization clone. Most overloads delegate to the fullest variant with defaults: date
 * pattern "yyyy-MM-dd", scale -1, keys not upper-cased and findOther true.
 */
package com.garvalor.hap.util;

import com.garvalor.hap.core.convert.support.ConversionUtils;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.util.viewobject.VoObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;

/**
 * bean对象操作工具类
 */
@SuppressWarnings("all")
public abstract class BeanUtils {

	private static final Logger LOGGER = HapAppLogFactory.getLogger(BeanUtils.class);
	/** 获取对应bean属性的get标识 **/
	private final static String GET_FLAG = "get";

	/** 获取对应bean属性的set标识 **/
	private final static String SET_FLAG = "set";

	/**
	 * 采用序列化的方法(并不是真正的clone)
	 * @param src
	 * @return
	 */
	public final static Object byteClone(Object src) {
		// The clone is built by serializing src into memory and reading it back, so src and
		// everything it references must be Serializable; otherwise writeObject throws
		// NotSerializableException.
		try {
			/* 写入流 */
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(baos);
			out.writeObject(src);
			out.close();
			/* 读出流 */
			ByteArrayInputStream bin = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream in = new ObjectInputStream(bin);
			Object clone = in.readObject();
			in.close();
			return clone;
		} catch (ClassNotFoundException e) {
			// Only the exception's text is carried into InfrastructureException, not the exception
			// itself as the cause.
			throw new InfrastructureException(e.toString());
		} catch (StreamCorruptedException e) {
			throw new InfrastructureException(e.toString());
		} catch (IOException e) {
			throw new InfrastructureException(e.toString());
		}
	}

	/**
	 * 设置对象的属性值（如果是map则以property为key放入value），根据值类型查找对应的set方法
	 * 
	 * @param object 数据对象
	 * @param property 属性
	 * @param value 属性值
	 */
	public static void setProperty(Object object, String property, Object value) {

		// A null target is ignored without any error.
		if (object == null) {
			return;
		}
		Class<?> type = object.getClass();

		/** 判断object对象是否为map类型 **/
		if (Map.class.isAssignableFrom(type)) {
			((Map<String, Object>) object).put(property, value);
		} else {

			/** 值为空时 **/
			if (value == null) {
				// For a bean, a null value returns without calling any setter, while a map target
				// still stores the null.
				return;
			}
			try {
				// getMethod needs an exact parameter match with the value's runtime class. An
				// Integer value therefore does not find setAge(int) or setAge(Number), and the
				// call fails with the exception below.
				Method setMethod = getMethodWithTypeNoException(type, property, new Class[] { value.getClass() }, SET_FLAG);
				if (setMethod == null) {
					throw new InfrastructureException(type.getName() + "类中" + property + "属性没对应的get,set方法");
				}
				setMethod.invoke(object, value);
			} catch (Exception e) {
				// Every failure, including a missing setter, is only logged; the caller receives
				// no signal.
				LOGGER.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * 设置对象的属性值（如果是map则以property为key放入value），值按get方法的返回类型转换后再调用set方法
	 * 
	 * @param object 数据对象
	 * @param property 属性
	 * @param value 属性值
	 */
	@SuppressWarnings("unchecked")
	public static void setPropertyWithCheck(Object object, String property, Object value) {

		if (object == null) {
			return;
		}
		Class<?> type = object.getClass();

		/** 判断object对象是否为map类型 **/
		if (Map.class.isAssignableFrom(type)) {
			((Map<String, Object>) object).put(property, value);
		} else {

			/** 值为空时 **/
			if (value == null) {
				return;
			}
			try {
				/** 判断属性的get方法是否存在 **/
				Method getMethod = getMethodWithTypeNoException(type, property, new Class[0], GET_FLAG);
				if (getMethod == null) {
					throw new InfrastructureException(type.getName() + "类，没找到" + property + "属性的get方法");
				}
				Class<?> retType = getMethod.getReturnType();
				if (retType.getName().equals("void")) {
					throw new InfrastructureException(type.getName() + "中" + getMethod.getName() + "方法没有返回参数.");
				}

				// The setter must take exactly the getter's return type. For example, getAge
				// returning int requires setAge(int), and a value such as "30" is passed through
				// ConversionUtils.convert for int first.
				Method setMethod = getMethodWithTypeNoException(type, property, new Class[] { retType }, SET_FLAG);
				if (setMethod == null) {
					throw new InfrastructureException(type.getName() + "类中" + property + "属性没对应的get,set方法");
				}
				setMethod.invoke(object, ConversionUtils.convert(value, retType));
			} catch (Exception e) {
				// As in setProperty, failures are logged and not thrown.
				LOGGER.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * 从VO对象得到值（如果是map则用key为属性值得到value）
	 * 支持忽略大小写的取值，性能比getProperty差，所以在确定数据是什么大小写后不建议使用此方法。
	 * @param object 取值对象
	 * @param property 取值属性
	 * @return 查找到的对象
	 */
	public static Object getPropertyIgnoreCase(Object object, String property) {
		// Unlike the setters, a null source object throws.
		if (object == null) {
			throw new InfrastructureException("被取的对像为空。");
		}
		Class<?> type = object.getClass();
		Object rt = null;

		/** 判断object对象是否为map类型 **/
		if (object instanceof Map) {
			Map<String, Object> tmp = (Map<String, Object>) object;
			/** 在map里面寻找完整键和大小写无关的键 **/
			rt = tmp.get(property);
			// A key mapped to null falls through to the case-insensitive scan below, which may
			// return the value of a differently cased key.
			if (rt != null) {
				return rt;
			}
			// With keys such as "Name" and "NAME", the map's iteration order decides which value
			// is returned.
			for (Map.Entry<String, Object> item : tmp.entrySet()) {
				if (property.equalsIgnoreCase(item.getKey())) {
					return item.getValue();
				}
			}
			return null;
		} else {
			Method method = getMethodWithTypeNoException(type, property, new Class[0], GET_FLAG);
			try {
				if (method != null) {
					return method.invoke(object);
				} else {
					/**
					 * 遍历目标object的所有方法，忽略大小写查找对应的get方法
					 */
					Method[] methods = type.getMethods();
					// For example, property "userid" builds "getuserid", which equalsIgnoreCase
					// matches to getUserId. The first match in getMethods order, which is
					// unspecified, is invoked with no arguments.
					String methodName = GET_FLAG + property;
					for (Method item : methods) {
						if (item.getName().equalsIgnoreCase(methodName)) {
							return item.invoke(object);
						}
					}
					return null;
				}
			} catch (Exception e) {
				// Invocation errors are wrapped, including a matched method that expects
				// arguments.
				throw new InfrastructureException("从BEAN取值出错", e);
			}
		}
	}

	/**
	 * 从内存对象得到对应的属性值（如果是map则用key为属性值得到value）
	 * @param object 内存对象
	 * @param property 属性
	 * @return 属性值
	 */
	public static Object getProperty(Object object, String property) {

		// A null source throws, just as in getPropertyIgnoreCase.
		if (object == null) {
			throw new InfrastructureException("被取的对像为空。");
		}
		Class<?> type = object.getClass();

		/** 判断object对象是否为map类型 **/
		if (object instanceof Map) {
			return ((Map<String, Object>) object).get(property);
		} else {
			Method method = getMethodWithTypeNoException(type, property, new Class[0], GET_FLAG);
			try {
				// A missing getter yields null, which callers cannot tell apart from a property
				// whose value is null.
				if (method == null) {
					return null;
				} else {
					return method.invoke(object);
				}
			} catch (Exception e) {
				throw new InfrastructureException("从BEAN取值出错", e);
			}
		}
	}

	/**
	 * 获取proper 对应的get方法名字
	 * @param property 属性值
	 * @return
	 */
	public static String getGetProMethodName(String property) {
		return getProMethodFix(property, GET_FLAG);
	}

	/**
	 * 获取proper 对应的set方法名字
	 * @param property 属性值
	 * @return
	 */
	public static String getSetProMethodName(String property) {
		return getProMethodFix(property, SET_FLAG);
	}

	/**
	 * 根据前辍和属性得到方法名字
	 * 
	 * @param property
	 * @param fix
	 * @return
	 */
	public static String getProMethodFix(String property, String fix) {
		// A null or empty property gives "" rather than a bare prefix.
		if (StringUtils.checkNullOrEmpty(property)) {
			return "";
		}
		// For example, "name" with "get" gives "getName".
		return fix + StringUtils.capitalize(property);
	}

	/**
	 * 通过method名字 得到对应的property
	 * @param methodName
	 * @param fixStr
	 * @param isForceUCase 要不要强制大写
	 * @return
	 */
	public static String getPropertyName(String methodName, String fixStr, boolean isForceUCase) {

		// Names without the prefix give null; callers such as copyVoToVo use that to skip
		// non-setters.
		if (!methodName.startsWith(fixStr)) {
			return null;
		}
		// replaceFirst treats fixStr as a regular expression, which for "get" and "set" is the
		// literal text. For example, "setUserId" gives "UserId", returned as "userId", or as
		// "USERID" when isForceUCase is set.
		String rt = methodName.replaceFirst(fixStr, "");
		return isForceUCase ? rt.toUpperCase() : StringUtils.uncapitalize(rt);
	}

	/**
	 * 根据传递的参数中property属性，valuetypes属性值类型，得到返回的method对象,不会抛异常的
	 * @param sourceType 方法所在类型对象
	 * @param property 属性类型
	 * @param valueTypes 属性值类型
	 * @param nameFix get/set方法前辍
	 * @return 方法对象
	 */
	public static Method getMethodWithTypeNoException(Class<?> sourceType, String property, Class<?>[] valueTypes, String nameFix) {
		Method rt = null;
		// getMethod finds public methods, including inherited ones. Any failure, such as
		// NoSuchMethodException, leaves the result null.
		if (!StringUtils.checkNullOrEmpty(property)) {
			try {
				rt = sourceType.getMethod(getProMethodFix(property, nameFix), valueTypes);
			} catch (Exception e) {
			}
		}

		return rt;
	}

	/**
	 * 将bean对象转换成map对象
	 * 
	 * @param beanObj bean对象
	 * @param map 存放结果的map
	 * @param processNull 是否把null值也放入map中
	 * @return map
	 */
	public static HashMap toMap(Object beanObj, HashMap map, boolean processNull) {
		// Scale -1 disables BigDecimal rounding, because fillFieldToMap only rounds when scale >
		// 0.
		return toMap(beanObj, map, processNull, "yyyy-MM-dd", -1);
	}

	/**
	 * 将bean对象转换成map对象
	 * 
	 * @param beanObj bean对象
	 * @param map 存放结果的map
	 * @param processNull 是否把null值也放入map中
	 * @param datePattern 格式化日期值
	 * @return map
	 */
	public static HashMap toMap(Object beanObj, HashMap map, boolean processNull, String datePattern) {
		return toMap(beanObj, map, processNull, datePattern, -1);
	}

	/**
	 * 将bean对象转换成map对象
	 * 
	 * @param beanObj bean对象
	 * @param map 存放结果的map
	 * @param processNull 是否把null值也放入map中
	 * @param scale 数据精度
	 * @return map
	 */

	public static HashMap toMap(Object beanObj, HashMap map, boolean processNull, int scale) {
		return toMap(beanObj, map, processNull, "yyyy-MM-dd", scale);
	}

	/**
	 * 将bean对象转换成map对象(默认map对象的key不做大写处理)
	 * 
	 * @param beanObj bean对象
	 * @param map 存放结果的map
	 * @param processNull 是否把null值也放入map中
	 * @param datePattern 格式化日期值
	 * @param scale 数据精度
	 * @return map
	 */
	public static HashMap toMap(Object beanObj, HashMap map, boolean processNull, String datePattern, int scale) {
		// Keys stay in the getter's own case unless forceUpperCase is set.
		return toMap(beanObj, map, processNull, datePattern, scale, false);
	}

	/**
	 * 将bean对象的public get方法的值放入map对象
	 * 
	 * @param beanObj bean对象
	 * @param map 存放结果的map
	 * @param processNull 是否把null值也放入map中
	 * @param datePattern 格式化日期值
	 * @param scale 数据精度
	 * @param forceUpperCase 是否强制键值大写
	 * @return map
	 */
	public static HashMap toMap(Object beanObj, HashMap map, boolean processNull, String datePattern, int scale, boolean forceUpperCase) {
		/*
		 * 将bean的get方法放置到map中
		 */
		HashMap result = map;
		// getDeclaredMethods covers only methods declared on the bean's own class, so inherited
		// getters are not copied.
		Method[] methods = beanObj.getClass().getDeclaredMethods();
		for (int i = 0; i < methods.length; i++) {
			Method method = methods[i];
			// The modifiers must equal PUBLIC exactly, so public methods that are also static,
			// final or synchronized are skipped.
			if (method.getModifiers() == Modifier.PUBLIC) {
				fillFieldToMap(method, beanObj, processNull, datePattern, scale, result, forceUpperCase);
			}
		}
		// The caller's map is filled in place and the same instance is returned.
		return result;
	}

	/**
	 * 填充到map中
	 * 
	 * @param m 方法
	 * @param obj 对象
	 * @param processNull 处理null值否
	 * @param result 结果map
	 * @param forceUpperCase 是否强制键值大写
	 */
	private static void fillFieldToMap(Method m, Object obj, boolean processNull, String datePattern, int scale, HashMap result, boolean forceUpperCase) {
		String methodName = m.getName();
		try {
			// Only methods named "get" plus at least one more character and taking no parameters
			// are read.
			if (methodName.startsWith(GET_FLAG) && methodName.length() > 3 && m.getParameterTypes().length == 0) {
				// The key lower-cases the fourth character and keeps the rest. For example,
				// "getUserName" gives "userName" and "getURL" gives "uRL".
				String key = String.valueOf(Character.toLowerCase(methodName.charAt(3)));
				if (methodName.length() > 4) {
					key = key + methodName.substring(4);
				}
				Object valueObj = m.invoke(obj);
				/* 复合主键特殊处理 */
				if (methodName.equals("getCompositeId")) {
					/* 给pk里面的字段赋值 */
					if (valueObj != null) {
						// The composite key's own public getters are flattened into the same map.
						// For example, its getOrderId adds "orderId" beside the bean's other keys.
						Method[] pkMethods = valueObj.getClass().getDeclaredMethods();
						for (int j = 0; j < pkMethods.length; j++) {
							Method pkMethod = pkMethods[j];
							if (pkMethod.getModifiers() == Modifier.PUBLIC) {
								fillFieldToMap(pkMethod, valueObj, processNull, datePattern, scale, result, forceUpperCase);
							}
						}
					}
				} else {
					/* 不是复合主键 */
					if (valueObj != null) {
						String value = null;
						if (valueObj instanceof Date) {
							// Dates are formatted to text with datePattern, so map values are
							// strings rather than the original objects.
							value = DateUtils.format((Date) valueObj, datePattern);
						} else if (valueObj instanceof Timestamp) {
							value = DateUtils.format((Timestamp) valueObj, datePattern);
						} else if (valueObj instanceof BigDecimal && scale > 0) {
							BigDecimal bd = (BigDecimal) valueObj;
							// With scale 2, 1.005 becomes "1.01" under HALF_UP rounding.
							bd = bd.setScale(scale, BigDecimal.ROUND_HALF_UP);
							value = bd.toString();
						} else {
							value = valueObj.toString();
						}
						if (processNull || value != null) {
							result.put(forceUpperCase ? key.toUpperCase() : key, value);
						}
					} else {
						// A null getter value adds the key with a null value only when processNull
						// is set; otherwise the key is left out.
						if (processNull) {
							/*
							 * get方法对应的value是null时，需要将值放入，否则不能全部转换过来
							 */
							result.put(forceUpperCase ? key.toUpperCase() : key, null);
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure in one getter is logged, and the other methods are still processed.
			LOGGER.error(e.getMessage(), e);
		}
	}

	/**
	 * 将map数据转换成对应bean数据
	 * 
	 * @param <T> 返回类型
	 * @param data 要转换的数据
	 * @param type 类型
	 * @param processNull 是否处理空参数
	 * @return
	 */
	public static <T> List<T> toBeans(List<Map<String, Object>> data, Class<T> type, boolean processNull) {
		// Defaults findOther to true, so map keys are also matched ignoring case.
		return toBeans(data, type, processNull, true);
	}

	/**
	 * 将map数据转换成对应bean数据
	 * 
	 * @param <T> 返回类型
	 * @param data 要转换的数据
	 * @param type 类型
	 * @param processNull 是否处理空参数
	 * @param findOther 寻找其他可以代替属性
	 * @return
	 */
	public static <T> List<T> toBeans(List<Map<String, Object>> data, Class<T> type, boolean processNull, boolean findOther) {
		List<T> rt = new ArrayList<T>();
		// Each map gets a fresh instance of type, because toBean receives the Class rather than an
		// object.
		for (Map<String, Object> item : data) {
			rt.add((T) toBean(item, type, processNull, findOther));
		}
		return rt;
	}

	/**
	 * map数据转换
	 * 
	 * @param data map数据
	 * @param bean bean或类对象
	 * @param processNull 是否处理空
	 * @return
	 */
	public static Object toBean(Map<String, Object> data, Object bean, boolean processNull) {
		return toBean(data, bean, processNull, true);
	}

	/**
	 * map数据转换
	 * 
	 * @param data map数据
	 * @param bean bean或类对象
	 * @param processNull 是否处理空
	 * @param findOther 寻找其他可以代替属性
	 * @return
	 */
	public static Object toBean(Map<String, Object> data, Object bean, boolean processNull, boolean findOther) {
		try {
			// A null map gives null instead of an empty bean.
			if (data == null) {
				return null;
			}

			boolean isVoObject = false;
			Object rt = bean;
			Class<?> type = null;
			if (bean instanceof Class<?>) {
				type = (Class<?>) bean;
				// newInstance needs an accessible no-argument constructor. When an object is
				// passed instead of a Class, that object is filled in place and returned.
				rt = type.newInstance();
			} else {
				type = rt.getClass();
			}

			if (VoObject.class.isAssignableFrom(type)) {
				isVoObject = true;
			}
			Method[] methods = type.getMethods();
			for (Method method : methods) {
				String methodName = method.getName();
				// Every public method whose name begins with "set" is treated as a setter here.
				if (methodName.substring(0, 3).equals(SET_FLAG)) {
					String name = getPropertyName(methodName, SET_FLAG, false);
					Class<?>[] types = method.getParameterTypes();

					Object value = null;
					boolean checkField = false;

					// Lookup order for setUserId is: the exact key "userId", then "USERID", then,
					// if findOther is set, any key equal ignoring case, such as "userid".
					if (data.containsKey(name)) {
						value = data.get(name);
						checkField = true;
					} else if (data.containsKey(name.toUpperCase()) || !findOther) {
						// When findOther is false, this branch runs even if "USERID" is absent,
						// giving a null value with checkField still true.
						value = data.get(name.toUpperCase());
						checkField = true;
					} else {
						for (String key : data.keySet()) {
							if (key.equalsIgnoreCase(name)) {
								value = data.get(key);
								checkField = true;
								break;
							}
						}
					}
					/*
					 * 对VoObject类型的对象，记录已处理的字段
					 */
					if (isVoObject && checkField) {
						((VoObject) rt).addBeanFieldValue(name);
					}

					// Only one-argument setters are called. A null value is passed only when
					// processNull is set, after ConvertUtils.convert to the parameter type.
					if ((null != value || processNull) && types.length == 1) {
						method.invoke(rt, ConvertUtils.convert(value, types[0]));
					}
				}
			}
			return rt;
		} catch (IllegalAccessException e) {
			throw new InfrastructureException(e);
		} catch (IllegalArgumentException e) {
			throw new InfrastructureException(e);
		} catch (InvocationTargetException e) {
			throw new InfrastructureException(e);
		} catch (InstantiationException e) {
			throw new InfrastructureException(e);
		}
	}

	/**
	 * 将VO对象的值复制到另外一个对象里。支持的转换仅限于VO对象转VO对象，只复制原对象中标记为有值的属性。
	 * @param orgData 原始数据
	 * @param tagObject 目标对象
	 * @return
	 */
	public static Object copyVoToVo(VoObject orgData, Object tagObject) {
		// Both arguments are required; a Class may be given as the target and is instantiated.
		if (orgData == null || tagObject == null) {
			throw new InfrastructureException("被复制的数据和目标不能为空");
		}
		Object rt = null;
		if (tagObject instanceof Class<?>) {
			try {
				rt = ((Class<?>) tagObject).newInstance();
			} catch (Exception e) {
				throw new InfrastructureException("不能建立目标对像", e);
			}
		} else {
			rt = tagObject;
		}
		Class<?> orgType = orgData.getClass();
		Class<?> tagType = rt.getClass();
		// The check happens after instantiation, so a non-VoObject Class is still constructed
		// before the exception.
		if (!VoObject.class.isAssignableFrom(tagType)) {
			throw new InfrastructureException("目标类没有实现VoObject接口");
		}
		Method[] tagSetMethods = tagType.getMethods();
		/**
		 * 获取原对象有值的属性集合
		 */
		Set<?> fieldSet = orgData.getHaveDataSet();
		// Without a filled-field set nothing is copied, and the target, which may be new and
		// empty, is returned.
		if (fieldSet == null) {
			/**
			 * 原目标的付值表为空。直接返回目标对象
			 */
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("原目标的付值表为空。返回原始数据。");
			}
			return rt;
		}
		String proName = null;
		Class<?>[] paramType = null;
		Method orgGetMethod = null;
		for (Method tagSetMethod : tagSetMethods) {
			proName = BeanUtils.getPropertyName(tagSetMethod.getName(), BeanUtils.SET_FLAG, false);
			// 不属于set类的方法或参数个数不为1的不操作
			paramType = tagSetMethod.getParameterTypes();

			// A property is copied only if the filled-field set holds its lower-cased name, such
			// as "userid" for setUserId.
			if (proName != null && fieldSet.contains(proName.toLowerCase()) && paramType.length == 1) {
				// If the source has no such getter, this is null, and the invoke below fails; that
				// failure surfaces as the InfrastructureException.
				orgGetMethod = BeanUtils.getMethodWithTypeNoException(orgType, proName, new Class<?>[0], BeanUtils.GET_FLAG);
				Class<?> setType = tagSetMethod.getParameterTypes()[0];
				try {
					// The source value is converted to the setter's parameter type, and the target
					// records the field as filled, so it can serve as a later copy source.
					tagSetMethod.invoke(rt, ConvertUtils.convert(orgGetMethod.invoke(orgData), setType));
					((VoObject) rt).addBeanFieldValue(proName);
				} catch (Exception e) {
					throw new InfrastructureException(tagType.getName() + "属性复制出错", e);
				}
			}
		}
		return rt;
	}

	/**
	 * 复制bean属性（使用commons-beanutils的copyProperties）
	 * @param dest 目标对像
	 * @param orig 原始对像
	 * @throws InfrastructureException
	 */
	public static void copyBean(Object dest, Object orig) throws InfrastructureException {
		try {
			// The argument order is destination first, matching commons-beanutils
			// copyProperties(dest, orig).
			org.apache.commons.beanutils.BeanUtils.copyProperties(dest, orig);
		} catch (IllegalAccessException e) {
			throw new InfrastructureException(e);
		} catch (InvocationTargetException e) {
			throw new InfrastructureException(e);
		}
	}

	/**
	 * 将列表对像转换为Map对像
	 * 
	 * @param data 转换列表
	 * @param keyFieldName : 将该字段值配作为Map的key. 传null时表明以list的index作为Map的key.
	 * @return
	 */
	public static <K, T> Map<K, T> listToMap(List<T> data, String keyFieldName) {
		return listToMap(data, keyFieldName, null);
	}

	/**
	 * 将列表对像转换为Map对像
	 * 
	 * @param data 转换列表
	 * @param keyFieldName : 将该字段值配作为Map的key. 传null时表明以list的index作为Map的key.
	 * @param keyType key类型
	 * @return
	 */
	public static <K, T> Map<K, T> listToMap(List<T> data, String keyFieldName, Class<?> keyType) {
		Map rt = new HashMap();

		// A null list gives an empty map rather than null.
		if (data == null) {
			return rt;
		}
		for (int i = 0; i < data.size(); i++) {
			Object value = data.get(i);
			Object key = null;
			if (keyFieldName == null) {
				// The list index becomes the key as an Integer, for example 0, 1, 2.
				key = i;
			} else {
				// getProperty throws for a null element and gives a null key for an element
				// without the getter.
				key = getProperty(value, keyFieldName);
			}
			if (keyType != null) {
				key = ConvertUtils.convert(key, keyType);
			}
			// Duplicate keys overwrite, so with two elements whose id is 7, the later one is kept.
			rt.put(key, value);
		}
		return rt;
	}

	/**
	 * 数组复制
	 * 
	 * @param dest 目标到数组
	 * @param orig 原始对像数组
	 * @param key 原转换键值(如果目标数组已经存在原值对应的键值内容 将替换它)
	 * @param destClass 目标类new对象
	 * @throws InfrastructureException
	 */
	public static void copyListBean(List dest, List orig, String key, Class destClass) throws InfrastructureException {
		try {
			// Nothing happens when either list is null or orig is empty.
			if (dest == null || orig == null || orig.size() == 0) {
				return;
			}
			Object v = null;
			Object oKey;

			// 得到dest对应的map，减少每次查询dest的消耗
			Map tMap = (key == null) ? null : listToMap(dest, key);

			for (Object o : orig) {
				oKey = (key == null) ? null : getProperty(o, key);// 当设定key时，才会去取key的属性

				// tMap is built once before the loop. Elements added to dest here are not in it,
				// so two orig items with the same key each create their own new dest element.
				if ((key != null) && (oKey != null) && (tMap != null) && (tMap.size() != 0) && tMap.containsKey(oKey)) {
					v = tMap.get(oKey);
				} else {
					// destClass needs an accessible no-argument constructor; the new element is
					// appended to dest.
					v = destClass.newInstance();
					dest.add(v);
				}
				// A matched existing dest element is overwritten in place with the orig element's
				// properties.
				org.apache.commons.beanutils.BeanUtils.copyProperties(v, o);
			}
		} catch (IllegalAccessException e) {
			throw new InfrastructureException(e);
		} catch (InvocationTargetException e) {
			throw new InfrastructureException(e);
		} catch (InstantiationException e) {
			throw new InfrastructureException(e);
		}
	}

	/**
	 * 数组复制(目标对象全部新建，不判断对像是否存在)
	 * 
	 * @param dest 目标到数组
	 * @param orig 原始对像数组
	 * @param destClass 目标类new对象
	 * @throws InfrastructureException
	 */
	public static void copyListBean(List dest, List orig, Class destClass) throws InfrastructureException {
		// A null key means every orig element becomes a new dest element.
		copyListBean(dest, orig, null, destClass);
	}

}
