/*
 * Stream helpers: closing readers and input streams while ignoring errors, reading a stream fully
 * into a byte array, and copying a file by way of that array.
 */
package com.garvalor.hap.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * IO工具类
 */
public abstract class IOUtils {

	/**
	 * 关闭Reader，忽略null和关闭时的错误
	 */
	public static void shutdownReader(Reader reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 关闭输入流，忽略null和关闭时的错误
	 */
	public static void shutdownStream(InputStream input) {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads 4096-byte chunks until read returns -1 and keeps the whole content in memory; the
	 * input is not closed, so the caller still owns it.
	 */
	public static byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = input.read(buffer)) != -1) {
			output.write(buffer, 0, n);
		}
		return output.toByteArray();
	}

	public static void copy(byte[] input, OutputStream output) throws IOException {
		output.write(input);
	}

	public static void copy(File source, File target) throws IOException {
		// Nested try/finally blocks close output before input, and input is still closed if
		// opening the target throws.
		InputStream input = new FileInputStream(source);
		try {
			OutputStream output = new FileOutputStream(target);
			try {
				// The whole source file is read into memory before the first byte is written.
				copy(toByteArray(input), output);
			} finally {
				output.close();
			}
		} finally {
			input.close();
		}
	}
}
