/*
 * Tests RedisManage's static calls on a live Redis. Before each test, TestRedis empties databases
 * 0 and 1 and recreates the pool on database 0, so no test sees another test's keys. Results are
 * checked through RedisManage itself and, where the stored form or another database matters,
 * through a plain Jedis connection.
 */
package org.bi.redis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bi.bace.MapBean;
import org.junit.Before;
import org.junit.Test;

import redis.clients.jedis.Jedis;

/**
 * RedisManage on a real Redis.
 */
public class RedisManageTest {

	@Before
	public void createPool() throws Exception {
		// Runs before every test, so each starts on empty databases with a new pool.
		TestRedis.createPool();
	}

	/**
	 * A MapBean with one key and value, the element type stored in the list tests.
	 */
	private static MapBean bean(String key, String value) {
		MapBean bean = new MapBean();
		bean.setMapKey(key);
		bean.setMapValue(value);
		return bean;
	}

	@Test
	public void poolOnAPortWhereNothingListensThrows() throws Exception {
		int port;
		// Port 0 lets the system pick a free port; closing the socket leaves nothing listening
		// there.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		try {
			// createPool must fail at once, with a message naming Redis, instead of at first use.
			RedisManage.createPool(TestRedis.config(TestRedis.HOST, port));
			fail("pool created");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Redis"));
		}
	}

	@Test
	public void stringsAreSetReadComparedAndRemoved() {
		assertTrue(RedisManage.set("k", "v1"));
		assertEquals("v1", RedisManage.get("k"));
		assertTrue(RedisManage.exists("k"));
		assertTrue(RedisManage.equals("k", "v1"));
		assertFalse(RedisManage.equals("k", "v2"));
		// remove returns the value it deletes.
		assertEquals("v1", RedisManage.remove("k"));
		assertFalse(RedisManage.exists("k"));
		assertTrue(RedisManage.set("k", "v"));
		assertTrue(RedisManage.del("k"));
		assertNull(RedisManage.get("k"));
	}

	@Test
	public void setexKeyExpires() throws Exception {
		assertTrue(RedisManage.setex("short", 1, "v"));
		assertEquals("v", RedisManage.get("short"));
		// The key lives one second; waiting 1.5 seconds leaves a margin.
		Thread.sleep(1500);
		assertFalse(RedisManage.exists("short"));
	}

	@Test
	public void setexAndDelOnAnotherDatabase() {
		assertTrue(RedisManage.setex("other", 60, "v", 1));
		// The extra argument picks database 1, so a read on the pool's database 0 finds nothing.
		assertNull(RedisManage.get("other"));
		try (Jedis jedis = TestRedis.jedis(1)) {
			assertEquals("v", jedis.get("other"));
			assertTrue(jedis.ttl("other") > 0);
			assertTrue(RedisManage.del("other", 1));
			assertFalse(jedis.exists("other"));
		}
	}

	@Test
	public void listIsReplacedAndReadWholeByIndexAndByRange() {
		assertTrue(RedisManage.set("list", Arrays.asList(bean("x", "0"))));
		// setex replaces the one-entry list rather than appending to it, so three entries remain.
		assertTrue(RedisManage.setex("list", 60, Arrays.asList(bean("a", "1"), bean("b", "2"), bean("c", "3"))));
		List<MapBean> beans = RedisManage.getList("list", MapBean.class);
		assertEquals(3, beans.size());
		assertEquals("a", beans.get(0).getMapKey());
		// Without a class, each entry comes back as a map keyed by bean property name.
		List<Map<String, Object>> maps = RedisManage.getList("list");
		assertEquals("2", maps.get(1).get("mapValue"));
		List<MapBean> second = RedisManage.getList("list", 1, MapBean.class);
		assertEquals("b", second.get(0).getMapKey());
		// The range is inclusive at both ends: indices 1 and 2 give b and c.
		List<MapBean> range = RedisManage.getList("list", 1, 2, MapBean.class);
		assertEquals("c", range.get(1).getMapKey());
		assertEquals("3", RedisManage.getListObj("list", 2).get("mapValue"));
		// An index of -1 counts from the end, giving the last entry.
		MapBean last = RedisManage.getListObj("list", -1, MapBean.class);
		assertEquals("c", last.getMapKey());
		assertTrue(RedisManage.modList("list", 0, bean("z", "26")));
		assertEquals("z", RedisManage.<MapBean>getListObj("list", 0, MapBean.class).getMapKey());
		assertNull(RedisManage.getList("missing", MapBean.class));
		// An entry that does not parse fails the whole read rather than cutting the list short.
		assertTrue(RedisManage.set("mixed", Arrays.asList(bean("a", "1"), "plain", bean("c", "3"))));
		assertNull(RedisManage.getList("mixed", MapBean.class));
		assertNull(RedisManage.get2List("mixed", MapBean.class));
	}

	@Test
	public void emptyListIsStoredAsPlaceholderAndReadBackEmpty() {
		// Even an empty list leaves a key in Redis, and it reads back as an empty list, not null.
		assertTrue(RedisManage.set("empty", Collections.emptyList()));
		assertTrue(RedisManage.exists("empty"));
		assertEquals(0, RedisManage.getList("empty", MapBean.class).size());
	}

	@Test
	public void nestedListsComeBackAsNestedLists() {
		List<List<MapBean>> rows = new ArrayList<List<MapBean>>();
		rows.add(Arrays.asList(bean("a", "1"), bean("b", "2")));
		rows.add(Arrays.asList(bean("a", "3")));
		assertTrue(RedisManage.set("rows", rows));
		List<List<MapBean>> back = RedisManage.get2List("rows", MapBean.class);
		assertEquals(2, back.size());
		assertEquals("2", back.get(0).get(1).getMapValue());
		assertEquals("3", back.get(1).get(0).getMapValue());
	}

	@Test
	public void hashesAreSetReadCountedAndRemoved() {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		fields.put("f1", "v1");
		fields.put("f2", "v2");
		assertTrue(RedisManage.hmset("hash", fields));
		assertTrue(RedisManage.hmset("hash2", 60, fields));
		try (Jedis jedis = TestRedis.jedis(0)) {
			// hmset without seconds sets no expiry, so ttl reports -1; with 60 the key expires.
			assertEquals(-1L, (long) jedis.ttl("hash"));
			assertTrue(jedis.ttl("hash2") > 0);
		}
		// Values come back in the order the fields were asked for.
		assertEquals(Arrays.asList("v2", "v1"), RedisManage.hmget("hash", "f2", "f1"));
		assertEquals(2, RedisManage.hlen("hash"));
		// hmremove returns the removed values, with null for a field that was absent.
		assertEquals(Arrays.asList("v1", null), RedisManage.hmremove("hash", "f1", "f3"));
		assertEquals(1, RedisManage.hlen("hash"));
	}
}
