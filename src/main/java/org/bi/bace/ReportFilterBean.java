/*
 * Holds one filter condition of a report: the data set and attribute it applies to, the field and
 * column it maps to, the filter type and value, and storage details. All members are plain
 * accessors over private string fields. There are no defaults beyond null and no checks, so any
 * mix of set and unset fields can reach callers.
 */
package org.bi.bace;

public class ReportFilterBean {

	private String dataId;
	private String dataTable;
	private String attrId;
	private String fieldName;
	private String attrType;
	private String filterType;
	private String filterValue;
	private String columnType;
	private String attrName;
	private String parentAttrId;
	/**
	 * Stored like the other fields; nothing here links an alias to dataTable or a child attribute
	 * to its parentAttrId.
	 */
	private String tableAlias;
	
	/**
	 * The three storage fields are independent strings, and storageSql is kept verbatim with no
	 * parsing or escaping in this class.
	 */
	private String tablesStorage;
	private String storageField;
	private String storageSql;
	
	public String getTablesStorage() {
		return tablesStorage;
	}

	public void setTablesStorage(String tablesStorage) {
		this.tablesStorage = tablesStorage;
	}

	public String getStorageField() {
		return storageField;
	}

	public void setStorageField(String storageField) {
		this.storageField = storageField;
	}

	public String getStorageSql() {
		return storageSql;
	}

	public void setStorageSql(String storageSql) {
		this.storageSql = storageSql;
	}

	public String getDataTable() {
		return dataTable;
	}

	public void setDataTable(String dataTable) {
		this.dataTable = dataTable;
	}

	public String getTableAlias() {
		return tableAlias;
	}

	public void setTableAlias(String tableAlias) {
		this.tableAlias = tableAlias;
	}
	
	public String getParentAttrId() {
		return parentAttrId;
	}

	public void setParentAttrId(String parentAttrId) {
		this.parentAttrId = parentAttrId;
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

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getAttrType() {
		return attrType;
	}

	public void setAttrType(String attrType) {
		this.attrType = attrType;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public String getFilterValue() {
		return filterValue;
	}

	public void setFilterValue(String filterValue) {
		this.filterValue = filterValue;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	/**
	 * Prints only dataId, attrId, fieldName, attrType, filterType, filterValue, columnType and
	 * attrName. The table, alias, parent and storage fields are left out of this line.
	 */
	@Override
	public String toString() {
		return "ReportFilterBean [dataId=" + dataId + ", attrId=" + attrId
				+ ", fieldName=" + fieldName + ", attrType=" + attrType
				+ ", filterType=" + filterType + ", filterValue=" + filterValue
				+ ", columnType=" + columnType + ", attrName=" + attrName + "]";
	}
	
	
}
