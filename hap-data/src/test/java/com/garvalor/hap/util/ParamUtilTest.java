/*
 * Tests ParamUtil's conversions between posted JSON, HTTP parameters, maps and beans, its building
 * of query conditions, and its paging defaults. The JSON tests place decoded JSON in the thread
 * context under the key ParamUtil reads. An @After hook clears that key, so no test sees another's
 * data. Person is a small bean with a string, an integer and a date property, and it is the target
 * throughout.
 */
package com.garvalor.hap.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garvalor.hap.context.AppContext;
import com.sdicons.json.parser.JSONParser;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.Hibernate;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class ParamUtilTest {

	public static class Person {
		private String name;
		private Integer age;
		private Date birthday;

		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Integer getAge() { return age; }
		public void setAge(Integer age) { this.age = age; }
		public Date getBirthday() { return birthday; }
		public void setBirthday(Date birthday) { this.birthday = birthday; }
	}

	/** Puts the request's JSON, decoded to maps and lists, where ParamUtil reads it. */
	static void postJson(String json) throws Exception {
		AppContext.putThreadContext("USER_CONTEXT_JSONOBJ_KEY", new JSONParser(new StringReader(json)).nextValue().strip());
	}

	@After
	public void clearJson() {
		// The thread context outlives a test on a reused thread, so clearing it keeps a later
		// test's no-JSON assertions true.
		AppContext.putThreadContext("USER_CONTEXT_JSONOBJ_KEY", null);
	}

	@Test
	public void jsonParamsAndGroupsFillBeans() throws Exception {
		// With no JSON posted, the result is empty rather than an error.
		assertTrue(ParamUtil.getJsonParams().isEmpty());

		postJson("{\"name\":\"张三\",\"age\":\"31\",\"birthday\":\"2020-01-02\"}");
		// String values are converted to the property types: "31" becomes Integer 31, and a
		// yyyy-MM-dd string becomes a Date at local midnight.
		Person p = (Person) ParamUtil.getJsonParamsToBean(new Person());
		assertEquals("张三", p.getName());
		assertEquals(Integer.valueOf(31), p.getAge());
		assertEquals(new GregorianCalendar(2020, 0, 2).getTime(), p.getBirthday());
		// A lone object is not a group, so the group view is empty; in the same way, once an array
		// is posted, the plain-params view is empty.
		assertTrue(ParamUtil.getJsonParamsGroup().isEmpty());

		postJson("[{\"name\":\"李四\"},{\"name\":\"王五\",\"age\":\"7\"}]");
		// Each array element becomes a new Person, in array order.
		List<Person> group = ParamUtil.getJsonParamsGroupToBeanList(Person.class);
		assertEquals(2, group.size());
		assertEquals("李四", group.get(0).getName());
		assertEquals(Integer.valueOf(7), group.get(1).getAge());
		assertTrue(ParamUtil.getJsonParams().isEmpty());
	}

	@Test
	public void jsonDomainsFillBeans() throws Exception {
		postJson("{\"person\":{\"name\":\"张三\"},\"items\":[{\"name\":\"甲\"},{\"name\":\"乙\"}]}");
		// A domain is a named member of the posted object: an object member fills one bean, and an
		// array member fills a list of beans.
		assertEquals("张三", ((Person) ParamUtil.getJsonDomainToBean("person", new Person())).getName());
		List<Person> items = ParamUtil.getJsonDomainGroupToBeanList("items", Person.class);
		assertEquals("乙", items.get(1).getName());

		// Asking for the wrong shape gives an empty result, not an error. Here the top level holds
		// nested values, not flat params; items is an array, not an object; person is an object,
		// not an array; and an absent name also gives an empty result.
		assertTrue(ParamUtil.getJsonParams().isEmpty());
		assertTrue(ParamUtil.getJsonDomain("items").isEmpty());
		assertTrue(ParamUtil.getJsonDomainGroup("person").isEmpty());
		assertTrue(ParamUtil.getJsonDomain("missing").isEmpty());
	}

	@Test
	public void beansAndMapsConvert() {
		Person p = new Person();
		p.setName("张三");
		p.setBirthday(new GregorianCalendar(2020, 0, 2).getTime());
		// In this call, null properties are left out (age is absent) and dates become yyyy-MM-dd
		// strings.
		HashMap<String, Object> map = ParamUtil.beanToMap(p, new HashMap<String, Object>(), false);
		assertEquals("2020-01-02", map.get("birthday"));
		assertFalse(map.containsKey("age"));

		Map<String, Object> data = new HashMap<String, Object>();
		data.put("AGE", "5");
		// Map keys match properties regardless of case, so AGE sets age, and with false a property
		// the map lacks keeps its value.
		ParamUtil.mapToBean(data, p, false);
		assertEquals("张三", p.getName());
		assertEquals(Integer.valueOf(5), p.getAge());
		// With true, a property the map lacks is set to null.
		ParamUtil.mapToBean(data, p, true);
		assertNull(p.getName());

		// Both maps convert back: the string age and the formatted date string become typed
		// properties again.
		List<Person> beans = ParamUtil.mapsToBeans(Arrays.<Map<String, Object>>asList(data, map), Person.class, false);
		assertEquals(Integer.valueOf(5), beans.get(0).getAge());
		assertEquals(new GregorianCalendar(2020, 0, 2).getTime(), beans.get(1).getBirthday());
		// Beans are keyed by their name property; the second bean, built from the map that held a
		// name, is found as the same object.
		Map<String, Person> byName = ParamUtil.listToMap(beans, "name");
		assertSame(beans.get(1), byName.get("张三"));

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("name", new String[] { "李四", "王五" });
		request.addParameter("age", "9");
		Person target = new Person();
		// The target is filled in place and returned, and a repeated parameter contributes only
		// its first value.
		Person fromRequest = (Person) ParamUtil.requestToBean(request, target, false);
		assertSame(target, fromRequest);
		assertEquals("李四", fromRequest.getName());
		assertEquals(Integer.valueOf(9), fromRequest.getAge());
	}

	@Test
	public void conditionsAreBuiltFromParams() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("age", "31");
		params.put("end", "40");
		params.put("ids", "1,,3");
		params.put("q_name", "张");
		Map<String, Object> conditions = new HashMap<String, Object>();

		// A present param is converted to the given type and stored under the full condition key,
		// operator suffix included; a missing param adds nothing.
		ParamUtil.applyConditions("age", "p.age[>=]", Integer.class, params, conditions);
		ParamUtil.applyConditions("missing", "p.name", String.class, params, conditions);
		// start is absent, so its bracketed default 18 is used, while end comes from params,
		// giving the array {18, 40}.
		ParamUtil.applyConditions(new String[] { "start[18]", "end" }, "p.age[between]", Integer.class, params, conditions, true);
		// The comma list becomes a List of Long, with null for the empty item between the two
		// commas.
		ParamUtil.applyCondiArray("ids", "p.id[in]", Long.class, params, conditions);

		assertEquals(31, conditions.get("p.age[>=]"));
		assertFalse(conditions.containsKey("p.name"));
		assertArrayEquals(new Object[] { 18, 40 }, (Object[]) conditions.get("p.age[between]"));
		assertEquals(Arrays.asList(1L, null, 3L), conditions.get("p.id[in]"));
		// One Hibernate type is found per condition, taken from the element type for arrays and
		// lists, so three conditions give three entries.
		Map<String, org.hibernate.type.Type> types = ParamUtil.findConditionType(conditions);
		assertSame(Hibernate.INTEGER, types.get("p.age[between]"));
		assertSame(Hibernate.LONG, types.get("p.id[in]"));
		assertEquals(3, types.size());

		// Only entries whose key starts with the prefix are kept, and their keys are unchanged.
		assertEquals(params.get("q_name"), ParamUtil.filterMapDataWithPrefix(params, "q_").get("q_name"));
		assertEquals(1, ParamUtil.filterMapDataWithPrefix(params, "q_").size());
	}

	@Test
	public void pagingDefaultsToThirtyRows() {
		Map<String, Object> params = new HashMap<String, Object>();
		// With no paging object in params, no base conditions come out, and getFlipInfo makes one
		// with 30 rows per page.
		assertTrue(ParamUtil.buildBaseConditions(params).isEmpty());
		assertEquals(Integer.valueOf(30), ParamUtil.getFlipInfo(params).getSize());

		FlipInfo flip = new FlipInfo();
		params.put(ParamUtil.flipFlag, flip);
		// A FlipInfo already in params is passed through as the same object, and its unset size is
		// filled in with 30.
		assertSame(flip, ParamUtil.buildBaseConditions(params).get(ParamUtil.flipFlag));
		assertEquals(Integer.valueOf(30), flip.getSize());
		assertSame(flip, ParamUtil.getFlipInfo(params));
	}
}
