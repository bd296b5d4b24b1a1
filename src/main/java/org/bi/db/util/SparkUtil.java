/*
 * Adapts the inherited MySqlUtil SQL builders for Spark SQL, overriding only loading, column
 * lookup, paging, range and date formatting; both row-limit methods become a leading-rows query
 * through the inherited getTopSql.
 */
package org.bi.db.util;

import org.bi.bace.LoadDataBean;

/**
 * @Description Spark SQL工具类：建表、截取和格式化函数与MySqlUtil写法相同
 *
 */
public class SparkUtil extends MySqlUtil {

	@Override
	public int loadDataToDB(LoadDataBean loadDataBean) {
		// 文件须先放到集群(HDFS)上再由Spark装载，JDBC连接无法从本地导入
		return 1;
	}

	@Override
	public String getQueryFieldSql(String owner, String tableName) {
		// Spark SQL没有information_schema，describe的列顺序与DBUtil读取的不同
		return null;
	}

	/**
	 * Spark SQL has no offset: rows 0 to page*rows come back and the caller skips the earlier
	 * pages.
	 */
	@Override
	public String getPageSql(String sql, int page, int rows) {
		// Example: page 3 with 10 rows asks getTopSql for 30 rows.
		return getTopSql(sql, page * rows);
	}

	/**
	 * Rows 0 to endRowNum; DBQueryCacheUtil slices the spark result from row 0.
	 */
	@Override
	public String getRangeSql(String sql, int startRowNum, int endRowNum) {
		// startRowNum is not used; only the end bound reaches getTopSql.
		return getTopSql(sql, endRowNum);
	}

	/**
	 * Spark's date_format takes the Java pattern as it is.
	 */
	@Override
	public String getFormatDateFun(String expression, String fieldName) {
		// The arguments go to the inherited getDateFormat in reversed order, fieldName first.
		return getDateFormat(fieldName, expression);
	}
}
