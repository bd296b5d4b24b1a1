/*
 * Maps a database type name, ignoring case, to a new instance of a DBUtil subclass on each call.
 * PostgreSQL and Greenplum share PostgreSqlUtil. Any other value, null included, gives null, so
 * callers must check the result.
 */
package org.bi.db.util;

/**
 * 根据数据库类型确定实现子类
 */
public class DBFactory {	
    
    /**
     * 数据库类型如果匹配成功，则配置相应的数据库规则子类，否则返回为null
     * @param dbType
     * @return DBUtil : 
     */
    public static DBUtil getInstance(String dbType) {
        DBUtil dbUtil = null;
        if ("postgresql".equalsIgnoreCase(dbType) || "greenplum".equalsIgnoreCase(dbType)) {
            dbUtil = new PostgreSqlUtil();
        }else if ("oracle".equalsIgnoreCase(dbType)) {
            dbUtil = new OracleUtil();
        }else if ("db2".equalsIgnoreCase(dbType)) {
            dbUtil = new DB2Util();
        }else if ("mysql".equalsIgnoreCase(dbType)) {
            dbUtil = new MySqlUtil();
        }else if ("gbase".equalsIgnoreCase(dbType)) {
            dbUtil = new GBaseUtil();
        }else if ("vertica".equalsIgnoreCase(dbType)) {
            dbUtil = new VerticaUtil();
        }else if ("spark".equalsIgnoreCase(dbType)) {
            dbUtil = new SparkUtil();
        }
        return dbUtil;
    }
    
}
