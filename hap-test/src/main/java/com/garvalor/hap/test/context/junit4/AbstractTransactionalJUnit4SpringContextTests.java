package com.garvalor.hap.test.context.junit4;

import com.garvalor.hap.test.context.support.JndiInjectionTestExecutionListener;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.EncodedResource;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;
import org.springframework.test.context.TestExecutionListeners;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.support.DependencyInjectionTestExecutionListener;
import org.springframework.test.context.support.DirtiesContextTestExecutionListener;
import org.springframework.test.jdbc.SimpleJdbcTestUtils;

/**
 * Only these three listeners run, so hapHome is never supplied. JNDI injection precedes dependency
 * injection.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@TestExecutionListeners({JndiInjectionTestExecutionListener.class, DependencyInjectionTestExecutionListener.class, 
	DirtiesContextTestExecutionListener.class})
public abstract class AbstractTransactionalJUnit4SpringContextTests implements ApplicationContextAware{

	protected final Log logger = LogFactory.getLog(getClass());
	protected ApplicationContext applicationContext;
	protected SimpleJdbcTemplate simpleJdbcTemplate;
	private String sqlScriptEncoding;
	
	/**
     * Sets the {@link ApplicationContext} to be used by this test instance.
     * 
     * @param applicationContext the ApplicationContext instance
     */
    public final void setApplicationContext(final ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }
    
    // Autowired by type, so the context must hold exactly one DataSource. Until this runs,
    // simpleJdbcTemplate is null and every helper below fails.
    @Autowired
    public void setDataSource(DataSource dataSource) {
    	simpleJdbcTemplate = new SimpleJdbcTemplate(dataSource);
	}
	
	/**
	 * Specify the encoding for SQL scripts, if different from the platform encoding.
	 * 
	 * @see #executeSqlScript
	 */
	public void setSqlScriptEncoding(String sqlScriptEncoding) {
		this.sqlScriptEncoding = sqlScriptEncoding;
	}
    
	/**
	 * Count the rows in the given table.
	 * @param tableName table name to count rows in
	 * @return the number of rows in the table
	 */
	protected int countRowsInTable(String tableName) {
		return SimpleJdbcTestUtils.countRowsInTable(simpleJdbcTemplate, tableName);
	}

	/**
	 * Convenience method for deleting all rows from the specified tables. Use
	 * with caution outside of a transaction!
	 * @param names the names of the tables from which to delete
	 * @return the total number of rows deleted from all specified tables
	 */
	protected int deleteFromTables(String... names) {
		return SimpleJdbcTestUtils.deleteFromTables(simpleJdbcTemplate, names);
	}

	/**
	 * Execute the given SQL script.
	 * @param sqlResourcePath the Spring resource path for the SQL script
	 * @param continueOnError whether or not to continue without throwing an
	 * exception in the event of an error
	 * @throws DataAccessException if there is an error executing a statement
	 * and continueOnError was false
	 */
	protected void executeSqlScript(String sqlResourcePath, boolean continueOnError) throws DataAccessException {
		// The path is resolved by the application context's resource loading, so prefixes such as
		// classpath: follow its rules.
		Resource resource = applicationContext.getResource(sqlResourcePath);
		SimpleJdbcTestUtils.executeSqlScript(simpleJdbcTemplate, new EncodedResource(resource, this.sqlScriptEncoding), continueOnError);
	}
}
