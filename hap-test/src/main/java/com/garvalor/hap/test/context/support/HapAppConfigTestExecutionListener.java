package com.garvalor.hap.test.context.support;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.test.HapAppContextAware;
import com.garvalor.hap.test.annotation.HapAppContextConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.test.context.TestContext;
import org.springframework.test.context.support.AbstractTestExecutionListener;

/**
 * Resolves the hap home of the test class's {@link HapAppContextConfiguration
 * @HapAppContextConfiguration}, initialises {@link AppContext} with it and hands it to a
 * {@link HapAppContextAware} test instance.
 * <p>The locations are Spring resource paths ("classpath:hap", "file:/opt/hap"); the test class's
 * own come before those it inherits, and the first that is a directory is the hap home. The work
 * is done in prepareTestInstance, which both the JUnit 4 and the JUnit 3.8 bases call, before
 * dependency injection loads the application context.
 */
public class HapAppConfigTestExecutionListener extends AbstractTestExecutionListener {

	@Override
	public void prepareTestInstance(TestContext testContext) throws Exception {
		Class<?> testClass = testContext.getTestClass();
		List<String> locations = new ArrayList<String>();
		Class<?> declaringClass = AnnotationUtils.findAnnotationDeclaringClass(HapAppContextConfiguration.class, testClass);
		while (declaringClass != null) {
			HapAppContextConfiguration config = declaringClass.getAnnotation(HapAppContextConfiguration.class);
			locations.addAll(Arrays.asList(config.locations()));
			declaringClass = config.inheritLocations() ? AnnotationUtils.findAnnotationDeclaringClass(HapAppContextConfiguration.class, declaringClass.getSuperclass()) : null;
		}
		if (locations.isEmpty()) {
			return;
		}
		ResourceLoader resourceLoader = new DefaultResourceLoader(testClass.getClassLoader());
		File hapHome = null;
		for (String location : locations) {
			Resource resource = resourceLoader.getResource(location);
			if (resource.exists() && resource.getFile().isDirectory()) {
				hapHome = resource.getFile();
				break;
			}
		}
		if (hapHome == null) {
			throw new IllegalStateException("No hap home directory at " + locations + " for " + testClass.getName());
		}
		AppContext.init(hapHome);
		if (testContext.getTestInstance() instanceof HapAppContextAware) {
			((HapAppContextAware) testContext.getTestInstance()).setHapHome(hapHome);
		}
	}
}
