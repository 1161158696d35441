/*
 * Scans each configured location pattern for class-file resources, reads each one's bytecode
 * metadata without loading the class, and loads by name only the classes that carry the JPA
 * @Entity annotation. The location patterns come from the superclass constructor. A null location
 * array yields an empty set. An I/O, class-not-found or linkage failure on any resource is logged
 * and rethrown as InfrastructureException, which aborts the whole scan rather than skipping that
 * resource.
 */
package com.garvalor.hap.hibernate;

import com.garvalor.hap.core.exception.InfrastructureException;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.util.ClassUtils;

/**
 * Scans the configured resource locations and loads all classes annotated
 * with {@link Entity}.
 */
public class RegexDomainClassLoaderProvider extends DomainClassLoader {

	private static Log logger = LogFactory
			.getLog(RegexDomainClassLoaderProvider.class);

	public RegexDomainClassLoaderProvider(String[] annotatedClassesLocations) {
		super(annotatedClassesLocations);
	}

	@Override
	public Set<Class<? extends Class>> loadAnnotatedClasses() {
		// The path-matching resolver expands wildcard patterns such as classpath*: locations into
		// concrete resources.
		ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
		// The caching factory keeps one reader per resource, so a resource matched by two
		// overlapping locations is parsed only once.
		MetadataReaderFactory metadataReaderFactory = new CachingMetadataReaderFactory(
				resourcePatternResolver);
		// A HashSet ensures a class matched by more than one location pattern is returned only
		// once.
		Set<Class<? extends Class>> annotatedClasses = new HashSet<Class<? extends Class>>();
		// get resources of classes annotated with @Entity
		if (annotatedClassesLocations != null) {
			try {
				for (String classesLocation : annotatedClassesLocations) {
					Resource[] resources = resourcePatternResolver
							.getResources(classesLocation);
					for (Resource resource : resources) {
						// Metadata is read from the class-file bytes, so classes that are not
						// entities are never loaded or initialized.
						MetadataReader metadataReader = metadataReaderFactory
								.getMetadataReader(resource);
						String className = metadataReader
								.getClassMetadata().getClassName();
						// class annotated with @Entity
						if (isAnnotationClass(metadataReader)) {
							// The class is loaded by name through Spring's default class loader,
							// and only after it has matched.
							Class clazz = ClassUtils.forName(className);
							annotatedClasses.add(clazz);
							logger.debug("A entity class has been found: "
									+ clazz.getName());
						}
					}

				}
			} catch (IOException e) {
				logger.error("I/O failure during classpath scanning: "
						+ e.getMessage());
				throw new InfrastructureException(
						"I/O failure during classpath scanning: "
								+ e.getMessage(), e);
			} catch (ClassNotFoundException e) {
				logger.error("Class not found: " + e.getMessage());
				throw new InfrastructureException("Class not found: "
						+ e.getMessage(), e);
			} catch (LinkageError e) {
				logger.error("LinkageError: " + e.getMessage());
				throw new InfrastructureException("LinkageError: "
						+ e.getMessage(), e);
			}
		}
		return annotatedClasses;
	}

	private boolean isAnnotationClass(MetadataReader metadataReader) {
		Set<String> classTypes = metadataReader
				.getAnnotationMetadata().getAnnotationTypes();
		// A class with no annotations returns false at once.
		if (CollectionUtils.isEmpty(classTypes)) {
			return false;
		}
		// Matching is by the exact annotation type name, and getAnnotationTypes lists only
		// annotations placed directly on the class, so @Entity reached only through another
		// annotation does not match.
		return classTypes.contains(Entity.class.getName());
	}
}
