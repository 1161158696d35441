/*
 * Checks the SOAP gateway inside the started web application. doServices answers plainly or zipped
 * to match the request, and CXFSessionManager ends an earlier session when single-session mode is
 * on. FuncMappingsParser has already read the function mapping file at startup. For the log
 * services, record builds an ActionLogTO by hand in the event order doServices follows, and rows
 * reads the log tables back through the application's data source.
 */
package com.garvalor.hap.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.logging.ActionLogTO;
import com.garvalor.hap.cxf.CXFService;
import com.garvalor.hap.util.ZipUtil;
import com.garvalor.hap.webservice.cxf.CXFSessionManager;
import com.garvalor.hap.webservice.cxf.logging.HapLogServiceConsoleImpl;
import com.garvalor.hap.webservice.cxf.logging.HapLogServiceDbImpl;
import com.garvalor.hap.webservice.function.FuncMappingConfig;
import com.garvalor.hap.webservice.function.FuncMappingsParser;
import com.garvalor.hap.webservice.util.WebServiceUtils;

import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.ClassRule;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** The SOAP gateway, its mapping file and its action logs in the started web application. */
public class GatewayJobTest {

	@ClassRule
	public static final WebApp WEB = new WebApp();

	/**
	 * Carries one call parameter, jsonStr, inside the ROOT element; the selectCode mapping
	 * declares the same parameter name.
	 */
	private static final String REQUEST = "<ROOT><jsonStr>[{\"codeType\":\"AAC004\"}]</jsonStr></ROOT>";

	/**
	 * Parses the reply XML and requires SUC 0 and INFOTYPE 4, the answer every gateway call in
	 * these tests receives.
	 */
	private static void assertLicenceError(String reply) throws Exception {
		Element root = DocumentHelper.parseText(reply).getRootElement();
		assertEquals("0", root.elementText("SUC"));
		assertEquals("4", root.elementText("INFOTYPE"));
	}

	@Test
	public void everyGatewayCallAnswersTheLicenceErrorPlainOrZippedAsAsked() throws Exception {
		CXFService gateway = (CXFService) AppContext.getBean("hapCXFService");
		String plain = gateway.doServices("selectCode", null, REQUEST);
		assertLicenceError(plain);
		// A Base64 zipped request gets a zipped reply, which has no readable ROOT element and
		// unzips to exactly the plain reply.
		String zipped = gateway.doServices("selectCode", null, ZipUtil.ZipBase64Compress(REQUEST));
		assertFalse(zipped, zipped.contains("<ROOT>"));
		assertEquals(plain, ZipUtil.ZipBase64UnCompress(zipped));
		// A request without data on the same thread is answered plain again.
		assertEquals(plain, gateway.doServices("selectCode", null, ""));
	}

	@Test
	public void aSecondLoginInSingleSessionModeEndsTheFirstSession() {
		MockHttpSession first = new MockHttpSession(), second = new MockHttpSession();
		// Single-session mode lives on the shared application config, so finally switches it off
		// again and clears the thread's session to keep other tests unaffected.
		AppContext.getHapConfig().setCxfSCN(true);
		try {
			CXFSessionManager.setSession(first);
			// When the same user signs in under a second session, the first must be invalidated
			// while the second stays valid.
			CXFSessionManager.washUserLogin("hapd", first.getId());
			CXFSessionManager.setSession(second);
			CXFSessionManager.washUserLogin("hapd", second.getId());
			assertTrue(first.isInvalid());
			assertFalse(second.isInvalid());
		} finally {
			CXFSessionManager.setSession(null);
			AppContext.getHapConfig().setCxfSCN(false);
		}
	}

	@Test
	public void mappingFileIsLoadedAtStartAndNamesRealBeanMethods() throws Exception {
		FuncMappingConfig select = FuncMappingsParser.getFuncMappingConfig("selectCode");
		assertEquals("CodeBS", select.getBeanId());
		assertEquals("spring", select.getLoadType());
		// Names and types come from the mapping file in parameter order, which is why
		// validateUnique expects two strings followed by a Map.
		assertArrayEquals(new String[] { "jsonStr" }, select.getNames());
		assertArrayEquals(new Class<?>[] { String.class }, select.getTypes());
		FuncMappingConfig validate = FuncMappingsParser.getFuncMappingConfig("validateUnique");
		assertArrayEquals(new Class<?>[] { String.class, String.class, Map.class }, validate.getTypes());
		for (FuncMappingConfig map : new FuncMappingConfig[] { select, validate }) {
			Object bean = AppContext.getBean(map.getBeanId());
			// Each mapping must resolve to a real method on its bean with exactly the declared
			// parameter types; the funcid labels any failure.
			assertNotNull(map.getFuncid(), WebServiceUtils.getClassMethod(bean.getClass(), map.getBeanMethod(), map.getTypes()));
		}
		assertEquals("login", FuncMappingsParser.getLoginActionId());
		assertTrue(ActionLogTO.isLoged());
	}

	/** An action record as doServices fills it: events, parameters, statements, returned data sets. */
	private static ActionLogTO record(String action, int statementSize, String error) {
		// Events fire in the gateway's order: parameters, method, result XML, compression, end. A
		// failing action goes from its statements straight to the error event.
		ActionLogTO alog = new ActionLogTO("127.0.0.1", action);
		alog.actionStartEvent();
		alog.actionParamStartEvent();
		alog.addParam("jsonStr", "[]");
		alog.addParam("SQBM", "42");
		alog.setParamXmlData(REQUEST);
		alog.setParamDataLength(REQUEST.length());
		alog.actionParamEndEvent();
		alog.actionMethodStartEvent();
		// Adds two statements, one with the caller's result size and one with 3 rows, so the
		// detail-table checks can see which statements a record keeps.
		for (int size : new int[] { statementSize, 3 }) {
			alog.getDbEventObj("query", "select * from aa10").setSize(size);
			alog.getCurDbEventObj().endEvent();
		}
		if (error != null) {
			alog.actionErrorEvent(error);
		} else {
			alog.actionMethodEndEvent();
			alog.actionXmlStartEvent();
			alog.addReturnDate("codes", 45);
			alog.actionXmlEndEvent();
		}
		alog.actionCompressStartEvent();
		alog.actionCompressEndEvent();
		alog.actionEndEvent();
		return alog;
	}

	/**
	 * Runs a one-parameter query and returns each row as its columns joined with |, with SQL nulls
	 * shown as the text null. The connection is closed even when the query fails.
	 */
	private static List<String> rows(String sql, Object param) throws Exception {
		Connection conn = ((DataSource) AppContext.getBean("dataSource")).getConnection();
		try {
			PreparedStatement ps = conn.prepareStatement(sql);
			ps.setObject(1, param);
			ResultSet rs = ps.executeQuery();
			List<String> rows = new ArrayList<String>();
			while (rs.next()) {
				StringBuilder row = new StringBuilder();
				for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
					row.append(i > 1 ? "|" : "").append(rs.getString(i));
				rows.add(row.toString());
			}
			return rows;
		} finally {
			conn.close();
		}
	}

	@Test
	public void actionRecordsAreWrittenToTheLogTables() throws Exception {
		HapLogServiceDbImpl db = (HapLogServiceDbImpl) AppContext.getBean("hapLogService");
		ActionLogTO ok = record("[selectCode]", 600, null);
		// logHead writes a HAP_LOG_HEAD row under the record's database id; writeLog then stores
		// the record in HAP_LOG and removes that head row.
		db.logHead(ok);
		assertEquals(1, rows("select ACTION_ID from HAP_LOG_HEAD where ID = ?", ok.getDbId()).size());
		db.writeLog(ok);
		assertEquals(0, rows("select ACTION_ID from HAP_LOG_HEAD where ID = ?", ok.getDbId()).size());
		// The stored parameter text lists SQBM before jsonStr although they were added the other
		// way round. With no session, the fixed session text and the server name default are
		// stored.
		assertEquals("[selectCode]|SQBM=42,jsonStr=[] , |codes = 45 is big.,|0|127.0.0.1|no user session|default|" + REQUEST,
				rows("select ACTION_ID, PRARM_DATA, RETURN_DATA, ERROR, IP, SESSION_DATA, SERVER_NAME, PARAM_XML_DATA from HAP_LOG where ID = ?",
						ok.getDbId()).get(0));
		// A fast, successful action keeps only its statements with large results; a failed one keeps all.
		assertEquals("600|1|query", rows("select RS_SIZE, OPEND, OP_TYPE from HAP_LOG_DETAIL where EXECUTE_ID = ?", ok.getId()).get(0));
		// With sizes 600 and 3, only the 600-row statement survives, stored with OPEND 1 and its
		// type.
		assertEquals(1, rows("select RS_SIZE from HAP_LOG_DETAIL where EXECUTE_ID = ?", ok.getId()).size());
		ActionLogTO failed = record("[validateUnique]", 10, "boom");
		db.writeLog(failed);
		// HAP_LOG rows can be found by the action id in EXECUTE_ID as well as by the database id.
		// A failed action stores its message as return data and 1 as ERROR.
		assertEquals("boom|1", rows("select RETURN_DATA, ERROR from HAP_LOG where EXECUTE_ID = ?", failed.getId()).get(0));
		assertEquals(2, rows("select RS_SIZE from HAP_LOG_DETAIL where EXECUTE_ID = ?", failed.getId()).size());
		// An action still running (no elapsed time yet) is written with its large statements.
		ActionLogTO running = new ActionLogTO("127.0.0.1", "[sendGrda]");
		running.actionStartEvent();
		running.getDbEventObj("query", "select * from aa10").setSize(600);
		db.writeLog(running);
		// An action never ended has no elapsed time and is stored with -999. Its 600-row statement
		// is kept although that statement was never ended either.
		assertEquals("-999", rows("select USED_TIME from HAP_LOG where EXECUTE_ID = ?", running.getId()).get(0));
		assertEquals(1, rows("select RS_SIZE from HAP_LOG_DETAIL where EXECUTE_ID = ?", running.getId()).size());

		StringWriter out = new StringWriter();
		// Sends the console service's log4j output to a StringWriter so the returned-data line can
		// be checked.
		Logger.getLogger(HapLogServiceConsoleImpl.class).addAppender(new WriterAppender(new SimpleLayout(), out));
		new HapLogServiceConsoleImpl().writeLog(record("[selectCode]", 600, null));
		assertTrue(out.toString(), out.toString().contains("dataset,size:codes : 45 is big."));
	}
}
