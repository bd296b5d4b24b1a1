/*
 * Vertica flavour of DBUtil that produces SQL text for column metadata, paging, row ranges, top-N
 * queries, dropping tables and finding tables whose names match a pattern. Loading, table creation
 * and the substring and date-format helpers return fixed values (1, true or null) without touching
 * a database.
 */
package org.bi.db.util;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.DBInfoBean;
import org.bi.bace.FieldBean;
import org.bi.bace.LoadDataBean;
import org.bi.util.StringTools;

/**
 * vertica数据库工具
 *
 */
public class VerticaUtil extends DBUtil {
	private static Logger logger = LogManager.getLogger(VerticaUtil.class);
	@Override
	public int loadDataToDB(LoadDataBean loadDataBean) {
		return 1;
	}
	/**
	 * Reads the columns catalog and left-joins column comments. Each COLUMN entry in comments has
	 * an object_name of the form "projection.column", which is split at the first '.' and matched
	 * through projection_columns back to the table's column. data_length is numeric_precision when
	 * present and data_type_length otherwise.
	 */
	@Override
	public String getQueryFieldSql(String owner, String tableName) {
		if (StringTools.isNotEmpty(owner)) {
			owner = owner.toUpperCase();
		}
		StringBuilder buf = new StringBuilder();
		buf.append("select a.column_name, b.table_column_name, a.numeric_scale column_scale, a.is_nullable nullable, a.column_default Data_default, b.table_column_comments comments, a.ordinal_position,"); 
		buf.append("case when a.numeric_precision is null then a.data_type_length else a.numeric_precision end data_length,");
		buf.append("UPPER(a.data_type) data_type from columns a left join (select table_id, table_column_name, b.comment as table_column_comments from projection_columns a join ");
		buf.append(" (select object_schema, SUBSTR(object_name, 1, POSITION('.' IN object_name) - 1) as projection_name, substr(object_name, POSITION('.' IN object_name) + 1) as projection_column_name, comment from comments where object_type = 'COLUMN') b");
		buf.append(" on a.projection_name = b.projection_name and a.table_schema = b.object_schema and a.projection_column_name = b.projection_column_name) b on a.table_id = b.table_id and a.column_name = b.table_column_name");
		// The catalog keeps names as created: table and schema are both compared through UPPER.
		buf.append(" where UPPER(a.table_name)='" + escapeLiteral(tableName.toUpperCase()) + "' and UPPER(a.table_schema)='").append(escapeLiteral(owner)).append("' ");
		return buf.toString();
	}

	/**
	 * Same LIMIT/OFFSET form as the PostgreSQL version, with the offset taken from the inherited
	 * getOffectNum.
	 */
	@Override
	public String getPageSql(String sql, int page, int rows) {
		StringBuffer sb = new StringBuffer(sql);
		sb.append(" limit ");
		sb.append(rows);
		sb.append(" offset ");
		sb.append(this.getOffectNum(page, rows));
		return sb.toString();
	}

	@Override
	public String getDropTableSql(String owner, String tableName) {
		// CASCADE also drops the objects that depend on the table.
		String sql = "drop table " + owner + "." + tableName + " cascade";
		return sql;
	}

	/**
	 * Turns a table name that contains a split marker into a LIKE pattern: owner "DW", table
	 * "ORD#" and split "#" give lower(table_name) like 'ord%' within schema dw. tableName must be
	 * non-null because replace is called on it without a check.
	 */
	@Override
	public String getDynamicTableSql(String owner,String tableName, String split) {
		if (StringTools.isNotEmpty(owner)) {
			owner = owner.toLowerCase();
		}
		if (StringTools.isNotEmpty(tableName)) {
			tableName = tableName.toLowerCase();
		}
		tableName = tableName.replace(split, "%");
		StringBuffer sb = new StringBuffer();
		sb.append("select table_name from tables where lower(table_schema)='");
		sb.append(escapeLiteral(owner));
		sb.append("' and lower(table_name) like '");
		sb.append(escapeLiteral(tableName));
		sb.append("' order by table_name");
		return sb.toString();
	}

	@Override
	public List<String> getCreateTableSql(List<FieldBean> listField, String owner, String tableName,
			String tableComment, String tableSpace) {
		return null;
	}

	@Override
	public boolean createTable(List<FieldBean> listField, String tableName, String tableComment, DBInfoBean dBInfoBean) {
		return true;
	}

	@Override
	public String getSubstrFun(String fieldName, int startIndex, int endIndex) {
		return null;
	}

	/**
	 * endRowNum is exclusive, so start 0 and end 50 give limit 50 offset 0.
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

	@Override
	public String getFormatDateFun(String expression, String fieldName) {
		return null;
	}

	@Override
	public String getDateFormat(String dataColumn, String dataFormat) {
		return null;
	}

	/**
	 * Doubles single quotes so owner and table names can sit inside '...' literals; null is
	 * returned as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
