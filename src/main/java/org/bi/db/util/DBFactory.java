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
        DBUtil dBUtil = null;
        if ("postgresql".equalsIgnoreCase(dbType) || "greenplum".equalsIgnoreCase(dbType)) {
            dBUtil = new PostgreSqlUtil();
        }else if ("oracle".equalsIgnoreCase(dbType)) {
            dBUtil = new OracleUtil();
        }else if ("db2".equalsIgnoreCase(dbType)) {
            dBUtil = new DB2Util();
        }else if ("mysql".equalsIgnoreCase(dbType)) {
            dBUtil = new MySqlUtil();
        }else if ("gbase".equalsIgnoreCase(dbType)) {
            dBUtil = new GBaseUtil();
        }else if ("vertica".equalsIgnoreCase(dbType)) {
            dBUtil = new VerticaUtil();
        }else if ("spark".equalsIgnoreCase(dbType)) {
            dBUtil = new SparkUtil();
        }
        return dBUtil;
    }
    
}
