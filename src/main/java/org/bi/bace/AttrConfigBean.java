/*
 * Describes one attribute of a data model as a mutable, cloneable bean: where it is stored, how it
 * is filtered, ordered and flagged, plus report settings and child-table storage details. Apart
 * from the get/set pairs, clone makes a shallow copy, so lists held by a copy are the same list
 * objects as in the source. A bean can hold a list of further AttrConfigBean instances, and
 * toString prints those in turn. toString reports only part of the state.
 */
package org.bi.bace;

import java.util.List;

import org.bi.util.Constant;

public class AttrConfigBean implements Cloneable {
	
	 private String dataId;  //数据ID
	 private String dataTable; //数据生成表名
	 private String importType; //模型类型
	 private String attrId; //属性ID
	 private String attrName; //属性名称
	 private String groupId; //分组ID
	 private String attrType; //属性类型
	 private String fieldName; // 字段名
	 private String columnType; // 字段类型
	 private String oldColumnType; //印尼数据库字段类型
	 private String changeFlag; //字段类型与印尼数据库是否一致标记(1：一致   不为1：不一致)
	 private String formatFlag;   //格式化标记
	 private String filterType; // 过滤类型
	 private String dimId; // 维度ID
	 private String isUsed; // 是否启用
	 /**
	  * Declared as Integer, so it starts as null rather than 0. Unboxing it into an int while it
	  * is unset throws NullPointerException.
	  */
	 private Integer orderId; // 排序
	 private String adminId; //修改人员
	 private String adminTime; //更新时间
	 private String isCustom; //是否自定义属性
	 /**
	  * Holds further objects of this same type. The getter and setter pass the list reference
	  * through without copying, and clone shares it too.
	  */
	 private List<AttrConfigBean> insertList; //待插入列表
	 /**
	  * Stored and returned as given, and included in toString.
	  */
	 private Constant.REPORT_ATTR_TYPE reportAttrType; //报表属性类型
	 private List<ReportFilterBean> listReportIndicator; //指标列表
	 /**
	  * Defaults to true. Because the getter is named isFunction and the setter setFunction,
	  * JavaBeans introspection treats this as a boolean property called "function".
	  */
	 private boolean isFunction=true; //是否带特殊描述
	 private String tableAlias; //使用别名

	 private String levelId;//自定义属性级别ID
	 private String tablesStorage;//表单信息
	 private String storageField;//字表关联字段
	 private String storageSql;//子表规则
	 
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

	public String getLevelId() {
		return levelId;
	}

	public void setLevelId(String levelId) {
		this.levelId = levelId;
	}

	public String getTableAlias() {
		return tableAlias;
	}

	public void setTableAlias(String tableAlias) {
		this.tableAlias = tableAlias;
	}

	public boolean isFunction() {
		return isFunction;
	}

	public void setFunction(boolean isFunction) {
		this.isFunction = isFunction;
	}

	public List<ReportFilterBean> getListReportIndicator() {
		return listReportIndicator;
	}

	public void setListReportIndicator(List<ReportFilterBean> listReportIndicator) {
		this.listReportIndicator = listReportIndicator;
	}

	public Constant.REPORT_ATTR_TYPE getReportAttrType() {
		return reportAttrType;
	}

	public void setReportAttrType(Constant.REPORT_ATTR_TYPE reportAttrType) {
		this.reportAttrType = reportAttrType;
	}

	public List<AttrConfigBean> getInsertList() {
		return insertList;
	}

	public void setInsertList(List<AttrConfigBean> insertList) {
		this.insertList = insertList;
	}

	public String getFormatFlag() {
		return formatFlag;
	}

	public void setFormatFlag(String formatFlag) {
		this.formatFlag = formatFlag;
	}

	public String getChangeFlag() {
		return changeFlag;
	}

	public void setChangeFlag(String changeFlag) {
		this.changeFlag = changeFlag;
	}

	public String getOldColumnType() {
		return oldColumnType;
	}

	public void setOldColumnType(String oldColumnType) {
		this.oldColumnType = oldColumnType;
	}

	public String getIsCustom() {
		return isCustom;
	}

	public void setIsCustom(String isCustom) {
		this.isCustom = isCustom;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getImportType() {
		return importType;
	}

	public void setImportType(String importType) {
		this.importType = importType;
	}

	public String getAttrId() {
		return attrId;
	}

	public void setAttrId(String attrId) {
		this.attrId = attrId;
	}

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getAttrType() {
		return attrType;
	}

	public void setAttrType(String attrType) {
		this.attrType = attrType;
	}

	public String getColumnType() {
		return columnType;
	}

	public void setColumnType(String columnType) {
		this.columnType = columnType;
	}

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public String getDimId() {
		return dimId;
	}

	public void setDimId(String dimId) {
		this.dimId = dimId;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public String getAdminTime() {
		return adminTime;
	}

	public void setAdminTime(String adminTime) {
		this.adminTime = adminTime;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getIsUsed() {
		return isUsed;
	}

	public void setIsUsed(String isUsed) {
		this.isUsed = isUsed;
	}

	/**
	 * Omits dataTable, listReportIndicator, isFunction, tableAlias, levelId, tablesStorage,
	 * storageField and storageSql, so two beans that differ only in those fields print
	 * identically. insertList prints through List.toString, which calls toString on each nested
	 * bean.
	 */
	@Override
	public String toString() {
		return "AttrConfigBean [dataId=" + dataId + ", importType=" + importType
				+ ", attrId=" + attrId + ", attrName=" + attrName
				+ ", groupId=" + groupId + ", attrType=" + attrType
				+ ", fieldName=" + fieldName + ", columnType=" + columnType
				+ ", oldColumnType=" + oldColumnType + ", changeFlag="
				+ changeFlag + ", formatFlag=" + formatFlag + ", filterType="
				+ filterType + ", dimId=" + dimId + ", isUsed=" + isUsed
				+ ", orderId=" + orderId + ", adminId=" + adminId
				+ ", adminTime=" + adminTime + ", isCustom=" + isCustom
				+ ", insertList=" + insertList + ", reportAttrType="
				+ reportAttrType + "]";
	}
	
	/**
	 * Relies on Object.clone, which copies fields one level deep. Every reference field, including
	 * insertList and listReportIndicator, points at the same object in both copies, so adding to
	 * one copy's list changes the other's. The covariant return type lets callers skip a cast.
	 */
	@Override
	public AttrConfigBean clone(){
		// t stays null only if super.clone throws. Because this class implements Cloneable,
		// Object.clone does not throw CloneNotSupportedException here, so callers receive a copy.
		AttrConfigBean t=null;
		try {
			t=(AttrConfigBean)super.clone();
		} catch (Exception e) {
			
		}
		return t;
	}
}
