/*
 * Contract for reading one binary image column from a table by a condition.
 */
package com.garvalor.hap.service;

import com.garvalor.hap.core.exception.AppException;

/**
 * 图片业务
 */
public interface ImageSourceBS {
	public byte[] findImage(String tableName, String lobField, String where)throws AppException;
}
