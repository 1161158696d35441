/*
 * Collects the classes under given packages that pass a Test. find turns each package name into a
 * classpath*: pattern for every .class file below it, reads each file's class name with Spring's
 * metadata reader, loads that class with the default class loader and keeps it when the test
 * matches. Results build up in one set across calls, so several find calls can be chained before
 * getClasses is read.
 */
package com.garvalor.hap.hibernate;

import com.garvalor.hap.core.exception.InfrastructureException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.HashSet;
import java.util.Set;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

/**
 * Finds the classes under packages (in folders and jars of the class path) that pass a test.
 */
public class ResolverUtil<T> {

	/** A condition on a class. */
	public interface Test {
		boolean matches(Class<?> type);
	}

	/** Passes classes annotated with the given annotation. */
	public static class AnnotatedWith implements Test {

		private final Class<? extends Annotation> annotation;

		public AnnotatedWith(Class<? extends Annotation> annotation) {
			this.annotation = annotation;
		}

		public boolean matches(Class<?> type) {
			// A null type never matches; otherwise the annotation may be on the class itself or
			// inherited through @Inherited.
			return type != null && type.isAnnotationPresent(annotation);
		}
	}

	/**
	 * Shared by every find call on this instance; a class found twice is kept once.
	 */
	private final Set<Class<? extends T>> matches = new HashSet<Class<? extends T>>();

	@SuppressWarnings("unchecked")
	public ResolverUtil<T> find(Test test, String... packageNames) {
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(resolver);
		for (String packageName : packageNames) {
			try {
				for (Resource resource : resolver.getResources("classpath*:" + packageName.replace('.', '/')
						+ "/**/*.class")) {
					String className = readerFactory.getMetadataReader(resource).getClassMetadata().getClassName();
					// A name that cannot be loaded stops the scan of all remaining packages,
					// wrapped in InfrastructureException.
					Class<?> type = ClassUtils.forName(className, ClassUtils.getDefaultClassLoader());
					if (test.matches(type)) {
						// The cast is unchecked: only the test decides membership, and nothing
						// checks that the class is a T.
						matches.add((Class<? extends T>) type);
					}
				}
			} catch (IOException e) {
				throw new InfrastructureException("Cannot scan package " + packageName, e);
			} catch (ClassNotFoundException e) {
				throw new InfrastructureException("Cannot load a class of package " + packageName, e);
			}
		}
		return this;
	}

	public Set<Class<? extends T>> getClasses() {
		// The live set is returned, so later find calls also change what the caller holds.
		return matches;
	}
}
