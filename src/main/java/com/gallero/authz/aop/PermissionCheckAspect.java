/*
 * Runs a permission check before each method annotated with RequiresPermissions, delegating to an
 * interceptor built from the cache manager. If the advised method or the check throws, the message
 * is written straight to the HTTP response as UTF-8: authorization errors carry their own message,
 * anything else is logged and sent as a generic system error text.
 */
package com.gallero.authz.aop;

import com.gallero.authz.AuthorizationException;
import com.gallero.cache.RedisManager;

import java.io.IOException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.AfterThrowing;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Aspect
public class PermissionCheckAspect {
	
	private Logger logger = LoggerFactory.getLogger(PermissionCheckAspect.class);

	private RedisManager redisManager;
	
	private PermissionAnnotationMethodInterceptor permissionAnnotationMethodInterceptor;
	
	private static final String RESPONSE_CHARSET = "UTF-8";
	
	
	/**
	 * Must be called after setRedisManager, because it hands the current manager to the
	 * interceptor; the before advice needs the interceptor to exist.
	 */
	public void init() {
		permissionAnnotationMethodInterceptor = new PermissionAnnotationMethodInterceptor(redisManager);
	}
	
	@Pointcut("@annotation(com.gallero.authz.annotation.RequiresPermissions)")
    public void permissionCheck(){}
    
    @Before("permissionCheck()")
    public void permissionCheckMethod(JoinPoint point) throws Throwable{

    	permissionAnnotationMethodInterceptor.interceptPermissionCheckMethod(point);
    }

	/**
	 * Observes exceptions rather than handling them, so the exception still propagates after the
	 * message is written.
	 */
	@AfterThrowing(value="permissionCheck()",  throwing = "e")   
    public void afterThrowing(Throwable e) {   

		if(e instanceof AuthorizationException) {
			this.writeToClient(e.getMessage());
		}else {
			logger.error("系统异常",e);
			this.writeToClient("系统异常");
		}
    } 
	
	public void writeToClient(String message) {
		// 发生异常
		HttpServletResponse response =
			((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getResponse();

		// Held outside the try so the finally block can flush and close whatever stream was
		// opened, even if writing failed.
		ServletOutputStream out = null;
		try {
			response.setCharacterEncoding(RESPONSE_CHARSET);
			response.setContentType("text/json;charset=UTF-8");
			out = response.getOutputStream();
			out.write(message.getBytes(RESPONSE_CHARSET));
		}
		catch (IOException e) {
			logger.error("输出结果异常", e);
		}
		finally {
			if(null != out) {
				try {
					out.flush();
					out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
			}
		}
	}
	
	public RedisManager getRedisManager() {
		return redisManager;
	}

	public void setRedisManager(RedisManager redisManager) {
		this.redisManager = redisManager;
	}
}
