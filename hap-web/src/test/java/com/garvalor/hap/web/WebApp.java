/*
 * Startup order matters here: before copies the parameters into the context first, so they are in
 * place when contextInitialized runs. after reuses the same context and listener instance, so
 * shutdown acts on what startup built.
 */
package com.garvalor.hap.web;

import com.garvalor.hap.context.loader.support.HapLoaderListener;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.rules.ExternalResource;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockServletContext;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts the web application as the container does: src/main/webapp with the context-params of its
 * web.xml, through its listener; stops it after the tests of a class (use as a @ClassRule).
 */
public class WebApp extends ExternalResource {

	public static final String ROOT = "src/main/webapp";

	/**
	 * ROOT is relative, so file paths resolve against the working directory and the tests must run
	 * from the module directory.
	 */
	private final MockServletContext servletContext = new MockServletContext(ROOT, new FileSystemResourceLoader());

	private final HapLoaderListener listener = new HapLoaderListener();

	@Override
	protected void before() throws Exception {
		Document webXml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File(ROOT, "WEB-INF/web.xml"));
		NodeList params = webXml.getElementsByTagName("context-param");
		for (int i = 0; i < params.getLength(); i++) {
			Element param = (Element) params.item(i);
			servletContext.addInitParameter(text(param, "param-name"), text(param, "param-value"));
		}
		listener.contextInitialized(new ServletContextEvent(servletContext));
	}

	@Override
	protected void after() {
		listener.contextDestroyed(new ServletContextEvent(servletContext));
	}

	public MockServletContext getServletContext() {
		return servletContext;
	}

	/**
	 * Takes the first element with the tag and trims its text; if a param lacks the tag, item(0)
	 * is null and a NullPointerException follows.
	 */
	private static String text(Element parent, String tag) {
		return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
