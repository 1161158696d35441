package com.garvalor.hap.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a type to be published as a web service; BuildTools writes these values into the
 * generated type's @WebService. An empty value is left out.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface HapWebService {
	String endpointInterface() default "";

	String name() default "";

	String portName() default "";

	String serviceName() default "";

	String targetNamespace() default "";

	String wsdlLocation() default "";
}
