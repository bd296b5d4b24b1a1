/*
 * Carries one filter condition on a data set's attribute: the data id and name, the attribute's
 * id, name, type and field name, the condition value and its text, an order number, a filter type
 * and an exclude flag. All fields are set and read through plain accessors with no checks, and
 * toString prints all eleven in declaration order.
 */
package org.bi.bace;

public class LinkWhereBean {
	/** 记录Id */
	private String dataId;
	/** 数据名称 */
	private String dataName;
	/** 属性Id */
	private String attrId;
	/** 属性名 */
	private String attrName;
	/** 条件值 */
	private String whereValue;
	/** 条件文本 */
	private String whereText;
	/** 顺序 */
	private int orderId;
	/** 筛选类型 */
	private String filterType;
	/** 是否反选 */
	private String isExclude;
	
	/**
	 * fieldName and attrType have no doc comment; both are plain Strings that start as null, and
	 * toString prints them last.
	 */
	private String fieldName;
	
	private String attrType;
	
	public String getAttrType() {
		return attrType;
	}
	public void setAttrType(String attrType) {
		this.attrType = attrType;
	}
	public String getFieldName() {
		return fieldName;
	}
	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}
	public String getFilterType() {
		return filterType;
	}
	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}
	/**
	 * isExclude is a String rather than a boolean, so any text is accepted and nothing here
	 * interprets its value.
	 */
	public String getIsExclude() {
		return isExclude;
	}
	public void setIsExclude(String isExclude) {
		this.isExclude = isExclude;
	}
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	public String getAttrId() {
		return attrId;
	}
	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}
	public String getWhereValue() {
		return whereValue;
	}
	public void setWhereValue(String whereValue) {
		this.whereValue = whereValue;
	}
	public String getWhereText() {
		return whereText;
	}
	public void setWhereText(String whereText) {
		this.whereText = whereText;
	}
	/**
	 * orderId is an int that defaults to 0, so any conditions whose order was never set all share
	 * order 0; nothing here prevents duplicate order values.
	 */
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getDataName() {
		return dataName;
	}
	public void setDataName(String dataName) {
		this.dataName = dataName;
	}
	public String getAttrName() {
		return attrName;
	}
	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("LinkWhereBean [");
		builder.append("dataId=").append(dataId);
		builder.append(", dataName=").append(dataName);
		builder.append(", attrId=").append(attrId);
		builder.append(", attrName=").append(attrName);
		builder.append(", whereValue=").append(whereValue);
		builder.append(", whereText=").append(whereText);
		builder.append(", orderId=").append(orderId);
		builder.append(", filterType=").append(filterType);
		builder.append(", isExclude=").append(isExclude);
		builder.append(", fieldName=").append(fieldName);
		builder.append(", attrType=").append(attrType);
		builder.append("]");
		return builder.toString();
	}
	
}
