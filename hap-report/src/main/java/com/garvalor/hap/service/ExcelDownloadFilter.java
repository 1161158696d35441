/*
 * Lets the request run through the rest of the chain first, then looks for a File request
 * attribute whose name starts with df and streams that file to the response as a download. The
 * template config named by the key parameter supplies the download type. That type is stripped
 * from the attribute name, along with df, to get the file name, and the template's extension names
 * the zip entry.
 */
package com.garvalor.hap.service;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.config.excel.ExcelTplCfg;
import com.garvalor.hap.util.FileUtils;
import com.garvalor.hap.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Sends the report file that ExcelTemplateAction leaves in the request attribute
 * "df" + downloadType + name to the browser, as an attachment of that name; zipped when the
 * downloadType of the template (request parameter key) holds 'z'.
 */
public class ExcelDownloadFilter implements Filter {

	public void init(FilterConfig filterConfig) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		chain.doFilter(request, response);
		Enumeration<?> names = request.getAttributeNames();
		while (names.hasMoreElements()) {
			String attribute = (String) names.nextElement();
			// Only the first matching attribute is sent; the return ends the loop.
			if (attribute.startsWith("df") && request.getAttribute(attribute) instanceof File) {
				ExcelTplCfg tplCfg = AppContext.getExcelTpl(request.getParameter("key"));
				String downloadType = tplCfg.getDownloadType();
				// A downloadType of "xz" and an attribute "dfxzreport.xls" give the name
				// "report.xls".
				String name = attribute.substring(2 + downloadType.length());
				send((File) request.getAttribute(attribute), name, downloadType.indexOf('z') != -1,
						FileUtils.removeExtension(name) + "." + FileUtils.getExtension(tplCfg.getFile()),
						(HttpServletResponse) response);
				return;
			}
		}
	}

	private static void send(File file, String name, boolean zip, String entryName, HttpServletResponse response)
			throws IOException {
		response.setContentType("application/octet-stream");
		// The filename* form carries non-ASCII names percent-encoded in UTF-8; URLEncoder writes
		// spaces as +, so each + is turned into %20.
		response.setHeader("Content-Disposition", "attachment; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
		InputStream in = new FileInputStream(file);
		byte[] bytes;
		try {
			// The whole file is read into memory before anything is written to the response.
			bytes = IOUtils.toByteArray(in);
		} finally {
			IOUtils.shutdownStream(in);
		}
		OutputStream out = response.getOutputStream();
		if (zip) {
			ZipOutputStream zipOut = new ZipOutputStream(out);
			// The zip entry takes the attachment's base name with the template file's extension.
			zipOut.putNextEntry(new ZipEntry(entryName));
			IOUtils.copy(bytes, zipOut);
			// finish writes the zip's closing directory without closing the servlet output stream.
			zipOut.finish();
		} else {
			IOUtils.copy(bytes, out);
		}
		out.flush();
	}

	public void destroy() {
	}
}
