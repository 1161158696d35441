/*
 * Base for strategies that turn configured location strings into a set of entity classes.
 */
package com.garvalor.hap.hibernate;

import java.util.Set;

public abstract class DomainClassLoader {
	protected String[] annotatedClassesLocations;

	public DomainClassLoader(String[] annotatedClassesLocations) {
		this.annotatedClassesLocations = annotatedClassesLocations;
	}

	public abstract Set<Class<? extends Class>> loadAnnotatedClasses();
}
