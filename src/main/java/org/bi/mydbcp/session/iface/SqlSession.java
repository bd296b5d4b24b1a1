/*
 * A session contract: useDB selects the database settings, then selectList and selectOne map rows
 * to a class, while selectListNative returns open JDBC objects that closeNative releases.
 */
package org.bi.mydbcp.session.iface;

import java.util.List;

import org.bi.mydbcp.config.JdbcParam;
import org.bi.mydbcp.dispose.bean.NativeResult;

/**
 * 查询会话：选择数据库后按实体或原生方式查询
 */
public interface SqlSession {

	/**
	 * Called before any select, as the interface comment requires.
	 */
	void useDB(JdbcParam jdbcParam);

	<T> List<T> selectList(String sql, Class<T> paramOut);

	<T> List<T> selectList(String sql, T paramIn, Class<T> paramOut);

	<T> List<T> selectList(String sql, Object[] paramIn, Class<T> paramOut);

	<T> T selectOne(String sql, Class<T> paramOut);

	<T> T selectOne(String sql, T paramIn, Class<T> paramOut);

	<T> T selectOne(String sql, Object[] paramIn, Class<T> paramOut);

	NativeResult selectListNative(String sql);

	<T> NativeResult selectListNative(String sql, T paramIn);

	NativeResult selectListNative(String sql, Object[] paramIn);

	void closeNative(NativeResult nativeResult);

	void exit();
}
