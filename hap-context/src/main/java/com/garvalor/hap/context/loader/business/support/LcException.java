/*
 * Checked exception that carries an integer code next to its message, built only through the
 * static error factories and rendered with the code in front by getErrorMsg.
 */
package com.garvalor.hap.context.loader.business.support;

/**
 * 许可校验异常，带错误码
 */
public class LcException extends Exception {

	private static final long serialVersionUID = -4177265912342532163L;

	private final int errorCode;

	/**
	 * Private so every instance comes from an error factory; errorCode is final and cannot change
	 * after construction.
	 */
	private LcException(String msg, Throwable cause, int errorCode) {
		super(msg, cause);
		this.errorCode = errorCode;
	}

	public static LcException error(String msg, int errorCode) {
		return new LcException(msg, null, errorCode);
	}

	public static LcException error(String msg, Throwable cause, int errorCode) {
		return new LcException(msg, cause, errorCode);
	}

	public static LcException error(Throwable cause, int errorCode) {
		// The message is read from cause first, so cause must not be null here.
		return new LcException(cause.getMessage(), cause, errorCode);
	}

	/**
	 * 错误信息，格式：[错误码]信息
	 */
	public String getErrorMsg() {
		// For code -10 and message "no licence" this gives "[-10]no licence"; a null message
		// appears as the text null.
		return "[" + errorCode + "]" + getMessage();
	}
}
