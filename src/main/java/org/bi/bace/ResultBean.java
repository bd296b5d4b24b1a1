/*
 * A column name and value as strings, with getters, setters and a toString that prints both.
 */
package org.bi.bace;

/**
 * One column of a cached query row: its name and value.
 */
public class ResultBean {
	private String columnName;    //列名
	/**
	 * Always text; a numeric or date column arrives already converted to a string.
	 */
	private String columnValue;    //列值

	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public String getColumnValue() {
		return columnValue;
	}
	public void setColumnValue(String columnValue) {
		this.columnValue = columnValue;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ResultBean [");
		builder.append("columnName=").append(columnName);
		builder.append(", columnValue=").append(columnValue);
		builder.append("]");
		return builder.toString();
	}
}
