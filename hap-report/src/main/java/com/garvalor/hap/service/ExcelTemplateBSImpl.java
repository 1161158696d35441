/*
 * Produces Excel report files from templates in one of three modes, chosen by the config's
 * genType. For none-immediate, it first looks in the sysreport table for a stored, unexpired
 * report with the same type, key, centerCode and sorted parameter string, and copies its blob to a
 * temp file. If there is none, it queues a one-off Quartz job at the configured genTime and
 * reports that time through AppException. For schedule, it registers cron triggers for
 * ExcelTemplateJob details built by a configured handler or as one default job. Any other genType
 * generates the file at once through ExcelUtil. transDownloadExcel only reads stored reports.
 * Serving a stored report appends 'c' to the config's downloadType.
 */
package com.garvalor.hap.service;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.config.excel.ExcelTplCfg;
import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.exception.FrameException;
import com.garvalor.hap.exception.ReportException;
import com.garvalor.hap.util.DateUtils;
import com.garvalor.hap.util.ExcelUtil;
import com.garvalor.hap.util.FileUtils;
import com.garvalor.hap.util.IOUtils;
import com.garvalor.hap.util.JDBCAgent;
import com.garvalor.hap.util.QuartzUtils;
import com.garvalor.hap.util.SsoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.quartz.CronTrigger;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.TriggerUtils;
import org.springframework.util.ClassUtils;

/**
 * Excel模板业务操作实现
 * 
 */
public class ExcelTemplateBSImpl implements ExcelTemplateBS {

	private static final Logger LOGGER = Logger
			.getLogger(ExcelTemplateBSImpl.class);

	/**
	 * 根据Excel模板生成Excel报表文件，并返回文件句柄。该方法将根据tplCfg配置项中的genType属性用于指定生成方式：
	 * <ul>
	 * <li>genType=="none-immediate"
	 * 若已生成Excel报表文件则直接返回，否则创建生成任务并抛出AppException描述生成时间；</li>
	 * <li>genType=="schedule"
	 * 创建定期生成Excel报表文件的任务，返回null；</li>
	 * <li>其他 立即生成Excel报表文件；</li>
	 * </ul>
	 * 
	 * @param tplCfg
	 *            对应<code>com.garvalor.hap.context.config.excel.ExcelTplCfg</code>
	 *            类，主要针对其中的file、genType、downloadType、name属性
	 * @param params
	 *            变量参数定义
	 * @return 生成的Excel文件
	 * @throws ReportException
	 *             生成报表时捕获的异常
	 * @throws AppException
	 *             创建报表生成任务时的任务描述信息，此时不应警告用户发生错误
	 */
	@Override
	public File transGenExcel(ExcelTplCfg tplCfg, Map params)
			throws ReportException, AppException {
		// 模板文件
		File template = new File(AppContext.getExcelTplHome(), tplCfg.getFile());
		// The template must exist even when a stored copy or a scheduled job would be used. So a
		// missing file fails before any database or scheduler work.
		if (!template.exists() || !template.isFile()) {
			throw new ReportException("Excel模板文件不存在："
					+ template.getAbsolutePath());
		}

		/** 优先从已生成报表文件中获取，避免重复生成报表 */
		String genType = tplCfg.getGenType();

		if ("none-immediate".equals(genType)) {
			JDBCAgent dba = new JDBCAgent();
			ResultSet rs = null;
			try {
				List paramList = new ArrayList(); // prepare参数列表
				paramList.add(genType); // 参数：rtype
				paramList.add(tplCfg.getKey()); // 参数：rkey
				paramList.add(params.get("centerCode")); // 参数：centercode
				// Passing the current time means a row counts only if its expiration is null or
				// not yet past.
				paramList.add(DateUtils.currentTimestamp()); // 参数：expiration
				// The TreeMap sorts the keys, so the string does not depend on map order. For
				// example, {b=2, a=1} becomes "{a=1, b=2}". It is built before year, month,
				// year_month and date are added below, so those values are not part of the lookup.
				TreeMap treeMap = new TreeMap(params);
				paramList.add(treeMap.toString()); // 参数：params

				// 查找未过期的已生成报表文件
				int c = dba
						.execute(
								"select rfile from sysreport where rtype=? and rkey=? and centercode=? and (expiration is null or expiration >= ?) and params=?  order by createtime desc",
								paramList);
				// The result set is read only when execute reports rows. Ordering by createtime
				// descending makes the first row the newest report.
				if (c > 0) {
					rs = dba.getQueryResult();
					if (rs.next()) {
						InputStream is = rs.getBlob(1).getBinaryStream();
						byte[] bytes = IOUtils.toByteArray(is);
						IOUtils.shutdownStream(is);

						// The blob is written to a new unique temp file with an "xls" extension,
						// whatever the template's own extension.
						File file = FileUtils.getUniqueFile(
								AppContext.getTempDir(), "xls");
						FileOutputStream fos = new FileOutputStream(file);
						try {
							IOUtils.copy(bytes, fos);
							fos.flush();
						} finally {
							fos.close();
						}

						// 'c' is appended at most once. Callers read downloadType after this
						// returns, so the marker shows up in the name they build.
						if (tplCfg.getDownloadType().indexOf('c') == -1)
							tplCfg.setDownloadType(tplCfg.getDownloadType()
									+ "c");
						return file;
					}
				}
			} catch (Exception e) {
				// Any failure in the lookup is logged and not rethrown. Control then falls through
				// to queueing a new generation job.
				LOGGER.error(e);
			} finally {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				dba.close();
			}

		}

		// 第一步：注入基本参数
		Date date = DateUtils.currentDate();
		// Calendar.MONTH counts from zero, hence the +1. March gives "3", not zero-padded, while
		// year_month ends in "03".
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		String year = String.valueOf(c.get(Calendar.YEAR));
		String month = String.valueOf(c.get(Calendar.MONTH) + 1);
		// year, month and year_month are filled in only when absent, so values from the caller
		// win. date is always overwritten.
		if (params.get("year") == null)
			params.put("year", year);
		if (params.get("month") == null)
			params.put("month", month);
		if (params.get("year_month") == null)
			params.put("year_month", DateUtils.format(date, "yyyyMM"));
		params.put("date", date);

		// 第二步：生成或创建定时任务
		if ("none-immediate".equals(genType)) {
			Date curDate = DateUtils.currentDate();
			Calendar curCal = Calendar.getInstance();
			curCal.setTime(curDate);

			String genTime = tplCfg.getGenTime();

			// genTime must be in "H:mm" form; for example, "02:30" gives hour 2 and minute 30.
			// Without a colon, idx is -1 and substring throws.
			int idx = genTime.indexOf(':');
			int hour = Integer.parseInt(genTime.substring(0, idx));
			int minute = Integer.parseInt(genTime.substring(idx + 1));

			Calendar cal = Calendar.getInstance();
			cal.setTime(curDate);
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);
			cal.set(Calendar.SECOND, 0);
			// If that time has already passed today, the job moves to the next day. For example, a
			// request at 14:00 with genTime 02:30 runs tomorrow at 02:30.
			if (cal.before(curCal)) {
				cal.add(Calendar.DAY_OF_MONTH, 1);
			}

			// The job is named after the current time in milliseconds and grouped by the current
			// organisation id.
			String name = String.valueOf(curDate.getTime());
			String group = SsoUtils.currentOrgId();

			JobDetail jobDetail = new JobDetail(name, group,
					ExcelTemplateJob.class);
			JobDataMap jobDataMap = new JobDataMap();
			jobDataMap.put("TPL_CONFIG", tplCfg);
			jobDataMap.put("TPL_PARAMS", params);
			jobDetail.setJobDataMap(jobDataMap);

			// A repeat count of 0 makes the trigger fire once. Its start time is then replaced
			// with the computed run time.
			Trigger trigger = TriggerUtils.makeImmediateTrigger(0, 10L);
			trigger.setStartTime(cal.getTime());
			trigger.setName(name);
			trigger.setGroup(group);

			try {
				QuartzUtils.scheduleJob(jobDetail, trigger);
			} catch (SchedulerException e) {
				throw new ReportException("添加报表生成任务时发生错误！", e);
			}

			// AppException is thrown even though scheduling succeeded, because it carries the run
			// time. The message formats it as day and HH:mm.
			throw new AppException("该报表将于"
					+ DateUtils.format(cal.getTime(), "dd日HH:mm") + "生成！");

		} else if ("schedule".equals(genType)) {
			Date curDate = DateUtils.currentDate();

			// The default job is named after the template file path in the null group. The
			// existing job with that name is removed first, so re-running replaces it instead of
			// colliding.
			String name = tplCfg.getFile();
			String expression = tplCfg.getGenCronExpression();

			if (expression == null || "".equals(expression)) {
				throw new ReportException("定期生成报表模板缺少genCronExpression配置！");
			}

			String startTime = tplCfg.getGenCronStartTime();
			String endTime = tplCfg.getGenCronEndTime();
			String h = tplCfg.getGenCronHandler();

			/* 采用一定的策略生成任务 */
			try {
				List jobList = null;
				ExcelTemplateCronHandler handler = null;
				// The handler class is loaded by name and created with its no-arg constructor. A
				// class that is not an ExcelTemplateCronHandler fails on the cast and ends up in
				// the ReportException below.
				if (h != null && !"".equals(h)) {
					handler = (ExcelTemplateCronHandler) ClassUtils.forName(h)
							.newInstance();
					jobList = handler.genJobs(tplCfg, params);

				} else {
					jobList = new ArrayList();
					QuartzUtils.removeJob(name, null);

					JobDetail jd = new JobDetail(name, null,
							ExcelTemplateJob.class);
					JobDataMap jobDataMap = new JobDataMap();
					jobDataMap.put("TPL_CONFIG", tplCfg);
					jobDataMap.put("TPL_PARAMS", params);
					jd.setJobDataMap(jobDataMap);

					jobList.add(jd);
				}

				Date start;
				// An unparsable start time falls back to now. An unparsable end time only logs a
				// warning and leaves the trigger with no end time.
				if (startTime != null && !"".equals(startTime)) {
					try {
						start = DateUtils.parse(startTime, "yyyy-MM-dd hh-mm-ss");
					} catch (ParseException e) {
						LOGGER
								.warn("开始时间设置格式错误(yyyy-MM-dd hh-mm-ss)："
										+ startTime + "，采用当前时间作为定期报表起始时间。");
						start = curDate;
					}
				} else {
					start = curDate;
				}

				Date end = null;
				if (endTime != null && !"".equals(endTime)) {
					try {
						end = DateUtils.parse(endTime, "yyyy-MM-dd hh-mm-ss");
					} catch (ParseException e) {
						LOGGER
								.warn("结束时间设置格式错误(yyyy-MM-dd hh-mm-ss)："
										+ endTime + "，该定期报表将无结束时间。");
					}
				}

				for (int i = 0; i < jobList.size(); i++) {
					JobDetail jobDetail = (JobDetail) jobList.get(i);

					// 添加定时任务
					QuartzUtils.removeTrigger(jobDetail.getName(), jobDetail
							.getGroup());

					CronTrigger cronTrigger = new CronTrigger(jobDetail
							.getName(), jobDetail.getGroup());
					// Every job gets the same cron expression, start time and end time.
					cronTrigger.setCronExpression(expression);
					cronTrigger.setStartTime(start);
					if (end != null)
						cronTrigger.setEndTime(end);

					LOGGER
							.debug("已创建定期报表任务：name=" + jobDetail.getName()
									+ ";group=" + jobDetail.getGroup());
					QuartzUtils.scheduleJob(jobDetail, cronTrigger);
				}

			} catch (Exception e) {
				// Handler failures, an invalid cron expression and scheduler errors all reach the
				// caller as ReportException.
				throw new ReportException("添加报表生成任务时发生错误！", e);
			}

			// 返回值为空，不抛出异常
			return null;

		} else { // 立即生成
			// 返回值不为空
			return ExcelUtil.excelGenerationByTemplate(tplCfg, params);
		}
	}

	/**
	 * 根据Excel模板返回已生成的Excel报表文件，并返回文件句柄。若报表文件尚未生成则抛出异常
	 * 
	 * @param tplCfg
	 *            对应<code>com.garvalor.hap.context.config.excel.ExcelTplCfg</code>
	 *            类，主要针对其中的file、genType、downloadType、name属性
	 * @param params
	 *            变量参数定义
	 * @return 生成的Excel文件
	 * @throws ReportException
	 *             报表文件未生成或读取时捕获的异常
	 */
	@Override
	public File transDownloadExcel(ExcelTplCfg tplCfg, Map params)
			throws ReportException {
		// 模板文件
		File template = new File(AppContext.getExcelTplHome(), tplCfg.getFile());
		// The template file is checked here too, though this method only reads stored reports.
		if (!template.exists() || !template.isFile()) {
			throw new ReportException("Excel模板文件不存在："
					+ template.getAbsolutePath());
		}

		String genType = tplCfg.getGenType();

		// For none-immediate, the user fields that template() puts into its params are added here,
		// so the sorted parameter string carries them too. Other genTypes look up without them.
		if ("none-immediate".equals(genType)) {
			params.put("userId", SsoUtils.currentUserId());
			params.put("userName", SsoUtils.currentUserName());
		}

		JDBCAgent dba = new JDBCAgent();
		ResultSet rs = null;
		try {
			// Unlike transGenExcel, there is no expiration filter here. The newest matching row is
			// used however old it is.
			List paramList = new ArrayList(); // prepare参数列表
			paramList.add(genType); // 参数：rtype
			paramList.add(tplCfg.getKey()); // 参数：rkey
			paramList.add(params.get("centerCode")); // 参数：centercode
			TreeMap treeMap = new TreeMap(params);
			paramList.add(treeMap.toString()); // 参数：params

			// 查找已生成的报表文件
			int c = dba
					.execute(
							"select rfile from sysreport where rtype=? and rkey=? and centercode=? and params=?  order by createtime desc",
							paramList);
			if (c > 0) {
				rs = dba.getQueryResult();
				if (rs.next()) {
					InputStream is = rs.getBlob(1).getBinaryStream();
					byte[] bytes = IOUtils.toByteArray(is);
					IOUtils.shutdownStream(is);

					File file = FileUtils.getUniqueFile(AppContext.getTempDir(),
							"xls");
					FileOutputStream fos = new FileOutputStream(file);
					try {
						IOUtils.copy(bytes, fos);
						fos.flush();
					} finally {
						fos.close();
					}

					if (tplCfg.getDownloadType().indexOf('c') == -1)
						tplCfg.setDownloadType(tplCfg.getDownloadType() + "c");
					return file;
				}
			}

			// Thrown when no row matches. The catch below wraps it, along with database and file
			// errors, in ReportException.
			throw new FrameException("报表文件未生成！");
		} catch (Exception e) {
			throw new ReportException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			dba.close();
		}
	}
}
