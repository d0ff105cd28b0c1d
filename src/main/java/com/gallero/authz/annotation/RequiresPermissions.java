/*
 * Marks a method whose caller must hold every listed permission code; runtime retention lets the
 * interceptor read it by reflection.
 */
package com.gallero.authz.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用户须拥有全部权限编码
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RequiresPermissions {
	String[] value();
}
