/*
 * Test application wiring a RedisManager on localhost:6379, the same Redis the tests write to
 * directly, and a hand-built PermissionCheckAspect.
 */
package com.gallero.example;

import com.gallero.authz.aop.PermissionCheckAspect;
import com.gallero.cache.RedisManager;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * 示例应用: 扫描com.gallero, 声明RedisManager与PermissionCheckAspect
 */
@SpringBootApplication(scanBasePackages = "com.gallero")
public class ExampleApp {

	@Bean
	public RedisManager redisManager() {
		return new RedisManager("localhost", 6379);
	}

	@Bean(initMethod = "init")
	public PermissionCheckAspect permissionCheckAspect(RedisManager redisManager) {
		// Built by hand so the RedisManager is set before Spring runs its init method.
		PermissionCheckAspect aspect = new PermissionCheckAspect();
		aspect.setRedisManager(redisManager);
		return aspect;
	}

	public static void main(String[] args) {
		SpringApplication.run(ExampleApp.class, args);
	}
}
