/*
 * Minimal string cache client: read, set expiry, and delete by key.
 */
package com.gallero.cache;

/**
 * 缓存客户端
 */
public interface Cache {
	
	public String get(String key);
	
	public void expire(String key, int time);
	
	public Long del(String key);
}
