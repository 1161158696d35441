/*
 * Sorts locations by kind: entries containing "classpath*:" go to a regex loader in slot 1, and
 * all others are treated as packages for a loader in slot 0. A slot stays null when it gets no
 * entries, so callers must skip nulls.
 */
package com.garvalor.hap.hibernate;

import java.util.ArrayList;
import java.util.List;

public class DomainClassLoaderFactory {
	public static DomainClassLoader[] buildDomainClassLoader(String[] includedClasses) {
		List<String> packages = new ArrayList<String>();
		List<String> regexClasses = new ArrayList<String>();
        // There are always exactly two slots, whatever the input.
        DomainClassLoader[] domainClassLoaders = new DomainClassLoader[2];
		for (String regexOrpackage : includedClasses) {
			if (regexOrpackage.contains("classpath*:")) {
				regexClasses.add(regexOrpackage);
			} else
				packages.add(regexOrpackage);
		}
		if (packages.size() != 0) {
			DomainClassLoader domainClassLoader = new PackageDomainClassLoaderProvider(packages
					.toArray(new String[packages.size()]));
            domainClassLoaders[0] = domainClassLoader;
		}
		if (regexClasses.size() != 0) {
			DomainClassLoader domainClassLoader = new RegexDomainClassLoaderProvider(regexClasses
					.toArray(new String[regexClasses.size()]));
            domainClassLoaders[1] = domainClassLoader;
		}
		return domainClassLoaders;
	}
}
