/*
 * Checks that ZipUtil's compression round-trips Chinese text, both plainly and as Base64, and that
 * input not in zlib format fails with FrameworkException.
 */
package com.garvalor.hap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.garvalor.hap.core.exception.FrameworkException;

import org.apache.commons.codec.binary.Base64;
import org.junit.Test;

public class ZipUtilTest {

	@Test
	public void chineseTextRoundTripsPlainAndBase64() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			text.append("健康档案 record ").append(i).append('\n');
		}
		String s = text.toString();
		assertEquals(s, ZipUtil.ZipUnCompress(ZipUtil.ZipCompress(s)));

		String encoded = ZipUtil.ZipBase64Compress(s);
		assertEquals(s, ZipUtil.ZipBase64UnCompress(encoded));
		// The Base64 form is the plain compressed bytes, encoded, so decoding it and uncompressing
		// also gives back the text.
		assertEquals(s, ZipUtil.ZipUnCompress(Base64.decodeBase64(encoded)));
	}

	@Test
	public void dataThatIsNotZlibFails() {
		try {
			ZipUtil.ZipUnCompress("not zlib data".getBytes());
			fail();
		} catch (FrameworkException e) {
		}
		try {
			ZipUtil.ZipBase64UnCompress(Base64.encodeBase64String("not zlib data".getBytes()));
			fail();
		} catch (FrameworkException e) {
		}
	}
}
