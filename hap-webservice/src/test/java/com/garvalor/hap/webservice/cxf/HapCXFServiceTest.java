/*
 * Checks how the gateway pairs UnCompress and Compress per thread. A zipped Base64 request makes
 * the reply on the same thread zipped, another thread's reply stays plain, and a plain request
 * turns zipping off. The static forceCompress flag zips regardless, and it is reset in finally
 * because it outlives the test.
 */
package com.garvalor.hap.webservice.cxf;

import static org.junit.Assert.assertEquals;

import com.garvalor.hap.util.ZipUtil;
import com.garvalor.hap.webservice.function.FuncMappingsParser;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

public class HapCXFServiceTest {

	private static final String XML = "<ROOT><NAME>健康档案</NAME></ROOT>";

	@Test
	public void repliesAreZippedWhenThisThreadsRequestWasZipped() throws Exception {
		final HapCXFService gateway = new HapCXFService();
		assertEquals(XML, gateway.UnCompress(ZipUtil.ZipBase64Compress(XML)));
		assertEquals(XML, ZipUtil.ZipBase64UnCompress(gateway.Compress(XML)));
		final AtomicReference<String> other = new AtomicReference<String>();
		Thread thread = new Thread() {
			public void run() {
				other.set(gateway.Compress(XML));
			}
		};
		thread.start();
		thread.join();
		assertEquals(XML, other.get());

		assertEquals("<root/>", gateway.UnCompress("<root/>"));
		assertEquals(XML, gateway.Compress(XML));
		FuncMappingsParser.forceCompress = true;
		try {
			assertEquals(XML, ZipUtil.ZipBase64UnCompress(gateway.Compress(XML)));
		} finally {
			FuncMappingsParser.forceCompress = false;
		}

		// Text that is not Base64 comes back unchanged, and the next reply on this thread is
		// zipped.
		assertEquals("not base64 ~", gateway.UnCompress("not base64 ~"));
		assertEquals(XML, ZipUtil.ZipBase64UnCompress(gateway.Compress(XML)));
	}
}
