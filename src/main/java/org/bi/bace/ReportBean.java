/*
 * Carries one report's settings between layers: identifiers, the raw reportConfig string, owner
 * and company, the linked data and database ids, space counts, state strings, a DBInfoBean and
 * three lists of related beans (filters, attributes and custom attribute rules). Every member is a
 * plain getter or setter over a private field, with no checks and no derived values. Callers can
 * therefore set fields in any order, and nothing they pass in is validated. toString gives a
 * one-line dump of most fields.
 */
package org.bi.bace;

import java.util.List;

public class ReportBean {

	private String reportId;
	private String reportName;
	private String reportConfig;
	private String createId;
	private String appType;
	
	private String del_flag;

	private String companyId;
	private String companyName;
	//附加字段
	private String dataId;
	private String dbId; 

	private String containerId;

	public String getContainerId() {
		return containerId;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	/**
	 * The three space counts are stored independently. No code here keeps allSpace equal to
	 * usedSpace plus freeSpace, so a caller that changes one must update the others itself. Each
	 * reads 0 when never set.
	 */
	private int allSpace;

	private int usedSpace;

	private int freeSpace;
	/**
	 * An int flag rather than a boolean, starting at 0; any other int is stored exactly as given.
	 */
	private int isDurable = 0;
	
	
	public boolean isDataIdExist() {
		return dataIdExist;
	}

	public void setDataIdExist(boolean dataIdExist) {
		this.dataIdExist = dataIdExist;
	}

	/**
	 * Starts false and is not tied to dataId: setDataId leaves this flag untouched, so callers
	 * must set both.
	 */
	private boolean dataIdExist = false;
	/**
	 * Null until setImportState is called; the explicit initializer matches the language default.
	 */
	private String  importState = null;
	
	public String getReportCacheId() {
		return reportCacheId;
	}

	public void setReportCacheId(String reportCacheId) {
		this.reportCacheId = reportCacheId;
	}

	private String reportCacheId;

	private String chartType;
	
	public String getChartType() {
		return chartType;
	}

	public void setChartType(String chartType) {
		this.chartType = chartType;
	}
	
	
	public List<CustomAttrRuleBean> getListCustomAttrRule() {
		return listCustomAttrRule;
	}

	public void setListCustomAttrRule(List<CustomAttrRuleBean> listCustomAttrRule) {
		this.listCustomAttrRule = listCustomAttrRule;
	}

	/**
	 * Starts null. setListCustomAttrRule stores the caller's list itself, not a copy, so later
	 * changes to that list show through this bean.
	 */
	private List<CustomAttrRuleBean> listCustomAttrRule = null;

	public DBInfoBean getdBInfoBeanDes() {
		return dBInfoBeanDes;
	}

	public void setdBInfoBeanDes(DBInfoBean dBInfoBeanDes) {
		this.dBInfoBeanDes = dBInfoBeanDes;
	}

	private DBInfoBean dBInfoBeanDes;
	/**
	 * Has no initializer, so getListReportFilter returns null until the list is set. As with the
	 * other lists, the setter keeps the reference it is given.
	 */
	private List<ReportFilterBean> listReportFilter;
	
	
	public List<ReportFilterBean> getListReportFilter() {
		return listReportFilter;
	}

	public void setListReportFilter(List<ReportFilterBean> listReportFilter) {
		this.listReportFilter = listReportFilter;
	}

	public String getDataState() {
		return dataState;
	}

	public void setDataState(String dataState) {
		this.dataState = dataState;
	}

	public String getReportTableName() {
		return reportTableName;
	}

	public void setReportTableName(String reportTableName) {
		this.reportTableName = reportTableName;
	}

	private String dataState;

	private String reportTableName;

	/**
	 * Null until setListAttr is called, so readers must handle null before iterating.
	 */
	private List<AttrConfigBean> listAttr;

	public List<AttrConfigBean> getListAttr() {
		return listAttr;
	}

	public void setListAttr(List<AttrConfigBean> listAttr) {
		this.listAttr = listAttr;
	}

	public String getReportId() {
		return reportId;
	}

	public void setReportId(String reportId) {
		this.reportId = reportId;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public String getReportConfig() {
		return reportConfig;
	}

	public void setReportConfig(String reportConfig) {
		this.reportConfig = reportConfig;
	}

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public String getAppType() {
		return appType;
	}

	public void setAppType(String appType) {
		this.appType = appType;
	}

	public String getDel_flag() {
		return del_flag;
	}

	public void setDel_flag(String del_flag) {
		this.del_flag = del_flag;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getDataId() {
		return dataId;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public int getAllSpace() {
		return allSpace;
	}

	public void setAllSpace(int allSpace) {
		this.allSpace = allSpace;
	}

	public int getUsedSpace() {
		return usedSpace;
	}

	public void setUsedSpace(int usedSpace) {
		this.usedSpace = usedSpace;
	}

	public int getFreeSpace() {
		return freeSpace;
	}

	public int getIsDurable() {
		return isDurable;
	}

	public void setIsDurable(int isDurable) {
		this.isDurable = isDurable;
	}

	public void setFreeSpace(int freeSpace) {
		this.freeSpace = freeSpace;
	}
	
	public String getImportState() {
		return importState;
	}

	public void setImportState(String importState) {
		this.importState = importState;
	}

	@Override
	public String toString() {
		return "ReportBean [reportId=" + reportId + ", reportName="
				+ reportName + ", reportConfig=" + reportConfig + ", createId="
				+ createId + ", appType=" + appType + ", del_flag=" + del_flag
				+ ", companyId=" + companyId + ", companyName=" + companyName
				+ ", dataId=" + dataId + ", dbId=" + dbId + ", allSpace="
				+ allSpace + ", usedSpace=" + usedSpace + ", freeSpace="
				+ freeSpace + ", isDurable=" + isDurable + ", dataIdExist="
				+ dataIdExist + ", importState=" + importState
				+ ", dBInfoBeanDes=" + dBInfoBeanDes + ", listReportFilter="
				+ listReportFilter + ", listAttr=" + listAttr + "]";
	}

}
