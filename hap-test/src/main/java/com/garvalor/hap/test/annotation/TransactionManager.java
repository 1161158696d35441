/*
 * Runtime-retained annotation naming a transaction manager; Jndi lists these in
 * transactionManager.
 */
package com.garvalor.hap.test.annotation;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
@Inherited
public @interface TransactionManager {
    String name();
}
