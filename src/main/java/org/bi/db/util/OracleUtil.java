/*
 * Supplies Oracle's versions of the DBUtil operations. Metadata comes from all_tab_columns joined
 * to all_col_comments. Tables are created in a tablespace, with separate comment statements.
 * Paging and ranges are built from nested rownum queries. Names are upper-cased to match the data
 * dictionary, and quoted text goes through this class's own escapeLiteral.
 */
package org.bi.db.util;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.DBInfoBean;
import org.bi.bace.FieldBean;
import org.bi.bace.LoadDataBean;
import org.bi.db.StorageDBUtil;
import org.bi.util.StringTools;

/**
 * @Description Oracle数据库工具类
 *
 */
public class OracleUtil extends DBUtil {
	private static Logger logger = LogManager.getLogger(OracleUtil.class);

	/**
	 * Returns 1 without reading, loading, deleting or sizing any file, so storageSpace is left as
	 * it was.
	 */
	@Override
	public int loadDataToDB(LoadDataBean loadDataBean) {
		// Oracle的文件导入由服务器上的sqlldr完成，JDBC连接无法导入文件
		return 1;
	}

	@Override
	public String getQueryFieldSql(String owner, String tableName) {
		StringBuilder buf = new StringBuilder();
		buf.append("select a.column_name COLUMN_NAME, case when a.data_precision is null then a.data_length else a.data_precision end DATA_LENGTH, ");
		buf.append("a.data_scale COLUMN_SCALE, a.nullable NULLABLE, a.data_default DATA_DEFAULT, b.comments COMMENTS, a.column_id, a.data_type DATA_TYPE ");
		// The left join keeps columns that have no comment row; their COMMENTS reads null.
		buf.append("from all_tab_columns a left join all_col_comments b on a.owner = b.owner and a.table_name = b.table_name and a.column_name = b.column_name ");
		// Upper-cased and compared exactly, since the dictionary stores unquoted names in upper
		// case; a mixed-case quoted name will not match.
		buf.append("where a.owner = '").append(escapeLiteral(owner.toUpperCase()));
		buf.append("' and a.table_name = '").append(escapeLiteral(tableName.toUpperCase()));
		buf.append("' order by a.column_id");
		return buf.toString();
	}

	@Override
	public String getPageSql(String sql, int page, int rows) {
		// The end row is page times rows: page 3 of 10 rows ends at row 30.
		return getRangeSql(sql, getOffectNum(page, rows), page * rows);
	}

	@Override
	protected String getDynamicTableSql(String owner, String tableName, String split) {
		// Each split marker becomes a LIKE wildcard, so sales_# with split # becomes sales_%,
		// where _ also matches any single character; the descending sort puts the greatest name
		// first.
		tableName = tableName.toLowerCase().replace(split, "%");
		StringBuilder sb = new StringBuilder();
		sb.append("select table_name from all_tables where lower(owner)='").append(escapeLiteral(owner.toLowerCase()))
				.append("' and lower(table_name) like '").append(escapeLiteral(tableName)).append("' order by table_name desc");
		return sb.toString();
	}

	/**
	 * The create statement first, then the table comment and one comment per column with text.
	 */
	@Override
	public List<String> getCreateTableSql(List<FieldBean> listField, String owner, String tableName, String tableComment,
			String tableSpace) {
		// Owner and table are upper-cased together, unlike in MySqlUtil, while column names stay
		// as given.
		String fullName = (owner + "." + tableName).toUpperCase();
		List<String> sqlList = new ArrayList<String>();
		StringBuilder createSql = new StringBuilder("create table ").append(fullName).append("(");
		sqlList.add(new StringBuilder("comment on table ").append(fullName).append(" is '").append(escapeLiteral(tableComment))
				.append("'").toString());
		for (FieldBean fieldBean : listField) {
			createSql.append(fieldBean.getColumn_name()).append(" ").append(fieldBean.getColumn_type_full()).append(",");
			if (StringTools.isNotEmpty(fieldBean.getComments())) {
				sqlList.add(new StringBuilder("comment on column ").append(fullName).append(".").append(fieldBean.getColumn_name())
						.append(" is '").append(escapeLiteral(fieldBean.getComments())).append("'").toString());
			}
		}
		createSql.deleteCharAt(createSql.length() - 1).append(") tablespace ").append(tableSpace);
		// The create statement goes to index 0 so it runs before the comment statements, which
		// need the table to exist.
		sqlList.add(0, createSql.toString());
		return sqlList;
	}

	/**
	 * Drops an existing table of the same name, then runs the statements of getCreateTableSql in
	 * order.
	 */
	@Override
	public boolean createTable(List<FieldBean> listField, String tableName, String tableComment, DBInfoBean dBInfoBean) {
		boolean retVal = false;
		Connection conn = null;
		Statement stmt = null;
		try {
			String owner = dBInfoBean.getDbSchema();
			conn = StorageDBUtil.getIntance().getConnection(dBInfoBean);
			stmt = conn.createStatement();
			// Existence is checked on the same connection before dropping, so a missing table is
			// not an error.
			if (this.isExistTable(owner, tableName, dBInfoBean.getDbType(), conn)) {
				stmt.executeUpdate(this.getDropTableSql(owner, tableName));
			}
			for (String sql : getCreateTableSql(listField, owner, tableName, tableComment, dBInfoBean.getDbTableSpace())) {
				logger.info("createSql:" + sql);
				stmt.executeUpdate(sql);
			}
			retVal = true;
		} catch (Exception e) {
			logger.error("error:", e);
		} finally {
			try {
				if (stmt != null) {
					stmt.close();
				}
				if (conn != null) {
					conn.close();
				}
			} catch (Exception e) {
				logger.error("error:", e);
			}
		}
		return retVal;
	}

	@Override
	public String getSubstrFun(String fieldName, int startIndex, int endIndex) {
		return new StringBuilder("substr(").append(fieldName).append(",").append(startIndex).append(",").append(endIndex)
				.append(")").toString();
	}

	/**
	 * Rows startRowNum+1 to endRowNum through rownum; the helper column rownum_ is dropped by
	 * DBQueryCacheUtil.
	 */
	@Override
	public String getRangeSql(String sql, int startRowNum, int endRowNum) {
		StringBuilder sb = new StringBuilder();
		// rownum is assigned as rows come out, so a lone rownum > 10 would return nothing. The
		// inner level caps at endRowNum and the outer level drops the first startRowNum rows: 10
		// and 20 give rows 11 to 20.
		sb.append("select * from (select a.*, rownum rownum_ from (").append(sql).append(") a where rownum <= ")
				.append(endRowNum).append(") where rownum_ > ").append(startRowNum);
		return sb.toString();
	}

	@Override
	public String getTopSql(String sql, int size) {
		// rownum is applied outside the subquery, so any order by inside sql takes effect before
		// the cut.
		return new StringBuilder("select * from (").append(sql).append(") where rownum <= ").append(size).toString();
	}

	@Override
	public String getFormatDateFun(String expression, String fieldName) {
		// Only these two exact patterns are translated; any other pattern reaches to_char
		// unchanged and must already use Oracle codes.
		if ("yyyy-MM-dd HH:mm:ss".equals(expression)) {
			expression = "yyyy-MM-dd HH24:mi:ss";
		} else if ("yyyyMMddHHmmss".equals(expression)) {
			expression = "yyyyMMddHH24miss";
		}
		return new StringBuilder(" to_char(").append(fieldName).append(",'").append(expression).append("')").toString();
	}

	@Override
	public String getDateFormat(String dataColumn, String dataFormat) {
		return new StringBuilder("to_char(").append(dataColumn).append(",'").append(dataFormat).append("')").toString();
	}

	/**
	 * Only quotes are doubled: Oracle string literals treat backslash as an ordinary character, so
	 * O'Brien becomes O''Brien.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
