/*
 * Reads connection details out of a MyBatis SqlSession's Configuration: a raw Connection from the
 * environment's DataSource, and string settings from the configuration variables. Each getter
 * returns null when its variable is missing.
 */
package org.bi.db;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.ibatis.session.SqlSession;

public class MybatisUtil {

    public static Connection getConnection(SqlSession dao) throws SQLException {
        // Gets a new connection straight from the DataSource, and the caller must close it.
        Connection conn = dao.getConfiguration().getEnvironment().getDataSource().getConnection();
        return conn;
    }
    
    
    public static String getDbType(SqlSession dao) throws SQLException { 
        Object dbType = dao.getConfiguration().getVariables().get("db_type");
        if (dbType != null) {
            return dbType.toString();
        }
        return null;
    }
    
    public static String getDbSchema(SqlSession dao) throws SQLException { 
        Object schemaValue = dao.getConfiguration().getVariables().get("web_schema");
        if (schemaValue != null) {
            String webSchema = schemaValue.toString();
            // Only the part before the first dot is returned, e.g. "dw.t_user" gives "dw". A value
            // with no dot gives null.
            int dot = webSchema.indexOf(".");
            return dot < 0 ? null : webSchema.substring(0, dot);
        }
        return null;
    }
    
    public static String getDbTableSpace(SqlSession dao) throws SQLException { 
        Object tableSpace = dao.getConfiguration().getVariables().get("table_space");
        if (tableSpace != null) {
            return tableSpace.toString();
        }
        return null;
    }
    

}
