package com.garvalor.hap.test.context.support;

import com.garvalor.hap.test.annotation.Bean;
import com.garvalor.hap.test.annotation.DataSource;
import com.garvalor.hap.test.annotation.Jndi;
import com.garvalor.hap.test.annotation.TransactionManager;

import java.util.ArrayList;
import java.util.List;

import javax.naming.Context;
import javax.naming.NameNotFoundException;

import org.springframework.beans.BeanUtils;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;
import org.springframework.test.context.TestContext;
import org.springframework.test.context.support.AbstractTestExecutionListener;

/**
 * Binds what the test class's {@link Jndi @Jndi} declares into a JNDI (Spring's
 * {@link SimpleNamingContextBuilder}) before the application context loads: a data source per
 * {@link DataSource @DataSource}, a new instance of each {@link Bean @Bean}'s type, and a
 * transaction manager over the data source per {@link TransactionManager @TransactionManager}.
 * <p>The work is done in prepareTestInstance, which both the JUnit 4 and the JUnit 3.8 bases call.
 * A name already bound keeps its object for the whole JVM, as the cached application contexts
 * keep what they looked up; the test class's own @Jndi is bound before those it inherits.
 */
public class JndiInjectionTestExecutionListener extends AbstractTestExecutionListener {

	@Override
	public void prepareTestInstance(TestContext testContext) throws Exception {
		List<Jndi> jndis = new ArrayList<Jndi>();
		Class<?> declaringClass = AnnotationUtils.findAnnotationDeclaringClass(Jndi.class, testContext.getTestClass());
		while (declaringClass != null) {
			Jndi jndi = declaringClass.getAnnotation(Jndi.class);
			jndis.add(jndi);
			declaringClass = jndi.inheritLocations() ? AnnotationUtils.findAnnotationDeclaringClass(Jndi.class, declaringClass.getSuperclass()) : null;
		}
		if (jndis.isEmpty()) {
			return;
		}
		SimpleNamingContextBuilder builder = SimpleNamingContextBuilder.getCurrentContextBuilder();
		if (builder == null) {
			builder = SimpleNamingContextBuilder.emptyActivatedContextBuilder();
		}
		Context context = builder.createInitialContextFactory(null).getInitialContext(null);
		List<DataSource> dataSources = new ArrayList<DataSource>();
		for (Jndi jndi : jndis) {
			for (DataSource ds : jndi.dataSources()) {
				dataSources.add(ds);
				if (!isBound(context, ds.name())) {
					builder.bind(ds.name(), new SimpleDriverDataSource(BeanUtils.instantiateClass(ds.driverClass()), ds.url(), ds.username(), ds.password()));
				}
			}
			for (Bean bean : jndi.beans()) {
				if (!isBound(context, bean.name())) {
					builder.bind(bean.name(), BeanUtils.instantiateClass(bean.type()));
				}
			}
		}
		for (Jndi jndi : jndis) {
			for (TransactionManager tm : jndi.transactionManager()) {
				// A transaction manager names no data source, so there must be exactly one to run over.
				if (dataSources.size() != 1) {
					throw new IllegalStateException("@TransactionManager " + tm.name() + " needs exactly one @DataSource in @Jndi of "
							+ testContext.getTestClass().getName() + ", found " + dataSources.size());
				}
				if (!isBound(context, tm.name())) {
					builder.bind(tm.name(), new DataSourceTransactionManager((javax.sql.DataSource) context.lookup(dataSources.get(0).name())));
				}
			}
		}
	}

	private static boolean isBound(Context context, String name) throws Exception {
		try {
			context.lookup(name);
			return true;
		} catch (NameNotFoundException e) {
			return false;
		}
	}
}
