/*
 * Defines the per-database SQL generation that the subclasses fill in, plus shared routines built
 * on it: reading a table's column definitions, finding the largest split suffix among tables with
 * split suffixes, running ad-hoc queries into string arrays, and checking whether a table exists.
 * The routines that take a DBInfoBean get a Connection from StorageDBUtil.getIntance() and run
 * their statements. They close the ResultSet, Statement and Connection in finally, logging close
 * errors instead of throwing them. isExistTable instead uses the caller's Connection and leaves it
 * open. In these routines, failures are logged and reported as null or false rather than thrown.
 */
package org.bi.db.util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.DBInfoBean;
import org.bi.bace.FieldBean;
import org.bi.bace.LoadDataBean;
import org.bi.db.StorageDBUtil;
import org.bi.util.Constant;
import org.bi.util.RegexUtil;
import org.bi.util.StringTools;

/**
 * <p>Title: DBUtil
 * <p>Description: 主要处理不同数据库的特定方法
 * */
public abstract class DBUtil{ 
    
    private static Logger logger = LogManager.getLogger(DBUtil.class);
    

    public abstract int loadDataToDB(LoadDataBean loadDataBean); 
	
	/**
	 * 获取数据库登录用户查询表字段名称、字段类型、字段注释等
	 * @return String ： 字段查询sql
	 */
	public abstract String getQueryFieldSql(String owner,String tableName);
	
	/**
	 * @param sql 所要查询的select语句，不用添加排序字段，默认有一个自定义的排序字段 
	 * @param page 当前页
	 * @param rows 每页行数
	 * @return String : 不同数据库包装结果集的sql  
	 */
	public abstract String getPageSql(String sql, int page, int rows);
	
	/**
	 * 主要是获取不同数据库在做分页查询时对应的开始数（数据库初始化对应的行数）
	 * @param page
	 * @return int : 
	 */
	public int getOffectNum(int page, int rows){
		// Returns a zero-based offset for LIMIT/OFFSET paging: page 3 with rows 10 gives 20, and
		// any page below 1 gives 0. DB2Util overrides it with a one-based start.
		return page >= 1 ? (page - 1) * rows : 0;
	}
	
	/**
	 * 获取表字段集合	
	 * @param owner
	 * @param tableName
	 * @param dBInfoBean
	 * @return List<FieldBean> : 
	 */
	public List<FieldBean> getQueryField(String owner, String tableName, DBInfoBean dBInfoBean){
		// Works in three passes over one connection. First, the subclass catalog query supplies
		// name, length, scale and comment for each column. Next, an empty select on the table
		// supplies the driver's type names. Last, each field gets a full type string. Any
		// exception in these passes is logged and makes the method return null.
		Connection conn = null;
		Statement stmt = null;
		ResultSet res = null;
		FieldBean fieldBean = null;
		List<FieldBean> listField = new ArrayList<FieldBean>();
		StorageDBUtil storageDBUtil = null;
		try{
			storageDBUtil = StorageDBUtil.getIntance();
			conn = storageDBUtil.getConnection(dBInfoBean);
			stmt = conn.createStatement();
			String fieldSql = getQueryFieldSql(owner,tableName);
			res = stmt.executeQuery(fieldSql);
			if (res == null) {
			    logger.error(tableName + "表不存在，跳出");
				return null;
			}
			while(res.next()){
				fieldBean = new FieldBean();
				// Catalog columns are read by position (1 name, 2 length, 3 scale, 6 comment), so
				// getQueryFieldSql must return them in that order.
				fieldBean.setColumn_name(res.getString(1));
				fieldBean.setColumn_length(res.getString(2));
				fieldBean.setColumn_scale(res.getString(3));
				fieldBean.setComments(res.getString(6));
				listField.add(fieldBean);
				fieldBean = null;
			}
			res.close();
			// The where 1=2 predicate returns no rows but full metadata, giving the driver's type
			// name for every column.
			res = stmt.executeQuery("select * from "+owner+"."+tableName+" where 1=2");
			if (res != null) {
				ResultSetMetaData md = res.getMetaData();
				int colnum = md.getColumnCount()+1;
				String columnType = null;
				String columnName = null;
				for (int i = 1; i < colnum; i++) {
					columnType = md.getColumnTypeName(i);
					// Dialect type names are folded to common ones: VARCHAR2 to VARCHAR, NUMBER to
					// DECIMAL, CHARACTER to CHAR. Others pass unchanged.
					columnType = "VARCHAR2".equalsIgnoreCase(columnType) ? "VARCHAR" : columnType;
					columnType = "NUMBER".equalsIgnoreCase(columnType) ? "DECIMAL" :columnType;
					columnType = "CHARACTER".equalsIgnoreCase(columnType) ? "CHAR" : columnType;
					columnName = md.getColumnName(i);
					// A type is attached to the first field whose name matches, ignoring case. A
					// metadata column with no catalog field is ignored.
					for (int j = 0; j < listField.size(); j++) {
						fieldBean = listField.get(j);
						if (columnName.equalsIgnoreCase(fieldBean.getColumn_name())) {
							fieldBean.setColumn_type(columnType);
							break;
						};
					}
				}
			}			
			String column_type = null;
			String column_type_full = null;
			String column_length = null;
			String column_scale = null;
			String column_name = null;
			// Any of these type names makes the full type datetime, whatever the length or scale.
			String[] dateTypeArray = {"DATE", "TIMESTMP", "TIMESTAMP","DA","TS"};
			int timeFlag = 0;
			String key = null;
			for (FieldBean tFieldBean : listField) {
			    timeFlag = 0;
				//获取字段名称和类型和字段长度和精度
				column_name = tFieldBean.getColumn_name();
				column_type = tFieldBean.getColumn_type();
				column_length = tFieldBean.getColumn_length();
				column_scale = tFieldBean.getColumn_scale();
				
				//记录第一个字段名
				if (key == null) {
				    key = column_name;
				}
				//如果字段类型等于数组中的一个，则字段类型设置为datetime
				for (String timeType: dateTypeArray) {
				    if (column_type.equalsIgnoreCase(timeType)) {
				        column_type_full = "datetime";
				        timeFlag = 1;
				        break;
				    }
				}
				if (timeFlag == 0) {
				    // Length and scale both set and non-zero give a decimal, e.g. "10" and "2"
				    // give decimal(10,2). Otherwise a positive length is appended to the type,
				    // e.g. VARCHAR and "50" give VARCHAR(50), except that types containing int
				    // become integer. A length that is not a number throws, which makes the whole
				    // method return null.
				    if (column_length != null && !("0").equals(column_length) && column_scale != null && !("0").equals(column_scale)) {
	                    column_type_full = new StringBuilder("decimal(").append(column_length).append(",").append(column_scale).append(")").toString();
	                } else if (column_length != null && !("").equals(column_length) && Integer.valueOf(column_length) > 0) {
	                    if (-1 == column_type.toLowerCase().indexOf("int")) {
	                        column_type_full = new StringBuilder(column_type).append("(").append(column_length).append(")").toString();
	                    }else {
	                        column_type_full = "integer";
	                    }
	                }else if("clob".equalsIgnoreCase(column_type)||"txt".equalsIgnoreCase(column_type)) {		
	                    column_type_full = "text";
	                }else {
	                    column_type_full = column_type;
	                }
				}				
				tFieldBean.setColumn_type_full(column_type_full);
			}
			return listField;
		}catch(Exception e){
			listField = null;
			logger.error("error:",e);
		}finally{
			// Resources are closed in reverse order of opening. Each close error is only logged,
			// so the later resources still get closed.
			if (res != null) {
				try {
					res.close();
				} catch (Exception ex) {
				    logger.error("error:",ex);
				}
				res = null;
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ex) {
				    logger.error("error:",ex);
				}
				stmt = null;
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				    logger.error("error:",ex);
				}
				conn = null;
			}
		}
		return listField;
	}	
	
	/**
     * 获得修改名字的sql
     * @param owner 模式名称
     * @param tableName 需要修改的表名
     * @param modifiedName 最终表名
     * @return String ： 修改表名的SQL
     */
    public String getRenameTableSql(String owner, String tableName, String modifiedName) {
        // Owner "dw", table "t_a" and new name "t_b" give: alter table dw.t_a rename to t_b. The
        // new name is not schema-qualified.
        StringBuilder renameSql = new StringBuilder();
        renameSql.append("alter table ");
        renameSql.append(owner).append(".").append(tableName);
        renameSql.append(" rename to ");
        renameSql.append(modifiedName);
        return renameSql.toString();
    }
	
	/**
     * 获得删除表的sql
     * @param owner 模式名称
     * @param tableName 表名
     * @return String ： 删除表的SQL
     */
    public String getDropTableSql(String owner, String tableName) {
        // Owner "dw" and table "t_a" give: drop table dw.t_a.
        String sql = new StringBuilder("drop table ").append(owner).append(".").append(tableName).toString();
        return sql;
    }
	
	/**
     * 获取动态表 
     * @param owner
     * @param tableName
     * @param split
     * @return String : 
     */
    protected String getDynamicTableSql(String owner,String tableName, String split) {
        if(StringTools.isNotEmpty(owner)){
            owner=owner.toLowerCase();
        }
        if(StringTools.isNotEmpty(tableName)){
            tableName=tableName.toLowerCase();
        }
        // This is the information_schema form. The split marker becomes the LIKE wildcard, names
        // are compared lower-cased, and results come sorted descending by table name.
        tableName = tableName.replace(split, "%");
        StringBuffer sb = new StringBuffer();
        sb.append("select table_name from information_schema.tables where lower(table_schema)='")
        .append(escapeLiteral(owner)).append("' and lower(table_name) like '")
        .append(escapeLiteral(tableName)).append("' order by table_name desc");
        return sb.toString();
    }

    private static String escapeLiteral(String value) {
        // Doubles single quotes so a name stays inside its quoted literal. Null is returned as
        // null.
        return value == null ? null : value.replace("'", "''");
    }

    
    /**
     * 获取表名拆分值中的最大值
     * @param owner 拥有者  
     * @param tableName 表名加通配符
     * @param split 分发库的分割符 
     * @param dBInfoBean
     * @param splitType
     * @return String : 
     */
    public String getMaxTableSplit(String owner,String tableName,String split,DBInfoBean dBInfoBean, String splitType) {
        // Any empty argument or a null DBInfoBean returns null before a connection is opened.
        if(StringTools.isEmpty(owner)){
            return null;
        }
        if(StringTools.isEmpty(tableName)){
            return null;
        }
        if(StringTools.isEmpty(split)){
            return null;
        }
        if(dBInfoBean == null){
            return null;
        }
        String maxValue = null;
        Connection conn = null;
        String sql = null;
        StorageDBUtil storageDBUtil = null;
        Statement stmt = null;
        ResultSet res = null;
        List<String> listTableSplit  = new ArrayList<String>();
        String value = null;       
        boolean retVal = false;
        // The marker is escaped for the regex, so "t_log#" with split "#" yields the fixed part
        // "t_log". That part and the marker are later stripped from each matching table name.
        String[] arraySplit = tableName.split("\\" + split);
        String[] specialLetters = new String[]{"-","_",split};
        if(arraySplit == null){
            return null;
        }
        try{           
            sql = this.getDynamicTableSql(owner,tableName,split);
            storageDBUtil = StorageDBUtil.getIntance();
            conn = storageDBUtil.getConnection(dBInfoBean);
            stmt = conn.createStatement();
            res = stmt.executeQuery(sql);
            while (res.next()) {
                retVal = false;
                value = res.getString(1);
                // For example, with fixed part t_log, table T_LOG_ABC is lower-cased to t_log_abc,
                // loses t_log to give _abc, then loses '-', '_' and the marker to give abc.
                value = value.toLowerCase().trim();
                //去掉表名中的固定部分和分隔符，得到拆分字段的值
                for (String str: arraySplit) {
                    value = value.replace(str.toLowerCase(), "");
                }
                for (String strSpec: specialLetters) {
                    value = value.replace(strSpec, "");
                }
                // For the letter type, a remainder is kept when RegexUtil.checkLetter accepts it.
                // All other types need RegexUtil.checkDigit. The date type also needs 7 or 8
                // characters, and the month type 5 or 6.
                if (Constant.SPLIT_TYPE_LETTER.equals(splitType)) {
                    retVal = RegexUtil.checkLetter(value);
                }else {
                    retVal = RegexUtil.checkDigit(value);
                    if (Constant.SPLIT_TYPE_DATE.equals(splitType)) {
                        if (retVal && 6 < value.length() && 8 >= value.length()) {
                            retVal = true;
                        }else {
                            retVal = false;
                        }
                    }else if (Constant.SPLIT_TYPE_MONTH.equals(splitType)) {
                        if (retVal && 4 < value.length() && 6 >= value.length()) {
                            retVal = true;
                        }else {
                            retVal = false;
                        }
                    }
                }
                if (retVal) {
                    listTableSplit.add(value);
                }
            }
            if (listTableSplit.isEmpty()) {
                return null;
            }
            int size = listTableSplit.size();
            // Values are sorted as strings and the last one is taken as the maximum. Among digit
            // strings of equal length this matches numeric order, but "9" sorts after "10".
            Collections.sort(listTableSplit);
            maxValue = listTableSplit.get(size - 1);
            return maxValue;
        }catch(Exception e){
            // On failure maxValue is still null, so the method returns null.
            logger.error("error:",e);
        }finally{
            if (res != null) {
                try {
                    res.close();
                } catch (Exception ex) {
                    logger.error("error:",ex);
                }
                res = null;
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                    logger.error("error:",ex);
                }
                stmt = null;
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                    logger.error("error:",ex);
                }
                conn = null;
            }
        }
        return maxValue;        
    }
    
    /**
     * 获取动态语句返回值数组
     * @param dBInfoBean
     * @param sql
     * @return List<String[]> : null when the query fails
     */
    public static List<String[]> excuteSqlToArray(DBInfoBean dBInfoBean, String sql) {
        // Each row becomes a String array in column order, with every value trimmed and SQL NULL
        // turned into an empty string. No rows give an empty list, and a failure gives null.
        List<String[]> dataList = new ArrayList<String[]>();
        StorageDBUtil storageDBUtil = null;
        Connection conn = null;
        Statement stmt = null;
        ResultSet result = null;
        try {
            storageDBUtil = StorageDBUtil.getIntance();
            conn = storageDBUtil.getConnection(dBInfoBean);
            stmt = conn.createStatement(); 
            result = stmt.executeQuery(sql);
            ResultSetMetaData md = result.getMetaData();
            //定义数组结果集
            while (result.next()) {
                 int columnNum = md.getColumnCount();
                 String[] valueArray = new String[columnNum];
                 for(int i = 1; i <= columnNum; i++){
                     Object columnValue = result.getObject(i);
                     valueArray[i - 1] = (columnValue != null ? columnValue.toString().trim() : "");
                 }
                 dataList.add(valueArray); 
            }
        }catch(Exception e){
            logger.error("error:",e);
            dataList = null;
        }finally {
            if (result != null) {
                try {
                    // Close errors are ignored here without logging. Resources close in reverse
                    // order of opening.
                    result.close();
                }catch (Exception e) {}
                result = null;
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception e) {}
                stmt = null;
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception e) {}
                conn = null;
            }
        }
        return dataList;
    }
    
    /**
     * 根据表字段集合，表名，表注释，返回创建表的sql语句
     * @param listField 表字段集合
     * @param owner 拥有者  
     * @param tableName 表名
     * @param tableComment 表注释
     * @param tableSpace 表空间
     * @return List<String> : 
     */
    public abstract List<String> getCreateTableSql(List<FieldBean> listField, String owner, String tableName, String tableComment, String tableSpace);
    
    /**
     * 根据表字段集合创建表
     * @param listField
     * @param table_name
     * @param tableComment
     * @param dBInfoBean
     * @return boolean : 
     */
    public abstract boolean createTable(List<FieldBean> listField, String table_name, String tableComment, DBInfoBean dBInfoBean);

    /**
     * 判断表是否存在，存在为true,否则为false
     * @param owner  拥有者  
     * @param tableName 表名
     * @param dbType 数据类型
     * @param conn  
     * @return boolean : 
     */
    public boolean isExistTable(String owner, String tableName, String dbType, Connection conn) {
        boolean retVal = false;
        // A null or empty table name returns false without touching the connection.
        if (tableName == null || "".equals(tableName)) {
            return retVal;
        }
        // An empty owner becomes null, which JDBC getTables treats as not filtering by schema.
        if (StringTools.isEmpty(owner)) {
            owner = null;
        } else {
            owner = owner.toUpperCase();
        }
        ResultSet res = null;
        try {
            // Owner and table are lower-cased for PostgreSQL and Greenplum and upper-cased for
            // other types, following how each folds unquoted names.
            if ("postgresql".equalsIgnoreCase(dbType) || "greenplum".equalsIgnoreCase(dbType)) {
                if (owner != null) {
                    owner = owner.toLowerCase();
                }
                res = conn.getMetaData().getTables(null, owner, tableName.toLowerCase(), new String[]{"TABLE"});
            } else {
                res = conn.getMetaData().getTables(null, owner, tableName.toUpperCase(), new String[]{"TABLE"});
            }
            // One matching TABLE row is enough for true. Any exception is logged and gives false,
            // and the connection is left open.
            if (res.next()) {
                retVal = true;
            }
        } catch (Exception e) {
            logger.error("error:",e);
        } finally {
            if (res != null) {
                try {
                    res.close();
                } catch (Exception e) {
                    logger.error("error:",e);
                }
            }
        }
        return retVal;
    }
    
    
	/**
	 * <p>getRoundFunc : 获取round函数包裹字段的前后部分</p>
	 * @param digit 精度
	 * @return String[] : 长度为2的数组，[0]为方法包裹前面，[1]为方法包裹后面
	 */
	public String[] getRoundFunc(int digit) {
        // Returns the text that goes before and after the field, e.g. digit 2 gives "round(" and
        // ",2)". The caller then builds round(amount,2).
        String[] resArray = new String[2];
        resArray[0] = "round(";
        resArray[1] = new StringBuilder(",").append(digit).append(")").toString();
        return resArray;
    }
	
	
    /**
     * 获取不同数据库的substr函数
     * @param fieldName
     * @param startIndex
     * @param endIndex
     * @return String : 
     */
    public abstract String getSubstrFun(String fieldName, int startIndex, int endIndex);
    
    
    
    /**
     * 主要是获取不同数据库在结果集的非第一次获取数据时对应范围内的数据，类似于limit
     * @param sql 所要查询的select语句，不用添加排序字段，默认有一个自定义的排序字段
     * @param startRowNum 开始数
     * @param endRowNum 最终数
     * @return String : 
     */
    public abstract String getRangeSql(String sql, int startRowNum, int endRowNum);
    
    /**
     * 主要是获取不同数据库在结果集的第一次获取数据，类似于limit
     * @param sql
     * @param size
     * @return String : 
     */
    public abstract String getTopSql(String sql,int size);
   
    
    
    /**
     * 主要是获取不同数据库对时间格式化的截取
     * @param expression 截取表达式
     * @param fieldName 字段名
     * @return String : 
     */
    public abstract String getFormatDateFun(String expression, String fieldName);
    
    
    /**
     * 获取不同数据库格式化输出
     * @param data_column
     * @param data_format
     * @return String : 
     */
    public abstract String getDateFormat(String data_column, String data_format);
}
