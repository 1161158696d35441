/*
 * Runs against the application that the WEB rule starts once, and looks up each service bean by
 * name through AppContext, so every test sees the beans as the listener configured them. Each test
 * exercises one service: code lists returned as JSON, uniqueness checks against the aa10 table,
 * blob reads, the cache connection between init and destroy, pinyin conversion, and the single
 * sign-on thread context. The tests share the running application and its data source but keep no
 * fields of their own.
 */
package com.garvalor.hap.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.service.CacheBS;
import com.garvalor.hap.service.CodeBS;
import com.garvalor.hap.service.ImageSourceBS;
import com.garvalor.hap.service.ValidateBS;
import com.garvalor.hap.util.PinYinUtils;
import com.garvalor.hap.util.SsoUtils;
import com.garvalor.hapi.sso.filter.SSOThreadContextFilter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.sql.DataSource;

import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** The service beans, pinyin and the signed-in user in the started web application. */
public class ServicesJobTest {

	/**
	 * Started before the first test of the class and stopped after the last, so all six tests
	 * share one application.
	 */
	@ClassRule
	public static final WebApp WEB = new WebApp();

	@Test
	public void codeListsAreSelectedAsJson() throws AppException {
		CodeBS code = (CodeBS) AppContext.getBean("CodeBS");
		// The request is a JSON array with one entry per code type. The optional where clause
		// narrows the second list, and the test expects only codes 02 and 03 to be left in its
		// options.
		String json = code.selectCode("[{\"codeType\":\"AAC004\"},{\"codeType\":\"AAC005\",\"where\":\"aaa102 > '01'\"}]");
		assertTrue(json, json.contains("\"options\":{\"1\":\"男\",\"2\":\"女\",\"9\":\"未说明的性别\"}"));
		assertTrue(json, json.contains("\"options\":{\"02\":\"蒙古族\",\"03\":\"回族\"}"));
		try {
			// A single JSON object, rather than an array, is refused with the format error checked
			// below.
			code.selectCode("{\"codeType\":\"AAC004\"}");
			fail();
		} catch (AppException e) {
			assertEquals("非法的请求数据格式！", e.getMessage());
		}
	}

	@Test
	public void uniqueCheckCountsMatchingRows() throws AppException {
		ValidateBS validate = (ValidateBS) AppContext.getBean("ValidateBS");
		// The where part refers to @type, which is filled from the map passed with each call.
		String group = "table:aa10;column:aaa102;where:aaa100=@type";
		// False means a matching row was found: value 2 exists for this type while 04 does not, so
		// the second call returns true.
		assertFalse(validate.transValidateUnique(group, "2", Collections.singletonMap("@type", "AAC004")));
		assertTrue(validate.transValidateUnique(group, "04", Collections.singletonMap("@type", "AAC004")));
		java.util.Map<String, String> variates = new java.util.LinkedHashMap<String, String>();
		variates.put("@text", "男");
		variates.put("@type", "AAC004");
		variates.put("entityId", "1");// the gateway passes its whole parameter map
		// Appending to the group extends the where clause with a second placeholder, also filled
		// from the map; the extra entityId entry must not stop value 1 from matching.
		assertFalse(validate.transValidateUnique(group + " and aaa103=@text", "1", variates));
	}

	@Test
	public void imagesAreReadFromBlobs() throws Exception {
		DataSource dataSource = (DataSource) AppContext.getBean("dataSource");
		// The table is created through the application's own data source, so the bean below reads
		// the same database; the connection is closed before the bean is used.
		Connection conn = dataSource.getConnection();
		conn.createStatement().execute("create table test_image (id number(10), img blob)");
		PreparedStatement insert = conn.prepareStatement("insert into test_image values (1, ?)");
		insert.setBytes(1, new byte[] { 1, 2, 3 });
		insert.executeUpdate();
		conn.close();
		ImageSourceBS images = (ImageSourceBS) AppContext.getBean("ImageSourceBS");
		// Row 1 yields the stored bytes, a condition that matches no row yields null, and an empty
		// condition is refused with an AppException.
		assertArrayEquals(new byte[] { 1, 2, 3 }, images.findImage("test_image", "img", "id = 1"));
		assertNull(images.findImage("test_image", "img", "id = 2"));
		try {
			images.findImage("test_image", "img", "");
			fail();
		} catch (AppException e) {
			assertEquals("未指定图片查询条件！", e.getMessage());
		}
	}

	@Test
	public void cacheConnectionLivesFromInitToDestroy() throws Exception {
		CacheBS cache = (CacheBS) AppContext.getBean("CacheBS");
		// After initCache the connection answers a trivial query; after destroyCache, asking for
		// it throws an AppException whose message mentions cacheEnabled.
		cache.initCache();
		assertTrue(cache.getCacheConnection().createStatement().execute("values 1"));
		cache.destroyCache();
		try {
			cache.getCacheConnection();
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage().contains("cacheEnabled"));
		}
	}

	@Test
	public void pinyinComesFromTheGbkTableLoadedAtStart() {
		// Surrounding spaces are trimmed and Latin letters and digits pass through unchanged, so
		// only the two characters are converted; a blank string gives an empty result.
		assertEquals("zhangsanA1", PinYinUtils.toPinYin(" 张三A1 "));
		assertEquals("", PinYinUtils.toPinYin("  "));
	}

	@Test
	public void signedInUserIsReadFromTheRequestSession() throws Exception {
		final MockHttpServletRequest request = new MockHttpServletRequest();
		final MockHttpSession session = new MockHttpSession();
		request.setSession(session);
		final AtomicReference<String> user = new AtomicReference<String>();
		// The filter sets up the thread context around the chain call, so SsoUtils is read inside
		// it; the AtomicReference carries the result out of the anonymous chain.
		new SSOThreadContextFilter().doFilter(request, new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse res) {
				user.set(SsoUtils.currentUserId() + "/" + SsoUtils.currentUserName() + "/" + SsoUtils.currentOrgName());
			}
		});
		// The test puts no attributes in the session, yet all three values are expected.
		assertEquals("1/测试人员/测试组织", user.get());
		// Once doFilter has returned, the thread context is gone and SsoUtils throws.
		try {
			SsoUtils.currentUserId();
			fail("no session outside a request");
		} catch (InfrastructureException e) {
			assertEquals("Session is not in current thread context.", e.getMessage());
		}
	}
}
