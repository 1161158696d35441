package com.garvalor.hap.util;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.config.excel.ExcelTplCfg;
import com.garvalor.hap.context.config.excel.ExcelTplSql;
import com.garvalor.hap.exception.ReportException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import net.sf.jxls.transformer.XLSTransformer;

import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Excel报表工具类：按模板生成报表文件
 */
public abstract class ExcelUtil {

	/**
	 * Fills the template file of tplCfg (under the Excel template home): the params and, under the
	 * name of each of its SQL, the rows that SQL selects (":name" in the SQL takes the param of that
	 * name). The sheets are protected when tplCfg asks for it; the report is a new file in the temp
	 * directory.
	 */
	public static File excelGenerationByTemplate(ExcelTplCfg tplCfg, Map params) throws ReportException {
		File template = new File(AppContext.getExcelTplHome(), tplCfg.getFile());
		Map beans = new HashMap(params);
		NamedParameterJdbcTemplate jdbc = new NamedParameterJdbcTemplate((DataSource) AppContext.getBean("dataSource"));
		InputStream in = null;
		OutputStream out = null;
		try {
			for (ExcelTplSql sql : tplCfg.getSqlList()) {
				beans.put(sql.getName(), jdbc.queryForList(sql.getSql(), params));
			}
			in = new FileInputStream(template);
			Workbook workbook = new XLSTransformer().transformXLS(in, beans);
			if (tplCfg.isProtect()) {
				for (int i = 0; i < workbook.getNumberOfSheets(); i++) {
					workbook.getSheetAt(i).protectSheet("");
				}
			}
			File file = FileUtils.getUniqueFile(AppContext.getTempDir(), FileUtils.getExtension(tplCfg.getFile()));
			out = new FileOutputStream(file);
			workbook.write(out);
			return file;
		} catch (Exception e) {
			throw new ReportException("根据Excel模板生成报表失败：" + template.getAbsolutePath(), e);
		} finally {
			IOUtils.shutdownStream(in);
			if (out != null) {
				try {
					out.close();
				} catch (java.io.IOException e) {
				}
			}
		}
	}
}
