/*
 * Around advice that runs an annotated method, then hands its result and the governing
 * FieldsFilter annotation to a handler built with the shared RedisManager, which filters what the
 * caller receives.
 */
package com.gallero.authz.aop;

import com.gallero.authz.annotation.FieldsFilter;
import com.gallero.cache.RedisManager;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class FieldsFilterAspect {

	private FieldsFilterAnnotationHandler fieldsFilterAnnotationHandler;

	public FieldsFilterAspect(RedisManager redisManager) {
		fieldsFilterAnnotationHandler = new FieldsFilterAnnotationHandler(redisManager);
	}

	/**
	 * 方法上的注解优先于类上的注解
	 */
	@Around("@annotation(com.gallero.authz.annotation.FieldsFilter) || @within(com.gallero.authz.annotation.FieldsFilter)")
	public Object fieldsFilterMethod(ProceedingJoinPoint point) throws Throwable {
		Method method = ((MethodSignature) point.getSignature()).getMethod();
		FieldsFilter annotation = method.getAnnotation(FieldsFilter.class);
		if (annotation == null) {
			// The pointcut also matches through @within, so a method without its own annotation
			// takes its declaring class's.
			annotation = method.getDeclaringClass().getAnnotation(FieldsFilter.class);
		}
		// The target runs first; if it throws, nothing is filtered.
		return fieldsFilterAnnotationHandler.doFilter(annotation, point.proceed());
	}
}
