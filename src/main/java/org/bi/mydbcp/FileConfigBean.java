/*
 * A plain mutable bean for one data-set record: company and data identifiers, file and import
 * details, storage figures, query name and apply time, and a start and end date. Each field is
 * read and written through its own getter and setter, with no validation or cross-field checks, so
 * callers may set fields in any order. toString renders the fields from companyName through
 * freeSpace and leaves out the query name, the apply time and both dates.
 */
package org.bi.mydbcp;

import java.sql.Date;

public class FileConfigBean {
	private String companyName; 
	private String companyId; 
	private String dataId; 
	private String dataName;
	/**
	 * Starts at 0, the same value Java gives an int field with no initializer, so a fresh bean
	 * reports zero rather than an unset count.
	 */
	private int dataNum = 0; 
	private String fileSuffix;
	private String dataDesc; 
	private String importState; 
	/**
	 * Held as a long, unlike allSpace, usedSpace and freeSpace below, which are ints.
	 */
	private long storageSpace;
	private String storageDBId;
	/**
	 * Kept as a String, unlike startTime and endTime, so no date parsing or formatting happens in
	 * this class.
	 */
	private String lastUpdateTime;
	private String titleInFirstLine; 
	private String modType; 
	
	/**
	 * The three space figures are stored independently; no setter keeps allSpace equal to
	 * usedSpace plus freeSpace, so that sum holds only if callers maintain it.
	 */
	private int allSpace;
    private int usedSpace;
    private int freeSpace;
    
    private String queryName; 
    private String applyTime;
    
    /**
     * java.sql.Date, as imported, not java.util.Date.
     */
    private Date startTime;
	private Date endTime;
	
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	/**
	 * startTime can be written here, but the class has no getter for it and toString does not
	 * print it.
	 */
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}
	public String getQueryName() {
		return queryName;
	}
	public void setQueryName(String queryName) {
		this.queryName = queryName;
	}
	public String getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	public String getDataName() {
		return dataName;
	}
	public void setDataName(String dataName) {
		this.dataName = dataName;
	}
	public int getDataNum() {
		return dataNum;
	}
	public void setDataNum(int dataNum) {
		this.dataNum = dataNum;
	}
	public String getFileSuffix() {
		return fileSuffix;
	}
	public void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}
	public String getDataDesc() {
		return dataDesc;
	}
	public void setDataDesc(String dataDesc) {
		this.dataDesc = dataDesc;
	}
	public String getImportState() {
		return importState;
	}
	public void setImportState(String importState) {
		this.importState = importState;
	}
	public long getStorageSpace() {
		return storageSpace;
	}
	public void setStorageSpace(long storageSpace) {
		this.storageSpace = storageSpace;
	}
	public String getStorageDBId() {
		return storageDBId;
	}
	public void setStorageDBId(String storageDBId) {
		this.storageDBId = storageDBId;
	}
	public String getLastUpdateTime() {
		return lastUpdateTime;
	}
	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}
	public String getTitleInFirstLine() {
		return titleInFirstLine;
	}
	public void setTitleInFirstLine(String titleInFirstLine) {
		this.titleInFirstLine = titleInFirstLine;
	}
	public String getModType() {
		return modType;
	}
	public void setModType(String modType) {
		this.modType = modType;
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
	public void setFreeSpace(int freeSpace) {
		this.freeSpace = freeSpace;
	}
	
	@Override
	public String toString() {
		// Fields are appended in declaration order; a null String field appears as the text
		// "null", so toString never throws on unset fields.
		StringBuilder builder = new StringBuilder();
		builder.append("FileConfigBean [companyName=");
		builder.append(companyName);
		builder.append(", companyId=");
		builder.append(companyId);
		builder.append(", dataId=");
		builder.append(dataId);
		builder.append(", dataName=");
		builder.append(dataName);
		builder.append(", dataNum=");
		builder.append(dataNum);
		builder.append(", fileSuffix=");
		builder.append(fileSuffix);
		builder.append(", dataDesc=");
		builder.append(dataDesc);
		builder.append(", importState=");
		builder.append(importState);
		builder.append(", storageSpace=");
		builder.append(storageSpace);
		builder.append(", storageDBId=");
		builder.append(storageDBId);
		builder.append(", lastUpdateTime=");
		builder.append(lastUpdateTime);
		builder.append(", titleInFirstLine=");
		builder.append(titleInFirstLine);
		builder.append(", modType=");
		builder.append(modType);
		builder.append(", allSpace=");
		builder.append(allSpace);
		builder.append(", usedSpace=");
		builder.append(usedSpace);
		builder.append(", freeSpace=");
		builder.append(freeSpace);
		builder.append("]");
		return builder.toString();
	}
	
}
