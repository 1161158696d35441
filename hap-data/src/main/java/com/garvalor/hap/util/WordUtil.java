package com.garvalor.hap.util;

import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;
import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.core.exception.AppException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class WordUtil {

	/**
	 * Fills a copy of the template, so the template file is never changed. The caller owns the
	 * returned file, and the temporary copy is deleted in finally.
	 */
	public static File wordGenerationByTemplate(String templatePath, Map dataMap) throws AppException {
		ActiveXComponent app = new ActiveXComponent("Word.Application");
		Dispatch docs = null;
		Dispatch doc = null;
		Dispatch selection = null;

		File tmpFile = null;
		try {
			// temp file
			File templateFile = new File(AppContext.getExcelTplHome(), templatePath);
			if (!templateFile.exists() || !templateFile.isFile()) {
				throw new AppException("Word template file '" + templatePath + "' does not exist!");
			}
			tmpFile = FileUtils.getUniqueFile(AppContext.getTempDir(), "doc");
			IOUtils.copy(templateFile, tmpFile);
			String inFile = tmpFile.getAbsolutePath();
			app.setProperty("Visible", new Variant(false));
			docs = app.getProperty("Documents").toDispatch();
			// The two false flags are Word's ConfirmConversions and ReadOnly for Open.
			doc = Dispatch.invoke(docs, "Open", Dispatch.Method, new Object[] { inFile, new Variant(false), new Variant(false) }, new int[2]).toDispatch();
			// 获取数据
			Iterator ite = dataMap.keySet().iterator();
			while (ite.hasNext()) {
				Object key = ite.next();

				selection = app.getProperty("Selection").toDispatch();
				// 6 moves the selection to the start of the document, so each key is searched from
				// the top. Only the first match of each key is replaced; a key not found is skipped.
				Dispatch.call(selection, "HomeKey", new Variant(6));
				Dispatch find = Dispatch.call(selection, "Find").toDispatch();
				Dispatch.put(find, "Text", key);
				if (Dispatch.call(find, "Execute").getBoolean())
					Dispatch.put(selection, "Text", dataMap.get(key));
			}

			// target file
			File targetFile = FileUtils.getUniqueFile(AppContext.getTempDir(), "doc");
			// Saves to a new unique file, because the opened document is the temporary copy
			// deleted below.
			Dispatch.call(Dispatch.call(app, "WordBasic").getDispatch(), "FileSaveAs", targetFile.getAbsolutePath());
			Dispatch.call(doc, "Close", new Variant(false));

			return targetFile;

		} catch (Exception e) {
			throw new AppException(e);
		} finally {
			app.invoke("Quit", new Variant[0]);
			app.safeRelease();
			if (doc != null) {
				doc = null;
			}
			// Word has quit and the component is released above, so it is only dropped here.
			if (app != null) {
				app = null;
			}
			selection = null;
			try {
				FileUtils.forceDelete(tmpFile);
			} catch (IOException e) {
			}
		}
	}
}
