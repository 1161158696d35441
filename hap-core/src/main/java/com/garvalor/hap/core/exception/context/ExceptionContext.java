/*
 * A single lazily created context that maps a definition's exception type code to its handler. It
 * uses an integer-keyed map, returning null when the definition is null or no handler is
 * registered for that code.
 */
package com.garvalor.hap.core.exception.context;

import com.garvalor.hap.core.exception.ExceptionDefinition;
import com.garvalor.hap.core.exception.handler.ExceptionHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 异常信息上下文，根据异常定义获取异常处理对象
 */
public class ExceptionContext {

	private Map<Integer,ExceptionHandler> handlers =new HashMap<Integer,ExceptionHandler>();
	private static ExceptionContext instance;
	/**
	 * 构造函数
	 */
	private ExceptionContext() {

	}
	/**
	 * 返回唯一的单件
	 * @return 异常信息上下文
	 */
	public synchronized static ExceptionContext getInstance() {
		// The method is synchronized, so concurrent first calls cannot each create their own
		// instance.
		if(instance==null) {
			instance =new ExceptionContext();
		}
		return instance;
	}
	/**
	 * 根据异常定义获取异常处理对象
	 * @param definition
	 * @return
	 */
	public ExceptionHandler getExceptionHandler(ExceptionDefinition definition) {
		return definition!=null?handlers.get(definition.getExceptionType()):null;
	}
}
