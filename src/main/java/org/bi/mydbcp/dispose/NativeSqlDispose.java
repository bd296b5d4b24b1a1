package org.bi.mydbcp.dispose;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.LinkedList;

import org.bi.mydbcp.config.JdbcParam;
import org.bi.mydbcp.core.pooled.PooledDataSource;
import org.bi.mydbcp.dispose.bean.NativeResult;
import org.bi.mydbcp.dispose.sql.FieldType;
import org.bi.mydbcp.dispose.sql.FieldUtil;
import org.bi.mydbcp.dispose.sql.SqlParam;

/**
 * Runs queries and hands back the open java.sql.Connection, statement and java.sql.ResultSet
 * in a NativeResult; the caller closes them with closeNative.
 * 
 * @see java.sql.Connection
 * @see java.sql.PreparedStatement
 * @see java.sql.ResultSet
 *
 */
public class NativeSqlDispose extends DisposeWrapper{
	
	
	/**
	 * 
	 * @param pooledDataSource pool the connections are taken from
	 * @param jdbcParam  org.bi.mydbcp.config.JdbcParam
	 * @see org.bi.mydbcp.config.JdbcParam
	 */
	public NativeSqlDispose(PooledDataSource pooledDataSource,JdbcParam jdbcParam) {
		super(pooledDataSource,jdbcParam);
	}
	
	/**
	 * 
	 * @param sql 
	 * @see org.bi.mydbcp.dispose.bean.NativeResult
	 */
	@Override
	public NativeResult  query(String sql) {
		// Stays null unless executeQuery succeeds. Any exception from the pool, the driver or the
		// SQL is printed, what was opened is closed, and null is returned, so callers must check
		// the result before reading it.
		NativeResult  nativeResult = null;
		Connection conn = null;
		Statement stmt = null;
		ResultSet res = null;
		String driver=jdbcParam.getDriver();
		String url=jdbcParam.getUrl();
		String userName=jdbcParam.getUserName();
		String passWord=jdbcParam.getPassWord();
		int queryTimeout=jdbcParam.getQueryTimeout();
		try{
			conn = dataSource.getConnection(driver, url, userName, passWord);
			// Autocommit is only ever switched off; when the configuration asks for autocommit,
			// the connection keeps the mode the pool handed out.
			if(!jdbcParam.isAutoCommit()){
			  conn.setAutoCommit(false);
			}
			stmt = conn.createStatement();
			stmt.setFetchSize(jdbcParam.getFetchSize());
			// Only a positive timeout is applied; 0 or a negative value leaves the statement's
			// default, which in JDBC is no limit.
			if(queryTimeout>0)
			stmt.setQueryTimeout(queryTimeout);
			res = stmt.executeQuery(sql);
			// resources stay open; the caller closes them via closeNative
			nativeResult = new  NativeResult();
			nativeResult.setConnection(conn);
			nativeResult.setStatement(stmt);
			nativeResult.setResultSet(res);
		}catch(Exception e){
			e.printStackTrace();
			closeAll(conn, stmt, res);
		}
		return nativeResult;
	}
	
	
    
	/**
	 * @param sql 
	 * @param listParamIn LinkedList<String> 
	 * @param paramIn T
	 * @see org.bi.mydbcp.dispose.bean.NativeResult
	 * @see java.lang.reflect.Field
	 * @see org.bi.mydbcp.dispose.sql.FieldType
	 * @see org.bi.mydbcp.dispose.sql.FieldUtil
	 */
	@Override
	public <T> NativeResult  query(String sql,LinkedList<String> listParamIn,T paramIn) {
		NativeResult  nativeResult = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet res = null;
		FieldType fieldType = null;
		
		String driver=jdbcParam.getDriver();
		String url=jdbcParam.getUrl();
		String userName=jdbcParam.getUserName();
		String passWord=jdbcParam.getPassWord();
		int queryTimeout=jdbcParam.getQueryTimeout();
		try{
			
			// Fields are resolved before a connection is taken, so a reflection failure returns
			// null without calling the pool.
			Field[] fields=FieldUtil.getFields(paramIn);
			FieldType[] arrayFieldType=FieldUtil.getFieldType(fields, listParamIn);
		    
			conn = dataSource.getConnection(driver, url, userName, passWord);
			if(!jdbcParam.isAutoCommit()){
			  conn.setAutoCommit(false);
			}
			stmt = conn.prepareStatement(sql);
			stmt.setFetchSize(jdbcParam.getFetchSize());
			if(queryTimeout>0)
			stmt.setQueryTimeout(queryTimeout);
			// listParamIn and arrayFieldType share one order, and JDBC placeholders count from 1.
			// With ["id", "name"], field id binds to the first ? and name to the second.
			int i=0;
			for (String param : listParamIn) {
				fieldType=arrayFieldType[i];
				SqlParam.setParamIn(stmt, fieldType, paramIn, fields, param, i+1);
				i++;
			}
			res = stmt.executeQuery();
			
			// resources stay open; the caller closes them via closeNative
			nativeResult = new  NativeResult();
			nativeResult.setConnection(conn);
			nativeResult.setPreparedStatement(stmt);
			nativeResult.setResultSet(res);
			return nativeResult;
		}catch(Exception e){
			e.printStackTrace();
			closeAll(conn, stmt, res);
		}
		
		return nativeResult;
	}

	
	@Override
	public NativeResult  query(String sql, Object[] paramIn) {
		NativeResult  nativeResult = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet res = null;
		String driver=jdbcParam.getDriver();
		String url=jdbcParam.getUrl();
		String userName=jdbcParam.getUserName();
		String passWord=jdbcParam.getPassWord();
		int queryTimeout=jdbcParam.getQueryTimeout();
		try{
			conn = dataSource.getConnection(driver, url, userName, passWord);
			if(!jdbcParam.isAutoCommit()){
			  conn.setAutoCommit(false);
			}
			stmt = conn.prepareStatement(sql);
			stmt.setFetchSize(jdbcParam.getFetchSize());
			if(queryTimeout>0)
			stmt.setQueryTimeout(queryTimeout);
			
			// Array elements bind to placeholders 1..n in order, so the length must match the
			// number of ? in sql. A null array throws inside the try and yields null.
			int index = 1;
	        for (Object ob :paramIn) {
	            SqlParam.setParamIn(stmt,ob,index);
	            index++;
	        }
			
			res = stmt.executeQuery();
			nativeResult = new  NativeResult();
			nativeResult.setConnection(conn);
			nativeResult.setPreparedStatement(stmt);
			nativeResult.setResultSet(res);
			return nativeResult;
		}catch(Exception e){
			e.printStackTrace();
			closeAll(conn, stmt, res);
		}
		return nativeResult;
	}
	
	/**
	 * close all the dispose after query java.sql.Connection java.sql.Statement java.sql.ResultSet
	 * @param conn java.sql.Connection 
	 * @param stmt java.sql.Statement 
	 * @param res java.sql.ResultSet 
	 */
	public void closeNative(Connection conn, Statement stmt, ResultSet res){
		
		// query(String) stores its statement with setStatement, the other two with
		// setPreparedStatement; pass the matching one together with the connection and result set.
		closeAll(conn, stmt, res);
	}
	/**
	 * close all the dispose after query java.sql.Connection java.sql.PreparedStatement java.sql.ResultSet  
	 * @param conn java.sql.Connection 
	 * @param stmt  java.sql.PreparedStatement 
	 * @param res java.sql.ResultSet
	 */
	public void closeNative(Connection conn, PreparedStatement stmt, ResultSet res){
		// Chosen at compile time when the argument's static type is PreparedStatement; both
		// overloads end in the same closeAll.
		closeAll(conn, stmt, res);
	}
	

}
