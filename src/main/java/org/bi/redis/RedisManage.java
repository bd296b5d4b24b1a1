/*
 * Wraps one static Jedis connection pool with helper calls for strings, lists and hashes.
 * createPool must run first: it builds the pool from a RedisConfigBean and proves it with a
 * write-then-read round trip. Every other method borrows a connection from that same pool, runs
 * one or a few commands, and returns the connection in a finally block. Exceptions from the data
 * methods are logged and turned into false, null or 0. Lists are stored as one string per element,
 * plain values as text and other objects as JSON, and the read side decodes them by the requested
 * class.
 */
package org.bi.redis;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.util.StringTools;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.jedis.Protocol;

public class RedisManage {

	private static Logger logger = LogManager.getLogger(RedisManage.class);

	/**
	 * Shared by every method and null until createPool assigns it; a call made before then fails
	 * inside its try block and returns that method's failure value.
	 */
	private static JedisPool pool = null;

	public static void createPool(RedisConfigBean configBean) throws Exception {

		// 创建Redis的连接池
		JedisPoolConfig config = new JedisPoolConfig();
		config.setMaxTotal(configBean.getMaxTotal()); // 连接池创建的最大连接数
		config.setMaxIdle(configBean.getMaxIdle()); // 连接池中最多的空闲连接
		config.setMaxWaitMillis(configBean.getMaxWaitMillis()); // 当连接池资源用尽后，调用者的最大等待时间（单位为毫秒）
		config.setTestOnBorrow(configBean.isTestOnBorrow()); // 向连接池 “借用”连接时是否做连接有效性检查（ping），无效连接会被移除
		config.setTestOnReturn(configBean.isTestOnReturn()); // 向连接池“归还”连接时是否做连接有效性检查（ping），无效连接会被移除

		// With authentication off, a null password is passed, so the pool sends no AUTH.
		String password = configBean.isAuthFlag() ? configBean.getPassword() : null;
		logger.info(configBean.toString());

		// The timeout is in milliseconds.
		pool = new JedisPool(config, configBean.getHost(), configBean.getPort(), Protocol.DEFAULT_TIMEOUT, password,
				configBean.getDatabase());

		// The pool is assigned before this check, so it stays assigned even when the check fails
		// and createPool throws.
		if (!testRedisPool()) {
			throw new Exception("初始化的Redis连接池不可用！");
		}

	}

	/**
	 * 测试Redis连接池
	 * 
	 * @return
	 */
	private static boolean testRedisPool() {
		boolean testFlag = false;

		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			// Deletes any value under this key, writes testValue with a 5 second expiry and reads
			// it back; only an exact match returns true, and any exception leaves the result
			// false.
			String key = "test";
			String value = "testValue";
			jedis.del(key);
			jedis.setex(key, 5, value);
			String retValue = jedis.get(key);
			System.out.println(retValue);
			logger.info("testValue:" + retValue);
			if (value.equals(retValue)) {
				testFlag = true;
			}
		} catch (Exception e) {
			logger.error("测试Redis连接池时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}

		return testFlag;
	}

	/**
	 * 在Redis中存放一个String字符串
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean set(String key, String value) {
		// A time of -1 makes setex skip EXPIRE, so this call sets no expiry.
		return setex(key, -1, value);
	}

	/**
	 * 将List对象放到Redis中： key表示List对象的唯一标识，List中的每个元素转换为JSON格式字符串后逐个放入
	 * 
	 * @param key
	 * @param valueList
	 * @return
	 */
	public static boolean set(String key, List<?> valueList) {
		return setex(key, -1, valueList);
	}

	/**
	 * 在Redis中存放一个String字符串
	 * 
	 * @param key
	 * @param time
	 * @param value
	 * @param database
	 *            switch to specific database（切换到 数据库）
	 * @return
	 */
	public static boolean setex(String key, int time, String value, int database) {
		boolean successFlag = false;

		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			// SELECT switches this borrowed connection's database before SET, so the write lands
			// in the given database rather than the one the pool was created with.
			jedis.select(database);
			if ("OK".equals(jedis.set(key, value))) {
				// Success needs SET to reply OK and, when time is 0 or more, EXPIRE to return 1;
				// for example, time 60 sets a 60 second expiry, while time -1 returns true right
				// after SET.
				if (time >= 0) {
					if (jedis.expire(key, time) == 1L) {
						successFlag = true;
					}
				} else {
					successFlag = true;
				}
			}
		} catch (Exception e) {
			logger.error("给Redis中存放值时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}

		return successFlag;
	}

	/**
	 * 在Redis中存放一个String字符串
	 * 
	 * @param key
	 * @param time
	 * @param value
	 * @return
	 */
	public static boolean setex(String key, int time, String value) {
		boolean successFlag = false;

		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			// Same success rule as the database variant, applied on the database the pool was
			// created with.
			if ("OK".equals(jedis.set(key, value))) {
				if (time >= 0) {
					if (jedis.expire(key, time) == 1L) {
						successFlag = true;
					}
				} else {
					successFlag = true;
				}
			}
		} catch (Exception e) {
			logger.error("给Redis中存放值时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}

		return successFlag;
	}

	/**
	 * 将List对象放到Redis中：
	 * 
	 * key表示List对象的唯一标识
	 * 
	 * List中的每个元素转换为JSON格式字符串后逐个放入
	 * 
	 * @param key
	 * @param valueList
	 * @return
	 */
	public static boolean setex(String key, int time, List<?> valueList) {
		boolean successFlag = false;

		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			// Round-tripping through fastjson turns beans and maps into JSONObject, nested
			// collections into JSONArray, and leaves strings as plain values.
			JSONArray jsonArray = JSONArray.parseArray(JSONArray.toJSONString(valueList));
			String[] array = new String[jsonArray.size()];
			for (int i = 0; i < jsonArray.size(); i++) {
				Object obj = jsonArray.get(i);
				// Objects and arrays become JSON text and anything else is cast to String, so [a,
				// b] is stored as two entries a and b; a number element fails the cast, and the
				// catch returns false.
				if (obj.getClass().getCanonicalName().endsWith("JSONObject")) {
					array[i] = JSONObject.toJSONString(obj);
				} else if (obj.getClass().getCanonicalName().endsWith("JSONArray")) {
					array[i] = obj.toString();
				} else {
					array[i] = (String) obj;
				}
			}
			// The old key is deleted first so that RPUSH replaces the list instead of appending to
			// it.
			jedis.del(key);
			// array为空时放入一个空字符串，避免rpush传入空数组
			if (array.length == 0) {
				array = new String[1];
				array[0] = "";
			}
			// RPUSH returns the new length, so any successful push gives at least 1; the expiry
			// rule then matches the string setex.
			if (jedis.rpush(key, array) >= 1L) {
				if (time >= 0) {
					if (jedis.expire(key, time) == 1L) {
						successFlag = true;
					}
				} else {
					successFlag = true;
				}
			}
		} catch (Exception e) {
			logger.error("给Redis中存放值时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}

		return successFlag;
	}

	/**
	 * @Description:Hash数据类型
	 * @param key
	 * @param valueMap
	 * @return boolean
	 */
	public static boolean hmset(String key, Map<String, String> valueMap) {
		return hmset(key, -1, valueMap);
	}

	/**
	 * @Description:Hash数据类型
	 * @param key
	 * @param time
	 * @param valueMap
	 * @return boolean
	 */
	public static boolean hmset(String key, int time, Map<String, String> valueMap) {
		boolean successFlag = false;
		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			// The HMSET reply is not checked; success depends only on reaching this point and, for
			// a time of 0 or more, on EXPIRE returning 1.
			jedis.hmset(key, valueMap);
			if (time >= 0) {
				if (jedis.expire(key, time) == 1L) {
					successFlag = true;
				}
			} else {
				successFlag = true;
			}
		} catch (Exception e) {
			logger.error("给Redis中存放值时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
		return successFlag;
	}

	/**
	 * Returns the hash's field count, which is 0 for a missing key, and 0 also when the call
	 * fails.
	 */
	public static long hlen(String key) {
		Jedis jedis = null;
		long cnt = 0;
		try {
			jedis = pool.getResource();
			cnt = jedis.hlen(key);
		} catch (Exception e) {
			logger.error("获取Redis中的值时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
		return cnt;
	}

	/**
	 * 按key找到Redis中一个String字符串
	 * 
	 * @param key
	 * @return
	 */
	public static String get(String key) {
		// Null when the key is missing or when the call fails.
		String retValue = null;

		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			retValue = jedis.get(key);
		} catch (Exception e) {
			logger.error("获取Redis中的值时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}

		return retValue;
	}

	/**
	 * 按list关键字找到Redis中一个List对象
	 * 
	 * @param key
	 * @return
	 */
	public static <T> List<T> getList(String key) {
		// The range 0 to -1 covers the whole list in Redis; non-blank entries are decoded as Map.
		return getList(key, 0, -1, Map.class);
	}

	/**
	 * 按list关键字找到Redis中一个List对象
	 * 
	 * @param key
	 * @param clazz
	 *            表示List中每个对象的类型
	 * @return
	 */
	public static <T> List<T> getList(String key, Class<?> clazz) {
		return getList(key, 0, -1, clazz);
	}

	/**
	 * 按list关键字找到Redis中一个List对象
	 * 
	 * @param key
	 * @param index
	 *            游标
	 * @return
	 */
	public static <T> List<T> getList(String key, long index, Class<?> clazz) {
		// Equal start and end read a single entry; a negative index counts from the tail, so -1 is
		// the last element.
		return getList(key, index, index, clazz);
	}

	/**
	 * 按list关键字找到Redis中一个List对象
	 * 
	 * @param key
	 * @param start
	 *            开始游标
	 * @param end
	 *            结束游标
	 * @param clazz
	 *            表示List中每个对象的类型
	 * @return
	 */
	public static <T> List<T> getList(String key, long start, long end, Class<?> clazz) {
		// Null when the key is missing, the range is empty or an entry does not parse; an empty
		// list when every entry in range is blank.
		List<T> retList = null;

		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			List<String> dataList = jedis.lrange(key, start, end);
			if (dataList.size() > 0) {
				retList = new ArrayList<>();
				String className = clazz.getCanonicalName();
				// Classes under java.lang are returned as the raw stored text through an unchecked
				// cast, and any other class is parsed from JSON; asking for Integer.class
				// therefore still yields String objects at runtime.
				boolean classType = className.startsWith("java.lang.");
				for (int i = 0; i < dataList.size(); i++) {
					// Skips blank entries, such as the placeholder setex writes for an empty list.
					if (StringTools.isEmpty(dataList.get(i))) {
						continue;
					}
					if (classType) {
						T t = (T) dataList.get(i);
						retList.add(t);
					} else {
						T t = (T) JSONObject.parseObject(dataList.get(i), clazz);
						retList.add(t);
					}
				}

				return retList;
			}
		} catch (Exception e) {
			logger.error("获取Redis中的值时出现异常：", e);
			retList = null;
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}

		return retList;
	}

	/**
	 * 按list关键字找到Redis中一个List对象中的一个Object对象
	 * 
	 * @param key
	 * @param index
	 * @return
	 */
	public static Map<?, ?> getListObj(String key, long index) {
		// Reads the one entry at index, decoded as a Map; null when the index is out of range or
		// the entry is blank or unreadable.
		List<Map<?, ?>> list = getList(key, index, index, Map.class);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 按list关键字找到Redis中一个List对象中的一个Object对象
	 * 
	 * @param key
	 * @param index
	 * @param clazz
	 *            表示List中每个对象的类型
	 * @return
	 */
	public static <T> T getListObj(String key, long index, Class<?> clazz) {
		List<T> list = getList(key, index, index, clazz);
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 按list关键字找到Redis中一个二维 List对象
	 * 
	 * @param key
	 * @param clazz
	 *            表示List中每个对象的类型
	 * @return
	 */
	public static <T> List<List<T>> get2List(String key, Class<?> clazz) {
		// Reads the whole list, from 0 to -1.
		return get2List(key, 0, -1, clazz);
	}

	/**
	 * 按list关键字找到Redis中一个二维 List对象
	 * 
	 * @param key
	 * @param start
	 *            开始游标
	 * @param end
	 *            结束游标
	 * @param clazz
	 *            表示List中每个对象的类型
	 * @return
	 */
	public static <T> List<List<T>> get2List(String key, long start, long end, Class<?> clazz) {
		// Each entry is parsed as a JSON array. That matches entries written from nested lists,
		// which setex stores through the JSONArray branch. Null when an entry does not parse.
		List<List<T>> retList = null;

		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			List<String> dataList = jedis.lrange(key, start, end);
			if (dataList.size() > 0) {
				retList = new ArrayList<>();
				for (int i = 0; i < dataList.size(); i++) {
					String str = dataList.get(i);
					if (StringTools.isNotEmpty(str)) {
						// Each stored JSON array becomes one inner list of clazz objects; for
						// example, entry [{"x":1}] yields a one-element inner list.
						List<T> t = (List<T>) JSONObject.parseArray(str, clazz);
						retList.add(t);
					}
				}

				return retList;
			}
		} catch (Exception e) {
			logger.error("获取Redis中的值时出现异常：", e);
			retList = null;
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}

		return retList;
	}

	/**
	 * 按key找到Redis中一个Hash数据类型
	 * 
	 * @param key
	 * @param fields
	 *            字段域
	 * @return
	 */
	public static List<String> hmget(String key, String... fields) {
		List<String> retList = null;
		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			// HMGET returns one slot per requested field, null for an absent field; the whole
			// result is null when the call fails.
			retList = jedis.hmget(key, fields);
		} catch (Exception e) {
			logger.error("获取Redis中的值时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
		return retList;
	}

	/**
	 * 从Redis中删除一个Hash数据类型
	 * 
	 * @param key
	 * @param fields
	 *            字段域
	 * @return
	 */
	public static List<String> hmremove(String key, String... fields) {
		List<String> retList = null;
		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			// Values are read before HDEL so that the removed values can be returned in field
			// order.
			retList = jedis.hmget(key, fields);
			jedis.hdel(key, fields);
		} catch (Exception e) {
			logger.error("获取Redis中的值时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}
		return retList;
	}

	/**
	 * 判断Redis中是否存在一个String字符串
	 * 
	 * @param key
	 * @return
	 */
	public static boolean exists(String key) {
		boolean successFlag = false;

		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			// False both when the key is absent and when the call fails.
			successFlag = jedis.exists(key);
		} catch (Exception e) {
			logger.error("判断Redis中的值是否存在时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}

		return successFlag;
	}

	/**
	 * 判断Redis中key对应的值是否等于value
	 * 
	 * @param key
	 * @param value
	 * @return
	 */
	public static boolean equals(String key, String value) {
		boolean successFlag = false;

		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			// A null value throws here and is reported as false; a missing key also gives false,
			// because equals(null) is false.
			successFlag = value.equals(jedis.get(key));
		} catch (Exception e) {
			logger.error("对比Redis中的值是否存在时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}

		return successFlag;
	}

	/**
	 * 删除Redis中的一个key
	 * 
	 * @param key
	 * @return
	 */
	public static boolean del(String key) {
		return del(key, null);
	}

	/**
	 * 删除Redis中的一个key
	 * 
	 * @param key
	 * @param database
	 * @return
	 */
	public static boolean del(String key, Integer database) {
		boolean successFlag = false;

		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			// A null or negative database skips SELECT; success means only that DEL ran, whether
			// or not the key existed.
			if (database != null && database >= 0) {
				jedis.select(database);
			}
			jedis.del(key);
			successFlag = true;
		} catch (Exception e) {
			logger.error("获取Redis中的值时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}

		return successFlag;
	}

	/**
	 * 删除Redis中一个String字符串并返回原来的值
	 * 
	 * @param key
	 * @return
	 */
	public static String remove(String key) {
		String retStr = null;

		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			// Returns the value read before DEL, which is null for a missing key or when the call
			// fails.
			retStr = jedis.get(key);
			jedis.del(key);
		} catch (Exception e) {
			logger.error("获取Redis中的值时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}

		return retStr;
	}

	/**
	 * 修改List对象中一个Object对象
	 * 
	 * @param key
	 * @param index
	 * @param obj
	 * @return
	 */
	public static boolean modList(String key, long index, Object obj) {
		boolean successFlag = false;

		Jedis jedis = null;
		try {
			jedis = pool.getResource();
			String str;
			// Uses the same java.lang test as getList, so a String or number is stored as its text
			// and other objects as JSON, which getList can read back with the matching class.
			if (obj.getClass().getCanonicalName().startsWith("java.lang.")) {
				str = String.valueOf(obj);
			} else {
				str = JSONObject.toJSONString(obj);
			}
			// LSET replies OK on success; an index outside the list makes Redis return an error,
			// which the catch turns into false.
			if ("OK".equals(jedis.lset(key, index, str))) {
				successFlag = true;
			}
		} catch (Exception e) {
			logger.error("获取Redis中的值时出现异常：", e);
		} finally {
			if (jedis != null) {
				jedis.close();
			}
		}

		return successFlag;
	}

	/**
	 * Manual check: builds a pool from literal settings, writes four strings with a 60 second
	 * expiry and a string list with a 600 second expiry, then prints two of the values back.
	 */
	public static void main(String[] args) throws Exception {
		RedisConfigBean configBean = new RedisConfigBean();
		configBean.setMaxTotal(500);
		configBean.setMaxIdle(50);
		configBean.setMaxWaitMillis(3000L);
		configBean.setHost("192.168.50.135");
		configBean.setPort(6379);
		configBean.setAuthFlag(false);
		configBean.setPassword(null);

		createPool(configBean);
		RedisManage.testRedisPool();
		RedisManage.setex("aaaaa", 60, "111");
		RedisManage.setex("bbbb", 60, "222");
		RedisManage.setex("cccc", 60, "333");
		RedisManage.setex("dddd", 60, "444");
		List<String> cacheList = new ArrayList<>();
		cacheList.add("aaaaaaa");
		cacheList.add("bbbbbbbbbbb");
		cacheList.add("ccccccccccc");
		cacheList.add("dddddddddddd");
		RedisManage.setex("sqlkey0001", 600, cacheList);
		System.out.println(RedisManage.get("dddd"));
		System.out.println(RedisManage.get("bbbb"));
	}

}
