/*
 * Converts any object to a requested type by handing every call to ConvertUtils.convert, with
 * typed wrappers for String, Integer, Long and Double built on the two-argument CASE. Wrappers
 * whose names end in z turn a null result into zero, and toString turns null into the text "null".
 * All members are static and deprecated.
 */
package com.garvalor.hap.util;

/**
 * 用于转化数据对象
 * 
 * 
 */
public class ClassUtil {
	
	/**
	 * 对null字符串进行检查
	 */
	@Deprecated
	public static Object CASEwithEmpty(Object orgData, Class<?> tagClass) {
		// A String that StringUtils.checkNullOrEmpty flags yields null without reaching the
		// converter; other values, including null, go on to CASE.
		if (orgData!=null && String.class.isInstance(orgData) && StringUtils.checkNullOrEmpty((String)orgData)) {
			return null;
		}
		return CASE(orgData, tagClass, null);
	}

	@Deprecated
	public static String toString(Object orgData) {
		// The cast expects the converter to return a String or null here; any other type throws
		// ClassCastException.
		String rt = (String) CASE(orgData, String.class);
		if (rt == null) {
			return "null";
		}
		return rt;
	}

	@Deprecated
	public static Integer toInteger(Object orgData) {
		return (Integer) CASE(orgData, Integer.class);
	}

	@Deprecated
	public static Long toLong(Object orgData) {
		return (Long) CASE(orgData, Long.class);
	}

	@Deprecated
	public static Double toDoublez(Object orgData) {
		Double rt = (Double) CASE(orgData, Double.class);
		// A null result becomes 0d, so this method never returns null.
		if (rt == null) {
			return 0d;
		}
		return rt;
	}

	@Deprecated
	public static Integer toIntegerz(Object orgData) {
		Integer rt = (Integer) CASE(orgData, Integer.class);
		if (rt == null) {
			return 0;
		}
		return rt;
	}

	@Deprecated
	public static Long toLongz(Object orgData) {
		Long rt = (Long) CASE(orgData, Long.class);
		if (rt == null) {
			return 0L;
		}
		return rt;
	}

	@Deprecated
	public static Double toDouble(Object orgData) {
		return (Double) CASE(orgData, Double.class);
	}

	@Deprecated
	public static Object CASE(Object orgData, Class<?> tagClass, Object[] fixParm) {
		// fixParm is passed through unchanged; the two-argument overload and every wrapper pass
		// null.
		return ConvertUtils.convert(orgData, tagClass, fixParm);
	}

	@Deprecated
	public static Object CASE(Object orgData, Class<?> tagClass) {
		return CASE(orgData, tagClass, null);
	}

}
