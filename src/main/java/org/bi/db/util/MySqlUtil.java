/*
 * Supplies MySQL's versions of the DBUtil operations: loading queued files into a table, reading
 * column metadata, recreating a table, and building SQL fragments for paging, ranges, substrings
 * and dates. Only loadDataToDB and createTable open a connection, from StorageDBUtil, and they
 * release it through closeQuietly; the other methods only build strings. Schema and table names
 * are lower-cased, and quoted text goes through escapeLiteral. GBaseUtil extends this class
 * unchanged, so it runs the same SQL.
 */
package org.bi.db.util;

import java.io.File;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.DBInfoBean;
import org.bi.bace.FieldBean;
import org.bi.bace.LoadDataBean;
import org.bi.db.StorageDBUtil;
import org.bi.util.StringTools;

/**
 * @Description MySql数据库工具类（MariaDB同样适用）
 *
 */
public class MySqlUtil extends DBUtil {
	// 日志
	private static Logger logger = LogManager.getLogger(MySqlUtil.class);

	/**
	 * Loads every file in the queue into schema.table with LOAD DATA LOCAL INFILE and returns the
	 * total rows loaded; the connection URL must allow local infile (allowLocalInfile=true for the
	 * MariaDB driver, allowLoadLocalInfile=true for MySQL Connector/J). Empty fields load as NULL.
	 * Any exception returns 0. The files are deleted afterwards and their size (KB) is counted into
	 * storageSpace.
	 */
	@Override
	public int loadDataToDB(LoadDataBean loadDataBean) {
		Connection conn = null;
		Statement stmt = null;
		int totalNum = 0;
		String tableName = null;
		ConcurrentLinkedQueue<String> fileQueue = loadDataBean.getFileQueue();
		try {
			DBInfoBean dBInfoBean = loadDataBean.getdBInfoDes();
			// Lower-cased so they match the lower(table_schema) and lower(table_name) comparisons
			// of the column query below.
			String owner = dBInfoBean.getDbSchema().toLowerCase();
			String table = loadDataBean.getTableNameDes().toLowerCase();
			tableName = owner + "." + table;
			conn = StorageDBUtil.getIntance().getLoadConnection(dBInfoBean);
			// 字段先读入变量，空值转为NULL
			StringBuilder varSql = new StringBuilder(" (");
			StringBuilder setSql = new StringBuilder(" set ");
			PreparedStatement columnStmt = conn.prepareStatement(
					"select column_name from information_schema.columns where lower(table_schema) = ? and lower(table_name) = ? order by ordinal_position");
			columnStmt.setString(1, owner);
			columnStmt.setString(2, table);
			ResultSet res = columnStmt.executeQuery();
			int columnNum = 0;
			// Columns are read in ordinal order so the file's fields map by position: a table with
			// columns id,name yields (@c1,@c2) and set id=nullif(@c1,''),name=nullif(@c2,'').
			while (res.next()) {
				columnNum++;
				varSql.append(columnNum > 1 ? "," : "").append("@c").append(columnNum);
				setSql.append(columnNum > 1 ? "," : "").append(res.getString(1)).append("=nullif(@c").append(columnNum).append(",'')");
			}
			columnStmt.close();
			// No columns means no such table; the exception is caught below, so the call returns 0
			// and the queued files are still deleted.
			if (columnNum == 0) {
				throw new Exception("表" + tableName + "不存在");
			}
			varSql.append(")");
			stmt = conn.createStatement();
			for (String fileName : fileQueue) {
				// A name failing StringTools.isEmpty is logged and skipped, and the remaining
				// files are still loaded.
				if (StringTools.isEmpty(fileName)) {
					logger.error("获取mysql导入文件失败，请核查！");
					continue;
				}
				// The file name and separator are escaped for their quoted literals; the character
				// set is fixed at utf8mb4 whatever the file's encoding.
				String loadSql = "load data local infile '" + escapeLiteral(fileName) + "' into table " + tableName
						+ " character set utf8mb4 fields terminated by '" + escapeLiteral(loadDataBean.getFileSeparator()) + "'"
						+ varSql + setSql;
				logger.info("load命令：" + loadSql);
				int size = stmt.executeUpdate(loadSql);
				logger.info("mysql导入数据表[" + tableName + "]文件成功！文件名称：" + fileName + "，数据条数：" + size);
				totalNum += size;
			}
		} catch (Exception e) {
			// A failure on any file reports 0 for the whole call, even for rows of files loaded
			// before it.
			totalNum = 0;
			logger.error("mysql导入数据表[" + tableName + "]文件出现异常：", e);
		} finally {
			closeQuietly(stmt, conn);
			// 删除已导入的文件并统计占用空间(KB)
			if (fileQueue != null) {
				long storageSpace = 0;
				// Runs whether or not the load succeeded, so every queued file that still exists
				// is deleted.
				for (String fileName : fileQueue) {
					File file = new File(fileName);
					if (file.exists()) {
						// The long division truncates before BigDecimal sees the value: 1536 bytes
						// gives 1 KB and 1000 bytes gives 0.
						storageSpace += new BigDecimal(file.length() / 1024).setScale(2, BigDecimal.ROUND_HALF_UP).longValue();
						file.delete();
					}
				}
				loadDataBean.setStorageSpace(storageSpace);
			}
		}
		return totalNum;
	}

	@Override
	public String getQueryFieldSql(String owner, String tableName) {
		StringBuilder buf = new StringBuilder();
		// Text types keep no length, and a column without comment reads null, as on PostgreSQL.
		buf.append("select column_name COLUMN_NAME, case when data_type like '%text' then null when numeric_precision is null then character_maximum_length else numeric_precision end DATA_LENGTH, ");
		buf.append("numeric_scale COLUMN_SCALE, is_nullable NULLABLE, column_default DATA_DEFAULT, nullif(column_comment, '') COMMENTS, ordinal_position, UPPER(data_type) DATA_TYPE ");
		buf.append("from information_schema.columns where lower(table_schema) = '").append(escapeLiteral(owner.toLowerCase()));
		buf.append("' and lower(table_name) = '").append(escapeLiteral(tableName.toLowerCase()));
		buf.append("' order by ordinal_position");
		return buf.toString();
	}

	@Override
	public String getPageSql(String sql, int page, int rows) {
		// limit and offset are appended at the end, so sql must not already end in a limit clause.
		return new StringBuilder(sql).append(" limit ").append(rows).append(" offset ").append(getOffectNum(page, rows)).toString();
	}

	/**
	 * One statement: the columns with their comments, then the table comment. MySQL keeps no
	 * tablespace per table here, so tableSpace is not used.
	 */
	@Override
	public List<String> getCreateTableSql(List<FieldBean> listField, String owner, String tableName, String tableComment,
			String tableSpace) {
		StringBuilder createSql = new StringBuilder("create table ");
		createSql.append(owner.toLowerCase()).append(".").append(tableName.toLowerCase()).append("(");
		for (FieldBean fieldBean : listField) {
			createSql.append(fieldBean.getColumn_name()).append(" ").append(fieldBean.getColumn_type_full());
			if (StringTools.isNotEmpty(fieldBean.getComments())) {
				createSql.append(" comment '").append(escapeLiteral(fieldBean.getComments())).append("'");
			}
			createSql.append(",");
		}
		// Drops the trailing comma; listField must hold at least one field, or the opening
		// parenthesis is removed instead.
		createSql.deleteCharAt(createSql.length() - 1);
		createSql.append(") comment '").append(escapeLiteral(tableComment)).append("'");
		List<String> sqlList = new ArrayList<String>();
		sqlList.add(createSql.toString());
		return sqlList;
	}

	/**
	 * Drops a table of the same name if there is one, then runs the statements of
	 * getCreateTableSql in order.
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
			String dropSql = new StringBuilder("drop table if exists ").append(owner.toLowerCase()).append(".")
					.append(tableName.toLowerCase()).toString();
			logger.info("dropSql:" + dropSql);
			stmt.executeUpdate(dropSql);
			for (String sql : getCreateTableSql(listField, owner, tableName, tableComment, dBInfoBean.getDbTableSpace())) {
				logger.info("createSql:" + sql);
				stmt.executeUpdate(sql);
			}
			// Reached only after the drop and every create statement succeed; a failure after the
			// drop returns false with the old table already gone.
			retVal = true;
		} catch (Exception e) {
			logger.error("error:", e);
		} finally {
			closeQuietly(stmt, conn);
		}
		return retVal;
	}

	@Override
	public String getSubstrFun(String fieldName, int startIndex, int endIndex) {
		// endIndex goes in as substr's third argument, which MySQL reads as a length:
		// substr(f,2,3) yields three characters starting at the second.
		return new StringBuilder("substr(").append(fieldName).append(",").append(startIndex).append(",").append(endIndex)
				.append(")").toString();
	}

	@Override
	public String getRangeSql(String sql, int startRowNum, int endRowNum) {
		// The row count is the difference of the bounds: start 10 and end 20 give limit 10 offset
		// 10, which is rows 11 to 20, the same rows OracleUtil.getRangeSql returns.
		return new StringBuilder(sql).append(" limit ").append(endRowNum - startRowNum).append(" offset ").append(startRowNum)
				.toString();
	}

	@Override
	public String getTopSql(String sql, int size) {
		return new StringBuilder(sql).append(" limit ").append(size).toString();
	}

	/**
	 * The Java pattern is turned into date_format's: yyyy-MM-dd HH:mm:ss becomes %Y-%m-%d %H:%i:%s.
	 */
	@Override
	public String getFormatDateFun(String expression, String fieldName) {
		// replace is case-sensitive, so MM (month) and mm (minute) stay apart: yyyyMMddHHmmss
		// becomes %Y%m%d%H%i%s.
		String format = expression.replace("yyyy", "%Y").replace("MM", "%m").replace("dd", "%d").replace("HH", "%H")
				.replace("mm", "%i").replace("ss", "%s");
		return new StringBuilder(" date_format(").append(fieldName).append(",'").append(format).append("')").toString();
	}

	@Override
	public String getDateFormat(String dataColumn, String dataFormat) {
		// Unlike getFormatDateFun, dataFormat is passed through untranslated and must already use
		// date_format's codes.
		return new StringBuilder("date_format(").append(dataColumn).append(",'").append(dataFormat).append("')").toString();
	}

	private static void closeQuietly(Statement stmt, Connection conn) {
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

	/**
	 * Escapes backslashes and doubles single quotes so the value can sit inside a '...' literal.
	 */
	protected static String escapeLiteral(String value) {
		// O'Brien becomes O''Brien and C:\tmp becomes C:\\tmp; the method is protected so
		// subclasses such as GBaseUtil share it.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}
}
