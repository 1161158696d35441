/*
 * Tests BeanUtils on a small JavaBean. toMap turns properties into strings using a date pattern
 * and a decimal scale; toBean fills a new bean from a map whose keys differ in case; and property
 * get and set are checked on both beans and maps.
 */
package com.garvalor.hap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class BeanUtilsTest {

	/**
	 * Public static nested class with getter and setter pairs, the shape that BeanUtils reads and
	 * writes by property name.
	 */
	public static class Person {
		private String name;
		private Integer age;
		private Date birthday;
		private BigDecimal score;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
		public Date getBirthday() { return birthday; }
		public void setBirthday(Date birthday) { this.birthday = birthday; }
		public BigDecimal getScore() { return score; }
		public void setScore(BigDecimal score) { this.score = score; }
	}

	@Test
	@SuppressWarnings("unchecked")
	public void beanToMapFormatsDatesAndScales() {
		Person p = new Person();
		p.setAge(30);
		p.setBirthday(new GregorianCalendar(2020, 0, 2).getTime());
		p.setScore(new BigDecimal("2.345"));

		// With false, "yyyy/MM/dd" and scale 2, the expected map holds strings: age "30", the
		// birthday in the given pattern, score 2.345 rounded to "2.35", and no entry for the null
		// name.
		HashMap<String, Object> map = BeanUtils.toMap(p, new HashMap<String, Object>(), false, "yyyy/MM/dd", 2);
		assertEquals("30", map.get("age"));
		assertEquals("2020/01/02", map.get("birthday"));
		assertEquals("2.35", map.get("score"));
		assertTrue(!map.containsKey("name"));

		// With the true flags and scale 0, the expected keys are upper case, the null name is
		// present as a key, and the score stays "2.345" unscaled.
		map = BeanUtils.toMap(p, new HashMap<String, Object>(), true, "yyyy-MM-dd", 0, true);
		assertTrue(map.containsKey("NAME"));
		assertEquals("2.345", map.get("SCORE"));
	}

	@Test
	public void mapToBeanConvertsValuesAndFindsKeysIgnoringCase() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("NAME", "李");
		data.put("Age", "31");
		data.put("birthday", "2020-01-02");
		// Keys "NAME" and "Age" are expected to reach the name and age properties regardless of
		// case. "31" and the date text are converted to the property types, and the absent score
		// stays null.
		Person p = (Person) BeanUtils.toBean(data, Person.class, false);
		assertEquals("李", p.getName());
		assertEquals(Integer.valueOf(31), p.getAge());
		assertEquals(new GregorianCalendar(2020, 0, 2).getTime(), p.getBirthday());
		assertNull(p.getScore());
	}

	@Test
	public void propertiesAreReadAndWrittenOnBeansAndMaps() {
		Person p = new Person();
		BeanUtils.setProperty(p, "name", "王");
		// setPropertyWithCheck is expected to convert "7" to the Integer age.
		BeanUtils.setPropertyWithCheck(p, "age", "7");
		assertEquals("王", BeanUtils.getProperty(p, "name"));
		assertEquals(Integer.valueOf(7), BeanUtils.getPropertyIgnoreCase(p, "AGE"));
		assertNull(BeanUtils.getProperty(p, "missing"));

		Map<String, Object> map = new HashMap<String, Object>();
		// On a Map the property name serves as the key, and getPropertyIgnoreCase is expected to
		// find "Key" when asked for "key".
		BeanUtils.setProperty(map, "Key", "v");
		assertEquals("v", BeanUtils.getPropertyIgnoreCase(map, "key"));
	}
}
