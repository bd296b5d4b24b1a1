/*
 * Describes one table column for the table-building code. OracleUtil and MySqlUtil walk a list of
 * these in order, writing name and full type into create table and turning a non-empty comment
 * into a comment clause or a comment statement.
 */
package org.bi.bace;

/**
 * One column of a table: name, types, length, scale, comment, and whether it is a hash distribution column.
 */
public class FieldBean {
	private String column_name;    //字段名
	private String column_type;    //字段类型
	/**
	 * This text, not column_type, follows the name in create table, so it must carry length and
	 * scale itself, for example varchar(50) or number(10,2).
	 */
	private String column_type_full;    //完整字段类型
	/**
	 * Length and scale are strings, so they may be null or empty without any sentinel number.
	 */
	private String column_length;    //字段长度
	private String column_scale;    //字段精度
	private String comments;    //字段注释
	/**
	 * Primitive boolean, so a column is not a hash column unless set.
	 */
	private boolean hashColumn;    //是否分布字段

	public String getColumn_name() {
		return column_name;
	}
	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}
	public String getColumn_type() {
		return column_type;
	}
	public void setColumn_type(String column_type) {
		this.column_type = column_type;
	}
	public String getColumn_type_full() {
		return column_type_full;
	}
	public void setColumn_type_full(String column_type_full) {
		this.column_type_full = column_type_full;
	}
	public String getColumn_length() {
		return column_length;
	}
	public void setColumn_length(String column_length) {
		this.column_length = column_length;
	}
	public String getColumn_scale() {
		return column_scale;
	}
	public void setColumn_scale(String column_scale) {
		this.column_scale = column_scale;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public boolean isHashColumn() {
		return hashColumn;
	}
	public void setHashColumn(boolean hashColumn) {
		this.hashColumn = hashColumn;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FieldBean [");
		builder.append("column_name=").append(column_name);
		builder.append(", column_type=").append(column_type);
		builder.append(", column_type_full=").append(column_type_full);
		builder.append(", column_length=").append(column_length);
		builder.append(", column_scale=").append(column_scale);
		builder.append(", comments=").append(comments);
		builder.append(", hashColumn=").append(hashColumn);
		builder.append("]");
		return builder.toString();
	}
}
