/*
 * Contract for the cache store's lifecycle: initialise it, obtain its JDBC connection, and tear it
 * down.
 */
package com.garvalor.hap.service;

import com.garvalor.hap.core.exception.AppException;

import java.sql.Connection;
import java.sql.SQLException;

public interface CacheBS {
	
	/**
	 * 获取缓存连接
	 * @return
	 * @throws AppException
	 */
	public Connection getCacheConnection() throws AppException;
	/**
	 * 初始化缓存
	 * @throws AppException
	 */
	public void initCache() throws AppException;
	public void destroyCache() throws AppException,SQLException;
	
}
