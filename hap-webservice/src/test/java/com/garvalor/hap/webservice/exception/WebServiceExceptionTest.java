/*
 * Builds error and warning exceptions whose texts hold <, & and quotes, parses getXml back with
 * dom4j and compares element texts, which passes only if those characters were escaped. The last
 * part loads a mapping with isOld set through FuncMappingsParser.init, a static setting, and
 * expects MSG in the older combined layout.
 */
package com.garvalor.hap.webservice.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvalor.hap.core.exception.ExceptionDefinition;
import com.garvalor.hap.webservice.function.FuncMappingsParser;

import java.io.File;
import java.io.FileOutputStream;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WebServiceExceptionTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	private static final String TEXT = "a < b & \"c\"";

	/**
	 * Every exception reply carries SUC 0, checked here before the root is returned.
	 */
	private static Element parse(WebServiceException e) throws Exception {
		Element root = DocumentHelper.parseText(e.getXml()).getRootElement();
		assertEquals("0", root.elementText("SUC"));
		return root;
	}

	@Test
	public void errorXmlKeepsMarkupCharactersAsTextInBothFormats() throws Exception {
		WebServiceException error = new WebServiceException("failed", new IllegalStateException(TEXT));
		error.setActionid("save&close");
		Element root = parse(error);
		assertEquals("1", root.elementText("INFOTYPE"));
		assertEquals("save&close", root.elementText("INFOACTION"));
		assertTrue(root.elementText("INFODETAIL"), root.elementText("INFODETAIL").startsWith("[IllegalStateException]-msg:" + TEXT));
		// An error's MSG names the action id, while a WARN carries the message itself.
		assertEquals("功能号[save&close]出现错误", root.elementText("MSG"));
		WebServiceException warning = new WebServiceException(TEXT);
		warning.setExecptionType(ExceptionDefinition.WARN);
		assertEquals(TEXT, parse(warning).elementText("MSG"));

		File mapping = dir.newFile("default.xml");
		FileOutputStream out = new FileOutputStream(mapping);
		out.write("<mappings><baseconfig isOld=\"true\"/></mappings>".getBytes("UTF-8"));
		out.close();
		FuncMappingsParser.init(mapping);
		String msg = parse(error).elementText("MSG");
		// With isOld, MSG joins the message, the action line, a [msgEnd] marker and the detail,
		// separated by blank lines.
		assertTrue(msg, msg.startsWith("failed\n\n功能号[save&close]出现警告\n\n[msgEnd]\n\n[IllegalStateException]-msg:" + TEXT));
	}
}
