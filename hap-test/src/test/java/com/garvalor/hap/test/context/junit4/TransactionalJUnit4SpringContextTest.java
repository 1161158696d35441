/*
 * Runs Spring's transactional JUnit 4 base over a data source and a transaction manager bound into
 * JNDI by @Jndi, without any hap home. A script loads rows, and a second manager looked up from
 * JNDI deletes them and rolls back.
 */
package com.garvalor.hap.test.context.junit4;

import static org.junit.Assert.assertEquals;

import com.garvalor.hap.context.util.JndiUtils;
import com.garvalor.hap.test.annotation.DataSource;
import com.garvalor.hap.test.annotation.Jndi;
import com.garvalor.hap.test.annotation.TransactionManager;

import org.h2.Driver;
import org.junit.Test;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

@ContextConfiguration("classpath:jndi-context.xml")
@Jndi(dataSources = @DataSource(name = "jdbc/hap", driverClass = Driver.class, url = "jdbc:h2:mem:tx;DB_CLOSE_DELAY=-1"),
		transactionManager = @TransactionManager(name = "hap/tx"))
public class TransactionalJUnit4SpringContextTest extends AbstractTransactionalJUnit4SpringContextTests {

	@Test
	public void countsDeletesAndRunsScriptsOverTheJndiDataSource() {
		// false makes any error in the script fail the test instead of being skipped; person.sql
		// must leave exactly two rows.
		executeSqlScript("classpath:person.sql", false);
		assertEquals(2, countRowsInTable("person"));

		// The transaction manager from JNDI runs over the same data source: its rollback restores the rows.
		new TransactionTemplate((PlatformTransactionManager) JndiUtils.findWithJndi("hap/tx")).execute(status -> {
			// deleteFromTables returns the number of rows removed, two here.
			assertEquals(2, deleteFromTables("person"));
			assertEquals(0, countRowsInTable("person"));
			status.setRollbackOnly();
			return null;
		});
		assertEquals(2, countRowsInTable("person"));
	}
}
