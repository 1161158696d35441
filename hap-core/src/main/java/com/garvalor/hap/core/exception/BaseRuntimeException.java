/*
 * Unchecked exception that carries a level from ExceptionDefinition. The level starts as ERROR,
 * can be changed with setExecptionType, and is tested by isError, isInfo and isWarn. These compare
 * with the constant's equals, so a null level answers false to all three.
 */
package com.garvalor.hap.core.exception;

/**
 * 平台运行时异常基类，带异常级别
 */
public class BaseRuntimeException extends RuntimeException implements ExceptionDefinition {

	private static final long serialVersionUID = 3346577325071934725L;

	protected Integer execptionType = ERROR;

	public BaseRuntimeException(String msg) {
		super(msg);
	}

	public BaseRuntimeException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public BaseRuntimeException(Throwable cause) {
		super(cause);
	}

	public boolean isError() {
		return ERROR.equals(execptionType);
	}

	public boolean isInfo() {
		return INFO.equals(execptionType);
	}

	public boolean isWarn() {
		return WARN.equals(execptionType);
	}

	public Integer getExceptionType() {
		return execptionType;
	}

	public void setExecptionType(Integer exceptionType) {
		this.execptionType = exceptionType;
	}
}
