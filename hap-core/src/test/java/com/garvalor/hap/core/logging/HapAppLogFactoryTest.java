/*
 * Checks that HapAppLogFactory.configureAndWatch loads log4j settings in three cases. It reads a
 * log4j.properties file in a given folder, and with a null folder it reads the classpath resource
 * named by the log4j.configuration system property. A folder without that file must raise
 * InfrastructureException. Each test uses a TemporaryFolder that JUnit deletes afterwards.
 */
package com.garvalor.hap.core.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garvalor.hap.core.exception.InfrastructureException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HapAppLogFactoryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void configuresLog4jFromTheConfigurationFolder() throws IOException {
		FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "log4j.properties"));
		// The root logger is set to WARN and hap.test to DEBUG, so the assertions can tell that
		// both lines were applied rather than defaults.
		out.write(("log4j.rootLogger=WARN, c\nlog4j.appender.c=org.apache.log4j.ConsoleAppender\n"
				+ "log4j.appender.c.layout=org.apache.log4j.SimpleLayout\nlog4j.logger.hap.test=DEBUG\n").getBytes("UTF-8"));
		out.close();
		HapAppLogFactory.configureAndWatch(folder.getRoot(), 1000);
		assertEquals(Level.DEBUG, Logger.getLogger("hap.test").getLevel());
		assertEquals(Level.WARN, Logger.getRootLogger().getLevel());
		assertEquals(true, HapAppLogFactory.getLogger("hap.test").isDebugEnabled());
	}

	@Test
	public void aRelativeConfigurationNamedByTheJvmPropertyIsReadFromTheClasspath() {
		Logger logger = Logger.getLogger("hap.classpath"); // log4j starts before the property is set
		System.setProperty("log4j.configuration", "log4j-classpath.properties");
		try {
			HapAppLogFactory.configureAndWatch((String) null, 1000);
		} finally {
			// The property is cleared in finally so that it cannot leak into other tests running
			// in the same JVM, even if configuration throws.
			System.clearProperty("log4j.configuration");
		}
		assertEquals(Level.INFO, logger.getLevel());
	}

	@Test
	public void aFolderWithoutLog4jFileIsRefused() {
		try {
			HapAppLogFactory.configureAndWatch(folder.getRoot(), 1000);
			fail("configured from an empty folder");
		} catch (InfrastructureException e) {
			// expected
		}
	}
}
