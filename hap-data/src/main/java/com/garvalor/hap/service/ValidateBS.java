/*
 * Contract for checking that a value is unused in a configured table column.
 */
package com.garvalor.hap.service;

import com.garvalor.hap.core.exception.AppException;

import java.util.Map;

/**
 * 校验业务
 */
public interface ValidateBS {
	public boolean transValidateUnique(String groupCfg, String entityId, Map variates)throws AppException;
}
