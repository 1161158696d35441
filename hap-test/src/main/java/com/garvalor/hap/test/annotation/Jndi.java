/*
 * Runtime annotation that groups data source, bean and transaction manager declarations; each
 * array defaults to empty, so a bare @Jndi declares none.
 */
package com.garvalor.hap.test.annotation;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface Jndi {

    DataSource[] dataSources() default {};

    Bean[] beans() default {};
    
    TransactionManager[] transactionManager() default {};

    boolean inheritLocations() default true;
}
