package org.bi.mydbcp.dispose;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.bi.mydbcp.config.JdbcParam;
import org.bi.mydbcp.core.pooled.PooledDataSource;
import org.bi.mydbcp.dispose.sql.FieldType;
import org.bi.mydbcp.dispose.sql.FieldUtil;
import org.bi.mydbcp.dispose.sql.SqlParam;

/**
 * Runs queries through a Statement/PreparedStatement and maps each ResultSet row
 * onto a bean of the requested type; resources are closed after each query.
 *
 */
public class SqlDispose extends DisposeWrapper{
	
	/**
	 * 
	 * @param pooledDataSource pool the connections are taken from
	 * @param jdbcParam  org.bi.mydbcp.config.JdbcParam
	 * @see org.bi.mydbcp.config.JdbcParam
	 */
	public SqlDispose(PooledDataSource pooledDataSource,JdbcParam jdbcParam) {
		super(pooledDataSource,jdbcParam);
	}
	
	
	/**
	 * 
	 * @param sql 
	 * @param listParamIn LinkedList<String> 
	 * @param paramIn T
	 * @param paramOut Class<T>
	 * @see java.lang.reflect.Field
	 * @see org.bi.mydbcp.dispose.sql.FieldType
	 * @see org.bi.mydbcp.dispose.sql.FieldUtil
	 */
	@Override
	public <T> List<T>  query(String sql,LinkedList<String> listParamIn,T paramIn,Class<T> paramOut) {
		PreparedStatement stmt=null;
		ResultSet res=null;
		Connection conn=null;
		// Stays null if anything fails before handleResult returns; the exception is only printed.
		List<T> listResult = null;
		FieldType fieldType=null;
		
		String driver=jdbcParam.getDriver();
		String url=jdbcParam.getUrl();
		String userName=jdbcParam.getUserName();
		String passWord=jdbcParam.getPassWord();
		int queryTimeout=jdbcParam.getQueryTimeout();
		try{
			
			Field[] fields=FieldUtil.getFields(paramIn);
			// Fields are resolved before a connection is taken. The names in listParamIn bind in
			// list order to placeholders 1, 2, and so on.
			FieldType[] arrayFieldType=FieldUtil.getFieldType(fields, listParamIn);
		   
		    
			conn = dataSource.getConnection(driver, url, userName, passWord);
			if(!jdbcParam.isAutoCommit()){
			  conn.setAutoCommit(false);
			}
			stmt = conn.prepareStatement(sql);
			stmt.setFetchSize(jdbcParam.getFetchSize());
			if(queryTimeout>0)
			stmt.setQueryTimeout(queryTimeout);
			int i=0;
			for (String param : listParamIn) {
				fieldType=arrayFieldType[i];
				SqlParam.setParamIn(stmt, fieldType, paramIn, fields, param, i+1);
				i++;
			}
			res = stmt.executeQuery();
			
			// handleResult reads every row into the list before returning. This is required
			// because the finally block closes the result set, statement and connection right
			// after.
			listResult = handleResult(paramOut,res);
			return listResult;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Runs on success and on failure, after the return value is computed, so every path
			// goes through closeAll.
			closeAll(conn, stmt, res);
		}
		
		return listResult;
	}
	
	/**
	 * @param sql
	 * @param paramIn Object[]
	 * @param paramOut Class<T>
	 * @return List<T>
	 */
	@Override
	public <T> List<T> query(String sql, Object[] paramIn, Class<T> paramOut) {
		PreparedStatement stmt=null;
		ResultSet res=null;
		Connection conn=null;
		List<T> listResult=null;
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
			
			int index = 1;
	        // Elements bind to placeholders 1..n in array order. A null array throws, is caught,
	        // and the method returns null.
	        for (Object ob :paramIn) {
	            SqlParam.setParamIn(stmt,ob,index);
	            index++;
	        }
	        
			res = stmt.executeQuery();
			listResult = handleResult(paramOut,res);
			
			return listResult;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			closeAll(conn, stmt, res);
		}
		return listResult;
	}

	
	/**
	 * 
	 * @param sql sql
	 * @param paramOut Class<T>
	 */
	@Override
	public <T>  List<T>  query(String sql,Class<T> paramOut) {
		Statement stmt=null;
		ResultSet res=null;
		Connection conn=null;
		List<T> listResult=null;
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
			stmt = conn.createStatement();
			stmt.setFetchSize(jdbcParam.getFetchSize());
			if(queryTimeout>0)
			stmt.setQueryTimeout(queryTimeout);
			res = stmt.executeQuery(sql);
			listResult = handleResult(paramOut,res);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			closeAll(conn, stmt, res);
		}
		return listResult;
	}
	
	

	/**
	 * Reads every row as strings, collects the column names from java.sql.ResultSetMetaData
	 * into listParamOut and lets FieldUtil build a bean of type T per row.
	 * 
	 * @param paramOut
	 * @param res
	 * @return
	 */
	private <T>List<T> handleResult(Class<T> paramOut,ResultSet res) {
		String[] value=null;
		String columnName=null;
		T resultBean=null;
		// Null only if getMetaData or getColumnCount fails. Once the list exists, an empty result
		// gives an empty list, and an error mid-read returns the rows completed so far.
		List<T> listResult=null;
		LinkedList<String> listParamOut = new LinkedList<String>();
		try {
			ResultSetMetaData md = res.getMetaData();
			int column=md.getColumnCount();
			
			listResult = new ArrayList<T>();
			while (res.next()) {
				value = new String[column];
				for (int i = 0; i < column; i++) {
					// Every column is read as a string whatever its SQL type, and SQL NULL becomes
					// a null element. Column i+1 fills value[i] because JDBC columns count from 1.
					value[i] = res.getString(i + 1);
					// Names come from getColumnLabel, so a column alias names the bean field.
					columnName = md.getColumnLabel(i + 1);
					listParamOut.add(columnName);
				}
				resultBean = FieldUtil.setFieldValue(paramOut,listParamOut, value);
				listResult.add(resultBean);
				value = null;
			}
			return listResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return listResult;
	}

	
	

}
