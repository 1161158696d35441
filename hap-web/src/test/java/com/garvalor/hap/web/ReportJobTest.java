/*
 * Drives Excel template reports along the same chain a browser request takes:
 * SSOThreadContextFilter, then ExcelDownloadFilter, then ExcelTemplateAction's template or
 * download. Reports configured for later are refused at request time, built by a Quartz job into
 * the sysreport table, and then served zipped. Scheduled configs register cron jobs through
 * ExcelTemplateBS.transGenExcel. Tests change configuration only on copies from config, and wait
 * for jobs by polling the database.
 */
package com.garvalor.hap.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.config.excel.ExcelTplCfg;
import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.exception.ReportException;
import com.garvalor.hap.service.ExcelDownloadFilter;
import com.garvalor.hap.service.ExcelTemplateAction;
import com.garvalor.hap.service.ExcelTemplateBS;
import com.garvalor.hap.service.ExcelTemplateJob;
import com.garvalor.hap.util.QuartzUtils;
import com.garvalor.hapi.sso.filter.SSOThreadContextFilter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipInputStream;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.ClassRule;
import org.junit.Test;
import org.quartz.CronTrigger;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.SimpleTrigger;
import org.quartz.spi.TriggerFiredBundle;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.util.SerializationUtils;

/** Excel template reports through the filters and the action the web application registers. */
public class ReportJobTest {

	@ClassRule
	public static final WebApp WEB = new WebApp();

	/**
	 * A single session serves every request, so state kept in it carries over between requests and
	 * tests.
	 */
	private static final MockHttpSession SESSION = new MockHttpSession();

	/** A request to /template or /download, through the sign-in and download filters of web.xml. */
	private static MockHttpServletResponse request(final String method, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setSession(SESSION);
		// params is read as name, value pairs, so an odd count fails on the missing value.
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		new SSOThreadContextFilter().doFilter(request, response, new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse res) throws java.io.IOException, javax.servlet.ServletException {
				new ExcelDownloadFilter().doFilter(req, res, new FilterChain() {
					public void doFilter(ServletRequest req, ServletResponse res) throws javax.servlet.ServletException {
						ExcelTemplateAction action = new ExcelTemplateAction();
						try {
							if ("template".equals(method)) {
								action.template(null, null, (HttpServletRequest) req, (HttpServletResponse) res);
							} else {
								action.download(null, null, (HttpServletRequest) req, (HttpServletResponse) res);
							}
						} catch (Exception e) {
							// Every exception from the action is wrapped, so tests reach the
							// action's own exception through getCause.
							throw new javax.servlet.ServletException(e);
						}
					}
				});
			}
		});
		return response;
	}

	/** A copy of a template config: the program keeps one object per key. */
	private static ExcelTplCfg config(String key) {
		// A serialization round trip makes a deep copy, so the setters the tests call never touch
		// the object the application serves for that key.
		return (ExcelTplCfg) SerializationUtils.deserialize(SerializationUtils.serialize(AppContext.getExcelTpl(key)));
	}

	private static Sheet sheet(InputStream in) throws Exception {
		return new HSSFWorkbook(in).getSheetAt(0);
	}

	private static String row(Sheet sheet, int i) {
		// Joins the toString of cells 0 and 1 of row i with |.
		return sheet.getRow(i).getCell(0) + "|" + sheet.getRow(i).getCell(1);
	}

	private static Sheet unzip(byte[] zip) throws Exception {
		ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip));
		// Later reports arrive as a zip whose first entry must be the report's .xls, and the sheet
		// is read from the stream positioned at that entry.
		assertEquals("代码表.xls", in.getNextEntry().getName());
		return sheet(in);
	}

	@Test
	public void immediateReportIsSentAsTheFilledProtectedWorkbook() throws Exception {
		MockHttpServletResponse response = request("template", "key", "codes", "codeType", "AAC004");
		// The file name is sent as an attachment in the filename* form, UTF-8 percent-encoded.
		assertEquals("attachment; filename*=UTF-8''%E4%BB%A3%E7%A0%81%E8%A1%A8.xls", response.getHeader("Content-Disposition"));
		Sheet sheet = sheet(new ByteArrayInputStream(response.getContentAsByteArray()));
		assertTrue(sheet.getProtect());
		java.util.Calendar now = java.util.Calendar.getInstance();
		// Row 0 holds the title with the code type and, in its second cell, the year and month
		// taken when the test runs; rows 2 and 4 hold code and name pairs.
		assertEquals("代码表 AAC004|" + now.get(java.util.Calendar.YEAR) + "年" + (now.get(java.util.Calendar.MONTH) + 1) + "月", row(sheet, 0));
		assertEquals("1|男", row(sheet, 2));
		assertEquals("9|未说明的性别", row(sheet, 4));
	}

	@Test
	public void laterReportIsScheduledThenServedFromSysreport() throws Exception {
		try {
			// A later-generation report is refused with an AppException naming the day of its
			// 02:00 run, and the request leaves a job in the scheduler.
			request("template", "key", "codes-daily", "codeType", "AAC005", "centerCode", "101", "userId", "2");
			fail();
		} catch (javax.servlet.ServletException e) {
			assertTrue(e.getCause().getMessage(), e.getCause() instanceof AppException && e.getCause().getMessage().matches("该报表将于\\d\\d日02:00生成！"));
		}
		Scheduler scheduler = QuartzUtils.getScheduler();
		// The job the request created sits in group 1, and triggering it runs the generation now
		// instead of at the scheduled time.
		String job = scheduler.getJobNames("1")[0];
		scheduler.triggerJob(job, "1");
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) AppContext.getBean("dataSource"));
		// Polls up to 100 times at 100 ms, about 10 seconds, until the job has written its
		// sysreport row.
		for (int i = 0; i < 100 && jdbc.queryForInt("select count(*) from sysreport") == 0; i++) {
			Thread.sleep(100);
		}
		// The row records the type none-immediate, the key, centre code 101 and user id 1.
		assertEquals("none-immediate|codes-daily|101|1", jdbc.queryForObject(
				"select rtype || '|' || rkey || '|' || centercode || '|' || userid from sysreport", String.class));

		// Once the file exists, the same template request is answered with the stored zipped file
		// instead of an error.
		Sheet sheet = unzip(request("template", "key", "codes-daily", "codeType", "AAC005", "centerCode", "101").getContentAsByteArray());
		assertEquals("03|回族", row(sheet, 4));
		Sheet downloaded = unzip(request("download", "key", "codes-daily", "codeType", "AAC005", "centerCode", "101")
				.getContentAsByteArray());
		assertEquals("01|汉族", row(downloaded, 2));
		try {
			// A download whose code type differs from the stored report's finds no file and fails.
			request("download", "key", "codes-daily", "codeType", "AAC004", "centerCode", "101");
			fail();
		} catch (javax.servlet.ServletException e) {
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("报表文件未生成！"));
		}
	}

	@Test
	public void aReportTheDatabaseRefusesFailsItsJob() throws Exception {
		JobDetail detail = new JobDetail("refused", null, ExcelTemplateJob.class);
		ExcelTplCfg refused = config("codes");
		refused.setKey("refused");
		detail.getJobDataMap().put("TPL_CONFIG", refused);
		detail.getJobDataMap().put("TPL_PARAMS", new HashMap<String, String>(Collections.singletonMap("codeType", "AAC004")));
		JdbcTemplate jdbc = new JdbcTemplate((DataSource) AppContext.getBean("dataSource"));
		// The constraint makes the database reject any sysreport row keyed refused, so only the
		// job's save step fails. It is dropped in finally so later tests can still write rows.
		jdbc.execute("alter table sysreport add constraint sysreport_refused check (rkey <> 'refused')");
		try {
			// Runs the job directly rather than through the scheduler, with a context built around
			// a fired bundle for the prepared JobDetail.
			new ExcelTemplateJob().execute(new JobExecutionContext(QuartzUtils.getScheduler(),
					new TriggerFiredBundle(detail, new SimpleTrigger("refused"), null, false, null, null, null, null), null));
			fail();
		} catch (JobExecutionException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("保存报表文件记录失败！"));
		} finally {
			jdbc.execute("alter table sysreport drop constraint sysreport_refused");
		}
	}

	@Test
	public void scheduleRegistersCronJobsWithAndWithoutTheDivisionHandler() throws Exception {
		ExcelTemplateBS reports = (ExcelTemplateBS) AppContext.getBean("ExcelTemplateBS");
		ExcelTplCfg divided = config("codes-daily");
		divided.setGenType("schedule");
		// The codes-daily copy, switched to schedule and given no parameters, registers a
		// codes.xls job in groups 101 and 102 and none in 10201.
		reports.transGenExcel(divided, new HashMap<String, String>());
		Scheduler scheduler = QuartzUtils.getScheduler();
		assertEquals(Arrays.asList("codes.xls"), Arrays.asList(scheduler.getJobNames("101")));
		assertEquals(Arrays.asList("codes.xls"), Arrays.asList(scheduler.getJobNames("102")));
		assertEquals(0, scheduler.getJobNames("10201").length);
		// The cron comes from the codes-daily config and reads second 0, minute 0, hour 1, day of
		// month 1, any month, so it fires at 01:00 on the first of each month.
		assertEquals("0 0 1 1 * ?", ((CronTrigger) scheduler.getTrigger("codes.xls", "101")).getCronExpression());

		ExcelTplCfg plain = config("codes");
		plain.setGenType("schedule");
		plain.setGenCronExpression("0 30 2 * * ?");
		Map<String, String> params = new HashMap<String, String>();
		params.put("codeType", "AAC004");
		reports.transGenExcel(plain, params);
		// Registering the same config twice still leaves one job in the default group, and its
		// trigger carries the cron set on the copy, 02:30 every day.
		reports.transGenExcel(plain, params);
		assertEquals(1, scheduler.getJobNames(Scheduler.DEFAULT_GROUP).length);
		assertEquals("0 30 2 * * ?", ((CronTrigger) scheduler.getTrigger("codes.xls", Scheduler.DEFAULT_GROUP)).getCronExpression());

		JdbcTemplate jdbc = new JdbcTemplate((DataSource) AppContext.getBean("dataSource"));
		// Each run waits until the number of schedule rows reaches the run number, so both runs
		// have written their files before the files are read.
		for (int run = 1; run <= 2; run++) {
			scheduler.triggerJob("codes.xls", Scheduler.DEFAULT_GROUP);
			for (int i = 0; i < 100 && jdbc.queryForInt("select count(*) from sysreport where rtype = 'schedule'") < run; i++) {
				Thread.sleep(100);
			}
		}
		java.util.List<byte[]> files = jdbc.queryForList("select rfile from sysreport where rtype = 'schedule'", byte[].class);
		assertEquals(2, files.size());
		String first = row(sheet(new ByteArrayInputStream(files.get(0))), 0);
		assertTrue(first.matches("代码表 AAC004\\|\\d{4}年\\d{1,2}月"));
		for (int i = 1; i < files.size(); i++) {
			assertEquals(first, row(sheet(new ByteArrayInputStream(files.get(i))), 0));
		}
	}

	@Test
	public void missingKeyConfigOrTemplateAnswersTheActionsError() throws Exception {
		// The first case sends no key and the second a key with no configuration; messages holds
		// the expected text for each case at the same index.
		String[][] cases = { {}, { "key", "nosuch" } };
		String[] messages = { "Excel模板配置key不能为空！", "不存在配置key为\"nosuch\"的Excel模板配置！" };
		for (int i = 0; i < cases.length; i++) {
			try {
				request("template", cases[i]);
				fail();
			} catch (javax.servlet.ServletException e) {
				assertTrue(e.getCause() instanceof ReportException);
				assertEquals(messages[i], e.getCause().getMessage());
			}
		}
		ExcelTplCfg broken = config("codes");
		// Pointing the copy at a template file that does not exist makes transGenExcel fail with a
		// ReportException whose message starts with the not-found text.
		broken.setFile("gone.xls");
		try {
			((ExcelTemplateBS) AppContext.getBean("ExcelTemplateBS")).transGenExcel(broken, new HashMap<String, String>());
			fail();
		} catch (ReportException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Excel模板文件不存在："));
		}
	}
}
