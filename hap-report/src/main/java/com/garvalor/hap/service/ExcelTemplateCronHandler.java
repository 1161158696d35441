package com.garvalor.hap.service;

import com.garvalor.hap.context.config.excel.ExcelTplCfg;
import com.garvalor.hap.core.exception.AppException;

import java.util.List;
import java.util.Map;

/**
 * 创建定期生成Excel报表任务策略接口，实现根据自定义策略创建一系列报表生成任务
 * 
 */
public interface ExcelTemplateCronHandler {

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
	List genJobs(ExcelTplCfg tplCfg, Map params) throws AppException;
}
