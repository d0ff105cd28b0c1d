/*
 * Permission check for a method carrying RequiresPermissions: it reads the current request's
 * Authorization header, resolves the JWT, lets the inherited token and login checks reject the
 * call or yield the cached UserInfo, then demands every listed code.
 */
package com.gallero.authz.aop;

import com.gallero.authz.AuthorizationException;
import com.gallero.authz.UserInfo;
import com.gallero.authz.annotation.RequiresPermissions;
import com.gallero.cache.RedisManager;
import com.gallero.jwt.Jwt;

import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class PermissionAnnotationMethodInterceptor extends BaseAnnotationHandler {

	public PermissionAnnotationMethodInterceptor(RedisManager redisManager) {
		super(redisManager);
	}

	public void interceptPermissionCheckMethod(JoinPoint point) throws AuthorizationException {
		RequiresPermissions annotation = ((MethodSignature) point.getSignature()).getMethod().getAnnotation(RequiresPermissions.class);
		// Relies on Spring having bound the current servlet request to this thread.
		HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
		Map<String, Object> dataMap = Jwt.resolveToken(request.getHeader("Authorization"));
		validatToken(dataMap);
		UserInfo u = validateLogin(dataMap);
		// Every code must be held: a user with only order:edit fails an order:view check.
		if (!u.getPermissions().containsAll(Arrays.asList(annotation.value()))) {
			throw new AuthorizationException("没有权限");
		}
	}
}
