/*
 * Runs as a Quartz job that builds a spreadsheet from the template configuration and parameter map
 * in its job data, then stores the file as a row of sysreport. ExcelUtil first writes the file to
 * disk. An insert callback then fills the row from the template config, a sorted copy of the
 * parameters, the file bytes and an expiry time derived from the config's expression. The file is
 * streamed into the row and then removed from disk. Failures are logged and rethrown as
 * JobExecutionException.
 */
package com.garvalor.hap.service;

import com.garvalor.hap.context.config.excel.ExcelTplCfg;
import com.garvalor.hap.util.DateUtils;
import com.garvalor.hap.util.ExcelUtil;
import com.garvalor.hap.util.FileUtils;
import com.garvalor.hap.util.JDBCAgent;
import com.garvalor.hap.util.Sequence;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

import org.apache.log4j.Logger;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.PreparedStatementCallback;

/**
 * excel模板文件job
 * 
 */
public class ExcelTemplateJob implements Job {

	private static final Logger LOGGER = Logger
			.getLogger(ExcelTemplateJob.class);

	@Override
	public void execute(JobExecutionContext context)
			throws JobExecutionException {
		// Both job data entries are required, and a missing one fails the job before any file is
		// generated.
		JobDetail detail = context.getJobDetail();
		JobDataMap dataMap = detail.getJobDataMap();
		final ExcelTplCfg tplCfg = (ExcelTplCfg) dataMap.get("TPL_CONFIG");
		// A TPL_PARAMS value that is not a Map throws ClassCastException here, before the try
		// block, so it is not wrapped in JobExecutionException.
		final Map<String, String> params = dataMap.get("TPL_PARAMS") == null ? null
				: new HashMap<String, String>((Map<String, String>) dataMap.get("TPL_PARAMS"));
		if (tplCfg == null) {
			throw new JobExecutionException("缺少Excel模板配置信息！");
		}
		if (params == null) {
			throw new JobExecutionException("缺少定制参数信息！");
		}
		try {
			LOGGER.debug("开始生成报表：" + tplCfg.getName() + " - " + detail.getName());
			// The file must exist before the insert, because the callback reads its bytes and
			// length.
			final File file = ExcelUtil.excelGenerationByTemplate(tplCfg,
					params);
			// 保存生成后的文件记录
			JDBCAgent
					.executePreparedStatement(
							"insert into sysreport values(?,?,?,?,?,?,?,?,?)",
							new PreparedStatementCallback() {
								@Override
								public Object doInPreparedStatement(
										PreparedStatement pst)
										throws SQLException, DataAccessException {
									// The insert names no columns, so the index order must match
									// the sysreport column order: 1 id, 2 gen type, 3 key, 4
									// params, 5 file bytes, 6 centerCode, 7 userId, 8 expiry, 9
									// creation time.
									pst.setString(2, tplCfg.getGenType());
									pst.setString(3, tplCfg.getKey());

									// The date keys are removed from this run's copy of the
									// params; the job data keeps them for later runs.
									params.remove("year");
									params.remove("month");
									params.remove("year_month");
									params.remove("date");
									// TreeMap keeps the params sorted by key
									TreeMap<String, String> sortedParams = new TreeMap<String, String>(
											params);
									// TreeMap.toString yields text such as "{a=1, b=2}", so equal
									// parameter sets always store the same string whatever their
									// insertion order.
									pst.setString(4, sortedParams.toString());

									// A missing centerCode or userId is stored as a null column
									// value.
									pst.setString(6, params.get("centerCode"));
									pst.setString(7, params.get("userId"));

									Timestamp curDate = DateUtils
											.currentTimestamp();
									Timestamp expDate = null;
									String expDateStr = tplCfg
											.getExpirationExpression();
									// The expression is space-separated integers: seconds,
									// minutes, hours, days, months, years. Trailing fields may be
									// left out, e.g. "0 0 0 7" expires seven days from now. A null
									// or empty expression stores a null expiry. A non-numeric
									// field throws NumberFormatException out of the callback.
									if (expDateStr != null
											&& !"".equals(expDateStr)) {
										Calendar c = Calendar.getInstance();
										// The expiry starts from the same timestamp stored as the
										// creation time in column 9, so both columns share one
										// base moment.
										c.setTimeInMillis(curDate.getTime());
										StringTokenizer st = new StringTokenizer(
												expDateStr, " ");
										if (st.hasMoreTokens()) {
											c.add(Calendar.SECOND,
													Integer.parseInt(st
															.nextToken()));
										}
										if (st.hasMoreTokens()) {
											c.add(Calendar.MINUTE,
													Integer.parseInt(st
															.nextToken()));
										}
										if (st.hasMoreTokens()) {
											// For "30 0 2", this adds 2 hours after the 30 seconds
											// and 0 minutes, giving an expiry two hours and thirty
											// seconds after curDate.
											c.add(Calendar.HOUR,
													Integer.parseInt(st
															.nextToken()));
										}
										if (st.hasMoreTokens()) {
											c.add(Calendar.DATE,
													Integer.parseInt(st
															.nextToken()));
										}
										if (st.hasMoreTokens()) {
											c.add(Calendar.MONTH,
													Integer.parseInt(st
															.nextToken()));
										}
										if (st.hasMoreTokens()) {
											c.add(Calendar.YEAR,
													Integer.parseInt(st
															.nextToken()));
										}
										expDate = new Timestamp(
												c.getTimeInMillis());
									}
									pst.setTimestamp(8, expDate);
									pst.setTimestamp(9, curDate);
									InputStream is = null;
									try {
										is = new FileInputStream(file);
										int length = (int) file.length();
										pst.setBinaryStream(5, is, length);
										// The sequence is only drawn after the file has opened, so
										// a missing file uses up no id.
										pst.setObject(1,
												Sequence.next("SYSREPORT_SEQ"));
										pst.execute();
									} catch (Exception e) {
										LOGGER.error(e);
										// Wrapping the failure lets it leave the callback as the
										// SQLException that the signature declares, keeping the
										// original as its cause.
										throw new SQLException("保存报表文件记录失败！", e);
									} finally {
										// The stream is closed before the delete below, since an
										// open handle can block deletion on some platforms.
										if (is != null) {
											try {
												is.close();
											} catch (IOException e1) {
											}
										}
										// The generated file is deleted whether or not the insert
										// succeeded.
										try {
											FileUtils.forceDelete(file);
										} catch (IOException e2) {
										}
									}
									return null;
								}
							});
			LOGGER.debug("报表生成成功：" + tplCfg.getName() + " - " + detail.getName());
		} catch (Exception e) {
			LOGGER.error(e);
			// Generation and insert failures both surface to Quartz as the same exception type.
			throw new JobExecutionException(e);
		}
	}

}
