/*
 * Runtime-visible marker for types or methods whose returned data is field-filtered by a code, at
 * a path defaulting to "/".
 */
package com.gallero.authz.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldsFilter {
    String filterCode();
    String filterPath() default "/";
}
