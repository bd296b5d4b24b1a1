/*
 * A query contract in two styles: overloads that take a target class return a list mapped to that
 * class, while NativeResult overloads return open JDBC objects that the caller then closes, for
 * instance through closeAll.
 */
package org.bi.mydbcp.dispose.iface;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import org.bi.mydbcp.dispose.bean.NativeResult;

/**
 * 查询处理：映射为实体列表的查询，和把连接、语句、结果集交给调用方的原生查询
 */
public interface Dispose {

	<T> List<T> query(String sql, LinkedList<String> listParamIn, T paramIn, Class<T> paramOut);

	<T> List<T> query(String sql, Object[] paramIn, Class<T> paramOut);

	<T> List<T> query(String sql, Class<T> paramOut);

	NativeResult query(String sql);

	<T> NativeResult query(String sql, LinkedList<String> listParamIn, T paramIn);

	NativeResult query(String sql, Object[] paramIn);

	/**
	 * Takes the connection, statement and result set as separate arguments.
	 */
	void closeAll(Connection conn, Statement stmt, ResultSet res);
}
