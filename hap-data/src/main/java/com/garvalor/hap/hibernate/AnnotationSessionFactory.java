/*
 * Spring session-factory bean that also registers annotated entity classes and expands
 * mapping-file patterns. While Hibernate is being configured, the class locations go to
 * DomainClassLoaderFactory, and each class its loaders find is added to the configuration.
 */
package com.garvalor.hap.hibernate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.hibernate.HibernateException;
import org.hibernate.cfg.AnnotationConfiguration;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.orm.hibernate3.annotation.AnnotationSessionFactoryBean;

public class AnnotationSessionFactory extends AnnotationSessionFactoryBean {

	private String[] annotatedClassesLocations;

	private String key;

	@Override
	protected void postProcessAnnotationConfiguration(AnnotationConfiguration config) throws HibernateException {
		// annotatedClassesLocations must be set before the factory is built, because the factory
		// loops over the array.
		DomainClassLoader[] domainClassLoaders = DomainClassLoaderFactory
				.buildDomainClassLoader(annotatedClassesLocations);
		for (DomainClassLoader domainClassLoader : domainClassLoaders) {
			// The factory returns two slots and leaves a slot null when no location of that kind
			// was given.
			if (domainClassLoader == null)
				continue;
			Set<Class<? extends Class>> annClasses = domainClassLoader.loadAnnotatedClasses();
			for (Class annClass : annClasses) {
				config.addAnnotatedClass(annClass);
			}
		}

	}

	public void setMappingPathMatching(String[] mapPathPathMatch) {
		// Patterns are resolved with the thread's context class loader, so classpath*: patterns
		// can match several jars.
		PathMatchingResourcePatternResolver pathMatch = new PathMatchingResourcePatternResolver(Thread.currentThread()
				.getContextClassLoader());
		List<Resource> tmpData = new ArrayList<Resource>();
		for (String path : mapPathPathMatch) {
			try {
				Resource[] tmpRs = pathMatch.getResources(path);
				for (Resource tmpR : tmpRs) {
					tmpData.add(tmpR);
				}
			} catch (IOException e) {
				// A pattern that fails to resolve is reported and skipped, and the other patterns
				// are still used.
				System.err.println("找不到HBM");
			}
		}
		// The collected resources replace any mapping locations set earlier.
		super.setMappingLocations(tmpData.toArray(new Resource[0]));

	}

	public String[] getAnnotatedClassesLocations() {
		return annotatedClassesLocations;
	}

	public void setAnnotatedClassesLocations(String[] annotatedClassesLocations) {
		this.annotatedClassesLocations = annotatedClassesLocations;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

}
