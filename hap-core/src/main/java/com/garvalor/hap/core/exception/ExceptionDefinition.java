package com.garvalor.hap.core.exception;

/**
 * 应用异常接口
 *
 */
public interface ExceptionDefinition {
	/**
	 * Levels are boxed Integers, so compare them with equals.
	 */
	public static final Integer LICENSE = 4;
	public static final Integer INFO = 3;
	public static final Integer WARN = 2;
	public static final Integer ERROR = 1;

	/**
	 * 是否属于ERROR级别
	 */
	boolean isError();

	/**
	 * 是否属于INFO级别
	 */
	boolean isInfo();

	/**
	 * 是否属于WARN级别
	 */
	boolean isWarn();

	/**
	 * 获取异常类型
	 * 
	 * @see ExceptionDefinition#ERROR
	 * @see ExceptionDefinition#INFO
	 * @see ExceptionDefinition#WARN
	 */
	Integer getExceptionType();

	/**
	 * 设置异常类型
	 * 
	 * @see ExceptionDefinition#ERROR
	 * @see ExceptionDefinition#INFO
	 * @see ExceptionDefinition#WARN
	 */
	void setExecptionType(Integer exceptionType);

}
