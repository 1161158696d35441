/*
 * Hands out a converter from S to any requested subtype of R.
 */
package com.garvalor.hap.core.convert.converter;

public interface ConverterFactory<S, R> {
	<T extends R> Converter<S, T> getConverter(Class<T> targetType);
}
