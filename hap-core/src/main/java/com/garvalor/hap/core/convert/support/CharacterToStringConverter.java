/*
 * Turns a Character into its one-character String; args are ignored and a null source throws
 * NullPointerException.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.converter.Converter;

/**
 * 将{@link Character}转化成String类型
 * 
 */
public class CharacterToStringConverter implements Converter<Character, String> {

	@Override
	public String convert(Character source, Object... args) {
		return source.toString();
	}

}
