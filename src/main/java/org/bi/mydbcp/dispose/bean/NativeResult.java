/*
 * Bundles the open JDBC objects of a native query, so the caller can read the result set and later
 * close everything in one place. Nothing in this class closes them; it only carries them along.
 */
package org.bi.mydbcp.dispose.bean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * What a native query hands back: the connection, statement and result set, closed by closeNative.
 */
public class NativeResult {
	private Connection connection;    //数据库连接
	private Statement statement;    //语句
	/**
	 * Set independently of statement; either field may be left null.
	 */
	private PreparedStatement preparedStatement;    //预编译语句
	private ResultSet resultSet;    //结果集

	public Connection getConnection() {
		return connection;
	}
	public void setConnection(Connection connection) {
		this.connection = connection;
	}
	public Statement getStatement() {
		return statement;
	}
	public void setStatement(Statement statement) {
		this.statement = statement;
	}
	public PreparedStatement getPreparedStatement() {
		return preparedStatement;
	}
	public void setPreparedStatement(PreparedStatement preparedStatement) {
		this.preparedStatement = preparedStatement;
	}
	public ResultSet getResultSet() {
		return resultSet;
	}
	public void setResultSet(ResultSet resultSet) {
		this.resultSet = resultSet;
	}

	/**
	 * Each JDBC object is printed through its own toString, so no row data is read.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("NativeResult [");
		builder.append("connection=").append(connection);
		builder.append(", statement=").append(statement);
		builder.append(", preparedStatement=").append(preparedStatement);
		builder.append(", resultSet=").append(resultSet);
		builder.append("]");
		return builder.toString();
	}
}
