/*
 * A runtime exception that can wrap other AppExceptions in a chain. Its helpers walk the cause
 * chain down to the innermost AppException or to the first cause that is not one. The static
 * factories build an instance tagged with the WARN, INFO or ERROR level.
 */
package com.garvalor.hap.core.exception;

import java.io.PrintWriter;

public class AppException extends BaseRuntimeException {

	private static final long serialVersionUID = -8275450005801711388L;

	public AppException(String msg) {
		super(msg);
	}

	public AppException(String msg, Throwable cause) {
		super(msg, cause);
	}
	
	public AppException(Throwable cause){
		super(cause);
	}
	
	/**
	 * 如果被捕获的异常为AppException 
	 * 则打印被捕获的异常堆栈,否则还是打印属于本异常的堆栈信息.
	 */
	@Override
	public void printStackTrace(PrintWriter pw) {
		// When the cause is an AppException its own override runs, recursively, so a wrapped chain
		// prints only the innermost AppException's trace.
		final Throwable t = getCause();
		if (t instanceof AppException) {
			t.printStackTrace(pw);
		} else {
			super.printStackTrace(pw);
		}
	}
	
	public Throwable getRawCause(){
		// Recurses through nested AppExceptions and returns the first cause that is not one; for
		// example, an AppException wrapping an AppException wrapping an IOException gives the
		// IOException, and the result is null when the innermost AppException has no cause.
		Throwable ct = getCause();
		if(ct instanceof AppException) {
			return ((AppException)ct).getRawCause();
		}
		return ct;
	}
	/**
	 * 获取链式异常中最底层的AppException异常
	 * @return 原因不是AppException时返回本异常
	 */
	public AppException getRawAppException(){
		final Throwable t = getCause();
		if (t instanceof AppException) {
			return ((AppException) t).getRawAppException();
		}else{
			return this;
		}
	}
	
	/**
	 * warn, info and error differ only in the level stored; message and cause are passed through
	 * unchanged.
	 */
	public static AppException warn(String msg, Throwable ex) {
		AppException rt = new AppException(msg, ex);
		rt.setExecptionType(WARN);
		return rt;
	}

	public static AppException info(String msg, Throwable ex) {
		AppException rt = new AppException(msg, ex);
		rt.setExecptionType(INFO);
		return rt;
	}
	
	public static AppException error(String msg, Throwable ex) {
		AppException rt = new AppException(msg, ex);
		rt.setExecptionType(ERROR);
		return rt;
	}
}
