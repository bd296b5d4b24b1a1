/*
 * Supplies the DB2 forms of the SQL pieces that DBUtil leaves abstract: catalog queries against
 * SYSIBM, paging based on rownumber(), FETCH FIRST limits, and to_char and substr expressions.
 * Owner and table names go into quoted literals after escapeLiteral doubles any single quote. SQL
 * fragments and field names passed in are spliced in as given. Its paging counts rows from 1, so
 * it overrides getOffectNum to match the rownumber() values it filters on.
 */
package org.bi.db.util;

import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.DBInfoBean;
import org.bi.bace.FieldBean;
import org.bi.bace.LoadDataBean;
import org.bi.util.Constant;
import org.bi.util.StringTools;

public class DB2Util extends DBUtil{
    	
	private static Logger logger = LogManager.getLogger(DB2Util.class);
	
    @Override
    public int loadDataToDB(LoadDataBean loadDataBean) {
        return 1;
    }
 
	@Override
	public String getQueryFieldSql(String owner,String tableName){
		// DB2 keeps unquoted identifiers in upper case in SYSIBM.SYSCOLUMNS, so names are
		// upper-cased before they are compared with TBCREATOR and TBNAME.
		if(StringTools.isNotEmpty(owner)){
			owner=owner.toUpperCase();
		}
		if(StringTools.isNotEmpty(tableName)){
			tableName=tableName.toUpperCase();
		}
		StringBuffer buf=new StringBuffer();
		// The result columns come in this order: name, type, length, scale, nullability, default,
		// remarks. getQueryField reads them by position, so this order matters.
		buf.append("Select A.NAME column_name, A.coltype data_type, A.LENGTH data_length, A.SCALE column_scale, A.NULLS nullable, A.DEFAULT Data_default, A.REMARKS comments ");
		buf.append("from SYSIBM.SYSCOLUMNS A ")
		.append("where A.TBCREATOR = '").append(escapeLiteral(owner)).append("' ")
		.append("and A.TBNAME = '").append(escapeLiteral(tableName)).append("'");
		// ORDER BY COLNO returns the columns in their table order.
		buf.append(" ORDER BY A.COLNO");		
		return buf.toString();
	}
	
	@Override
	public String getPageSql(String sql, int page, int rows) {
		StringBuffer sb = new StringBuffer();
		// The query is wrapped twice so the row number can be filtered by its alias. With page 3
		// and rows 10 it keeps rows numbered 21 to 30. Page 0 gives a start of 1 and an end of 0,
		// so no rows.
		sb.append("select * from ")
		.append(" ( ")
		.append(" select b.*, rownumber() over() as ")
		.append(Constant.SPECIAL_COLUMN)
		.append(" from ( ")
		.append(sql)
		.append(" ) as b")
		.append(" ) as a where a.")
		.append(Constant.SPECIAL_COLUMN).append(" >= ").append(getOffectNum(page, rows))
		.append(" and a.").append(Constant.SPECIAL_COLUMN).append(" <= ").append(page * rows);
		return sb.toString();
	}

	@Override
	public int getOffectNum(int page, int rows) {
		// Gives a one-based start to match rownumber(): page 3 with rows 10 gives 21, and any page
		// below 1 gives 1.
		return page >= 1 ? (page - 1) * rows + 1 : 1;
	}

	@Override
	public String getDynamicTableSql(String owner,String tableName, String split) {
		if(StringTools.isNotEmpty(owner)){
			owner=owner.toLowerCase();
		}
		if(StringTools.isNotEmpty(tableName)){
			tableName=tableName.toLowerCase();
		}
		// The split marker becomes the LIKE wildcard, e.g. "t_log#" with split "#" becomes
		// "t_log%".
		tableName = tableName.replace(split, "%");
		StringBuffer sb = new StringBuffer();
		// Creator and name are lower-cased on both sides so matching ignores case. Type 'T' limits
		// the list to tables, ordered ascending by name.
		sb.append("select name from sysibm.systables where type='T' and lower(creator)='")
		.append(escapeLiteral(owner)).append("' and lower(name) like '")
		.append(escapeLiteral(tableName)).append("' order by name");
		return sb.toString();
	}

	private static String escapeLiteral(String value) {
		// Doubling single quotes keeps a value such as a'b inside its literal. Null is returned as
		// null.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	public List<String> getCreateTableSql(List<FieldBean> listField, String owner, String tableName, String tableComment,String tableSpace) {
	    return null;  
	}

	@Override
	public boolean createTable(List<FieldBean> listField, String tableName, String tableComment, DBInfoBean dBInfoBean) {
	    return true;
	}

	@Override
	public String getSubstrFun(String fieldName, int startIndex, int endIndex) {
		StringBuilder stringBuilder = new StringBuilder();
		// Emits substr(field,start,end) with the numbers as given, e.g. ("name", 1, 4) gives
		// substr(name,1,4).
		stringBuilder.append("substr(").append(fieldName).append(",").append(startIndex).append(",").append(endIndex).append(")");
		return stringBuilder.toString();
	}


	@Override
	public String getRangeSql(String sql, int startRowNum, int endRowNum) {
		StringBuffer sb = new StringBuffer();
		// Keeps rows after startRowNum up to and including endRowNum, e.g. 10 and 20 give rows 11
		// to 20. Unlike getPageSql, the alias here is the fixed name rn.
		sb.append("select * from ")
		.append(" ( ")
		.append(" select b.*, rownumber() over() as rn from ")
		.append(" ( ")
		.append(sql)
		.append(" ) as b")
		.append(" ) as a where a.rn > ").append(startRowNum)
		.append(" and a.rn <=").append(endRowNum);
		return sb.toString();
	}
	
	@Override
	public String getTopSql(String sql,int size){
		StringBuffer sb = new StringBuffer(sql);
		// The clause is appended to the end of the given SQL, so size 100 returns at most the
		// first 100 rows.
		sb.append(" fetch first ").append(size).append(" row only ");
		return sb.toString();
	}

	@Override
	public String getFormatDateFun(String expression, String fieldName) {
		StringBuffer funBuffer = new StringBuffer();
		// Two Java-style patterns are rewritten to to_char tokens, with HH becoming HH24 and mm
		// becoming mi. Any other expression is used unchanged.
		if("yyyy-MM-dd HH:mm:ss".equals(expression)){
			expression = "yyyy-MM-dd HH24:mi:ss";
		}else if("yyyyMMddHHmmss".equals(expression)){
			expression = "yyyyMMddHH24miss";
		}
		funBuffer.append(" to_char(");
		funBuffer.append(fieldName);
		funBuffer.append(",'");
		funBuffer.append(expression);
		funBuffer.append("')");
		return funBuffer.toString();
	}

	@Override
	public String getDateFormat(String dataColumn, String dataFormat){
		StringBuilder stringBuilder = new StringBuilder();
		// Unlike getFormatDateFun, the format is passed through untouched.
		stringBuilder.append("to_char(").append(dataColumn).append(",'").append(dataFormat).append("')");
		return stringBuilder.toString();
	}
}
