/*
 * Turns any array into an Object[]. A reference array is returned itself and null gives an empty
 * array. A primitive array is copied with each value boxed by Array.get, so int[] {1, 2} becomes
 * Integer 1 and 2. Anything that is not an array throws IllegalArgumentException.
 */
package com.garvalor.hap.util;

import java.lang.reflect.Array;

/**
 * 对象工具类
 */
public abstract class ObjectUtils {

	/**
	 * 将数组（含基本类型数组）转换为Object[]，null返回空数组
	 */
	public static Object[] toObjectArray(Object source) {
		if (source instanceof Object[]) {
			return (Object[]) source;
		}
		if (source == null) {
			return new Object[0];
		}
		if (!source.getClass().isArray()) {
			throw new IllegalArgumentException("Source is not an array: " + source);
		}
		int length = Array.getLength(source);
		Object[] result = new Object[length];
		for (int i = 0; i < length; i++) {
			result[i] = Array.get(source, i);
		}
		return result;
	}
}
