/*
 * Writes mapping files into a temporary folder and loads them with FuncMappingsParser.init, whose
 * results are held in static state and read back through static lookups. The first test covers a
 * file that pulls in a second one through ref, the mapped bean and its parameter types, filter
 * selection and the action lists. The second test covers the baseconfig flags.
 */
package com.garvalor.hap.webservice.function;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garvalor.hap.context.logging.ActionLogTO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FuncMappingsParserTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Wraps the body in a mappings root with a UTF-8 declaration and returns the file for init or
	 * ref.
	 */
	private File write(String name, String body) throws IOException {
		File file = new File(dir.getRoot(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><mappings>" + body + "</mappings>").getBytes("UTF-8"));
		out.close();
		return file;
	}

	/**
	 * Gathers each filter as type:bean into a set, so the checks ignore order.
	 */
	private static Set<String> filters(String action) {
		Set<String> beans = new HashSet<String>();
		for (FuncMappingsParser.FuncFilter filter : FuncMappingsParser.getFuncFilter(action))
			beans.add(filter.getFilterType() + ":" + filter.getFilter());
		return beans;
	}

	private static Set<String> set(String... items) {
		return new HashSet<String>(java.util.Arrays.asList(items));
	}

	@Test
	public void mappingFileWithReferencedFileGivesActionsFiltersAndIds() throws IOException {
		write("more.xml", "<exaction id=\"saveOpen\"/>"
				+ "<map funcid=\"save\" beanid=\"SaveBS\" beanMethod=\"save\" paramData=\"id:java.lang.Long,ds[rows]u:java.util.HashMap\"/>");
		FuncMappingsParser.init(write("default.xml", "<baseconfig loginAction=\"in\" logoutAction=\"out\" checkLoginAction=\"check\""
				+ " isAutoLogin=\"TRUE\" isloged=\"true\"/>"
				+ "<exaction id=\"open\"/><logaction id=\"save\"/>"
				+ "<filter id=\"audit\" bean=\"auditFilter\" includ=\"save*,user\" exclud=\"{exludeAction},tmp\"/>"
				+ "<filter id=\"trace\" filterType=\"class\" bean=\"x.Trace\" includ=\"save\"/>"
				+ "<ref file=\"more.xml\"/>"));

		FuncMappingConfig save = FuncMappingsParser.getFuncMappingConfig("save");
		assertEquals("SaveBS", save.getBeanId());
		// The map entry gives no load type, so spring is the default.
		assertEquals("spring", save.getLoadType());
		assertArrayEquals(new String[] { "id", "ds[rows]u" }, save.getNames());
		// A ds[...] parameter is passed as a List, and the class after the colon is kept as its
		// element type in getTmptypes; plain parameters have null there.
		assertArrayEquals(new Class<?>[] { Long.class, List.class }, save.getTypes());
		assertArrayEquals(new Class<?>[] { null, java.util.HashMap.class }, save.getTmptypes());

		// saveUser matches save* for audit and save for trace. saveOpen, an exaction id from
		// more.xml, is left out of audit through {exludeAction}, and savetmp is left out by tmp.
		// user1 is taken in by user, and open matches neither include list.
		assertEquals(set("spring:auditFilter", "class:x.Trace"), filters("saveUser"));
		assertEquals(set("class:x.Trace"), filters("saveOpen"));
		assertEquals(set("class:x.Trace"), filters("savetmp"));
		assertEquals(set("spring:auditFilter"), filters("user1"));
		assertEquals(set(), filters("open"));

		// Ids from both files count as excluded actions, so the referenced file adds to the list
		// rather than replacing it.
		assertTrue(FuncMappingsParser.isExcludeAction("open"));
		assertTrue(FuncMappingsParser.isExcludeAction("saveOpen"));
		assertFalse(FuncMappingsParser.isExcludeAction("save"));
		assertTrue(FuncMappingsParser.isLogAction("save"));
		assertFalse(FuncMappingsParser.isLogAction("open"));
		assertTrue(FuncMappingsParser.isLogInAction("in"));
		assertTrue(FuncMappingsParser.isLogOutAction("out"));
		assertTrue(FuncMappingsParser.isCheckLogInAction("check"));
		assertFalse(FuncMappingsParser.isCheckLogInAction("in"));
		// TRUE in capitals still reads as true.
		assertTrue(FuncMappingsParser.isAutoLogin());
		assertFalse(FuncMappingsParser.forceCompress);
		assertFalse(FuncMappingsParser.isOldErrInfo());
		// isloged in baseconfig switches action logging on in ActionLogTO.
		assertTrue(ActionLogTO.isLoged());
	}

	@Test
	public void baseconfigFlagsForceCompressionAndOldErrorInfo() throws IOException {
		// A fresh init reads isAutoLogin as false when the attribute is absent, whichever test ran
		// first; True with a capital still sets isOld.
		FuncMappingsParser.init(write("default.xml", "<baseconfig loginAction=\"in\" forceCompress=\"true\" isOld=\"True\"/>"));
		assertTrue(FuncMappingsParser.forceCompress);
		assertTrue(FuncMappingsParser.isOldErrInfo());
		assertFalse(FuncMappingsParser.isAutoLogin());
	}
}
