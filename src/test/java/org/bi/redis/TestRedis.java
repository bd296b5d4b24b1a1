/*
 * Points tests at the Redis given by redis.host and redis.port, and builds the pool configuration
 * they share.
 */
package org.bi.redis;

import redis.clients.jedis.Jedis;

/**
 * The Redis of the settings (redis.host, redis.port; this machine by default): the pool as a caller
 * creates it, on an emptied database.
 */
public class TestRedis {

	public static final String HOST = System.getProperty("redis.host", "127.0.0.1");
	public static final int PORT = Integer.parseInt(System.getProperty("redis.port", "6379"));

	public static RedisConfigBean config(String host, int port) {
		RedisConfigBean config = new RedisConfigBean();
		config.setHost(host);
		config.setPort(port);
		// A pool of at most eight connections that waits up to two seconds and checks each
		// connection on borrow.
		config.setMaxTotal(8);
		config.setMaxIdle(8);
		config.setMaxWaitMillis(2000L);
		config.setTestOnBorrow(true);
		return config;
	}

	/** Empties databases 0 and 1 and creates the pool on database 0. */
	public static void createPool() throws Exception {
		try (Jedis jedis = jedis(0)) {
			jedis.flushDB();
			// The same connection moves to database 1 to empty it too.
			jedis.select(1);
			jedis.flushDB();
		}
		RedisManage.createPool(config(HOST, PORT));
	}

	/** A plain connection to a database, to look at what was stored. */
	public static Jedis jedis(int database) {
		Jedis jedis = new Jedis(HOST, PORT);
		jedis.select(database);
		return jedis;
	}
}
