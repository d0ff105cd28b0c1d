/*
 * Thin wrappers around one shared, thread-safe Gson instance, used to turn objects into JSON trees
 * and back.
 */
package com.gallero.gson;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class GsonUtil {

	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	public static <T> T fromJson(JsonElement json, Class<T> clazz) {
		return GSON.fromJson(json, clazz);
	}

	public static JsonElement toJsonTree(Object obj) {
		return GSON.toJsonTree(obj);
	}
}
