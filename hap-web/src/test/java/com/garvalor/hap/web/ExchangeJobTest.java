/*
 * Runs the started web application against a local platform server and checks the health-record
 * exchange end to end. Records are pushed with sendGrda and read back by identity card with
 * getEhrDaWithSfzh, and calls the platform refuses surface as AppException. Static fields
 * initialize in textual order, so the port is chosen, the platform started and platform.address
 * set before the WEB rule is created. The platform is stopped after the last test.
 */
package com.garvalor.hap.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garvalor.g3.domain.da.PoDaDaGrda0;
import com.garvalor.g3.domain.da.PoDaDaGrda1;
import com.garvalor.g3.service.soap.GrdaEhrExchange;
import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.webservice.function.FuncResult;
import com.garvalor.hap.webservice.soap.JzSoapService;
import com.garvalor.hap.webservice.soap.convert.CodeConvert;
import com.garvalor.hap.webservice.soap.header.HttpHeaderInterceptor;
import com.garvalor.hap.webservice.soap.xmlbean.PersonAddr;
import com.garvalor.hap.webservice.soap.xmlbean.PersonInfo;
import com.garvalor.hap.webservice.soap.xmlbean.PersonTel;
import com.garvalor.hap.webservice.soap.xmlbean.Req;
import com.garvalor.platform.PlatformServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;

/** Health records to and from the regional platform (its stand-in), through the started web application. */
public class ExchangeJobTest {

	/**
	 * Built first because PLATFORM and the system property it sets are both derived from this
	 * address.
	 */
	private static final String ADDRESS = "http://localhost:" + freePort();

	private static final PlatformServer PLATFORM = startPlatform();

	@ClassRule
	public static final WebApp WEB = new WebApp();

	/**
	 * Binding to port 0 lets the operating system pick an unused port; after close, getLocalPort
	 * still reports the port the socket was bound to.
	 */
	private static int freePort() {
		try {
			ServerSocket socket = new ServerSocket(0);
			socket.close();
			return socket.getLocalPort();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The platform at a free port of this machine; the web application's setting points at it. */
	private static PlatformServer startPlatform() {
		// Set before the platform starts and, by field order, before the WEB rule exists, so the
		// application's platform setting receives this address.
		System.setProperty("platform.address", ADDRESS);
		// The user name and password given here are the credentials the platform accepts; the
		// refused-call test puts the header back to the same password.
		return PlatformServer.start(ADDRESS, "hapd", "hapd-secret");
	}

	@AfterClass
	public static void stopPlatform() throws Exception {
		PLATFORM.stop();
	}

	private static GrdaEhrExchange exchange() {
		return (GrdaEhrExchange) AppContext.getBean("GrdaEhrExchange");
	}

	@Test
	public void pushedRecordsComeBackByIdCardWithLocalCodes() throws AppException {
		// A card-less record with no extension lists is pushed first, so the later lookup by card
		// has to select the second person rather than the first record pushed.
		PoDaDaGrda0 withoutCard = new PoDaDaGrda0();
		withoutCard.setEmpi(1L);
		withoutCard.setSqbm("110101001");
		withoutCard.setXm("张三");
		withoutCard.setCsrq(32874L);
		withoutCard.setXb("1");
		exchange().sendGrda(Collections.singletonList(withoutCard), null, null, null);

		PoDaDaGrda0 person = new PoDaDaGrda0();
		person.setEmpi(2L);
		person.setSqbm("110101002");
		person.setXm("李四");
		person.setCsrq(32874L);
		person.setXb("2");
		person.setSfzh("110101199001011234");
		PoDaDaGrda1 more = new PoDaDaGrda1();
		more.setMz("03");
		more.setHyzk("20");
		more.setLxdh("13800000000");
		more.setJtdh("010-66000000");
		more.setJtdz("北京市东城区景山街1号");
		more.setHjdz("北京市西城区德胜街2号");
		exchange().sendGrda(Collections.singletonList(person), Collections.singletonList(more), null, null);

		FuncResult result = exchange().getEhrDaWithSfzh("110101199001011234");
		PersonInfo info = (PersonInfo) result.getDataSet("INFOS").get(0);
		// Local codes come back paired with their names, for example sex code 2 with its female
		// label, and nation 03 and marital status 20 with theirs.
		assertEquals(Arrays.asList("李四", "H11010100201", "景山社区卫生服务中心", "2", "女性", "03", "回族", "20", "已婚"), Arrays.asList(info.getName(),
				info.getOrgCode(), info.getOrgName(), info.getSexCode(), info.getSexName(), info.getNationCode(), info.getNationName(),
				info.getMaritalCode(), info.getMaritalName()));
		assertEquals("110101199001011234", ((com.garvalor.hap.webservice.soap.xmlbean.PersonIdentity) result.getDataSet("IDENTITY").get(0)).getIdcard());
		// The order is fixed: TEL gives the personal phone (class 01) before the home phone (class
		// 04), and ADDR gives the home address (class 03) before the household-registration
		// address (class 01).
		List<?> tels = result.getDataSet("TEL");
		assertEquals("01 本人电话 13800000000", tel((PersonTel) tels.get(0)));
		assertEquals("04 家庭电话 010-66000000", tel((PersonTel) tels.get(1)));
		List<?> addrs = result.getDataSet("ADDR");
		assertEquals("03 家庭常住住址 北京市东城区景山街1号", addr((PersonAddr) addrs.get(0)));
		assertEquals("01 户籍住址 北京市西城区德胜街2号", addr((PersonAddr) addrs.get(1)));
	}

	private static String tel(PersonTel tel) {
		return tel.getClassCode() + " " + tel.getClassName() + " " + tel.getTelNumber();
	}

	private static String addr(PersonAddr addr) {
		return addr.getClassCode() + " " + addr.getClassName() + " " + addr.getAddr();
	}

	@Test
	public void unknownIdCardGivesEmptyDataSetsAndARefusedQueryOrPostRaisesAppException() throws AppException {
		FuncResult result = exchange().getEhrDaWithSfzh("000000000000000000");
		// A card that matches nothing still yields all seven data sets, each empty, rather than
		// dropping keys.
		assertEquals(7, result.getKeySet().size());
		for (String key : result.getKeySet()) {
			assertEquals(key, 0, result.getDataSet(key).size());
		}
		// The interceptor is a shared bean, so the wrong password applies to every platform call
		// until the finally block resets it.
		HttpHeaderInterceptor header = (HttpHeaderInterceptor) AppContext.getBean("platformHeader");
		header.setPswd("wrong");
		try {
			exchange().getEhrDaWithSfzh("110101199001011234");
			fail();
		} catch (AppException e) {
			// The HTTP status follows the prefix, and the prefix tells query failures from post
			// failures.
			assertTrue(e.getMessage(), e.getMessage().startsWith("jz query error:401,"));
		}
		try {
			((JzSoapService) AppContext.getBean("JzSoapService")).postEhrData(new Req());
			fail();
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("jz post error:401,"));
		} finally {
			header.setPswd("hapd-secret");
		}
	}

	@Test
	public void codeConvertMainPrintsTheSexDictionary() throws AppException {
		// System.out is swapped for a buffer so the text printed by CodeConvert.main can be
		// compared, and is put back in finally even if main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			CodeConvert.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("GB/T 2261.1-2003", printed.toString().trim());
		// A sex code with no mapping yields null rather than an exception.
		assertEquals(null, CodeConvert.getJzEhrCode("xb", "7"));
	}

	@Test
	public void clientMainsCallThePlatformGivenItsWsdl() throws Exception {
		for (String kind : new String[] { "get", "post" }) {
			// Builds the generated client class name from the kind; for example, get gives
			// GetWebService_GetWebServicePort_Client in the webservice.get package.
			String main = "cn.com.zenvilia.csci.webservice." + kind + "." + Character.toUpperCase(kind.charAt(0)) + kind.substring(1)
					+ "WebService_" + Character.toUpperCase(kind.charAt(0)) + kind.substring(1) + "WebServicePort_Client";
			// The child JVM reuses this JVM's java binary and class path, and --add-opens opens
			// java.net to class-path code. Stderr is merged so that any failure text shows up in
			// the assertion message.
			Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
					"--add-opens", "java.base/java.net=ALL-UNNAMED", main, ADDRESS + "/" + kind + "?wsdl").redirectErrorStream(true).start();
			// The \A delimiter makes next return the whole stream, and reading it all before
			// waitFor keeps the child from blocking on a full output pipe.
			String output = new Scanner(process.getInputStream(), "UTF-8").useDelimiter("\\A").next();
			assertEquals(0, process.waitFor());
			// The Response's toString ends in an identity hash, so only the text up to @ is
			// compared.
			assertTrue(output, output.contains(kind + ".result=cn.com.zenvilia.csci.webservice." + kind + ".Response@"));
		}
	}
}
