/*
 * Runtime-retained annotation that pairs a bean name with its type; Jndi lists these in beans.
 */
package com.garvalor.hap.test.annotation;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface Bean {
    String name();

    Class<?> type();
}
