/*
 * Copies a StringBuffer's current contents into a String; args are ignored and a null buffer
 * throws NullPointerException.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.converter.Converter;

/**
 * 将{@code StringBuffer}转化成String类型
 * 
 */
public class StringBufferToStringConverter implements Converter<StringBuffer, String> {

	@Override
	public String convert(StringBuffer source, Object... args) {
		return source.toString();
	}

}
