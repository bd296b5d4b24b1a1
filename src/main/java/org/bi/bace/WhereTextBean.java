/*
 * Pairs one query value with its type code, both as strings.
 */
package org.bi.bace;

/**
 * One bound query value and its type ("1" binds as a number, see Constant.ATTR_TYPE_NUM).
 */
public class WhereTextBean {
	/**
	 * Stays text even when the value is numeric; no conversion happens in this bean.
	 */
	private String whereText;    //条件值
	/**
	 * Any string is accepted; no set of codes is checked.
	 */
	private String whereType;    //条件类型

	public String getWhereText() {
		return whereText;
	}
	public void setWhereText(String whereText) {
		this.whereText = whereText;
	}
	public String getWhereType() {
		return whereType;
	}
	public void setWhereType(String whereType) {
		this.whereType = whereType;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("WhereTextBean [");
		builder.append("whereText=").append(whereText);
		builder.append(", whereType=").append(whereType);
		builder.append("]");
		return builder.toString();
	}
}
