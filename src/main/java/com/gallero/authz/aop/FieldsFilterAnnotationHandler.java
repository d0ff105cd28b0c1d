/*
 * Filters a method's returned object per user: reads filterCode and filterPath from a FieldsFilter
 * annotation, takes the token from the current request's Authorization header, resolves and
 * validates it, loads the cached user, and lets that user filter the object. It must run on a
 * thread bound to a servlet request, since it reads the request through RequestContextHolder.
 */
package com.gallero.authz.aop;

import com.gallero.authz.AuthorizationException;
import com.gallero.authz.UserInfo;
import com.gallero.authz.annotation.FieldsFilter;
import com.gallero.cache.RedisManager;
import com.gallero.jwt.Jwt;

import java.lang.annotation.Annotation;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class FieldsFilterAnnotationHandler extends BaseAnnotationHandler {

    private Logger logger = LoggerFactory.getLogger(FieldsFilterAnnotationHandler.class);

    public FieldsFilterAnnotationHandler(RedisManager redisManager) {
        super(redisManager);
    }

    /**
     * 过滤json对象字段
     *
     * @param annotation
     * @param retObj     方法返回的数据对象
     * @return
     */
    public Object doFilter(Annotation annotation, Object retObj) throws AuthorizationException {
        // The caller must pass a FieldsFilter instance; any other annotation type fails this cast.
        FieldsFilter ffAnnotation = (FieldsFilter) annotation;
        String filterCode = ffAnnotation.filterCode();
        String filterPath = ffAnnotation.filterPath();
        logger.info("FieldsFilter注解参数filterCode:{},filterPath:{}", filterCode, filterPath);
        //拿token
        HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String token = request.getHeader("Authorization");
        logger.info("获取用户token:{}", token == null ? null : "******");
        //check token
        Map<String, Object> dataMap = Jwt.resolveToken(token);
        // Token state is checked before the user lookup, so an expired or invalid token throws
        // without touching the cache.
        validatToken(dataMap);
        UserInfo u = validateLogin(dataMap);
        //过滤字段
        return u.doFiledsFilter(filterCode, filterPath, retObj);
    }
}
