package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.converter.Converter;
import com.garvalor.hap.core.convert.converter.ConverterFactory;
import com.garvalor.hap.util.DateUtils;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;

/**
 * 字符串转化为日期：java.util.Date及其子类（java.sql.Date、Timestamp、Time）
 * <p>args[0], when given, is the pattern. Without it "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" and
 * "yyyy-MM-dd" are tried in that order, longest first, because parsing ignores trailing text. Blank
 * gives null; unparseable text throws IllegalArgumentException.
 */
public final class StringToDateConverterFactory implements ConverterFactory<String, Date> {

	private static final String[] DEFAULT_PATTERNS = { DateUtils.TIMESTAMP_PATTERN, "yyyy-MM-dd HH:mm", DateUtils.DATE_PATTERN };

	public <T extends Date> Converter<String, T> getConverter(final Class<T> targetType) {
		return new Converter<String, T>() {
			public T convert(String source, Object... args) {
				if (source == null || source.trim().length() == 0) {
					return null;
				}
				String text = source.trim();
				String[] patterns = (args != null && args.length > 0 && args[0] != null ? new String[] { (String) args[0] } : DEFAULT_PATTERNS);
				for (String pattern : patterns) {
					try {
						return toTargetType(DateUtils.parse(text, pattern), targetType);
					} catch (ParseException e) {
						// try the next pattern
					}
				}
				throw new IllegalArgumentException("Unparseable date [" + source + "], expected pattern(s) " + Arrays.toString(patterns));
			}
		};
	}

	/**
	 * A subclass of Date is built through its (long) constructor.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Date> T toTargetType(Date date, Class<T> targetType) {
		if (targetType == Date.class) {
			return (T) date;
		}
		try {
			return targetType.getConstructor(long.class).newInstance(date.getTime());
		} catch (Exception e) {
			throw new IllegalArgumentException("Cannot create date type " + targetType.getName(), e);
		}
	}
}
