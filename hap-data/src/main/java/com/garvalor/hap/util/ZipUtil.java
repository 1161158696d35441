/*
 * Converts strings to and from zlib-compressed bytes with JZlib, with variants that carry the
 * compressed bytes as Base64 text. Compression writes the string's bytes through a
 * DataOutputStream over a ZOutputStream into memory; decompression reads them back through a
 * ZInputStream in 512-byte chunks. Both directions use the platform default charset, so a round
 * trip matches only where both sides share it. I/O errors become a FrameworkException of type
 * ERROR, while errors on closing are printed and dropped.
 */
package com.garvalor.hap.util;

import com.jcraft.jzlib.JZlib;
import com.jcraft.jzlib.ZInputStream;
import com.jcraft.jzlib.ZOutputStream;
import com.garvalor.hap.core.exception.FrameworkException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.apache.commons.codec.binary.Base64;

public class ZipUtil {
	/**
	 * Size of each read while inflating; output of any length is gathered chunk by chunk.
	 */
	private static final int BUFFERSIZE = 512;

	/**
	 * 压缩字符串
	 * 
	 * @param sdata
	 * @return 压缩数据
	 * @throws FrameworkException
	 */
	public static byte[] ZipCompress(String sdata) throws FrameworkException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZOutputStream zOut = new ZOutputStream(out, JZlib.Z_DEFAULT_COMPRESSION); // 压缩级别：1～9
		DataOutputStream objOut = new DataOutputStream(zOut);
		try {
			// Bytes come from the default charset, which ZipUnCompress also uses to rebuild the
			// string.
			objOut.write(sdata.getBytes());
			objOut.flush();
			// finish writes the remaining deflate output and the zlib trailer into out; without
			// it, toByteArray would return a truncated stream.
			zOut.finish(); // this is needed.
			return out.toByteArray();
		} catch (IOException e) {
			FrameworkException f = new FrameworkException(e);
			f.setExecptionType(FrameworkException.ERROR);
			throw f;
		} finally {
			try {
				out.close();
				zOut.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解压缩字符串
	 * 
	 * @param sdata
	 * @return 解压数据
	 * @throws FrameworkException
	 */
	public static String ZipUnCompress(byte[] sdata) throws FrameworkException {

		byte[] data = new byte[BUFFERSIZE];
		int count = -1;
		ByteArrayInputStream in = new ByteArrayInputStream(sdata);
		ZInputStream zIn = new ZInputStream(in);
		DataInputStream objIn = new DataInputStream(zIn);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			// 连续读入，防止数据文件过长时，一次读入无法接受的问题
			while ((count = objIn.read(data)) != -1) {
				// Only count bytes are copied, so a short final read adds no leftover data.
				bout.write(data, 0, count);
				data = new byte[BUFFERSIZE];
			}
			// Decoded with the default charset, matching how the compress methods produced the
			// bytes.
			return new String(bout.toByteArray());
		} catch (IOException e) {
			FrameworkException f = new FrameworkException(e);
			f.setExecptionType(FrameworkException.ERROR);
			throw f;
		} finally {
			try {
				objIn.close();
				zIn.close();
				in.close();
				bout.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 压缩字符串并做base64编码
	 * 
	 * @param sdata
	 * @return 压缩数据
	 * @throws FrameworkException
	 */
	public static String ZipBase64Compress(String sdata) throws FrameworkException {
		Base64 encoder = new Base64();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZOutputStream zOut = new ZOutputStream(out, JZlib.Z_DEFAULT_COMPRESSION); // 压缩级别：1～9
		DataOutputStream objOut = new DataOutputStream(zOut);
		try {
			objOut.write(sdata.getBytes());
			objOut.flush();
			zOut.finish(); // this is needed.
			// The compressed bytes are Base64-encoded and turned into a String;
			// ZipBase64UnCompress takes that string's bytes back before decoding.
			return new String(encoder.encode(out.toByteArray()));
		} catch (IOException e) {
			FrameworkException f = new FrameworkException(e);
			f.setExecptionType(FrameworkException.ERROR);
			throw f;
		} finally {
			try {
				out.close();
				zOut.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 解压缩字符串(base64解码,解压已编码字符串)
	 * 
	 * @param sdata
	 * @return 解压数据
	 * @throws FrameworkException
	 */
	public static String ZipBase64UnCompress(String sdata) throws FrameworkException {

		byte[] data = new byte[BUFFERSIZE];
		Base64 decoder = new Base64();
		// The whole Base64 string is decoded before inflating; from here on the steps match
		// ZipUnCompress.
		byte[] obj = decoder.decode(sdata.getBytes());
		ByteArrayInputStream in = new ByteArrayInputStream(obj);
		ZInputStream zIn = new ZInputStream(in);
		DataInputStream objIn = new DataInputStream(zIn);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			int count = -1;
			// 连续读入，防止数据文件过长时，一次读入无法接受的问题
			while ((count = objIn.read(data)) != -1) {
				bout.write(data, 0, count);
				data = new byte[BUFFERSIZE];
			}
			return new String(bout.toByteArray());
		} catch (IOException e) {
			FrameworkException f = new FrameworkException(e);
			f.setExecptionType(FrameworkException.ERROR);
			throw f;
		} finally {
			try {
				objIn.close();
				zIn.close();
				in.close();
				bout.close();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
}
