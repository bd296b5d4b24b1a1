/*
 * Base class for Dispose implementations, holding the shared pool and one database's connection
 * settings. Every query overload here returns null, so a form that a subclass does not override
 * yields null instead of results.
 */
package org.bi.mydbcp.dispose;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import org.bi.mydbcp.config.JdbcParam;
import org.bi.mydbcp.core.pooled.PooledDataSource;
import org.bi.mydbcp.dispose.bean.NativeResult;
import org.bi.mydbcp.dispose.iface.Dispose;

/**
 * Dispose的公共部分：数据源、连接参数和资源关闭；子类不提供的查询形式返回null
 */
public abstract class DisposeWrapper implements Dispose {

	protected PooledDataSource dataSource = null;    //连接池
	protected JdbcParam jdbcParam = null;    //连接参数

	public DisposeWrapper(PooledDataSource dataSource, JdbcParam jdbcParam) {
		this.dataSource = dataSource;
		this.jdbcParam = jdbcParam;
	}

	public <T> List<T> query(String sql, LinkedList<String> listParamIn, T paramIn, Class<T> paramOut) {
		return null;
	}

	public <T> List<T> query(String sql, Object[] paramIn, Class<T> paramOut) {
		return null;
	}

	public <T> List<T> query(String sql, Class<T> paramOut) {
		return null;
	}

	public NativeResult query(String sql) {
		return null;
	}

	public <T> NativeResult query(String sql, LinkedList<String> listParamIn, T paramIn) {
		return null;
	}

	public NativeResult query(String sql, Object[] paramIn) {
		return null;
	}

	/**
	 * 依次关闭结果集、语句和连接（连接归还连接池）
	 */
	public void closeAll(Connection conn, Statement stmt, ResultSet res) {
		// Each close has its own try, so a failure on one is printed and the next is still closed.
		// Null arguments are skipped, so a caller can pass only what it has opened so far.
		try {
			if (res != null) {
				res.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (stmt != null) {
				stmt.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
