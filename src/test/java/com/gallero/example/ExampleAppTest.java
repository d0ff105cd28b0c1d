/*
 * End-to-end tests against a random-port server: they store user JSON straight into Redis, fetch
 * tokens from /login, and check the response bodies for permission denial, field filtering and
 * session renewal.
 */
package com.gallero.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gallero.cache.RedisManager;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;

import redis.clients.jedis.Jedis;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class ExampleAppTest {

	@Autowired
	private TestRestTemplate rest;

	@Autowired
	private RedisManager redisManager;

	private final Jedis jedis = new Jedis("localhost", 6379);

	private void storeUser(String appKey, String userJson) {
		// Keys are signflat plus appKey; token() always uses signflat "s", so this entry is the
		// user the token points to.
		jedis.setex("s" + appKey, 60, userJson);
	}

	private String token(String appKey, int sessionTimeout) {
		// uid is fixed to u1, so every token also refers to key "su1".
		return rest.getForObject("/login?signflat=s&appKey={0}&uid=u1&sessionTimeout={1}", String.class, appKey, sessionTimeout);
	}

	private String call(String path, String token) {
		HttpHeaders headers = new HttpHeaders();
		headers.set("Authorization", token);
		return rest.exchange(path, HttpMethod.GET, new HttpEntity<>(headers), String.class).getBody();
	}

	@Test
	void permissionCheck() {
		storeUser("k1", "{\"permissions\":[\"order:view\"]}");
		storeUser("k2", "{\"permissions\":[\"order:edit\"]}");
		assertEquals("ok", call("/secret", token("k1", 60)));
		assertEquals("没有权限", call("/secret", token("k2", 60)));
		// A missing header yields a different message from an expired token (sessionTimeout -1) or
		// one whose appKey has no stored user.
		assertEquals("非法访问!", call("/secret", null));
		assertEquals("登录超时,请重新登录!", call("/secret", token("k1", -1)));
		assertEquals("登录超时", call("/secret", token("nobody", 60)));
	}

	@Test
	void fieldsFilter() {
		storeUser("k3", "{\"fieldsFilters\":{\"orders\":[\"price\"]}}");
		// k4's filters exist only under another filterCode, so /orders keeps price.
		storeUser("k4", "{\"fieldsFilters\":{\"other\":[\"price\"]}}");
		String filtered = call("/orders", token("k3", 60));
		assertTrue(filtered.contains("\"item\":\"book\"") && filtered.contains("\"item\":\"pen\""), filtered);
		assertTrue(!filtered.contains("price"), filtered);
		String full = call("/orders", token("k4", 60));
		assertTrue(full.contains("\"price\":\"12.50\"") && full.contains("\"price\":\"3.00\""), full);
	}

	@Test
	void sessionRenewal() {
		storeUser("k5", "{}");
		jedis.setex("su1", 5, "{}");
		call("/orders", token("k5", 1800));
		// Both keys started with short TTLs (60 and 5 seconds), so TTLs above 1790 show the
		// request renewed them to the 1800-second session timeout.
		assertTrue(jedis.ttl("sk5") > 1790 && jedis.ttl("su1") > 1790);
		redisManager.del("su1");
		assertNull(redisManager.get("su1"));
	}
}
