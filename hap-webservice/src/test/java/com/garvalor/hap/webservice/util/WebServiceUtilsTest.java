/*
 * Exercises the static helpers that turn request XML into parameters and beans, and turn results
 * back into reply XML or a data packet file, using the small Person bean. Requests are parsed with
 * getRootElement and read by name. Replies are parsed again with dom4j and checked element by
 * element. The last test covers the parameter list format and the method lookup that uses its
 * classes.
 */
package com.garvalor.hap.webservice.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.util.FlipInfo;
import com.garvalor.hap.webservice.exception.WebServiceException;
import com.garvalor.hap.webservice.function.FuncResult;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

@SuppressWarnings({ "rawtypes", "unchecked" })
public class WebServiceUtilsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	// A bean with id and name properties and a getter-only label; the writers are expected to
	// leave label out.
	public static class Person {
		private Long id;
		private String name;

		public Long getId() {
			return id;
		}

		public void setId(Long id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getLabel() {
			return "read only";
		}
	}

	private static Person person(Long id, String name) {
		Person p = new Person();
		p.setId(id);
		p.setName(name);
		return p;
	}

	// Asserts the list holds exactly one row and returns it as a Person.
	private static Person single(List rows) {
		assertEquals(1, rows.size());
		return (Person) rows.get(0);
	}

	@Test
	public void requestXmlGivesParametersPagingAndFlaggedDataSets() throws Exception {
		Element root = WebServiceUtils.getRootElement("<ROOT><ID>7</ID><NAME></NAME><STARTROW>31</STARTROW><DATASET NAME=\"rows\">"
				+ "<ROW TYPE=\"ADD\"><ID>1</ID><NAME>甲</NAME></ROW><ROW TYPE=\"UPDATE\"><ID>2</ID><NAME></NAME></ROW>"
				+ "<ROW TYPE=\"DELETE\"><ID>3</ID></ROW></DATASET><DATASET NAME=\"other\"><ROW><ID>4</ID></ROW></DATASET></ROOT>");
		// Top-level elements become string parameters, and an empty one becomes a key with a null
		// value. STARTROW yields a FlipInfo paging object, and each DATASET becomes a List[] keyed
		// by its NAME.
		Map<String, Object> params = WebServiceUtils.findParmsFromXml(root);
		assertEquals("7", params.get("ID"));
		assertTrue(params.containsKey("NAME"));
		assertNull(params.get("NAME"));
		FlipInfo page = (FlipInfo) params.get("webCtxFlipFlag__");
		assertEquals(Integer.valueOf(31), page.getStartNo());
		// The XML gives only the start row, so 30 is the size used when none is given.
		assertEquals(Integer.valueOf(30), page.getSize());
		assertEquals("甲", ((Map) ((List[]) params.get("rows"))[0].get(0)).get("NAME"));

		// rows[1] holds each row's TYPE in document order; copyDsDataWithFlag returns the beans
		// whose TYPE equals the flag.
		List[] rows = WebServiceUtils.findDataSetObjectInXml(root, "rows", Person.class);
		assertEquals(Arrays.asList("ADD", "UPDATE", "DELETE"), rows[1]);
		Person added = single(WebServiceUtils.copyDsDataWithFlag(rows, "ADD"));
		assertEquals(Long.valueOf(1), added.getId());
		assertEquals("甲", added.getName());
		Person updated = single(WebServiceUtils.copyDsDataWithFlag(rows, "UPDATE"));
		assertEquals(Long.valueOf(2), updated.getId());
		// An empty NAME element sets the property to null, not to an empty string.
		assertNull(updated.getName());
		assertEquals(Long.valueOf(3), single(WebServiceUtils.copyDsDataWithFlag(rows, "DELETE")).getId());
		// A flag that no row carries, or null, gives an empty list.
		assertTrue(WebServiceUtils.copyDsDataWithFlag(rows, "UPDATESIMPLE").isEmpty());
		assertTrue(WebServiceUtils.copyDsDataWithFlag(rows, null).isEmpty());
		// The second DATASET has no TYPE attributes and still converts to one Person.
		assertEquals(1, WebServiceUtils.DatasetXmlToClasses((Element) root.elements("DATASET").get(1), Person.class).length);
	}

	// Parses the reply string and asserts SUC 1 for success.
	private static Element reply(Object data) throws Exception {
		Element root = DocumentHelper.parseText(WebServiceUtils.returnDataToXmlString(data)).getRootElement();
		assertEquals("1", root.elementText("SUC"));
		return root;
	}

	@Test
	public void resultsBeansMapsAndListsAreWrittenAsReplyXml() throws Exception {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("code", "01");
		row.put("none", null);
		// Builds one data set that mixes a map and a Person, adds a message, and adds a single
		// object that goes into RESULT.
		Element root = reply(FuncResult.buildDataSet("people", Arrays.asList(row, person(5L, "乙"))).setMsg("ok").addObject(person(6L, null)));
		assertEquals("ok", root.elementText("MSG"));
		Element ds = root.element("DATASET");
		assertEquals("people", ds.attributeValue("NAME"));
		List<Element> rows = ds.elements("ROW");
		assertEquals("01", rows.get(0).elementText("code"));
		// A null map value is written as an empty element, and map keys keep their case.
		assertEquals("", rows.get(0).elementText("none"));
		// Inside a FuncResult, bean properties are named from the getter with a capital first
		// letter, and the getter-only Label is left out.
		assertEquals("乙", rows.get(1).elementText("Name"));
		assertNull(rows.get(1).element("Label"));
		assertEquals("6", root.element("RESULT").elementText("Id"));

		// A bean passed on its own is written with the name in capitals, ID rather than Id.
		assertEquals("5", reply(person(5L, "乙")).element("RESULT").elementText("ID"));
		// A bare list becomes a data set named _null0.
		assertEquals("_null0", reply(Arrays.asList(row)).element("DATASET").attributeValue("NAME"));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("msg", "done");
		map.put("people", Arrays.asList(row));
		map.put("who", person(7L, "丙"));
		// In a map, msg becomes MSG, a list value becomes a data set named by its key, and a bean
		// value becomes the RESULT.
		root = reply(map);
		assertEquals("done", root.elementText("MSG"));
		assertEquals("people", root.element("DATASET").attributeValue("NAME"));
		assertEquals("丙", root.element("RESULT").elementText("Name"));
		// Null data still gives a success reply with an empty MSG.
		assertEquals("", reply(null).elementText("MSG"));
		try {
			// A map whose key is not a String is refused with WebServiceException.
			WebServiceUtils.returnDataToXmlString(Collections.singletonMap(1, Arrays.asList(row)));
			fail();
		} catch (WebServiceException e) {
		}
		// Each object goes under RESULT in an element named from the matching name, with names and
		// properties in capitals.
		root = DocumentHelper.parseText(WebServiceUtils.buildRtDataStr(true, "ok", new Object[] { person(8L, "丁") }, new String[] { "person" }, true)).getRootElement();
		assertEquals("丁", root.element("RESULT").element("PERSON").elementText("NAME"));
	}

	@Test
	public void delphiDataPacketReplacesTheTemplateRows() throws Exception {
		// The template holds METADATA and one placeholder row; the packet keeps METADATA and
		// replaces the rows.
		File model = new File(dir.getRoot(), "model.xml");
		FileOutputStream out = new FileOutputStream(model);
		out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><DATAPACKET Version=\"2.0\"><METADATA/><ROWDATA><ROW OLD=\"1\"/></ROWDATA></DATAPACKET>".getBytes("UTF-8"));
		out.close();
		File packet = new File(dir.getRoot(), "packet.xml");
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("code", "01");
		row.put("none", null);
		// Maps and beans in one list each become a ROW whose attributes are the keys or properties
		// in capitals; null values become empty attributes.
		WebServiceUtils.writeDelphiDpXml(Arrays.asList(row, person(5L, "乙")), model, packet);
		Document doc = new SAXReader().read(packet);
		assertNotNull(doc.selectSingleNode("/DATAPACKET/METADATA"));
		List<Element> rows = doc.selectNodes("/DATAPACKET/ROWDATA/ROW");
		assertEquals(2, rows.size());
		assertEquals("01", rows.get(0).attributeValue("CODE"));
		assertEquals("", rows.get(0).attributeValue("NONE"));
		assertEquals("5", rows.get(1).attributeValue("ID"));
		assertEquals("乙", rows.get(1).attributeValue("NAME"));
		// The getter-only label is not written.
		assertNull(rows.get(1).attributeValue("LABEL"));
		try {
			// A null item in the list makes writing fail with InfrastructureException.
			WebServiceUtils.writeDelphiDpXml(Arrays.asList(row, null), model, packet);
			fail();
		} catch (InfrastructureException e) {
		}
	}

	@Test
	public void parameterListsGiveNamesClassesAndMethods() throws Exception {
		// Returns names, parameter classes and a third array of element classes. ds[rows]a with a
		// class after the colon becomes a List of HashMap, and ds[all]af becomes a List[] of Map.
		// _RootEle and _RootMap take an Element and a Map.
		Object[][] parms = WebServiceUtils.buildParmClass("id:java.lang.Long,ds[rows]a:java.util.HashMap,ds[all]af,_RootEle,_RootMap");
		assertArrayEquals(new String[] { "id", "ds[rows]a", "ds[all]af", "_RootEle", "_RootMap" }, parms[0]);
		assertArrayEquals(new Class<?>[] { Long.class, List.class, List[].class, Element.class, Map.class }, parms[1]);
		assertArrayEquals(new Class<?>[] { null, HashMap.class, Map.class, null, null }, parms[2]);
		// An entry with two colons empties all three arrays, even when a valid entry comes before
		// it.
		for (String bad : new String[] { "a:b:c", "id:java.lang.Long,a:b:c" })
			assertArrayEquals(new Object[][] { new String[0], new Class<?>[0], new Class<?>[0] }, WebServiceUtils.buildParmClass(bad));
		// _NoParam keeps its name but adds no classes.
		assertArrayEquals(new Object[][] { new String[] { "_NoParam" }, new Class<?>[0], new Class<?>[0] }, WebServiceUtils.buildParmClass("_NoParam"));

		assertEquals(Long.class, WebServiceUtils.getClassMethod(Person.class, "setId", new Class<?>[] { Long.class }).getParameterTypes()[0]);
		// A null class accepts setName's String parameter, but the count must agree. Two nulls
		// find nothing and return null, while a wrong non-null class throws NoSuchMethodException.
		assertEquals("setName", WebServiceUtils.getClassMethod(Person.class, "setName", new Class<?>[] { null }).getName());
		assertNull(WebServiceUtils.getClassMethod(Person.class, "setName", new Class<?>[] { null, null }));
		try {
			WebServiceUtils.getClassMethod(Person.class, "setName", new Class<?>[] { Long.class });
			fail();
		} catch (NoSuchMethodException e) {
		}
	}
}
