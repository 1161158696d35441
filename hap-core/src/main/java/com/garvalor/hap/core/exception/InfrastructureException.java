/*
 * Subtype of BaseRuntimeException with the same three constructors (message, message with cause,
 * or cause alone); its level starts as ERROR, as in the base class.
 */
package com.garvalor.hap.core.exception;

/**
 * 基础设施异常（配置、IO、反射等底层错误）
 */
public class InfrastructureException extends BaseRuntimeException {

	private static final long serialVersionUID = -2511389426422478713L;

	public InfrastructureException(String msg) {
		super(msg);
	}

	public InfrastructureException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public InfrastructureException(Throwable cause) {
		super(cause);
	}
}
