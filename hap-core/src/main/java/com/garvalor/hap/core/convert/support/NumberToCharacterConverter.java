/*
 * Turns a Number into the char whose code is its shortValue, so 65 gives 'A'; a null source
 * throws.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.converter.Converter;

public final class NumberToCharacterConverter implements Converter<Number, Character> {

	@Override
	public Character convert(Number source, Object... args) {
		return (char) source.shortValue();
	}
	
}
