package com.garvalor.hap.webservice.cxf;

import com.garvalor.hap.core.exception.InfrastructureException;

import java.util.Map;

/**
 * Runs around an action call. after is skipped if the call throws, and the map may be null.
 */
public interface WebFuncFilter {
	

	/**
	 * 方法执行前调用
	 * @param data 请求的参数列表。
	 * @throws InfrastructureException 执行过程中抛出异常。
	 */
	void before(Map data) throws InfrastructureException;
	
	/**
	 * 方法执行后调用
	 * @param data 请求的参数列表。
	 * @throws InfrastructureException 执行过程中抛出异常。
	 */
	void after(Map data) throws InfrastructureException;
	
}
