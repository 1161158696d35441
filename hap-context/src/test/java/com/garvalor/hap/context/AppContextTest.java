/*
 * Tests AppContext against a temporary home folder built once for the class: a base config, one
 * SQL template file and one Excel template file are written, then AppContext.init loads them. The
 * tests cover config values, SQL template lookup with duplicate ids and unknown groups, Excel
 * template lookup, temp directory resolution, reloading of a changed template file, and values
 * kept per thread. The folder and the initialised AppContext are shared by every test, so the
 * reload test writes its own file rather than changing one the other test reads.
 */
package com.garvalor.hap.context;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garvalor.hap.context.config.SqlTpl;
import com.garvalor.hap.context.config.excel.ExcelTplCfg;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppContextTest {

	/**
	 * A class rule keeps one folder for all tests, matching the single init in the BeforeClass
	 * method.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	/**
	 * Creates parent directories and writes UTF-8, overwriting any existing file; used both to
	 * seed files and to change them.
	 */
	static File write(File dir, String path, String text) throws IOException {
		File file = new File(dir, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	@BeforeClass
	public static void init() throws IOException {
		// tempDir is relative, which lets the test check that it resolves under the home folder.
		write(home.getRoot(), "base/hapConfig.xml", "<hap-config><globals appSysName=\"demo\" tempDir=\"work/tmp\"/>"
				+ "<report excelTemplateHome=\"tpl\"/></hap-config>");
		// Id a appears twice, so the list lookup and the single lookup give different results.
		write(home.getRoot(), "sqltpl/report.xml", "<sql-configs><sqltpl id=\"a\" sql=\"select 1 from dual\"/>"
				+ "<sqltpl id=\"a\" sql=\"select 2 from dual\"/><sqltpl id=\"b\" sql=\"select 3 from dual\"/></sql-configs>");
		write(home.getRoot(), "tpl/person.xml", "<tpl-configs><tpl-info name=\"人员\" file=\"person.xls\" protect=\"true\" genType=\"schedule\"/>"
				+ "<sql name=\"persons\" sql=\"select * from person where org=?\"/></tpl-configs>");
		AppContext.init(home.getRoot());
	}

	@Test
	public void readsConfigurationAndTemplatesFromHapHome() {
		assertEquals("demo", AppContext.getHapConfig().getAppSysName());

		// The group name is the template file name without .xml, so report.xml is looked up as
		// report.
		List<SqlTpl> tpls = AppContext.getSqlTplList("report", "a");
		assertEquals(2, tpls.size());
		// With duplicate ids the single lookup returns the first declared entry, select 1.
		assertEquals("select 1 from dual", AppContext.getSqlTpl("report", "a").getSql());
		assertNull(AppContext.getSqlTpl("report", "c"));
		// An unknown group gives an empty list, not null.
		assertTrue(AppContext.getSqlTplList("missing", "a").isEmpty());

		ExcelTplCfg cfg = AppContext.getExcelTpl("person");
		// The key is the template file name without extension: person.xml gives person.
		assertEquals("person", cfg.getKey());
		assertEquals("人员", cfg.getName());
		assertTrue(cfg.isProtect());
		assertEquals(ExcelTplCfg.GENTYPE_SCHEDULE, cfg.getGenType());
		assertEquals("persons", cfg.getSqlList().get(0).getName());
		assertEquals("select * from person where org=?", cfg.getSqlList().get(0).getSql());
		assertNull(AppContext.getExcelTpl("nothing"));

		File temp = AppContext.getTempDir();
		// The relative work/tmp resolves under the home folder and exists as a directory by the
		// time getTempDir returns.
		assertEquals(new File(home.getRoot(), "work/tmp").getAbsolutePath(), temp.getAbsolutePath());
		assertTrue(temp.isDirectory());
	}

	@Test
	public void changedSqlTemplateFileIsReloaded() throws IOException {
		File file = write(home.getRoot(), "sqltpl/other.xml", "<sql-configs><sqltpl id=\"x\" sql=\"old\"/></sql-configs>");
		assertEquals("old", AppContext.getSqlTpl("other", "x").getSql());
		write(home.getRoot(), "sqltpl/other.xml", "<sql-configs><sqltpl id=\"x\" sql=\"new\"/></sql-configs>");
		// Moves the timestamp two seconds ahead so the rewrite counts as newer even when both
		// writes fall in the same timestamp tick.
		file.setLastModified(file.lastModified() + 2000);
		assertEquals("new", AppContext.getSqlTpl("other", "x").getSql());
	}

	@Test
	public void threadContextBelongsToOneThread() throws InterruptedException {
		AppContext.putThreadContext("user", "u1");
		// A one-element array lets the anonymous thread hand its result back; the "unset" start
		// value shows whether the thread wrote at all.
		final Object[] seen = { "unset" };
		Thread other = new Thread() {
			public void run() {
				seen[0] = AppContext.getThreadContext("user");
			}
		};
		other.start();
		// join waits for the other thread to finish, so its write is visible to the assertions
		// below.
		other.join();
		assertEquals("u1", AppContext.getThreadContext("user"));
		// The value put in this thread is not seen by the other thread, which read null.
		assertNull(seen[0]);
	}
}
