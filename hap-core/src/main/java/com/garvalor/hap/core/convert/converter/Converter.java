package com.garvalor.hap.core.convert.converter;

/**
 * 类型转化
 * 
 */
public interface Converter<S, T> {
	
	/**
	 * 将源对象S转化为目标类型T的对象
	 * @param source 源对象
	 */
	T convert(S source, Object ...args);

}
