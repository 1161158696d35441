package com.garvalor.hap.exception;

/**
 * Severity codes returned by getExceptionType: ERROR 1, WARN 2, INFO 3.
 */
public interface ExceptionType {
	Integer INFO = 3;
	Integer WARN = 2;
	Integer ERROR = 1;

	boolean isInfo();

	boolean isWarn();

	boolean isError();

	Integer getExceptionType();

	void setExecptionType(Integer exceptionType);
}
