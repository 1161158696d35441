/*
 * Maps a Number to Boolean: null stays null, and only an intValue of exactly 1 is true; for
 * example 1.9 truncates to 1 and gives true, while 2 gives false.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.converter.Converter;

public final class NumberToBooleanConverter implements Converter<Number, Boolean> {

	@Override
	public Boolean convert(Number source, Object... args) {
		if(source == null){
			return null;
		} else {
			return source.intValue() == 1;
		}
	}

}
