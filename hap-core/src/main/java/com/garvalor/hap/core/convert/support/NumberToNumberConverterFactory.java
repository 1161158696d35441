/*
 * Converts between the boxed and big number types named above. getConverter returns a converter
 * that passes null through and otherwise calls convertNumber. convertNumber returns the source
 * unchanged when it already is an instance of the target class; otherwise it picks a branch by
 * exact target class. The four integral targets go through checkedLong, which checks the value
 * against the target's bounds before the narrowing cast, so out-of-range input throws instead of
 * wrapping.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.converter.Converter;
import com.garvalor.hap.core.convert.converter.ConverterFactory;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * 数字类型之间的转化：Integer、Long、Short、Byte、Float、Double、BigInteger、BigDecimal
 * <p>Integral targets truncate fractions and reject values out of their range.
 */
public final class NumberToNumberConverterFactory implements ConverterFactory<Number, Number> {

	public <T extends Number> Converter<Number, T> getConverter(final Class<T> targetType) {
		return new Converter<Number, T>() {
			public T convert(Number source, Object... args) {
				return (source == null ? null : convertNumber(source, targetType));
			}
		};
	}

	/**
	 * Converts the number to the given Number class; an unsupported class throws
	 * IllegalArgumentException.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Number> T convertNumber(Number number, Class<T> targetType) {
		// Because every number is an instance of Number, a target of Number itself returns any
		// source unchanged, as does a BigInteger or BigDecimal subclass instance for its parent
		// target.
		if (targetType.isInstance(number)) {
			return (T) number;
		}
		Number result;
		if (targetType == Integer.class) {
			// The int cast cannot lose bits, because checkedLong has already rejected anything
			// outside the int range: 12L gives 12, while 3000000000L throws.
			result = Integer.valueOf((int) checkedLong(number, Integer.MIN_VALUE, Integer.MAX_VALUE, targetType));
		} else if (targetType == Long.class) {
			result = Long.valueOf(checkedLong(number, Long.MIN_VALUE, Long.MAX_VALUE, targetType));
		} else if (targetType == Short.class) {
			result = Short.valueOf((short) checkedLong(number, Short.MIN_VALUE, Short.MAX_VALUE, targetType));
		} else if (targetType == Byte.class) {
			result = Byte.valueOf((byte) checkedLong(number, Byte.MIN_VALUE, Byte.MAX_VALUE, targetType));
		} else if (targetType == Float.class) {
			result = Float.valueOf(number.floatValue());
		} else if (targetType == Double.class) {
			result = Double.valueOf(number.doubleValue());
		} else if (targetType == BigInteger.class) {
			// A BigDecimal is cut toward zero by toBigInteger. Any other source goes through
			// longValue, so a Double 2.9 becomes 2.
			result = (number instanceof BigDecimal ? ((BigDecimal) number).toBigInteger() : BigInteger.valueOf(number.longValue()));
		} else if (targetType == BigDecimal.class) {
			// toString keeps the decimal form a user sees, so 1.1d gives 1.1 rather than its binary expansion.
			result = new BigDecimal(number.toString());
		} else {
			throw new IllegalArgumentException("Could not convert number [" + number + "] of type [" + number.getClass().getName()
					+ "] to unsupported target class [" + targetType.getName() + "]");
		}
		return (T) result;
	}

	/**
	 * Returns the value as a long after checking that it lies within [min, max] inclusive, and
	 * throws IllegalArgumentException otherwise. BigInteger and BigDecimal are compared as
	 * BigInteger after any fraction is dropped, so a value beyond the long range is caught before
	 * longValue could wrap it. Other types are compared by their longValue, which also drops the
	 * fraction, so a Double 127.9 passes for Byte and gives 127.
	 */
	private static long checkedLong(Number number, long min, long max, Class<?> targetType) {
		BigInteger big = null;
		if (number instanceof BigInteger) {
			big = (BigInteger) number;
		} else if (number instanceof BigDecimal) {
			big = ((BigDecimal) number).toBigInteger();
		}
		if (big != null ? (big.compareTo(BigInteger.valueOf(min)) < 0 || big.compareTo(BigInteger.valueOf(max)) > 0)
				: (number.longValue() < min || number.longValue() > max)) {
			throw new IllegalArgumentException("Could not convert number [" + number + "] of type [" + number.getClass().getName()
					+ "] to target class [" + targetType.getName() + "]: overflow");
		}
		return (big != null ? big.longValue() : number.longValue());
	}
}
