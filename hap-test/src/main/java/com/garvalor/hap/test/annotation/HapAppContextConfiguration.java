/*
 * Class-level annotation, kept at runtime and inherited by subclasses, that carries a list of
 * configuration locations and an inheritLocations flag.
 */
package com.garvalor.hap.test.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
@Documented
public @interface HapAppContextConfiguration {

    /**
     * Has no default, so every use of the annotation must supply it.
     */
    String[] locations();

    boolean inheritLocations() default true;
}
