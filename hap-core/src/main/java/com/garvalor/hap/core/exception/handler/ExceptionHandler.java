package com.garvalor.hap.core.exception.handler;

/**
 * 异常信息处理器接口
 */
public interface ExceptionHandler {

	/**
	 * 处理异常
	 * @param ex 异常信息
	 * @param data 处理时需要的数据
	 * @return 处理结果
	 */
	public Object handleException(Throwable ex, Object... data);
}
