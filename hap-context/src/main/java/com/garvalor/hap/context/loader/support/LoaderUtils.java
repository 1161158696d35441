/*
 * Finds module loader classes through Spring resource patterns and starts them level by level.
 * searchLoader splits a semicolon-separated pattern list and collects every matching resource. It
 * reads each class name from class-file metadata, instantiates the class and files the instance in
 * one of four lists chosen by its getLoadLv value. loadAllLoader takes that array and starts the
 * core level first, without configuration. It then initialises AppContext from the home directory
 * and starts the remaining levels with the HapConfig it obtained. The resolver is kept in a static
 * field and reused by every later searchLoader call.
 */
package com.garvalor.hap.context.loader.support;

import com.garvalor.hap.context.AppContext;
import com.garvalor.hap.context.config.HapConfig;
import com.garvalor.hap.context.loader.ModuleLoader;
import com.garvalor.hap.core.exception.InfrastructureException;
import com.garvalor.hap.core.logging.HapAppLogFactory;
import com.garvalor.hap.util.ClassUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

import org.slf4j.Logger;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;

public class LoaderUtils {
	private static final Logger LOGGER = HapAppLogFactory
			.getLogger(LoaderUtils.class);
	/**
	 * Created by the first searchLoader call and reused afterwards; it is also handed to the
	 * metadata reader factory.
	 */
	private static ResourcePatternResolver resourcePatternResolver = null;

	/**
	 * Returns four lists, one per load level, so every found loader must report a getLoadLv
	 * between 0 and 3. All patterns are expanded before any class is read, and loaders of one
	 * level keep the order in which their resources were found.
	 */
	public static final List<ModuleLoader>[] searchLoader(String loaderLocations) {
		@SuppressWarnings("unchecked")
		List<ModuleLoader>[] moduleLoaders = new ArrayList[] {
				new ArrayList<ModuleLoader>(), new ArrayList<ModuleLoader>(),
				new ArrayList<ModuleLoader>(), new ArrayList<ModuleLoader>() };
		
		try {
			List<Resource> resources = new ArrayList<Resource>();
			if (resourcePatternResolver == null)
				resourcePatternResolver = new PathMatchingResourcePatternResolver();
			String[] locations = loaderLocations.split(";");

			for (String location : locations) {
				Resource[] t = resourcePatternResolver
						.getResources(location);
				for (Resource r : t) {
					resources.add(r);
				}
			}
			// Class names come from the class-file bytes, so a class is loaded only when it is
			// resolved by name below.
			MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(
					resourcePatternResolver);
			for (Resource resource : resources) {
				if (resource.isReadable()) {
					// A resource that cannot be read or instantiated is logged and the scan goes on.
					try {
						MetadataReader reader = readerFactory
								.getMetadataReader(resource);
						String className = reader.getClassMetadata().getClassName();
						Class<?> clazz = ClassUtils.resolveClassName(className);
						// ModuleLoader itself is skipped; every other match must be a ModuleLoader
						// with a public no-argument constructor for the instantiation and cast to
						// succeed.
						if (clazz == ModuleLoader.class)
							continue;

						ModuleLoader loader = (ModuleLoader) clazz.newInstance();
						// The level the new instance reports picks its list, and it is appended at
						// the end of that list.
						List<ModuleLoader> loaders = moduleLoaders[loader
								.getLoadLv()];
						if (loaders == null) {
							throw new InfrastructureException("无效的加载等级"
									+ loader.getLoadLv());
						}
						loaders.add(loader);
					} catch (IOException e) {
						LOGGER.error("ModuleLoader error", e);
					} catch (InstantiationException e) {
						LOGGER.error("ModuleLoader load class error ", e);
					} catch (IllegalAccessException e) {
						LOGGER.error("ModuleLoader load class error ", e);
					}
				}
			}
		} catch (IOException e) {
			LOGGER.error("ModuleLoader error", e);
		}
		
		// After a failure to list the locations, the lists filled so far are still returned.
		return moduleLoaders;

	}

	/**
	 * Expects the four-list array from searchLoader. Core loaders run outside any try block, so an
	 * exception from one ends this method before configuration is read; loaders of later levels
	 * are caught one by one, and a failure is only logged.
	 */
	public static final void loadAllLoader(List<ModuleLoader>[] moduleLoaders,
			ServletContext sc, File hapHome) {
		if(moduleLoaders[ModuleLoader.LV_CORE].size()>0){
			List<ModuleLoader> loaders = moduleLoaders[ModuleLoader.LV_CORE];
			LOGGER.info("LV:" + ModuleLoader.LV_NAME[ModuleLoader.LV_CORE]+"  start Loading...");
			for (ModuleLoader loader : loaders) {
				// Configuration is passed as null because AppContext has not been initialised at
				// this point.
				loader.start(sc,null, hapHome);
			}
			LOGGER.info("LV:" + ModuleLoader.LV_NAME[ModuleLoader.LV_CORE]+"  start Loaded.");
		}	
		
		String appName="HAP project";
		HapConfig config=null;
		// If the context cannot be built, the default name is kept and config stays null, and
		// every later loader receives that null.
		try{
			AppContext.init(hapHome);
			config=AppContext.getHapConfig();
			appName=config.getAppSysName();
		}catch(Throwable e){
			LOGGER.warn("can't find hapConfig path:"+hapHome.getPath(), e);
		}

		LOGGER.info("GARVALOR {} Starting...", appName);	
		// Runs the levels from LV_CONTEXT through LV_PLUGINS inclusive in ascending order, logging
		// start and end even for an empty level.
		for (int i = ModuleLoader.LV_CONTEXT; i <= ModuleLoader.LV_PLUGINS; i++) {
			List<ModuleLoader> loaders = moduleLoaders[i];
			LOGGER.info("LV:" + ModuleLoader.LV_NAME[i]+"  start Loading...");
			for (ModuleLoader loader : loaders) {
				try {
					loader.start(sc,config, hapHome);
				} catch (Throwable e) {
					LOGGER.error("can't load "+loader.getModuleName(),e);
				}
			}
			LOGGER.info("LV:" + ModuleLoader.LV_NAME[i]+"  start Loaded.");
		}
		LOGGER.warn("GARVALOR {} opened for business.", appName);
	}
}
