/*
 * Stand-in for the regional platform's get and post services (see README, stubs/platform): its
 * test, through 001_com's generated clients with the shipped WSDL files.
 */
package com.garvalor.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import cn.com.zenvilia.csci.webservice.get.GetWebService;
import cn.com.zenvilia.csci.webservice.get.GetWebServiceService;
import cn.com.zenvilia.csci.webservice.get.Response;
import cn.com.zenvilia.csci.webservice.post.PostWebService;
import cn.com.zenvilia.csci.webservice.post.PostWebServiceService;

import com.garvalor.hap.webservice.soap.header.HttpHeaderInterceptor;
import com.garvalor.hap.webservice.soap.util.JaxbUtil;
import com.garvalor.hap.webservice.soap.xmlbean.CondiParam;
import com.garvalor.hap.webservice.soap.xmlbean.CondiReq;
import com.garvalor.hap.webservice.soap.xmlbean.Person;
import com.garvalor.hap.webservice.soap.xmlbean.PersonIdentity;
import com.garvalor.hap.webservice.soap.xmlbean.PersonInfo;
import com.garvalor.hap.webservice.soap.xmlbean.Req;
import com.garvalor.hap.webservice.soap.xmlbean.Resp;

import java.net.ServerSocket;
import java.util.Date;

import javax.xml.ws.BindingProvider;

import org.apache.cxf.frontend.ClientProxy;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlatformServerTest {

	private static String address;
	private static PlatformServer platform;

	@BeforeClass
	public static void start() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		address = "http://localhost:" + socket.getLocalPort();
		socket.close();
		platform = PlatformServer.start(address, "hapd", "hapd-secret");
	}

	@AfterClass
	public static void stop() throws Exception {
		platform.stop();
	}

	private static <T> T client(T port, String path, String password) {
		((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, address + path);
		HttpHeaderInterceptor header = new HttpHeaderInterceptor();
		header.setUser("hapd");
		header.setPswd(password);
		ClientProxy.getClient(port).getOutInterceptors().add(header);
		return port;
	}

	private static GetWebService get(String password) {
		return client(new GetWebServiceService(GetWebServiceService.class.getResource("/wsdl/getService.wsdl")).getGetWebServicePort(), "/get", password);
	}

	private static PostWebService post(String password) {
		return client(new PostWebServiceService(PostWebServiceService.class.getResource("/wsdl/postService.wsdl")).getPostWebServicePort(), "/post", password);
	}

	private static Req req(String idcard, String name) {
		PersonIdentity identity = new PersonIdentity();
		identity.setIdcard(idcard);
		PersonInfo info = new PersonInfo();
		info.setName(name);
		Person person = new Person();
		person.addIdentity(identity);
		person.addInfo(info);
		Req req = new Req();
		req.setPushTime(new Date());
		req.addPerson(person);
		return req;
	}

	private static Resp find(GetWebService get, String idcard) {
		CondiReq condi = new CondiReq();
		condi.addParams(new CondiParam("IDCARD", idcard));
		Response response = get.get("GetHumanResource-XML", JaxbUtil.marshal(condi));
		assertTrue(response.getErrDesc(), response.isSucc());
		return JaxbUtil.unmarshal(response.getResult(), Resp.class);
	}

	@Test
	public void postedPersonIsFoundByIdCard() {
		GetWebService get = get("hapd-secret");
		PostWebService post = post("hapd-secret");
		Response pushId = get.get("GetPushId-STR", "");
		assertTrue(pushId.isSucc());
		assertNotEquals(pushId.getResult(), get.get("GetPushId-STR", "").getResult());

		assertTrue(post.post("PostHumanResource-XML", JaxbUtil.marshal(req("110101199001011234", "张三"))).isSucc());
		assertTrue(post.post("PostHumanResource-XML", JaxbUtil.marshal(req("110101199001011234", "张三丰"))).isSucc());
		Resp resp = find(get, "110101199001011234");
		assertEquals(1, resp.getPersonss().size());
		assertEquals("张三丰", resp.getPersonss().get(0).getInfos().get(0).getName());
		assertTrue(find(get, "000000000000000000").getPersonss().isEmpty());

		assertEquals(404, get.get("GetSomething-XML", "").getErrCode());
		cn.com.zenvilia.csci.webservice.post.Response bad = post.post("PostHumanResource-XML", "<REQ>");
		assertFalse(bad.isSucc());
		assertEquals(400, bad.getErrCode());
	}

	@Test
	public void wrongPasswordIsRefused() {
		Response response = get("wrong").get("GetPushId-STR", "");
		assertFalse(response.isSucc());
		assertEquals(401, response.getErrCode());
		assertFalse(post("wrong").post("PostHumanResource-XML", JaxbUtil.marshal(req("1", "x"))).isSucc());
	}
}
