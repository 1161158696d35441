/*
 * Parses trimmed text into the requested number class through an exact-class chain of standard
 * valueOf calls and big-number constructors. Parsing rules and range errors are therefore the
 * platform's own: Byte.valueOf("200") throws NumberFormatException, and "1.5" is rejected by the
 * integral types but accepted by Float, Double and BigDecimal.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.converter.Converter;
import com.garvalor.hap.core.convert.converter.ConverterFactory;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 字符串转化为数字：Integer、Long、Short、Byte、Float、Double、BigInteger、BigDecimal
 * <p>The text is trimmed; blank gives null, unparseable text throws NumberFormatException (an
 * IllegalArgumentException). A target of Number itself gives a BigDecimal.
 */
public final class StringToNumberConverterFactory implements ConverterFactory<String, Number> {

	public <T extends Number> Converter<String, T> getConverter(final Class<T> targetType) {
		return new Converter<String, T>() {
			@SuppressWarnings("unchecked")
			public T convert(String source, Object... args) {
				if (source == null || source.trim().length() == 0) {
					return null;
				}
				// Trimming matters because Integer.valueOf rejects surrounding spaces; " 1.5 "
				// becomes 1.5 for BigDecimal.
				String text = source.trim();
				Number result;
				if (targetType == Integer.class) {
					result = Integer.valueOf(text);
				} else if (targetType == Long.class) {
					result = Long.valueOf(text);
				} else if (targetType == Short.class) {
					result = Short.valueOf(text);
				} else if (targetType == Byte.class) {
					result = Byte.valueOf(text);
				} else if (targetType == Float.class) {
					result = Float.valueOf(text);
				} else if (targetType == Double.class) {
					result = Double.valueOf(text);
				} else if (targetType == BigInteger.class) {
					result = new BigInteger(text);
				} else if (targetType == BigDecimal.class || targetType == Number.class) {
					result = new BigDecimal(text);
				} else {
					throw new IllegalArgumentException("Cannot convert String [" + source + "] to unsupported target class ["
							+ targetType.getName() + "]");
				}
				return (T) result;
			}
		};
	}
}
