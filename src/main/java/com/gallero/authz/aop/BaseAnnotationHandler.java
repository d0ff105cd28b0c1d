/*
 * Shared checks for authorization handlers: validatToken rejects expired or invalid token states,
 * then validateLogin looks up the logged-in user in the cache under signflat plus appKey and
 * parses it.
 */
package com.gallero.authz.aop;

import com.gallero.authz.AuthorizationException;
import com.gallero.authz.UserInfo;
import com.gallero.cache.RedisManager;
import com.gallero.gson.GsonUtil;
import com.gallero.jwt.TokenState;

import java.util.Map;

import net.minidev.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseAnnotationHandler {
	
	private Logger logger = LoggerFactory.getLogger(BaseAnnotationHandler.class);

	private RedisManager redisManager;

	public BaseAnnotationHandler(RedisManager redisManager) {
		this.redisManager = redisManager;
	}

	public BaseAnnotationHandler() {

	}

	/**
	 * Expects dataMap's "data" entry to be a JSONObject; the cache key is the two strings joined,
	 * so signflat "s1" and appKey "k9" read key "s1k9".
	 */
	protected UserInfo validateLogin(Map<String, Object> dataMap) {
		JSONObject dataObj = (JSONObject) dataMap.get("data");
		String signflat = (String) dataObj.get("signflat");
		String appkey = (String) dataObj.get("appKey");
		logger.info("userRedisKey:{}",signflat + appkey);
		if (StringUtils.isBlank(signflat)) {
			throw new AuthorizationException("系统标识不存在");
		}
		if (StringUtils.isBlank(appkey)) {
			throw new AuthorizationException("appKey不存在");
		}
		// Needs the cache-backed constructor; a blank cached value is treated as an expired login.
		String jsoUser = redisManager.get(signflat + appkey);
		if (StringUtils.isBlank(jsoUser)) {
			throw new AuthorizationException("登录超时");
		}
		return GsonUtil.fromJson(jsoUser, UserInfo.class);
	}

	protected void validatToken(Map<String, Object> dataMap) {
		TokenState state = TokenState.getTokenState((String) dataMap.get("state"));
		// Any state other than EXPIRED or INVALID passes; only EXPIRED also sets "success" to
		// false in the map before throwing.
		switch (state) {
		case EXPIRED:
			logger.error("token已过期");
			dataMap.put("success",false);
			throw new AuthorizationException("登录超时,请重新登录!");
		case INVALID:
			logger.error("无效的token");
			throw new AuthorizationException("非法访问!");
		default:
			break;
		}
	}
}
