/*
 * String helpers that split a file name at its last '/' or '\' and its last dot, plus filesystem
 * helpers for a fresh random file name and recursive deletion. The two extension helpers share
 * extensionIndex, so they always agree on where the extension starts.
 */
package com.garvalor.hap.util;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 文件工具类
 */
public abstract class FileUtils {

	/**
	 * 去掉扩展名：a/b.xml -> a/b
	 */
	public static String removeExtension(String fileName) {
		int ext = extensionIndex(fileName);
		return ext < 0 ? fileName : fileName.substring(0, ext);
	}

	/**
	 * 去掉路径：a/b.xml -> b.xml
	 */
	public static String removePath(String fileName) {
		// lastIndexOf gives -1 when there is no separator, so +1 keeps the whole name; both
		// separator styles are handled.
		return fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
	}

	/**
	 * 扩展名（不含点），没有时为空串
	 */
	public static String getExtension(String fileName) {
		int ext = extensionIndex(fileName);
		return ext < 0 ? "" : fileName.substring(ext + 1);
	}

	/**
	 * 在目录下取一个不存在的文件名
	 */
	public static File getUniqueFile(File dir, String extension) {
		File file;
		do {
			// The name is 32 hex digits from a random UUID; the loop only checks that nothing
			// exists there and does not create the file.
			file = new File(dir, UUID.randomUUID().toString().replace("-", "") + "." + extension);
		} while (file.exists());
		return file;
	}

	/**
	 * 删除文件或整个目录，null或不存在时不做处理
	 */
	public static void forceDelete(File file) throws IOException {
		if (file == null || !file.exists()) {
			return;
		}
		// listFiles returns null for a plain file, so only directories have their children removed
		// first, deepest first, because a directory must be empty before delete succeeds.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				forceDelete(child);
			}
		}
		if (!file.delete()) {
			throw new IOException("Unable to delete file: " + file);
		}
	}

	private static int extensionIndex(String fileName) {
		int dot = fileName.lastIndexOf('.');
		// A dot counts only after the last separator: "a/b.xml" gives 3, "a.b/c" gives -1, and
		// ".profile" gives 0, so its extension is "profile" and removeExtension returns an empty
		// string.
		return dot > Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) ? dot : -1;
	}
}
