/*
 * Runs HapLoaderListener against a MockServletContext and a temporary home folder holding a base
 * config, log4j settings and Spring bean files. The first test checks that startup exposes the
 * config and the root web Spring context through AppContext, starts the named SystemLoader bean
 * and accepts extra bean files at run time, and that shutdown destroys the loader and closes the
 * context; a second start and stop then run without a configured loader name. The other tests
 * check that a Spring loader started with only nulls stops without error and that refreshing the
 * Spring context closes the one it replaces.
 */
package com.garvalor.hap.context.loader.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.loader.ModuleSpringLoader;
import com.garvalor.hap.context.loader.ext.SystemLoader;
import com.garvalor.hap.context.sso.HapdSSOConfigLoader;
import com.garvalor.hap.context.util.HapSpringContextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;

public class HapLoaderListenerTest {

	/**
	 * A per-test rule, so each test gets a fresh folder.
	 */
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/** A system loader bean that records what the start did to it. */
	public static class RecordingSystemLoader implements SystemLoader {
		/**
		 * Static because Spring creates the bean instance, so the test can only reach the flags
		 * through the class; they keep their values across starts until reset.
		 */
		static boolean initialized;
		static boolean destroyed;

		public void init(ServletContext servletContext) {
			initialized = true;
		}

		public void destroy() {
			destroyed = true;
		}
	}

	/**
	 * Writes UTF-8 under the test folder, creating parent directories first.
	 */
	private File write(String path, String text) throws IOException {
		File file = new File(home.getRoot(), path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	private static String beans(String body) {
		// Wraps bean definitions in a beans root carrying the Spring beans namespace and schema
		// location, so the file parses as a Spring bean definition file.
		return "<beans xmlns=\"http://www.springframework.org/schema/beans\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
				+ " xsi:schemaLocation=\"http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans-3.2.xsd\">"
				+ body + "</beans>";
	}

	@Test
	public void startRunsEveryLoaderAndStopDestroysThem() throws IOException {
		// systemLoader names the recorder bean defined in spring-base.xml.
		write("base/hapConfig.xml", "<hap-config><globals appSysName=\"listener-test\" systemLoader=\"recorder\"/></hap-config>");
		// Console log4j settings placed in base, the folder the listener hands to its logging
		// setup.
		write("base/log4j.properties", "log4j.rootLogger=INFO, c\nlog4j.appender.c=org.apache.log4j.ConsoleAppender\n"
				+ "log4j.appender.c.layout=org.apache.log4j.SimpleLayout\n");
		File spring = write("spring/spring-base.xml", beans("<bean id=\"recorder\" class=\"" + RecordingSystemLoader.class.getName() + "\"/>"
				+ "<bean id=\"ssoConfigLoader\" class=\"" + HapdSSOConfigLoader.class.getName() + "\"/>"));
		File extra = write("spring/extra.xml", beans("<bean id=\"extra\" class=\"java.util.ArrayList\"/>"));

		MockServletContext sc = new MockServletContext();
		sc.addInitParameter(HapLoaderListener.HAP_HOME, home.getRoot().getAbsolutePath());
		// contextConfigLocation points at spring-base.xml as a file URI.
		sc.addInitParameter("contextConfigLocation", spring.toURI().toString());
		HapLoaderListener listener = new HapLoaderListener();
		listener.contextInitialized(new ServletContextEvent(sc));

		assertEquals("listener-test", AppContext.getHapConfig().getAppSysName());
		// The root web context stored as a servlet context attribute must be the very object
		// AppContext exposes.
		Object web = sc.getAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE);
		assertSame(web, AppContext.getApplicationContext());
		assertTrue(AppContext.getBean("ssoConfigLoader") instanceof HapdSSOConfigLoader);
		// Exactly one SystemLoader bean exists in the context.
		assertEquals(1, HapSpringContextUtils.getBeans(SystemLoader.class).size());
		assertTrue(RecordingSystemLoader.initialized);

		// Loads another bean file into the running platform; its bean must then be reachable
		// through AppContext.
		HapSpringContextUtils.getInstance().loadContext(new String[] { extra.toURI().toString() });
		assertTrue(AppContext.getBean("extra") instanceof java.util.ArrayList);

		listener.contextDestroyed(new ServletContextEvent(sc));
		assertTrue(RecordingSystemLoader.destroyed);
		// Shutdown closes the web context as well as destroying the loader.
		assertFalse(((ConfigurableApplicationContext) web).isActive());

		// Without a configured name, every SystemLoader bean is initialised and destroyed.
		AppContext.getHapConfig().setSystemLoader(null);
		// Resets the static flags so the second cycle has to set them again.
		RecordingSystemLoader.initialized = RecordingSystemLoader.destroyed = false;
		listener.contextInitialized(new ServletContextEvent(sc));
		assertTrue(RecordingSystemLoader.initialized);
		listener.contextDestroyed(new ServletContextEvent(sc));
		assertTrue(RecordingSystemLoader.destroyed);
	}

	@Test
	public void aSpringLoaderStartedWithoutServletContextStopsQuietly() {
		// Every start argument and the destroy argument are null; the test passes only if neither
		// call throws.
		ModuleSpringLoader loader = new ModuleSpringLoader();
		loader.start(null, null, null);
		loader.destroy(null);
	}

	@Test
	public void aRefreshedContextClosesTheOneItReplaces() throws IOException {
		String[] locations = { write("spring/spring-one.xml", beans("<bean id=\"one\" class=\"java.util.ArrayList\"/>")).toURI().toString() };
		// The first context is captured so the second refresh can be shown to close it.
		HapSpringContextUtils.getInstance().refreshContext(locations);
		ConfigurableApplicationContext first = (ConfigurableApplicationContext) AppContext.getApplicationContext();
		HapSpringContextUtils.getInstance().refreshContext(locations);
		// The replaced context must be inactive, while beans stay reachable through the new one.
		assertFalse(first.isActive());
		assertTrue(AppContext.getBean("one") instanceof java.util.ArrayList);
	}
}
