/*
 * A method-only annotation that describes one returned value: its key, its kind (a single object
 * unless set otherwise) and its class.
 */
package com.garvalor.hap.webservice.annotation;

import com.garvalor.hap.webservice.annotation.type.HapWebParamType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(value=ElementType.METHOD)
public @interface HapWebReturnParam {
	String paramKey();

	HapWebParamType paramType() default HapWebParamType.OBJECT;
	
	Class<?> paramClass();
}
