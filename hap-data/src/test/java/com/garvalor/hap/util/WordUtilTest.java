/*
 * Tests WordUtil's filling of a Word template. A temporary home holds a minimal hapConfig naming
 * the temp and template folders, and AppContext is started on it once. The test checks that
 * placeholders are replaced in a new file in the temp dir while the template itself stays
 * unchanged.
 */
package com.garvalor.hap.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.core.exception.AppException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WordUtilTest {

	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	static File write(String path, String text) throws IOException {
		File file = new File(home.getRoot(), path);
		// Parent folders are created so that nested paths such as tpl/word/... can be written
		// directly.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@BeforeClass
	public static void init() throws IOException {
		write("base/hapConfig.xml", "<hap-config><globals appSysName=\"demo\" tempDir=\"tmp\"/>"
				+ "<report excelTemplateHome=\"tpl\"/></hap-config>");
		new File(home.getRoot(), "tpl").mkdir();
		AppContext.init(home.getRoot());
	}

	@Test
	public void fillsCopyOfTemplateIntoTempDir() throws IOException {
		String template = "通知书\n姓名：{name}，体检日期：{date}。\n";
		File templateFile = write("tpl/word/notice.doc", template);
		Map<String, String> data = new HashMap<String, String>();
		data.put("{name}", "张三");
		data.put("{date}", "2024-03-01");

		File out = WordUtil.wordGenerationByTemplate("word/notice.doc", data);
		assertEquals("通知书\n姓名：张三，体检日期：2024-03-01。\n", read(out));
		assertEquals(template, read(templateFile));
		// The temp dir holds only the output, so no other copy or working file is left there.
		assertArrayEquals(new File[] { out }, AppContext.getTempDir().listFiles());
	}

	@Test(expected = AppException.class)
	public void missingTemplateFails() {
		// A template path that does not exist under the template home throws AppException.
		WordUtil.wordGenerationByTemplate("word/none.doc", new HashMap<String, String>());
	}
}
