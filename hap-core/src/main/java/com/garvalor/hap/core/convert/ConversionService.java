package com.garvalor.hap.core.convert;

/**
 * 类型转换服务接口
 *
 */
public interface ConversionService {

	/**
	 * Reports whether a value of sourceType can be turned into targetType by this service.
	 */
	boolean canConvert(Class<?> sourceType, Class<?> targetType);

	/**
	 * 类型转化
	 * <p>另外，如果转化的类型为Date，需要进一步指定格式 <br>
	 * <li> 假如 yyyy-MM-dd HH:mm:ss
	 * <li> 假如 yyyy-MM-dd
	 * <li> 假如 yyyy-MM-dd HH:mm
	 * <pre>
	 * java.util.Date date = convert(source, java.util.Date.class, "yyyy-MM-dd HH:mm:ss");
	 * </pre>
	 */
	<T> T convert(Object source, Class<T> targetType, Object... args);

	/**
	 * Same check as the Class overload, but on full type descriptors rather than bare classes.
	 */
	boolean canConvert(TypeDescriptor sourceType, TypeDescriptor targetType);

	/**
	 * Extra args are passed on to the chosen converter, for example a date pattern.
	 */
	Object convert(Object source, TypeDescriptor sourceType, TypeDescriptor targetType, Object... args);
}
