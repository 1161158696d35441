package com.garvalor.hap.webservice.annotation;

/**
 * Web 方法标记注解
 */
public @interface HapWebMethod{

}
