/*
 * Test controller that issues tokens in place of a login service, plus one endpoint guarded by a
 * permission code and one whose result is field-filtered.
 */
package com.gallero.example.controller;

import com.gallero.authz.annotation.FieldsFilter;
import com.gallero.authz.annotation.RequiresPermissions;
import com.gallero.jwt.Jwt;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class ExampleController {

	/**
	 * 代替登录服务签发token, 用户JSON需手动存入Redis的signflat+appKey与signflat+uid
	 */
	@GetMapping("/login")
	public String login(String signflat, String appKey, String uid, int sessionTimeout) {
		Map<String, Object> payload = new HashMap<>();
		payload.put("signflat", signflat);
		payload.put("appKey", appKey);
		payload.put("uid", uid);
		payload.put("sessionTimeout", sessionTimeout);
		// ext is epoch milliseconds; 1000L forces long arithmetic, so sessionTimeout 1800 gives
		// now + 1,800,000 and -1 gives a time already passed.
		payload.put("ext", System.currentTimeMillis() + sessionTimeout * 1000L);
		return Jwt.createToken(payload);
	}

	@RequiresPermissions("order:view")
	@GetMapping("/secret")
	public String secret() {
		return "ok";
	}

	/**
	 * filterCode selects the user's hidden field list; filterPath "/list" reaches the list key
	 * below, so price is removed from each order.
	 */
	@FieldsFilter(filterCode = "orders", filterPath = "/list")
	@GetMapping("/orders")
	public Map<String, Object> orders() {
		Map<String, Object> result = new HashMap<>();
		result.put("list", Arrays.asList(order("A1", "book", "12.50"), order("A2", "pen", "3.00")));
		return result;
	}

	private static Map<String, String> order(String id, String item, String price) {
		Map<String, String> order = new HashMap<>();
		order.put("id", id);
		order.put("item", item);
		// Prices are strings, so the tests can match "12.50" exactly.
		order.put("price", price);
		return order;
	}
}
