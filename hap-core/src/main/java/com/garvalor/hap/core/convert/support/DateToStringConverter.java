/*
 * Formats a Date as text through DateUtils, returning null for a null date.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.converter.Converter;
import com.garvalor.hap.util.DateUtils;

import java.sql.Timestamp;
import java.util.Date;

/**
 * 将{@link Date}转化成String类型
 * 
 */
public final class DateToStringConverter implements Converter<Date, String> {

	@Override
	public String convert(Date source, Object... args) {
		if(source == null) return null;
		String pattern = "yyyy-MM-dd";
		if(Timestamp.class.isInstance(source)) pattern = "yyyy-MM-dd HH:mm:ss";
		// Pattern choice: args[0] overrides everything and must be a String or the cast fails;
		// otherwise a Timestamp gets yyyy-MM-dd HH:mm:ss and any other Date gets yyyy-MM-dd.
		if(args != null && args.length >0) pattern = (String) args[0];
		return DateUtils.format(source, pattern);
	}
	
}
