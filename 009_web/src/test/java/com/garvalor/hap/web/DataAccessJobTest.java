package com.garvalor.hap.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.util.DBAgent;
import com.garvalor.hap.util.FlipInfo;
import com.garvalor.hap.util.Sequence;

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

	@ClassRule
	public static final WebApp WEB = new WebApp();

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
				conditions.put("aaa100[=]", "AAC005");
				conditions.put("aaa103[like]%$v", "族");
				FlipInfo flip = new FlipInfo();
				flip.setStartNo(1);
				flip.setSize(2);
				dba.querySQL("select aaa102, aaa103 from aa10 where 1=1 {$condi} order by aaa102", conditions, flip);
				return flip;
			}
		});
		assertEquals(Long.valueOf(4), page.getTotal());
		List<Map<String, Object>> rows = page.getData();
		assertEquals(2, rows.size());
		assertEquals("02", rows.get(0).get("AAA102"));
		assertEquals("回族", rows.get(1).get("AAA103"));
	}

	@Test
	public void dbAgentRefusesToRunOutsideATransactionOfTheManager() {
		try {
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
		assertTrue(first, first.matches(new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()) + "\\d{6}"));
		assertEquals(Long.parseLong(first) + 1, Long.parseLong(second));
		assertEquals("0000000001", Sequence.next("systask"));
	}
}
