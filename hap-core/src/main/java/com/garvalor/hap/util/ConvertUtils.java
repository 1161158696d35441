/*
 * Static shortcuts onto ConversionUtils.convert. A null varargs array is replaced by an empty one
 * before delegating, and toString, toInteger and toLong fix the target class.
 */
package com.garvalor.hap.util;

import com.garvalor.hap.core.convert.support.ConversionUtils;

/**
 * 类型转换工具类，委托给ConversionUtils
 */
public abstract class ConvertUtils {

	public static <T> T convert(Object source, Class<T> targetType, Object... args) {
		return ConversionUtils.convert(source, targetType, args == null ? new Object[0] : args);
	}

	public static String toString(Object source) {
		return convert(source, String.class);
	}

	public static Integer toInteger(Object source) {
		return convert(source, Integer.class);
	}

	public static Long toLong(Object source) {
		return convert(source, Long.class);
	}
}
