/*
 * Tests persistence through the started application's Hibernate setup, using the nested Item
 * entity found by the session factory's scan. Items are saved and read through a repository, paged
 * with CriteriaBuilder and FlipInfo, queried and updated through DBAgent, and their user types are
 * checked against raw columns. The table is created once over JDBC and emptied before each test.
 * Hibernate work runs inside inTransaction because getCurrentSession needs a transaction bound to
 * the thread.
 */
package com.garvalor.hap.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.hibernate.AbstractHibernateRepository;
import com.garvalor.hap.hibernate.CriteriaBuilder;
import com.garvalor.hap.hibernate.DomainClassLoaderFactory;
import com.garvalor.hap.util.DBAgent;
import com.garvalor.hap.util.FlipInfo;
import com.garvalor.hap.util.ZipUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.sql.DataSource;

import org.hibernate.Criteria;
import org.hibernate.SessionFactory;
import org.hibernate.annotations.Type;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

/** Entity scan, repository and criteria paging, DBAgent on entities and the user types in the started web application. */
public class HibernateJobTest {

	@ClassRule
	public static final WebApp WEB = new WebApp();

	/** Mapped by the "sessionFactory" bean's class path scan; its table is made by the test. */
	@Entity
	@Table(name = "HIB_JOB_ITEM")
	public static class Item {
		@Id
		private Long id;
		private String name;
		@Type(type = "com.garvalor.hap.hibernate.usertype.LongDate")
		private String itemDay;
		@Type(type = "com.garvalor.hap.hibernate.usertype.LongDataTime")
		private String itemTime;
		@Type(type = "com.garvalor.hap.hibernate.type.StringClobType")
		private String note;
		@Type(type = "com.garvalor.hap.hibernate.type.StringZipBlobType")
		private String zipped;
		@Type(type = "com.garvalor.hap.hibernate.type.BinaryBlobType")
		private byte[] bytes;

		/**
		 * Hibernate instantiates loaded entities through this no-argument constructor.
		 */
		public Item() {
		}

		Item(long id, String name) {
			this.id = id;
			this.name = name;
		}

		public void setId(Long id) { this.id = id; }
		public void setName(String name) { this.name = name; }
		public void setItemDay(String itemDay) { this.itemDay = itemDay; }
	}

	public static class ItemRepository extends AbstractHibernateRepository<Item, Long> {
		/**
		 * Matches names that begin with the prefix and leaves paging, sorting and the total count
		 * to findByPaging.
		 */
		public FlipInfo findByNamePrefix(String prefix, FlipInfo fpi) {
			return findByPaging(fpi, new CriteriaBuilder(Restrictions.like("name", prefix + "%")));
		}
	}

	private static JdbcTemplate jdbc;

	/**
	 * Each test instance gets a new repository, which receives its session factory in emptyTable.
	 */
	private final ItemRepository repo = new ItemRepository();

	@BeforeClass
	public static void createTable() {
		jdbc = new JdbcTemplate((DataSource) AppContext.getBean("dataSource"));
		// Column names follow the entity's field names. The date and time columns are numeric
		// because the tests read them back as long values.
		jdbc.execute("create table hib_job_item (id number(19) primary key, name varchar2(40), itemDay number(10),"
				+ " itemTime number(10), note clob, zipped blob, bytes blob)");
	}

	@Before
	public void emptyTable() {
		jdbc.update("delete from hib_job_item");
		// Deleting all rows first lets every test save fixed ids such as 1 without key clashes.
		repo.setSessionFactory((SessionFactory) AppContext.getBean("sessionFactory"));
	}

	private static <T> T inTransaction(TransactionCallback<T> work) {
		// TransactionTemplate commits when the callback returns and rolls back on a runtime
		// exception or Error, so a failed assertion inside a callback leaves no rows.
		return new TransactionTemplate((PlatformTransactionManager) AppContext.getBean("transactionManager")).execute(work);
	}

	@Test
	public void repositoryPagesSortsAndCountsWhatTheCriteriaSelect() {
		FlipInfo page = inTransaction(new TransactionCallback<FlipInfo>() {
			public FlipInfo doInTransaction(TransactionStatus status) {
				long id = 1;
				// The user-type fields stay null here
				for (String name : new String[] { "a1", "b3", "b1", "b4", "b2" }) {
					repo.save(new Item(id++, name));
				}
				CriteriaBuilder firstTwo = new CriteriaBuilder();
				// With a page size of 2, applyAllWithPage cuts the five saved rows down to two.
				firstTwo.setPageSize(2);
				Criteria criteria = repo.getSessionFactory().getCurrentSession().createCriteria(Item.class);
				firstTwo.applyAllWithPage(criteria);
				assertEquals(2, criteria.list().size());
				FlipInfo names = new FlipInfo();
				names.setSize(3);
				// The filter b% matches b3, b1, b4 and b2, so the total is 4 although the page
				// size is 3 and only the name is projected.
				DBAgent.getInstance().find(Item.class, Collections.<String, Object>singletonMap("name[like]", "b%"),
						Projections.projectionList().add(Projections.property("name"), "itemName"), null, names);
				assertEquals(Long.valueOf(4), names.getTotal());
				FlipInfo fpi = new FlipInfo();
				// Sorted descending, the names run b4, b3, b2, b1, so page 2 of size 3 holds only
				// b1, which shows that pages count from 1.
				fpi.setPage(2);
				fpi.setSize(3);
				fpi.setSortField("name");
				fpi.setSortOrder("DESC");
				return repo.findByNamePrefix("b", fpi);
			}
		});
		assertEquals(Long.valueOf(4), page.getTotal());
		assertEquals(1, page.getData().size());
		assertEquals("b1", ((Item) page.getData().get(0)).name);
	}

	@Test
	public void userTypesWriteTheirColumnsAndReadBackAfterClear() {
		final String text = "藏族 zip and clob text";
		TimeZone machine = TimeZone.getDefault();
		// The stored numbers are compared with fixed values, so the default zone is pinned while
		// the test runs and the machine's zone is restored in finally.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			Item loaded = inTransaction(new TransactionCallback<Item>() {
				public Item doInTransaction(TransactionStatus status) {
					Item item = new Item(1, "types");
					item.itemDay = "2000-01-01";
					item.itemTime = "01:02:05";
					item.note = text;
					item.zipped = text;
					// Includes zero and (byte) 255, which is -1, so the round trip also covers a
					// negative byte.
					item.bytes = new byte[] { 0, 1, (byte) 255 };
					repo.save(item);
					// Clearing drops the cached instance, so the later findById has to read and
					// convert the stored columns.
					repo.getHibernateTemplate().clear();
					// Plain JDBC reads the raw column values the user types wrote, without their
					// read-side conversion.
					Object[] raw = jdbc.queryForObject("select itemDay, itemTime, zipped from hib_job_item where id = ?",
							new RowMapper<Object[]>() {
								public Object[] mapRow(ResultSet rs, int row) throws SQLException {
									return new Object[] { rs.getLong(1), rs.getLong(2), rs.getBytes(3) };
								}
							}, 1L);
					assertEquals(Arrays.asList(36526L, 3725L), Arrays.asList(raw[0], raw[1]));
					// The zipped column holds compressed bytes rather than the text, and only
					// ZipUnCompress gives the text back.
					assertEquals(text, ZipUtil.ZipUnCompress((byte[]) raw[2]));
					return repo.findById(1L);
				}
			});
			assertEquals("2000-01-01", loaded.itemDay);
			assertEquals("01:02:05", loaded.itemTime);
			assertEquals(text, loaded.note);
			assertEquals(text, loaded.zipped);
			assertArrayEquals(new byte[] { 0, 1, (byte) 255 }, loaded.bytes);
		} finally {
			TimeZone.setDefault(machine);
		}
	}

	@Test
	public void dateAndTimeSurviveAnUpdateAndAMerge() {
		Item merged = inTransaction(new TransactionCallback<Item>() {
			public Item doInTransaction(TransactionStatus status) {
				Item item = new Item(1, "before");
				item.itemDay = "2000-01-01";
				item.itemTime = "01:02:05";
				repo.save(item);
				repo.getHibernateTemplate().clear();
				Item loaded = repo.findById(1L);
				loaded.itemDay = "2000-03-01";
				loaded.itemTime = "10:00:00";
				repo.update(loaded);
				repo.getHibernateTemplate().clear();
				// loaded is detached after the clear, so merge copies its state, including the new
				// name and the updated date and time, onto a persistent instance.
				loaded.name = "after";
				repo.getHibernateTemplate().merge(loaded);
				// Flushing before clear is needed because clear would otherwise discard the
				// pending merge.
				repo.getHibernateTemplate().flush();
				repo.getHibernateTemplate().clear();
				return repo.findById(1L);
			}
		});
		assertEquals("after", merged.name);
		assertEquals("2000-03-01", merged.itemDay);
		assertEquals("10:00:00", merged.itemTime);
	}

	@Test
	public void simpleUpdateChangesOnlyTheRowOfTheGivenIdentifier() {
		inTransaction(new TransactionCallback<Object>() {
			public Object doInTransaction(TransactionStatus status) {
				repo.save(new Item(1, "a"));
				repo.save(new Item(2, "b"));
				Map<String, Object> data = new HashMap<String, Object>();
				data.put("name", "c");
				data.put("itemDay", "2000-01-01");
				try {
					// Without an id in the map, updateSimple refuses with IllegalArgumentException
					// instead of updating any row.
					DBAgent.getInstance().updateSimple(Item.class, data);
					fail("no identifier, no update");
				} catch (IllegalArgumentException e) {
				}
				data.put("id", 1L);
				// With id 1 present only row 1 changes, and row 2 keeps b, as the query after
				// commit shows.
				DBAgent.getInstance().updateSimple(Item.class, data);
				return null;
			}
		});
		assertEquals(Arrays.asList("c", "b"), jdbc.queryForList("select name from hib_job_item order by id", String.class));
	}

	@Test
	public void packageFormOfTheEntityScanFindsTheEntity() {
		// Given the test package's name, the first returned loader must still find Item, a nested
		// entity class in that package.
		assertTrue(DomainClassLoaderFactory.buildDomainClassLoader(new String[] { "com.garvalor.hap.web" })[0]
				.loadAnnotatedClasses().contains(Item.class));
	}
}
