/*
 * Holds an imported file's configuration: company and data identity, record count, file suffix,
 * description, import state, storage size and database, header-row flag, modification type and
 * space figures. Each field has a getter and setter that store and return the value unchanged, and
 * toString lists all sixteen fields in declaration order. Numeric fields start at 0 and Strings at
 * null until they are set.
 */
package org.bi.bace;

public class FileConfigBean {
	/** 公司名称 */
	private String companyName;
	/** 公司Id */
	private String companyId;
	/** 数据编号 */
	private String dataId;
	/** 数据名称 */
	private String dataName;
	/** 数据记录条数 */
	private int dataNum = 0;
	/** 文件格式 */
	private String fileSuffix;
	/** 数据说明 */
	private String dataDesc;
	/** 导入状态 */
	private String importState;
	/** 存储空间 */
	private long storageSpace;
	/** 存储数据库编号 */
	private String storageDBId;
	/** 最后更新时间 */
	private String lastUpdateTime;
	/** 第一行是否为表头 */
	private String titleInFirstLine;
	/** 修改标识 */
	private String modType;
	/** 总存储空间 */
	private int allSpace;
	/** 使用存储空间 */
	private int usedSpace;
	/** 空闲存储空间 */
	private int freeSpace;
	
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
	/**
	 * dataNum is explicitly initialised to 0, the same value an int field gets by default, so an
	 * unset count reads 0 rather than anything else.
	 */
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
	/**
	 * storageSpace is a long here, while DataLinkBean keeps storageSpace as a String and the three
	 * space fields below stay int, so moving values between them needs a conversion.
	 */
	public long getStorageSpace() {
		return storageSpace;
	}
	public void setStorageSpace(long storageSpace) {
		this.storageSpace = storageSpace;
	}
	/**
	 * The accessors are spelled with DB, which gives the property name storageDBId; this differs
	 * from the storageDbId property in DataLinkBean.
	 */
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
	/**
	 * titleInFirstLine is a String, not a boolean, so whatever text marks a header row is stored
	 * as given, with no check.
	 */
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
	/**
	 * allSpace, usedSpace and freeSpace are independent ints, and none is computed from the
	 * others: with allSpace 100 and usedSpace 40, freeSpace keeps its own value, which is 0 if it
	 * was never set.
	 */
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
		StringBuilder builder = new StringBuilder();
		builder.append("FileConfigBean [");
		builder.append("companyName=").append(companyName);
		builder.append(", companyId=").append(companyId);
		builder.append(", dataId=").append(dataId);
		builder.append(", dataName=").append(dataName);
		builder.append(", dataNum=").append(dataNum);
		builder.append(", fileSuffix=").append(fileSuffix);
		builder.append(", dataDesc=").append(dataDesc);
		builder.append(", importState=").append(importState);
		builder.append(", storageSpace=").append(storageSpace);
		builder.append(", storageDBId=").append(storageDBId);
		builder.append(", lastUpdateTime=").append(lastUpdateTime);
		builder.append(", titleInFirstLine=").append(titleInFirstLine);
		builder.append(", modType=").append(modType);
		builder.append(", allSpace=").append(allSpace);
		builder.append(", usedSpace=").append(usedSpace);
		builder.append(", freeSpace=").append(freeSpace);
		builder.append("]");
		return builder.toString();
	}
	
}
