/*
 * Exercises DBAgent and Sequence in the web application the class rule starts. Database work goes
 * through inTransaction with the context's transactionManager bean, because DBAgent refuses to run
 * outside such a transaction. The tests cover condition-key queries with paging, batch inserts, an
 * H2 procedure backed by addCode, special characters in values, the keys that decide when
 * SimpleHibernateDbCache reuses a result, and sequence formats.
 */
package com.garvalor.hap.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.util.DBAgent;
import com.garvalor.hap.util.FlipInfo;
import com.garvalor.hap.util.Sequence;
import com.garvalor.hap.util.cache.SimpleHibernateDbCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/** DBAgent and sequences in the started web application. */
public class DataAccessJobTest {

	/**
	 * As a class rule, WEB wraps the whole class, so all tests here share one started application
	 * and its database.
	 */
	@ClassRule
	public static final WebApp WEB = new WebApp();

	/**
	 * TransactionTemplate rolls back when work throws a runtime exception or an Error, failed
	 * assertions included.
	 */
	private static <T> T inTransaction(TransactionCallback<T> work) {
		return new TransactionTemplate((PlatformTransactionManager) AppContext.getBean("transactionManager")).execute(work);
	}

	@Test
	public void dbAgentQueriesWithConditionKeysAndPagesInsideATransaction() {
		FlipInfo page = inTransaction(new TransactionCallback<FlipInfo>() {
			public FlipInfo doInTransaction(TransactionStatus status) {
				DBAgent dba = DBAgent.getInstance();
				Map<String, Object> row = new HashMap<String, Object>();
				row.put("t", "AAC005");
				row.put("v", "04");
				row.put("n", "藏族");
				assertEquals(1, dba.executeSQL("insert into aa10 values (:t, :v, :n)", row));
				Map<String, Object> conditions = new HashMap<String, Object>();
				// The bracket holds the operator; %$v puts the value after a %, giving %族, so
				// names ending in 族 match and fill {$condi}.
				conditions.put("aaa100[=]", "AAC005");
				conditions.put("aaa103[like]%$v", "族");
				FlipInfo flip = new FlipInfo();
				// Start 1 and size 2 ask for the first two rows, while the total counts all
				// matches: four with the inserted row.
				flip.setStartNo(1);
				flip.setSize(2);
				dba.querySQL("select aaa102, aaa103 from aa10 where 1=1 {$condi} order by aaa102", conditions, flip);
				// Database time is only checked to lie within a minute of local time.
				assertTrue(Math.abs(dba.getDatabaseTime().getTime() - System.currentTimeMillis()) < 60000);
				return flip;
			}
		});
		assertEquals(Long.valueOf(4), page.getTotal());
		List<Map<String, Object>> rows = page.getData();
		assertEquals(2, rows.size());
		assertEquals("02", rows.get(0).get("AAA102"));
		assertEquals("回族", rows.get(1).get("AAA103"));
	}

	/** A stored procedure for H2 (CREATE ALIAS): adds a code row. */
	public static void addCode(java.sql.Connection conn, String type, String value) throws java.sql.SQLException {
		// H2 passes the caller's connection as the first argument, so this insert joins the
		// running transaction.
		java.sql.PreparedStatement insert = conn.prepareStatement("insert into aa10 (aaa100, aaa102) values (?, ?)");
		insert.setString(1, type);
		insert.setString(2, value);
		insert.executeUpdate();
	}

	@Test
	public void dbAgentRunsBatchesAndProceduresAndKeepsSpecialCharactersInValues() {
		List<Map<String, Object>> rows = inTransaction(new TransactionCallback<List<Map<String, Object>>>() {
			public List<Map<String, Object>> doInTransaction(TransactionStatus status) {
				DBAgent dba = DBAgent.getInstance();
				List<Map<String, Object>> batch = new java.util.ArrayList<Map<String, Object>>();
				// b\\2 in source is b, a backslash and 2; these values and a$1 carry a dollar sign
				// and a backslash, which must be inserted exactly as written.
				for (String value : new String[] { "a$1", "b\\2" }) {
					Map<String, Object> row = new HashMap<String, Object>();
					row.put("value", value);
					batch.add(row);
				}
				dba.executeSQLBatch("insert into aa10 (aaa100, aaa102) values ('BATCH', :value)", batch);
				// The alias names addCode by the class's full name, so moving or renaming the
				// class breaks it.
				dba.executeSQL("create alias add_code for \"" + DataAccessJobTest.class.getName() + ".addCode\"", null);
				Map<String, Object> in = new HashMap<String, Object>();
				in.put("type", "BATCH");
				in.put("value", "c3");
				// With an empty out-parameter map, the call is expected to return null.
				assertEquals(null, dba.executeProcSql("{call add_code(:type, :value)}", in, new HashMap<String, Integer>()));
				Map<String, Object> conditions = new HashMap<String, Object>();
				// %$v% with $ matches any value containing a dollar sign, and only a$1 has one.
				conditions.put("aaa102[like]%$v%", "$");
				assertEquals(1, dba.querySQL("select aaa102 from aa10 where 1=1 {$condi}", conditions, null).size());
				Map<String, Object> fixed = new HashMap<String, Object>();
				// A #-prefixed key is expected to place the value as literal text inside the
				// quoted ::value, and b\\2 must reach the database unchanged to match one row.
				fixed.put("#value", "b\\2");
				assertEquals(1, dba.querySQL("select aaa102 from aa10 where aaa102 = '::value'", fixed, null).size());
				return dba.querySQL("select aaa102 from aa10 where aaa100 = 'BATCH' order by aaa102", null);
			}
		});
		// buildCriterion needs no database, so it runs outside the transaction.
		assertEquals("aaa103 like %a$b%", DBAgent.buildCriterion("aaa103[like]%$v%", "a$b").toString());
		// Two rows come from the batch and one from the procedure, sorted as a$1, b\2, c3.
		assertEquals(3, rows.size());
		assertEquals("a$1", rows.get(0).get("AAA102"));
		assertEquals("b\\2", rows.get(1).get("AAA102"));
		assertEquals("c3", rows.get(2).get("AAA102"));
	}

	@Test
	public void cachedQueriesAnswerFromTheCacheUntilAnExcludedConditionOrAMissingKey() {
		SimpleHibernateDbCache.setUseCache(true);
		List<Integer> sizes = inTransaction(new TransactionCallback<List<Integer>>() {
			public List<Integer> doInTransaction(TransactionStatus status) {
				DBAgent dba = DBAgent.getInstance();
				SimpleHibernateDbCache.Keys keys = new SimpleHibernateDbCache.Keys(new String[] { "t" }, new String[0], new String[] { "fresh" });
				String sql = "select aaa102 from aa10 where aaa100 = :t";
				Map<Object, Object> conditions = new HashMap<Object, Object>();
				conditions.put("t", "AAC004");
				List<Integer> sizes = new java.util.ArrayList<Integer>();
				// AAC004 must start with three rows, so the first read gives 3; the second read
				// after the insert still gives 3 from the cache.
				sizes.add(SimpleHibernateDbCache.getData(new SimpleHibernateDbCache.CacheSqlQuery(dba, sql, conditions, null), "codes", keys).size());
				dba.executeSQL("insert into aa10 (aaa100, aaa102) values ('AAC004', '8')", null);
				sizes.add(SimpleHibernateDbCache.getData(new SimpleHibernateDbCache.CacheSqlQuery(dba, sql, conditions, null), "codes", keys).size());
				conditions.put("fresh", "1");
				// With fresh among the conditions, this read goes to the database and sees the
				// inserted fourth row.
				sizes.add(SimpleHibernateDbCache.getData(new SimpleHibernateDbCache.CacheSqlQuery(dba, sql, conditions, null), "codes", keys).size());
				Map<Object, Object> range = new HashMap<Object, Object>();
				range.put("t", 31);
				for (int i = 0; i < 2; i++) {
					// H2's system_range(1, :t) yields t rows, so both reads give 31.
					sizes.add(SimpleHibernateDbCache.getData(new SimpleHibernateDbCache.CacheSqlQuery(dba, "select x from system_range(1, :t)", range, null), "range", keys).size());
				}
				return sizes;
			}
		});
		assertEquals(java.util.Arrays.asList(3, 3, 4, 31, 31), sizes);
	}

	@Test
	public void dbAgentRefusesToRunOutsideATransactionOfTheManager() {
		try {
			// Called without inTransaction, so the InfrastructureException must name
			// hibernateDaoSupport.
			DBAgent.getInstance().querySQL("select 1 from dual", null);
			fail();
		} catch (InfrastructureException e) {
			assertTrue(e.getMessage().contains("hibernateDaoSupport"));
		}
	}

	@Test
	public void sequencesAreCreatedAtStartAndFormatted() throws Exception {
		String first = Sequence.next("SYSREPORT_SEQ");
		String second = Sequence.next("SYSREPORT_SEQ");
		// The value must be today's eight yyyyMMdd digits followed by six more, and the next value
		// must be one greater.
		assertTrue(first, first.matches(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "\\d{6}"));
		assertEquals(Long.parseLong(first) + 1, Long.parseLong(second));
		// systask is expected to be a ten-digit zero-padded counter that no earlier call has drawn
		// from.
		assertEquals("0000000001", Sequence.next("systask"));
	}
}
