/*
 * Finds classes annotated with javax.persistence.Entity in the given packages, using ResolverUtil.
 */
package com.garvalor.hap.hibernate;

import java.util.Set;

import javax.persistence.Entity;

public class PackageDomainClassLoaderProvider extends DomainClassLoader {
	public PackageDomainClassLoaderProvider(String[] annotatedClassesLocations) {
		super(annotatedClassesLocations);
	}



	@Override
	public Set<Class<? extends Class>> loadAnnotatedClasses() {

		ResolverUtil<Class> resolver = new ResolverUtil<Class>();
		// The locations here are the entries the factory found without "classpath*:".
		resolver.find(new ResolverUtil.AnnotatedWith(Entity.class), annotatedClassesLocations);

		return resolver.getClasses();
	}

}
