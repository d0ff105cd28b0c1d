/*
 * Before each controller method in the matched packages, extends the expiry of the two cached
 * session keys, signflat plus uid and signflat plus appKey, to the token's sessionTimeout. Any
 * failure is logged and swallowed so the controller still runs.
 */
package com.gallero.authz.aop;

import com.gallero.common.LoginContext;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Aspect
@Component
public class SessionTimeoutResetAspect {

	private static Logger logger = LoggerFactory.getLogger(SessionTimeoutResetAspect.class);
    
    @Before("execution(* com.gallero..controller..*.*(..)) || execution(* com.nork..controller..*.*(..))")
    public void sessionTimeoutResetMethod(JoinPoint point) throws Throwable{
    	
		try {
    		Map tokenDataMap = LoginContext.getTokenData();
			
			if(tokenDataMap != null) {
				String signflat = (String) tokenDataMap.get("signflat");
				String uid = tokenDataMap.get("uid").toString();
				String appKey = (String) tokenDataMap.get("appKey");
				// Parsing through Double accepts a numeric value rendered as "1800.0", giving
				// 1800.
				int sessionTimeout = Double.valueOf(tokenDataMap.get("sessionTimeout").toString()).intValue();
				LoginContext.getRedisManager().expire(signflat+uid, sessionTimeout);
				LoginContext.getRedisManager().expire(signflat+appKey, sessionTimeout);
			}
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
		}
    }
}
