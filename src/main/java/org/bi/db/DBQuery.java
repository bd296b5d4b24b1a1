/*
 * Runs a SELECT and turns every row into a map from upper-cased column label to the JDBC value, so
 * callers get a plain list of maps. The Connection overload creates its own Statement, delegates
 * to the Statement overload and closes that Statement. The Statement overload does the reading and
 * closes only the ResultSet. Neither overload closes the Connection, and the Statement overload
 * leaves the Statement open, so the caller owns both. SQL errors are logged and rethrown
 * unchanged.
 */
package org.bi.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.util.Constant;
import org.bi.util.StringTools;

public class DBQuery { 
    
        
    private static Logger logger = LogManager.getLogger(DBQuery.class);
        
    /**
     * 根据传入的查询sql和对应的connection，返回结果集数据
     * @param sql
     * @param conn
     * @return
     * @throws SQLException
     */
    public static List<Map<String, Object>> queryValue(String sql, 
              Connection conn) throws SQLException{
        List<Map<String, Object>> dataList = null;
        Statement stmt = null;
        try{
            // The Statement is created here and closed in finally. The Connection stays open for
            // the caller to reuse or close.
            stmt = conn.createStatement();  
            dataList = DBQuery.queryValue(sql, stmt);
        }catch(SQLException e) {
            logger.error("error:",e);
            throw e;
        }finally{
            if( stmt != null ) {
                try{ 
                    stmt.close(); 
                }catch( Exception e ){
                    // A failure while closing is only logged, so it cannot replace the result or
                    // the original exception.
                    logger.error(e.toString());
                }
            }
        }
        return dataList;
    }

    /**
     * 根据传入的查询sql和对应的statement，返回结果集数据，列名转为大写
     * @param sql
     * @param stmt
     * @return
     * @throws SQLException
     */
    public static List<Map<String, Object>> queryValue(String sql, Statement stmt) throws SQLException{
         
        // Null or empty SQL fails fast with an SQLException before the statement is touched.
        if (StringTools.isEmpty(sql)) throw new SQLException("Query sql is not correct.");
        List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>(); 
        ResultSet set = null;
        try{
             
            // A fetch size the caller has already set to a positive value is kept. Only an unset
            // or non-positive size is replaced with Constant.FETCH_SIZE.
            if (stmt.getFetchSize()<= 0) stmt.setFetchSize(Constant.FETCH_SIZE);
            set = stmt.executeQuery(sql);
        
            //获取查询列的个数
            int colnum = set.getMetaData().getColumnCount();
        
            //获取查询列的列名  
            String[] labelArray = new String[colnum];
            for(int i = 1; i <= colnum; i++){
                // Labels are read once and upper-cased so map keys do not depend on case. If two
                // columns share a label, the later column's value overwrites the earlier one in
                // each row map.
                labelArray[i-1] = set.getMetaData().getColumnLabel(i).toUpperCase();
            }
            //定义行结果集
            Map<String, Object> rowMap = null;
            while(set.next()){
                // Each row gets a fresh map. With no rows the method returns an empty list, never
                // null.
                rowMap = new HashMap<String, Object>();
                for(int i = 1; i <= colnum; i++){
                    rowMap.put(labelArray[i-1], set.getObject(i));
                }
                dataList.add(rowMap); 
            }
            
        }catch(SQLException e) {
            logger.error("error:",e);
            throw e;
        }finally{
            if( set != null ) {
                try{ 
                    set.close(); 
                }catch( Exception e ){
                    logger.error(e.toString());
                }
            }
        }
        return dataList;
    } 
}
