/*
 * Turns any object into its toString() text and passes null through as null, so the form of the
 * result depends entirely on the source class.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.converter.Converter;

/**
 * 调用toString()将对象转化为String，null返回null
 * 
 */
public final class ObjectToStringConverter implements Converter<Object, String> {

	@Override
	public String convert(Object source, Object... args) {
		return (source == null ? null : source.toString());
	}

}
