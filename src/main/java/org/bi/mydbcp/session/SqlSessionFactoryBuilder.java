/*
 * Creates one process-wide PooledDataSource on first use and gives every new ActionSqlSession that
 * same pool.
 */
package org.bi.mydbcp.session;

import org.bi.mydbcp.core.pooled.PooledDataSource;

/**
 * 创建查询会话，所有会话共用一个连接池
 */
public class SqlSessionFactoryBuilder {

	private static PooledDataSource pooledDataSource = null;    //共用连接池

	/**
	 * 首次调用时创建共用连接池，每次返回一个新的会话
	 */
	public static synchronized ActionSqlSession build() {
		if (pooledDataSource == null) {
			pooledDataSource = new PooledDataSource();
		}
		return new ActionSqlSession(pooledDataSource);
	}

	/**
	 * Null until build has run once; unlike build, this is not synchronised.
	 */
	public static PooledDataSource getPooledDataSource() {
		return pooledDataSource;
	}
}
