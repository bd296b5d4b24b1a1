/*
 * Implements the PostgreSQL flavour of DBUtil. It bulk-loads delimited files into a table through
 * the driver's COPY support, creates tables, and builds SQL text for catalog lookups, paging,
 * substrings and date formatting. createTable connects getCreateTableSql to a live connection. It
 * relies on that method putting the create statement first, ahead of the comment statements.
 * loadDataToDB consumes the file queue held in the LoadDataBean, deletes those files afterwards
 * and writes their total size back into the same bean.
 */
package org.bi.db.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.math.BigDecimal;
import java.sql.Connection;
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
import org.bi.util.Constant;
import org.bi.util.StringTools;
import org.postgresql.copy.CopyManager;
import org.postgresql.core.BaseConnection;

/**
 * @Description postgreSql数据库工具类
 *
 */
public class PostgreSqlUtil extends DBUtil {
	// 日志
	private static Logger logger = LogManager.getLogger(PostgreSqlUtil.class);

	/**
	 * Streams each file in the bean's queue into schema.table with one COPY ... FROM STDIN command
	 * and returns the sum of the row counts that copyIn reports. Any exception sets the result to
	 * 0, even when earlier files were already copied, and the remaining files are not attempted.
	 * The finally block runs on success and failure alike.
	 */
	@Override
	public int loadDataToDB(LoadDataBean loadDataBean) {
		BufferedReader bufferedReader = null;
		StorageDBUtil storageDBUtil = null;
		CopyManager copyManager = null;
		Connection conn = null;
		StringBuffer shellBuffer = null;

		ConcurrentLinkedQueue<String> fileQueue = null;
		String copySql = null;
		int totalNum = 0;
		int size = 0;
		String tableName = null;
		try {
			DBInfoBean dBInfoBean = loadDataBean.getdBInfoDes();
			// Unquoted identifiers fold to lower case in PostgreSQL, so schema "DW" and table
			// "Orders" give dw.orders.
			tableName = dBInfoBean.getDbSchema() + "." + loadDataBean.getTableNameDes();
			tableName = tableName.toLowerCase();
			storageDBUtil = StorageDBUtil.getIntance();
			conn = storageDBUtil.getLoadConnection(dBInfoBean);
			// CopyManager needs PgJDBC's BaseConnection; if getLoadConnection returns any other
			// type the cast throws and the method returns 0.
			copyManager = new CopyManager((BaseConnection) conn);
			shellBuffer = new StringBuffer();
			// The command is the same for every file. For example, separator "|" gives COPY
			// dw.orders FROM STDIN DELIMITER '|' NULL AS '', so empty fields load as NULL.
			shellBuffer.append("COPY ");
			shellBuffer.append(tableName);
			shellBuffer.append(" FROM STDIN DELIMITER '");
			shellBuffer.append(loadDataBean.getFileSeparator());
			shellBuffer.append("' NULL AS ''");
			fileQueue = loadDataBean.getFileQueue();
			for (String fileName : fileQueue) {
				// A blank queue entry is logged and skipped instead of aborting the whole load.
				if (StringTools.isEmpty(fileName)) {
					logger.error("获取postgresql导入文件失败，请核查！");
					continue;
				}
				copySql = shellBuffer.toString();
				logger.info("copy命令：" + copySql);
				bufferedReader = new BufferedReader(new FileReader(fileName));
				// copyIn returns the number of rows copied as a long, which is narrowed to int
				// here.
				size = (int) copyManager.copyIn(copySql, bufferedReader);
				logger.info("postgresql导入数据表[" + tableName + "]文件成功！文件名称：" + fileName + "，数据条数：" + size);
				totalNum += size;
				// The reader is closed after each file so handles do not pile up; setting it to
				// null keeps the finally block from closing it a second time.
				if (bufferedReader != null) {
					bufferedReader.close();
				}
				bufferedReader = null;
			}
		} catch (Exception e) {
			totalNum = 0;
			logger.error("postgresql导入数据表[" + tableName + "]文件出现异常：", e);
		} finally {
			copyManager = null;
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
				bufferedReader = null;
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
				conn = null;
			}
			// 删除已导入的文件并统计占用空间(KB)
			if (fileQueue != null) {
				File file = null;
				long storageSpace = 0;
				long fileSize = 0;
				BigDecimal bg = null;
				// Every queue entry that still exists on disk is deleted here whether or not it
				// was loaded, so a failed load cannot be retried from the same files.
				for (String fileName : fileQueue) {
					file = new File(fileName);
					if (file.exists()) {
						// Size is counted in whole kilobytes by integer division, e.g. 5000 bytes
						// counts as 4.
						fileSize = file.length() / 1024;
						bg = new BigDecimal(fileSize);
						fileSize = bg.setScale(2, BigDecimal.ROUND_HALF_UP).longValue();
						storageSpace += fileSize;
						file.delete();
					}
					// The running total is written back after each entry, so the bean ends with
					// the sum over all deleted files, or 0 if none existed.
					loadDataBean.setStorageSpace(storageSpace);
				}
			}
		}
		return totalNum;

	}

	/**
	 * Builds the column-metadata query from information_schema.columns, left-joined to
	 * pg_description so that each column's comment matches on objsubid = ordinal_position.
	 * DATA_LENGTH is numeric_precision for numeric types and character_maximum_length otherwise,
	 * and rows come back in column order. owner must be non-null because it is lower-cased below
	 * without a check.
	 */
	@Override
	public String getQueryFieldSql(String owner, String tableName) {
		if (StringTools.isNotEmpty(owner)) {
			owner = owner.toUpperCase();
		}
		StringBuffer buf = new StringBuffer();
		buf.append(
				"select t1.column_name COLUMN_NAME, case when t1.numeric_precision is null then t1.character_maximum_length else t1.numeric_precision end  DATA_LENGTH, t1.numeric_scale column_scale, ");
		buf.append(
				"t1.is_nullable NULLABLE,t1.column_default DATA_DEFAULT, t2.description as COMMENTS, t1.ordinal_position, UPPER(t1.data_type) DATA_TYPE ");
		buf.append("from (select * from information_schema.columns where table_name = '");
		buf.append(escapeLiteral(tableName.toLowerCase()));
		buf.append("' and table_schema = '");
		// owner was upper-cased above, so lower-casing it here makes the comparison lower case
		// whatever the input was.
		buf.append(escapeLiteral(owner.toLowerCase()));
		buf.append("') t1 ");
		buf.append(
				"left join (select * from pg_description where objoid in (select relid from pg_stat_user_tables where relname = '");
		buf.append(escapeLiteral(tableName.toLowerCase()));
		buf.append("' and schemaname = '");
		buf.append(escapeLiteral(owner.toLowerCase()));
		buf.append("')) t2 ");
		buf.append("on t1.ordinal_position = t2.objsubid ");
		buf.append("order by t1.ordinal_position");
		return buf.toString();
	}

	/**
	 * Appends LIMIT rows OFFSET n, where n comes from the inherited getOffectNum(page, rows).
	 */
	@Override
	public String getPageSql(String sql, int page, int rows) {
		StringBuffer sb = new StringBuffer(sql);
		sb.append(" limit ");
		sb.append(rows);
		sb.append(" offset ");
		sb.append(getOffectNum(page, rows));
		return sb.toString();
	}

	/**
	 * Returns the create statement at index 0, then one comment statement for the table, then one
	 * for each field with a non-empty comment.
	 */
	@Override
	public List<String> getCreateTableSql(
			List<FieldBean> listField,
			String owner,
			String tableName,
			String tableComment,
			String tableSpace) {
		if (StringTools.isNotEmpty(owner))
			owner = owner.toLowerCase();
		if (StringTools.isNotEmpty(tableName))
			tableName = tableName.toLowerCase();
		List<String> sqlList = new ArrayList<String>();
		String fullTableName = owner + "." + tableName;
		StringBuffer createSql = new StringBuffer();
		createSql.append("create table ");
		createSql.append(fullTableName);
		createSql.append("(");
		StringBuffer hashColumnSql = new StringBuffer();
		hashColumnSql.append(" distribute by hash ");
		hashColumnSql.append("(");
		String column_name = null;
		String comments = null;
		String commentSql = new StringBuilder(" comment on table ").append(fullTableName).append(" is '")
				.append(escapeLiteral(tableComment)).append("'").toString();
		sqlList.add(commentSql);

		for (FieldBean fieldBean : listField) {
			column_name = fieldBean.getColumn_name();
			comments = fieldBean.getComments();
			// Each field adds "name fulltype,"; the trailing comma is removed after the loop.
			createSql.append(column_name).append(" ").append(fieldBean.getColumn_type_full()).append(",");
			if (fieldBean.isHashColumn())
				hashColumnSql.append(column_name).append(",");
			if (StringTools.isNotEmpty(comments)) {
				commentSql = new StringBuilder(" comment on column ").append(fullTableName).append(".")
						.append(column_name).append(" is '").append(escapeLiteral(comments)).append("'").toString();
				sqlList.add(commentSql);
			}
		}
		if (createSql.length() > 0) {
			createSql.deleteCharAt(createSql.length() - 1);
			// For example, two fields give "create table dw.t(id int4,name varchar(20)) tablespace
			// ts1".
			createSql.append(") tablespace ").append(tableSpace);
		}
		// hashColumnSql ends in ',' only if at least one field was flagged; otherwise it still
		// ends in "(". Either way the last character is replaced by ")", so flagged fields a and b
		// give " distribute by hash (a,b)".
		boolean hashColumn = hashColumnSql.charAt(hashColumnSql.length() - 1) == ',';
		hashColumnSql.deleteCharAt(hashColumnSql.length() - 1);
		hashColumnSql.append(")");
		// The distribute by hash clause is added only when Constant.STORAGE_DB_TYPE is STORAGE_DB_PGXL and a
		// field is flagged as a hash column.
		if (Constant.STORAGE_DB_TYPE.equals(Constant.STORAGE_DB_PGXL) && hashColumn) {
			createSql.append(hashColumnSql.toString());
		}
		// 建表语句放在首位，其后为注释语句
		sqlList.add(0, createSql.toString());
		return sqlList;
	}

	/**
	 * Drops the table if isExistTable finds it, then runs the create statement and the comment
	 * statements on one Statement. Returns true once all of them have run and false on any
	 * exception.
	 */
	@Override
	public boolean createTable(List<FieldBean> listField, String tableName, String tableComment,
			DBInfoBean dBInfoBean) {
		boolean retVal = false;
		Connection conn = null;
		Statement stmt = null;
		StorageDBUtil storageDBUtil = null;
		List<String> arraySql = null;
		try {
			String owner = dBInfoBean.getDbSchema();
			storageDBUtil = StorageDBUtil.getIntance();
			conn = storageDBUtil.getConnection(dBInfoBean);
			stmt = conn.createStatement();
			// retVal temporarily holds whether the table exists; it is overwritten with the
			// outcome below.
			retVal = this.isExistTable(owner, tableName, dBInfoBean.getDbType(), conn);
			if (retVal) {
				String dropSql = this.getDropTableSql(owner, tableName);
				logger.info("dropSql:" + dropSql);
				stmt.executeUpdate(dropSql);
			}
			String tableSpace = dBInfoBean.getDbTableSpace();
			arraySql = this.getCreateTableSql(listField, owner, tableName, tableComment, tableSpace);
			if (arraySql != null && !arraySql.isEmpty()) {
				String createSql = arraySql.get(0);
				logger.info("createSql:" + createSql);
				stmt.executeUpdate(createSql);
				String commentSql = null;
				// Entries from index 1 onward are comment statements, so they run only after the
				// table exists.
				for (int i = 1; i < arraySql.size(); i++) {
					commentSql = arraySql.get(i);
					logger.info("commentSql:" + commentSql);
					stmt.executeUpdate(commentSql);
				}
				retVal = true;
			} else {
				retVal = false;
			}
		} catch (Exception e) {
			retVal = false;
			logger.error("error:", e);
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
				stmt = null;
			}
			if (conn != null) {
				try {
					conn.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
				conn = null;
			}
			arraySql = null;
			storageDBUtil = null;
		}
		return retVal;
	}

	/**
	 * PostgreSQL reads the third argument of substr as a length, e.g. substr(code,2,3) yields
	 * three characters starting at position 2.
	 */
	@Override
	public String getSubstrFun(String fieldName, int startIndex, int endIndex) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("substr(").append(fieldName).append(",").append(startIndex).append(",").append(endIndex)
				.append(")");

		return stringBuilder.toString();
	}

	/**
	 * endRowNum is exclusive: start 20 and end 30 give limit 10 offset 20, which returns the 21st
	 * through 30th rows.
	 */
	@Override
	public String getRangeSql(String sql, int startRowNum, int endRowNum) {
		StringBuffer sb = new StringBuffer(sql);
		sb.append(" limit ");
		sb.append(endRowNum - startRowNum);
		sb.append(" offset ");
		sb.append(startRowNum);
		return sb.toString();
	}

	@Override
	public String getTopSql(String sql, int size) {
		StringBuffer sb = new StringBuffer(sql);
		sb.append(" limit ");
		sb.append(size);
		return sb.toString();
	}

	/**
	 * Translates the two Java-style patterns into to_char patterns, because in to_char MM means
	 * month and mi means minute, and HH24 selects the 24-hour clock. Any other expression passes
	 * through unchanged.
	 */
	@Override
	public String getFormatDateFun(String expression, String fieldName) {
		StringBuffer funBuffer = new StringBuffer();
		if ("yyyy-MM-dd HH:mm:ss".equals(expression)) {
			expression = "yyyy-MM-dd HH24:mi:ss";
		} else if ("yyyyMMddHHmmss".equals(expression)) {
			expression = "yyyyMMddHH24miss";
		}

		funBuffer.append(" to_char(");
		funBuffer.append(fieldName);
		funBuffer.append(",'");
		funBuffer.append(expression);
		funBuffer.append("')");

		return funBuffer.toString();
	}

	/**
	 * Unlike getFormatDateFun, this does no translation, so dataFormat must already be a to_char
	 * pattern.
	 */
	@Override
	public String getDateFormat(String dataColumn, String dataFormat) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("to_char(");
		stringBuilder.append(dataColumn);
		stringBuilder.append(",'");
		stringBuilder.append(dataFormat);
		stringBuilder.append("')");
		return stringBuilder.toString();
	}

	/**
	 * Doubles single quotes so a value can sit inside a '...' SQL literal, e.g. a'b becomes
	 * 'a''b'; null stays null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
