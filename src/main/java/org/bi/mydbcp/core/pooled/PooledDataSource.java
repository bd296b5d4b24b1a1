/*
 * Keeps one MyBatis pooled data source for each distinct driver, URL, user and password. Each pool
 * is created on its first request and reused afterwards, and the concurrent map lets many threads
 * ask for connections.
 */
package org.bi.mydbcp.core.pooled;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 连接池：每个不同的driver/url/用户/密码一个MyBatis连接池，关闭连接即归还连接池
 */
public class PooledDataSource {

	//按 driver/url/用户/密码 区分的连接池，错误的密码不会占用正确密码的连接池
	private final Map<String, org.apache.ibatis.datasource.pooled.PooledDataSource> mapDataSource =
			new ConcurrentHashMap<String, org.apache.ibatis.datasource.pooled.PooledDataSource>();

	public PooledDataSource() {
	}

	/**
	 * 从对应数据库的连接池取一个连接
	 */
	public Connection getConnection(String driver, String url, String userName, String passWord) throws SQLException {
		// Example: driver d, url u, user a and password p give the key "d|u|a|p".
		String key = driver + '|' + url + '|' + userName + '|' + passWord;
		// computeIfAbsent builds the pool at most once per key, even when calls arrive at the same
		// time.
		org.apache.ibatis.datasource.pooled.PooledDataSource dataSource = mapDataSource.computeIfAbsent(key,
				k -> new org.apache.ibatis.datasource.pooled.PooledDataSource(driver, url, userName, passWord));
		return dataSource.getConnection();
	}

	/**
	 * 关闭全部连接池中的所有连接
	 */
	public void forceCloseAll() {
		// The pools stay in the map, so later getConnection calls reuse them.
		for (org.apache.ibatis.datasource.pooled.PooledDataSource dataSource : mapDataSource.values()) {
			dataSource.forceCloseAll();
		}
	}
}
