/*
 * Holds one lazily created singleton that owns a single Spring ApplicationContext, and static
 * helpers that register, remove and look up beans in it. Lookups call getApplicationContext(true),
 * so the first one builds a context from every classpath spring-*.xml file. addBean, removeBean
 * and stop pass false and need a context already built or set. loadContext adds XML definitions to
 * the current context, while refreshContext builds a new context and then closes the old one.
 */
package com.garvalor.hap.context.util;

import com.garvalor.hap.core.exception.AppException;
import com.garvalor.hap.core.exception.InfrastructureException;

import java.io.IOException;
import java.util.Map;
import java.util.Map.Entry;

import org.springframework.beans.factory.BeanDefinitionStoreException;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.beans.factory.support.BeanDefinitionReaderUtils;
import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.beans.factory.xml.ResourceEntityResolver;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.annotation.AnnotationConfigUtils;
import org.springframework.context.support.AbstractApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

public class HapSpringContextUtils {
	private static HapSpringContextUtils instance;

	/**
	 * Registers a bare definition holding only the class name under beanId in the registry behind
	 * the current context's bean factory; the cast needs an AbstractApplicationContext whose
	 * factory is a BeanDefinitionRegistry, as createContext produces.
	 */
	public final static <T> void addBean(Class clazz, String beanId) {
		if(clazz == null) {
			throw new InfrastructureException("registerBean class con't be null!!");
		}
		
		if(beanId == null) {
			throw new InfrastructureException("bean id con't be null!!!");
		}
		BeanDefinition def = new GenericBeanDefinition();
		def.setBeanClassName(clazz.getName());
		BeanDefinitionHolder holder = new BeanDefinitionHolder(def, beanId);
		AbstractApplicationContext context = (AbstractApplicationContext)HapSpringContextUtils.getInstance().getApplicationContext(false);
		BeanDefinitionRegistry bdr = (BeanDefinitionRegistry) context.getBeanFactory();
		BeanDefinitionReaderUtils.registerBeanDefinition(holder, bdr);
	}
	
	public final static void removeBean(String beanId) {
		if(beanId == null) {
			throw new InfrastructureException("remove bean id con't be null!!!");
		}
		AbstractApplicationContext context = (AbstractApplicationContext) HapSpringContextUtils.getInstance().getApplicationContext(false);
		BeanDefinitionRegistry bdr = (BeanDefinitionRegistry) context.getBeanFactory();
		// Spring throws NoSuchBeanDefinitionException when no definition has this id.
		bdr.removeBeanDefinition(beanId);
	}
	
	/**
	 * Does nothing when there is no instance or no context; stop() halts lifecycle beans but does
	 * not close the context.
	 */
	public final static void stop() {
		if(instance != null) {
			ConfigurableApplicationContext ac = (ConfigurableApplicationContext)instance.getApplicationContext(false);
			if (ac != null) {
				ac.stop();
			}
		}
	}

	public synchronized static HapSpringContextUtils getInstance() {
		if (null == instance) {
			instance = new HapSpringContextUtils();
		}
		return instance;
	}

	private HapSpringContextUtils() {
	}

	/**
	 * Volatile so the unlocked read in getApplicationContext sees a fully published context
	 * reference.
	 */
	private volatile ApplicationContext applicationContext = null;

	private Object applicationCtxLock = new Object();

	/**
	 * Reads the field once into a local; with build false the result may be null, and with build
	 * true double-checked locking ensures at most one default context is created.
	 */
	public ApplicationContext getApplicationContext(boolean build) {
		ApplicationContext tmpAppCtx = applicationContext;
		if (tmpAppCtx == null && build) {
			synchronized (applicationCtxLock) {
				// another thread may have built the context while we waited for the lock
				tmpAppCtx = applicationContext;
				if (tmpAppCtx == null) {
					applicationContext = tmpAppCtx = createContext(new String[] { "classpath*:**/spring-*.xml" });
				}
			}
		}
		return tmpAppCtx;
	}

	public void setApplicationContext(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	/**
	 * Reads more XML definitions into the existing factory, then reruns a placeholder configurer
	 * so ${...} values in the new definitions get resolved.
	 */
	public void loadContext(String[] locations) {
		ApplicationContext context = getApplicationContext(true);
		XmlBeanDefinitionReader beanDefinitionReader = new XmlBeanDefinitionReader((BeanDefinitionRegistry) ((ConfigurableApplicationContext) context)
				.getBeanFactory());
		beanDefinitionReader.setEntityResolver(new ResourceEntityResolver(context));
		Map<String, PropertyPlaceholderConfigurer> ppcm = context.getBeansOfType(PropertyPlaceholderConfigurer.class);
		PropertyPlaceholderConfigurer cfg = null;
		// Takes the first non-null configurer in the map; any others are ignored.
		for (Entry<String, PropertyPlaceholderConfigurer> item : ppcm.entrySet()) {
			cfg = item.getValue();
			if (cfg != null)
				break;
		}
		try {
			for (int i = 0; i < locations.length; i++) {
				beanDefinitionReader.loadBeanDefinitions(context.getResources(locations[i]));
			}
			if (cfg != null) {
				// Post-processes the whole factory, so earlier definitions are passed through the
				// configurer again as well.
				cfg.postProcessBeanFactory(((ConfigurableApplicationContext) context).getBeanFactory());
			}
		}
		catch (BeanDefinitionStoreException e) {
			throw new AppException(e);
		}
		catch (IOException e) {
			throw new AppException(e);
		}
	}

	/**
	 * The new context is built before the old one is closed; if createContext throws, the field
	 * still holds the old context and nothing is closed.
	 */
	public void refreshContext(String[] locations) {
		ApplicationContext previous = this.applicationContext;
		this.applicationContext = createContext(locations);
		if (previous instanceof ConfigurableApplicationContext)
			((ConfigurableApplicationContext) previous).close();
	}

	/**
	 * Loads the XML, adds the annotation processors (autowiring and similar) before refresh so
	 * they apply to the beans refresh creates, then registers a JVM shutdown hook that closes the
	 * context; any failure becomes an AppException.
	 */
	private ConfigurableApplicationContext createContext(String[] locations) {
		try {
			GenericApplicationContext context = new GenericApplicationContext();
			new XmlBeanDefinitionReader(context).loadBeanDefinitions(locations);
			AnnotationConfigUtils.registerAnnotationConfigProcessors(context);
			context.refresh();
			context.registerShutdownHook();
			return context;
		}
		catch (Exception e) {
			throw new AppException(e);
		}
	}

	public static Object getBean(String beanId) {
		return getInstance().getApplicationContext(true).getBean(beanId);
	}

	/**
	 * Returns the first bean of the type in map order, so with several matches the choice depends
	 * on that order; throws when none exist.
	 */
	public static <T> T getBean(Class<T> interfaceClass) {
		Map<String, T> beanMap = getInstance().getApplicationContext(true).getBeansOfType(interfaceClass);
		for (Entry<String, T> bean : beanMap.entrySet()) {
			return bean.getValue();
		}
		throw new InfrastructureException("can't find bean of " + interfaceClass.getName());
	}
	
/**
 * Never returns an empty map: no match throws instead.
 */
public static <T> Map<String, T> getBeans(Class<T> interfaceClass) {
		
		Map<String, T> beanMap = getInstance().getApplicationContext(true).getBeansOfType(interfaceClass);
		if (beanMap.size() > 0){
			return beanMap;
		}
		throw new InfrastructureException("can't find bean of " + interfaceClass.getName());
	}

	/**
	 * Matches on the default Object.toString form: for implClass com.x.FooImpl the key is
	 * "com.x.FooImpl@", which matches "com.x.FooImpl@1a2b3c"; a bean that overrides toString never
	 * matches.
	 */
	public static <T> T getBean(Class<T> interfaceClass, Class implClass) {
		if(implClass == null) {
			throw new InfrastructureException("implClass cat't null");
		}
		Map<String, T> beanMap = getInstance().getApplicationContext(true).getBeansOfType(interfaceClass);
		String beanKey;
		String classKey = implClass.getName()+"@";
		for (Entry<String, T> bean : beanMap.entrySet()) {
			beanKey = bean.getValue().toString();
			if(beanKey.startsWith(classKey)) {
				return bean.getValue();
			}
		}
		throw new InfrastructureException("can't find bean of " + interfaceClass.getName());
	}

}
