/*
 * Builds one Quartz JobDetail for each row of aab50 whose aab034 value is three characters long.
 * Each job is named after the template file and grouped by that aab034. Each carries the config
 * and a copy of params with centerCode set to that aab034. It serves as a genCronHandler for
 * schedule templates; ExcelTemplateBSImpl attaches the cron triggers.
 */
package com.garvalor.hap.service;

import com.garvalor.hap.context.config.excel.ExcelTplCfg;
import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.util.JDBCAgent;
import com.garvalor.hap.util.QuartzUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;

/**
 * 创建定期生成Excel---行政区划报表任务策略，为每个三位区划代码创建一个报表生成任务
 * 
 */
public class ExcelTemplateCronHandler_Division implements
		ExcelTemplateCronHandler {

	/**
	 * 根据自定义策略创建一批生成报表任务，通常通过查询数据库的相关方式获取生成任务信息
	 * 
	 * @param tplCfg
	 *            对应<code>com.garvalor.hap.context.config.excel.ExcelTplCfg</code>
	 *            类，主要针对其中的file、genType、downloadType、name属性
	 * @param params
	 *            变量参数定义
	 * @throws AppException
	 *             生成报表时捕获的异常
	 * @return List of JobDetail
	 */
	public List genJobs(ExcelTplCfg tplCfg, Map params) throws AppException {
		List jobList = new ArrayList();

		JDBCAgent dba = new JDBCAgent(true);
		ResultSet rs = null;
		String name = tplCfg.getFile();

		try {
			dba.execute("select aab034 from aab50 where length(aab034)=3");
			rs = dba.getQueryResult();
			while (rs.next()) {
				String aab034 = rs.getString(1);

				// Each row gets a new map, so every job carries its own centerCode. The copy does
				// not duplicate the values themselves.
				Map _params = new HashMap();
				_params.putAll(params);
				_params.put("centerCode", aab034);

				// Removes any existing job with this name and group before building its
				// replacement.
				QuartzUtils.removeJob(name, aab034);

				JobDetail jobDetail = new JobDetail(name, aab034,
						ExcelTemplateJob.class);
				JobDataMap jobDataMap = new JobDataMap();
				jobDataMap.put("TPL_CONFIG", tplCfg);
				jobDataMap.put("TPL_PARAMS", _params);
				jobDetail.setJobDataMap(jobDataMap);

				jobList.add(jobDetail);
			}
		} catch (Exception e) {
			// A failure while reading rows or removing jobs surfaces as AppException, and none of
			// the jobs built so far are returned.
			throw new AppException(e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
				}
			}
			dba.close();
		}
		// If no rows match, the list is empty and the caller schedules nothing.
		return jobList;
	}
}
