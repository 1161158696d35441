/*
 * Takes the first character of a String; the rest is dropped, and an empty string throws
 * StringIndexOutOfBoundsException.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.converter.Converter;

/**
 * 将字符串转化为字符
 * 
 */
public class StringToCharacterConverter implements Converter<String, Character> {


	@Override
	public Character convert(String source, Object ...args) {
		return source.charAt(0);
	}
	
}
