/*
 * Cache backed by a Jedis pool; each call borrows a connection, and try-with-resources returns it
 * to the pool even when the command fails.
 */
package com.gallero.cache;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

public class RedisManager implements Cache {

	private JedisPool jedisPool;

	public RedisManager(String host, int port) {
		this.jedisPool = new JedisPool(host, port);
	}

	@Override
	public String get(String key) {
		try (Jedis jedis = jedisPool.getResource()) {
			// Returns null for a missing key, as the renewal test expects after del.
			return jedis.get(key);
		}
	}

	@Override
	public void expire(String key, int time) {
		try (Jedis jedis = jedisPool.getResource()) {
			jedis.expire(key, time);
		}
	}

	@Override
	public Long del(String key) {
		try (Jedis jedis = jedisPool.getResource()) {
			return jedis.del(key);
		}
	}
}
