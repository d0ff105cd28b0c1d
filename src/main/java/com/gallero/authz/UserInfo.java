/*
 * Holds a cached user's permission codes and per-filterCode hidden fields, and strips those fields
 * from a return value by going through a Gson tree.
 */
package com.gallero.authz;

import com.gallero.gson.GsonUtil;
import com.google.gson.JsonElement;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 缓存中的登录用户
 */
public class UserInfo {

	private List<String> permissions;

	/**
	 * filterCode对应对该用户隐藏的字段
	 */
	private Map<String, List<String>> fieldsFilters;

	public List<String> getPermissions() {
		// Null reads as empty, so any non-empty requirement fails.
		return permissions == null ? Collections.<String>emptyList() : permissions;
	}

	/**
	 * 去掉filterPath处对象(或数组中每个对象)的隐藏字段
	 */
	public Object doFiledsFilter(String filterCode, String filterPath, Object retObj) {
		List<String> fields = fieldsFilters == null ? null : fieldsFilters.get(filterCode);
		if (fields == null || retObj == null) {
			return retObj;
		}
		JsonElement root = GsonUtil.toJsonTree(retObj);
		JsonElement node = root;
		// Empty segments are skipped, so "/list" and "list" reach the same node; stepping into a
		// non-object gives null and returns the value unchanged.
		for (String name : filterPath.split("/")) {
			if (!name.isEmpty()) {
				node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
			}
		}
		if (node == null) {
			return retObj;
		}
		Iterable<JsonElement> items = node.isJsonArray() ? node.getAsJsonArray() : Collections.singletonList(node);
		for (JsonElement item : items) {
			if (item.isJsonObject()) {
				fields.forEach(item.getAsJsonObject()::remove);
			}
		}
		// Only the tree was edited; a fresh object of retObj's class is built from it.
		return GsonUtil.fromJson(root, retObj.getClass());
	}
}
