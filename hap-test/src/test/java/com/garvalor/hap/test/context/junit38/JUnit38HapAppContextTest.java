/*
 * Checks the JUnit 3.8 base class with both listeners. Before injection, jdbc/hap is bound from
 * @Jndi and the hap home is resolved from classpath:hap, so the context's beans and AppContext can
 * be compared. A second test builds a fresh instance for each Spring-annotated helper method and
 * runs them all into one TestResult. It then reads back the run counter, the disabled-test count
 * and the names that failed.
 */
package com.garvalor.hap.test.context.junit38;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.util.JndiUtils;
import com.garvalor.hap.test.annotation.DataSource;
import com.garvalor.hap.test.annotation.HapAppContextConfiguration;
import com.garvalor.hap.test.annotation.Jndi;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import junit.framework.TestFailure;
import junit.framework.TestResult;

import org.h2.Driver;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.annotation.ExpectedException;
import org.springframework.test.annotation.IfProfileValue;
import org.springframework.test.annotation.Repeat;
import org.springframework.test.annotation.Timed;
import org.springframework.test.context.ContextConfiguration;

@ContextConfiguration("classpath:jndi-context.xml")
@HapAppContextConfiguration(locations = "classpath:hap")
@Jndi(dataSources = @DataSource(name = "jdbc/hap", driverClass = Driver.class, url = "jdbc:h2:mem:junit38;DB_CLOSE_DELAY=-1"))
public class JUnit38HapAppContextTest extends AbstractJUnit38HapAppContextTests {

	/**
	 * Static so that the counts from separately built instances add up; only repeated increments
	 * it.
	 */
	private static int runs;

	@Autowired
	private JdbcTemplate jdbcTemplate;

	public JUnit38HapAppContextTest(String name) {
		super(name);
	}

	public void testDataSourceFromJndiHapHomeAndBeans() {
		assertSame(JndiUtils.findWithJndi("jdbc/hap"), AppContext.getBean("dataSource"));
		assertSame(jdbcTemplate, AppContext.getBean("jdbcTemplate"));
		assertEquals(1, jdbcTemplate.queryForInt("select 1"));
		// hapHome is the field the listener sets through HapAppContextAware.
		assertEquals(AppContext.getHapHome(), hapHome);
		assertEquals("hap-test", AppContext.getHapConfig().getAppSysName());
	}

	// The methods below are not named test*: this test runs them itself and reads their outcome.
	public void testRepeatTimedExpectedExceptionAndProfileValue() {
		TestResult result = new TestResult();
		int disabled = getDisabledTestCount();
		for (String name : new String[] {"repeated", "throwing", "notThrowing", "slow", "otherProfile"}) {
			new JUnit38HapAppContextTest(name).run(result);
		}
		// Three means @Repeat(3) ran the body three times within one run.
		assertEquals(3, runs);
		// otherProfile is skipped because hap.test.profile is not on here, so it adds one to the
		// disabled count instead of failing.
		assertEquals(disabled + 1, getDisabledTestCount());
		List<String> failed = new ArrayList<String>();
		for (Enumeration<TestFailure> e = result.failures(); e.hasMoreElements();) {
			failed.add(((JUnit38HapAppContextTest) e.nextElement().failedTest()).getName());
		}
		// throwing passes because its exception matches, notThrowing fails for lack of one, and
		// slow fails because 100 ms exceeds 10 ms; all three count as failures, not errors.
		assertEquals("[notThrowing, slow]", failed.toString());
		assertEquals(0, result.errorCount());
	}

	@Repeat(3)
	public void repeated() {
		runs++;
	}

	@ExpectedException(IllegalStateException.class)
	public void throwing() {
		throw new IllegalStateException();
	}

	@ExpectedException(IllegalStateException.class)
	public void notThrowing() {
	}

	@Timed(millis = 10)
	public void slow() throws InterruptedException {
		Thread.sleep(100);
	}

	@IfProfileValue(name = "hap.test.profile", value = "on")
	public void otherProfile() {
		fail("disabled in this environment");
	}
}
