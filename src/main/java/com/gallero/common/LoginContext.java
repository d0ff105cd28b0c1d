/*
 * Static access point for the request's JWT data and for the RedisManager, which Spring injects
 * through an instance setter into a static field so static callers can reach it.
 */
package com.gallero.common;

import com.gallero.cache.RedisManager;
import com.gallero.jwt.Jwt;
import com.gallero.jwt.TokenState;

import java.util.Map;

import net.minidev.json.JSONObject;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class LoginContext {

	private static RedisManager redisManager;

	/**
	 * 当前请求token的数据, token无效或过期时为null
	 */
	public static Map<String, Object> getTokenData() {
		String token = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest().getHeader("Authorization");
		Map<String, Object> dataMap = Jwt.resolveToken(token);
		// Expired and badly signed tokens both give null, since only VALID passes.
		return TokenState.VALID.name().equals(dataMap.get("state")) ? (JSONObject) dataMap.get("data") : null;
	}

	public static RedisManager getRedisManager() {
		// Null until Spring has created this component and called the setter.
		return redisManager;
	}

	@Autowired
	public void setRedisManager(RedisManager redisManager) {
		LoginContext.redisManager = redisManager;
	}
}
