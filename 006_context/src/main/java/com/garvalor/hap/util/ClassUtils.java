package com.garvalor.hap.util;

import com.garvalor.hap.core.exception.InfrastructureException;

/**
 * 类工具类
 */
public abstract class ClassUtils {

	/**
	 * 用当前线程的类加载器加载类，失败时抛出非检查异常
	 */
	public static Class<?> resolveClassName(String className) {
		try {
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			throw new InfrastructureException("Cannot find class [" + className + "]", e);
		}
	}
}
