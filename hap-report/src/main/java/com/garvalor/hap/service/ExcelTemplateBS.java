package com.garvalor.hap.service;

import com.garvalor.hap.context.config.excel.ExcelTplCfg;
import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.exception.ReportException;

import java.io.File;
import java.util.Map;

/**
 * Excel模板业务操作实现
 * 
 * @see com.garvalor.hap.service.ExcelTemplateBSImpl
 */
public interface ExcelTemplateBS {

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
	File transGenExcel(ExcelTplCfg tplCfg, Map params) throws ReportException,
			AppException;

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
	File transDownloadExcel(ExcelTplCfg tplCfg, Map params)
			throws ReportException;
}
