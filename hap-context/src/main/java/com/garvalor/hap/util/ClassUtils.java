/*
 * Reflection helpers: loading a class by name through the thread context class loader, picking
 * public methods by name prefix and parameter count, and checking whether a getter has a matching
 * setter. A missing class becomes an unchecked InfrastructureException and a missing setter
 * becomes false, so callers handle no checked reflection exceptions.
 */
package com.garvalor.hap.util;

import com.garvalor.hap.core.exception.InfrastructureException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 类工具类
 */
public abstract class ClassUtils {

	/**
	 * 用当前线程的类加载器加载类，失败时抛出非检查异常
	 */
	public static Class<?> resolveClassName(String className) {
		try {
			// Passing true runs the class's static initializers as it loads.
			return Class.forName(className, true, Thread.currentThread().getContextClassLoader());
		} catch (ClassNotFoundException e) {
			throw new InfrastructureException("Cannot find class [" + className + "]", e);
		}
	}

	/**
	 * 取类的公共方法中以prefix开头、参数个数为paramCount的方法
	 */
	public static Method[] getFirstNameMethods(Class<?> type, String prefix, int paramCount) {
		List<Method> methods = getFirstNameMethodsL(type, prefix, paramCount);
		return methods.toArray(new Method[methods.size()]);
	}

	public static List<Method> getFirstNameMethodsL(Class<?> type, String prefix, int paramCount) {
		List<Method> methods = new ArrayList<Method>();
		// getMethods includes inherited public methods, so prefix "get" with 0 parameters also
		// matches getClass.
		for (Method method : type.getMethods()) {
			if (method.getName().startsWith(prefix) && method.getParameterTypes().length == paramCount) {
				methods.add(method);
			}
		}
		return methods;
	}

	/**
	 * getter是否对应一个可写属性：类中有同名、参数类型为其返回类型的set方法
	 */
	public static boolean hasPropertyMethod(Class<?> type, Method getter) {
		try {
			// Drops the first three characters of the getter name, so getName returning String
			// looks up public setName(String); the parameter type must match the return type
			// exactly.
			type.getMethod("set" + getter.getName().substring(3), getter.getReturnType());
			return true;
		} catch (NoSuchMethodException e) {
			return false;
		}
	}
}
