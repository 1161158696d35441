/*
 * Turns a request into an Excel report file for a configured template key and stores that file as
 * a request attribute. The request's parameters become the template's parameters. The file then
 * comes from ExcelTemplateBS: template() may generate it, and download() only fetches one already
 * stored. Both check the configuration the same way and build the download name the same way. The
 * attribute name combines "df", the config's downloadType and the file name. Both actions return
 * null, so Struts performs no forward.
 */
package com.garvalor.hap.service;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.config.excel.ExcelTplCfg;
import com.garvalor.hap.exception.ReportException;
import com.garvalor.hap.util.FileUtils;
import com.garvalor.hap.util.SsoUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.MappingDispatchAction;

/**
 * Excel模板业务操作类
 * 
 */
public class ExcelTemplateAction extends MappingDispatchAction {

	public ActionForward template(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse res)
			throws Exception {

		// A missing or empty key is rejected before any configuration lookup.
		String key = request.getParameter("key");
		if (key == null || key.equals(""))
			throw new ReportException("Excel模板配置key不能为空！");

		ExcelTplCfg tplCfg = AppContext.getExcelTpl(key);
		if (tplCfg == null)
			throw new ReportException("不存在配置key为\"" + key + "\"的Excel模板配置！");

		if (tplCfg.getFile() == null || tplCfg.getFile().equals(""))
			throw new ReportException("不存在配置key为\"" + key
					+ "\"的Excel模板配置file属性不能为空！");

		// Every request parameter except "key" is copied. For a multi-valued parameter,
		// getParameter keeps only its first value.
		Map params = new HashMap();
		Iterator paramIte = request.getParameterMap().keySet().iterator();
		while (paramIte.hasNext()) {
			String paramKey = (String) paramIte.next();
			if ("key".equals(paramKey))
				continue;
			params.put(paramKey, request.getParameter(paramKey));
		}

		// These are put in after the request parameters, so they override any request parameters
		// with the same names.
		params.put("userId", SsoUtils.currentUserId());
		params.put("userName", SsoUtils.currentUserName());

		// 业务实现
		ExcelTemplateBS templateBS = (ExcelTemplateBS) AppContext
				.getBean("ExcelTemplateBS");

		// Changing genType to none-immediate makes transGenExcel first reuse a stored report or
		// queue a one-off job. It does not register cron triggers.
		if ("schedule".equals(tplCfg.getGenType())) {
			// 定期生成的模板在此按none-immediate方式处理
			tplCfg.setGenType("none-immediate");
		}

		File excelFile = templateBS.transGenExcel(tplCfg, params);

		// transGenExcel returns null only for the schedule branch, which the switch above keeps
		// out. It can also end by throwing AppException, which carries the planned generation
		// time.
		if (excelFile == null || !excelFile.exists() || !excelFile.isFile()) {
			throw new ReportException("根据Excel模板生成报表文件失败！");
		}

		String name = tplCfg.getName();
		if (name == null || name.equals("")) {
			name = FileUtils.removePath(tplCfg.getFile());
		}
		String ext = FileUtils.getExtension(tplCfg.getFile());
		// downloadType is read only after the service call, because the service may append 'c' to
		// it. Any 'z' in it forces the extension to "zip".
		if (tplCfg.getDownloadType().indexOf('z') != -1) {
			ext = "zip";
		}

		// For example, with name "Monthly" and extension "xls", the name becomes "Monthly.xls". If
		// downloadType holds 'z', it becomes "Monthly.zip" instead.
		if (!"".equals(ext) && !name.endsWith(ext))
			name += "." + ext;

		request.setAttribute("df" + tplCfg.getDownloadType() + name, excelFile);
		return null;
	}

	/**
	 * Unlike template(), this method never generates a report. It does not add the user fields
	 * here either; transDownloadExcel adds them itself for none-immediate templates.
	 */
	public ActionForward download(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse res)
			throws Exception {

		String key = request.getParameter("key");
		if (key == null || key.equals(""))
			throw new ReportException("Excel模板配置key不能为空！");

		ExcelTplCfg tplCfg = AppContext.getExcelTpl(key);
		if (tplCfg == null)
			throw new ReportException("不存在配置key为\"" + key + "\"的Excel模板配置！");

		if (tplCfg.getFile() == null || tplCfg.getFile().equals(""))
			throw new ReportException("不存在配置key为\"" + key
					+ "\"的Excel模板配置file属性不能为空！");

		Map params = new HashMap();
		Iterator paramIte = request.getParameterMap().keySet().iterator();
		while (paramIte.hasNext()) {
			String paramKey = (String) paramIte.next();
			if ("key".equals(paramKey))
				continue;
			params.put(paramKey, request.getParameter(paramKey));
		}

		// 业务实现
		ExcelTemplateBS templateBS = (ExcelTemplateBS) AppContext
				.getBean("ExcelTemplateBS");
		// Throws ReportException when no stored report matches these exact parameters.
		File excelFile = templateBS.transDownloadExcel(tplCfg, params);

		if (excelFile == null || !excelFile.exists() || !excelFile.isFile()) {
			throw new ReportException("报表文件未生成！");
		}

		String name = tplCfg.getName();
		if (name == null || name.equals("")) {
			name = FileUtils.removePath(tplCfg.getFile());
		}
		String ext = FileUtils.getExtension(tplCfg.getFile());
		if (tplCfg.getDownloadType().indexOf('z') != -1) {
			ext = "zip";
		}

		if (!"".equals(ext) && !name.endsWith(ext))
			name += "." + ext;

		request.setAttribute("df" + tplCfg.getDownloadType() + name, excelFile);
		return null;
	}
}
