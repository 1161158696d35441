/*
 * Runtime-retained annotation that describes a JDBC data source by name, driver class, URL and
 * credentials; Jndi lists these in dataSources.
 */
package com.garvalor.hap.test.annotation;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.sql.Driver;

@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface DataSource {
    String name();

    Class<? extends Driver> driverClass();

    String url();

    /**
     * Used when a declaration gives no username.
     */
    String username() default "sa";

    String password() default "";
}
