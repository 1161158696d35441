/*
 * Parses text into a Boolean by looking the trimmed value up in fixed sets of accepted true and
 * false spellings; blank text gives null and anything unknown throws.
 */
package com.garvalor.hap.core.convert.support;

import com.garvalor.hap.core.convert.converter.Converter;

import java.util.HashSet;
import java.util.Set;

public final class StringToBooleanConverter implements Converter<String, Boolean> {

	/**
	 * Lookup is case-sensitive, so only the exact spellings added below count; mixed case such as
	 * "Yes" is in neither set.
	 */
	private static final Set<String> trueValues = new HashSet<String>(9);
	private static final Set<String> falseValues = new HashSet<String>(9);
	
	static {
		trueValues.add("true");
		falseValues.add("false");
		
		trueValues.add("TRUE");
		falseValues.add("FALSE");
		
		trueValues.add("on");
		falseValues.add("off");
		
		trueValues.add("ON");
		falseValues.add("OFF");
		
		trueValues.add("yes");
		falseValues.add("no");
		
		trueValues.add("YES");
		falseValues.add("NO");
		
		trueValues.add("y");
		falseValues.add("n");
		
		trueValues.add("Y");
		falseValues.add("N");
		
		trueValues.add("1");
		falseValues.add("0");
	}
	
	
	public Boolean convert(String source, Object ...args) {
		// A null source throws NullPointerException here; trimming means " yes " matches, but "
		// Yes " trims to "Yes" and ends in the IllegalArgumentException below.
		String value = source.trim();
		if (value.length() == 0) {
			return null;
		}
		if (trueValues.contains(value)) {
			return Boolean.TRUE;
		}
		if (falseValues.contains(value)) {
			return Boolean.FALSE;
		}
		// else fail
		throw new IllegalArgumentException("Invalid boolean value '" + source + "'");
	}

}
