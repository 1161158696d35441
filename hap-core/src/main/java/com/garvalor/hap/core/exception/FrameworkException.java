/*
 * Subtype of BaseRuntimeException that can only wrap a cause; it keeps the inherited ERROR level.
 */
package com.garvalor.hap.core.exception;

/**
 * 框架异常（装载器、压缩等框架层错误）
 */
public class FrameworkException extends BaseRuntimeException {

	private static final long serialVersionUID = 8045218841153623075L;

	public FrameworkException(Throwable cause) {
		super(cause);
	}
}
