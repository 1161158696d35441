/*
 * Checks the JUnit 4 base with both listeners. The hap home falls back from a location that is no
 * directory to classpath:hap. jdbc/hap is an in-memory H2 data source that the context's
 * dataSource bean reuses, and a @Bean entry binds a new Properties under hap/settings.
 */
package com.garvalor.hap.test.context.junit4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.util.JndiUtils;
import com.garvalor.hap.test.annotation.Bean;
import com.garvalor.hap.test.annotation.DataSource;
import com.garvalor.hap.test.annotation.HapAppContextConfiguration;
import com.garvalor.hap.test.annotation.Jndi;

import java.io.File;
import java.util.Properties;

import org.h2.Driver;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.ConnectionCallback;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ContextConfiguration;

@ContextConfiguration("classpath:jndi-context.xml")
@HapAppContextConfiguration(locations = {"classpath:missing", "classpath:hap"})
@Jndi(dataSources = @DataSource(name = "jdbc/hap", driverClass = Driver.class, url = "jdbc:h2:mem:junit4;DB_CLOSE_DELAY=-1"),
		beans = @Bean(name = "hap/settings", type = Properties.class))
public class JUnit4HapAppContextTest extends AbstractJUnit4HapAppContextTests {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Test
	public void getsDataSourceFromJndiHapHomeAndBeans() throws Exception {
		assertSame(JndiUtils.findWithJndi("jdbc/hap"), AppContext.getBean("dataSource"));
		// The expected URL leaves out the ;DB_CLOSE_DELAY=-1 setting, and the user reads SA
		// although the annotation gives none.
		assertEquals("jdbc:h2:mem:junit4 SA", jdbcTemplate.execute((ConnectionCallback<String>) con ->
				con.getMetaData().getURL() + " " + con.getMetaData().getUserName()));
		assertTrue(JndiUtils.findWithJndi("hap/settings") instanceof Properties);

		// classpath:missing is not an existing directory, so the listener moves on to
		// classpath:hap, which must be the same file as the /hap resource.
		assertEquals(new File(getClass().getResource("/hap").toURI()), hapHome);
		assertEquals(hapHome, AppContext.getHapHome());
		assertEquals("hap-test", AppContext.getHapConfig().getAppSysName());
	}
}
