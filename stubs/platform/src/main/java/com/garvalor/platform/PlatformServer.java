/*
 * Stand-in for the regional platform's get and post services (see README, stubs/platform): the
 * real platform cannot be had here. This one publishes GetWebService and PostWebService of hap-soap
 * with CXF on Jetty, keeps the posted persons in memory, answers GetHumanResource-XML by the
 * IDCARD param and hands out push ids. Every call must carry the RequestSOAPHeader that
 * HttpHeaderInterceptor writes, with this stand-in's user and password.
 */
package com.garvalor.platform;

import com.garvalor.hap.webservice.soap.util.JaxbUtil;
import com.garvalor.hap.webservice.soap.xmlbean.CondiParam;
import com.garvalor.hap.webservice.soap.xmlbean.CondiReq;
import com.garvalor.hap.webservice.soap.xmlbean.Person;
import com.garvalor.hap.webservice.soap.xmlbean.PersonIdentity;
import com.garvalor.hap.webservice.soap.xmlbean.Req;
import com.garvalor.hap.webservice.soap.xmlbean.Resp;

import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.ws.WebServiceContext;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.headers.Header;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PlatformServer {

	/** A call the platform refuses: its error code and description. */
	public static class Refusal extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Refusal(int code, String desc) {
			super(desc);
			this.code = code;
		}
	}

	private final String address;
	private final String user;
	private final String password;
	private final List<Server> servers = new ArrayList<Server>();
	private final List<Person> persons = new ArrayList<Person>();
	private final AtomicLong pushIds = new AtomicLong();

	private PlatformServer(String address, String user, String password) {
		this.address = address;
		this.user = user;
		this.password = password;
	}

	/** Publishes both services at address/get and address/post (address like http://localhost:9090). */
	public static PlatformServer start(String address, String user, String password) {
		PlatformServer platform = new PlatformServer(address, user, password);
		platform.publish("/get", new GetService(platform));
		platform.publish("/post", new PostService(platform));
		return platform;
	}

	private void publish(String path, Object service) {
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean();
		factory.setServiceBean(service);
		factory.setAddress(address + path);
		servers.add(factory.create());
	}

	/** Stops both services and the Jetty server on their port. */
	public void stop() throws Exception {
		for (Server server : servers) {
			server.stop();
			server.destroy();
		}
		servers.clear();
		JettyHTTPServerEngineFactory.destroyForPort(new URL(address).getPort());
	}

	/**
	 * Starts both services and waits. Settings (system properties): platform.address (default
	 * http://localhost:9090), platform.user (hapd), platform.password (hapd-secret).
	 */
	public static void main(String[] args) throws Exception {
		String address = System.getProperty("platform.address", "http://localhost:9090");
		start(address, System.getProperty("platform.user", "hapd"), System.getProperty("platform.password", "hapd-secret"));
		System.out.println("Regional platform stand-in:");
		System.out.println(address + "/get?wsdl");
		System.out.println(address + "/post?wsdl");
		Thread.currentThread().join();
	}

	/** Refuses a call without the RequestSOAPHeader of this platform's user and password. */
	void checkHeader(WebServiceContext context) throws Refusal {
		@SuppressWarnings("unchecked")
		List<Header> headers = (List<Header>) context.getMessageContext().get(Header.HEADER_LIST);
		if (headers != null) {
			for (Header header : headers) {
				if (header.getObject() instanceof Element && "RequestSOAPHeader".equals(localName((Element) header.getObject()))) {
					Element e = (Element) header.getObject();
					if (user.equals(child(e, "userName")) && password.equals(child(e, "password"))) {
						return;
					}
					throw new Refusal(401, "wrong user or password");
				}
			}
		}
		throw new Refusal(401, "no RequestSOAPHeader with userName and password");
	}

	/** The local name, also of an element built without namespaces ("tns:userName"). */
	private static String localName(Node node) {
		String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		return name.substring(name.indexOf(':') + 1);
	}

	private static String child(Element e, String name) {
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(localName(n))) {
				return n.getTextContent().trim();
			}
		}
		return null;
	}

	String newPushId() {
		return String.valueOf(pushIds.incrementAndGet());
	}

	/** Keeps every PERSON of the REQ. */
	void keep(String reqXml) throws Refusal {
		Req req = read(reqXml, Req.class);
		if (req.getPersonList() == null) {
			return;
		}
		synchronized (persons) {
			persons.addAll(req.getPersonList());
		}
	}

	/** The RESP with the persons of the IDCARD param of a REQ with PARAMS. */
	String find(String condiXml) throws Refusal {
		CondiReq req = read(condiXml, CondiReq.class);
		String idcard = null;
		if (req.getAllParams() != null) {
			for (CondiParam param : req.getAllParams()) {
				if ("IDCARD".equals(param.getName())) {
					idcard = param.getValue();
				}
			}
		}
		Resp resp = new Resp();
		resp.setPushTime(new Date());
		resp.setPersons(new ArrayList<Person>());
		synchronized (persons) {
			for (Person person : persons) {
				if (idcards(person).contains(idcard)) {
					resp.getPersonss().add(person);
				}
			}
			return JaxbUtil.marshal(resp);
		}
	}

	private static Set<String> idcards(Person person) {
		Set<String> idcards = new HashSet<String>();
		if (person.getIdentity() != null) {
			for (PersonIdentity identity : person.getIdentity()) {
				if (identity.getIdcard() != null) {
					idcards.add(identity.getIdcard());
				}
			}
		}
		return idcards;
	}

	private static <T> T read(String xml, Class<T> type) throws Refusal {
		try {
			return JaxbUtil.unmarshal(xml == null ? "" : xml, type);
		} catch (RuntimeException e) {
			throw new Refusal(400, "XML cannot be read: " + e.getMessage());
		}
	}
}
