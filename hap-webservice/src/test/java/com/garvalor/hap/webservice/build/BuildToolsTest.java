/*
 * Drives BuildTools on sources written into a temporary folder. The loader compiles and loads
 * them, then checkWsClass sorts out the web service types, which the test reads from private
 * fields by reflection. The other tests cover reading an empty class file and what the test
 * class's main prints.
 */
package com.garvalor.hap.webservice.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvalor.hap.webservice.annotation.test.test;
import com.garvalor.hap.webservice.build.classloader.BuildClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Creates any missing parent folders and writes the text as UTF-8.
	 */
	private void write(String path, String text) throws IOException {
		File file = new File(folder.getRoot(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	/**
	 * Reads a private Set field of BuildTools by name through reflection.
	 */
	private static Set<?> pool(BuildTools tools, String name) throws Exception {
		Field field = BuildTools.class.getDeclaredField(name);
		field.setAccessible(true);
		return (Set<?>) field.get(tools);
	}

	@Test
	public void compilesTheSourcesAndKeepsTheWebServiceTypes() throws Exception {
		String annotation = "@com.garvalor.hap.webservice.annotation.HapWebService ";
		write("src/demo/Api.java", "package demo; " + annotation + "public interface Api { String find(String id); }");
		write("src/demo/ApiImpl.java", "package demo; " + annotation + "public class ApiImpl implements Api { public String find(String id) { return id; } }");
		write("src/demo/Other.java", "package demo; " + annotation + "public class Other implements Runnable { public void run() {} }");
		// A chain of supertypes: some class file is listed before its supertype's, whatever the order.
		for (int i = 0; i < 6; i++) {
			// Plain0 extends Plain1, and so on up to Plain4 extends Plain5, so loading must cope
			// with a subclass listed before its supertype.
			write("src/demo/Plain" + i + ".java", "package demo; public class Plain" + i + (i < 5 ? " extends Plain" + (i + 1) : "") + " {}");
		}

		BuildTools tools = new BuildTools(new File(folder.getRoot(), "classes").getPath());
		tools.getLoader().setSrcPath(new File(folder.getRoot(), "src").getPath());
		tools.getLoader().addClass();
		tools.loadAllClass();
		tools.checkWsClass();

		// Three annotated types plus six Plain classes make nine. Only Api lands in the interface
		// pool and only ApiImpl in the class pool; Other, which implements only Runnable, is in
		// neither. The replace strips the prefix that Class.toString adds.
		assertEquals(9, tools.getLoader().getLoadedClassName().size());
		assertEquals("[demo.Api]", pool(tools, "interfacePool").toString().replace("interface ", ""));
		assertEquals("[demo.ApiImpl]", pool(tools, "classPool").toString().replace("class ", ""));
	}

	/**
	 * The timeout turns a read that never ends into a failure instead of a hung build.
	 */
	@Test(timeout = 10000)
	public void anEmptyFileReadsAsNoBytes() throws Exception {
		write("empty.class", "");
		assertEquals(0, BuildClassLoader.getDataSource(new FileInputStream(new File(folder.getRoot(), "empty.class"))).length);
	}

	@Test
	public void testMainListsTheResponseMethods() {
		// System.out is swapped to capture what main prints, and restored in finally even if main
		// throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			test.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// getDataSetKey must be printed, but without the all: prefix that getData and setData
		// carry.
		assertTrue(text, text.contains("all:getData") && text.contains("all:setData") && text.contains("getDataSetKey"));
		assertTrue(text, !text.contains("all:getDataSetKey"));
	}
}
