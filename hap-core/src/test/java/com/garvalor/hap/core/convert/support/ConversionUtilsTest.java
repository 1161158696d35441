/*
 * JUnit checks of ConversionUtils.convert across scalar, date, boolean, array, collection and
 * byte[] conversions, plus the refusal of bad text with IllegalArgumentException and
 * removeConverter taking a pair out of use. The expected values pin down behaviour callers rely
 * on: trimming, null for blank text, the default date and timestamp patterns, comma splitting and
 * joining, and a byte[] round trip through String.
 */
package com.garvalor.hap.core.convert.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class ConversionUtilsTest {

	/**
	 * GregorianCalendar months count from 0, so month 2 is the third month, matching "-03-" in the
	 * expected strings. The time is local midnight, which is what a date-only parse yields.
	 */
	private static final Date DAY = new GregorianCalendar(2024, 2, 5).getTime();

	@Test
	public void convertsStringsNumbersDatesAndBooleans() {
		assertEquals(Integer.valueOf(12), ConversionUtils.convert("12", Integer.class));
		assertEquals(Integer.valueOf(12), ConversionUtils.convert(12L, Integer.class));
		// A primitive int target is expected to come back as a boxed Integer through the generic
		// return type.
		assertEquals(Integer.valueOf(5), ConversionUtils.convert(5L, int.class));
		assertEquals(new BigDecimal("1.5"), ConversionUtils.convert(" 1.5 ", BigDecimal.class));
		assertNull(ConversionUtils.convert("", Long.class));
		assertNull(ConversionUtils.convert(null, Integer.class));

		assertEquals(DAY, ConversionUtils.convert("2024-03-05", Date.class));
		assertEquals(DAY, ConversionUtils.convert("05/03/2024", Date.class, "dd/MM/yyyy"));
		assertEquals("2024-03-05", ConversionUtils.convert(DAY, String.class));
		// A Timestamp is expected in the full timestamp pattern, while a plain Date uses the
		// date-only one.
		assertEquals("2024-03-05 00:00:00", ConversionUtils.convert(new Timestamp(DAY.getTime()), String.class));
		assertEquals("20240305", ConversionUtils.convert(DAY, String.class, "yyyyMMdd"));

		assertEquals(Boolean.TRUE, ConversionUtils.convert("Y", Boolean.class));
		assertEquals(Boolean.FALSE, ConversionUtils.convert(0, Boolean.class));
		assertEquals("true", ConversionUtils.convert(true, String.class));
		// Only the first character of "xy" is expected to survive.
		assertEquals(Character.valueOf('x'), ConversionUtils.convert("xy", Character.class));
	}

	@Test
	public void convertsArraysCollectionsAndBytes() {
		assertArrayEquals(new String[] { "a", "b" }, ConversionUtils.convert("a, b", String[].class));
		assertArrayEquals(new Long[] { 7L, 8L }, ConversionUtils.convert("7,8", Long[].class));
		assertArrayEquals(new Integer[] { 3 }, ConversionUtils.convert(3L, Integer[].class));
		assertEquals("a,b", ConversionUtils.convert(new String[] { "a", "b" }, String.class));
		assertEquals("1,2", ConversionUtils.convert(Arrays.asList(1, 2), String.class));

		byte[] bytes = "中文".getBytes();
		String base64 = ConversionUtils.convert(bytes, String.class);
		assertEquals("5Lit5paH", base64);
		// The bytes are expected to survive the trip to String and back unchanged.
		assertArrayEquals(bytes, ConversionUtils.convert(base64, byte[].class));
	}

	@Test
	public void badValuesAreRefused() {
		// The two arrays are paired by index, each bad text with the target class that must refuse
		// it.
		String[] bad = { "maybe", "12x", "2024-13-45" };
		Class<?>[] types = { Boolean.class, Integer.class, Date.class };
		for (int i = 0; i < bad.length; i++) {
			try {
				ConversionUtils.convert(bad[i], types[i]);
				fail(bad[i] + " converted to " + types[i]);
			} catch (IllegalArgumentException e) {
				// expected
			}
		}
	}

	@Test
	public void removedConverterIsNoLongerUsed() {
		assertEquals(Character.valueOf('A'), ConversionUtils.convert(65, Character.class));
		// The removal is made through a static call, so it affects later conversions in the same
		// JVM, not only the assertion below.
		ConversionUtils.removeConverter(Number.class, Character.class);
		try {
			ConversionUtils.convert(65, Character.class);
			fail("removed converter still used");
		} catch (IllegalArgumentException e) {
			// expected: no converter left for the pair
		}
	}
}
