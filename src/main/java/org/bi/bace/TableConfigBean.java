/*
 * Describes one data table's configuration and status: company and data identity, split and update
 * schedule, source and storage database, counts, import state, space usage, creator and
 * administrator stamps, and a few flags. Each member is a plain getter or setter over a private
 * field, with no validation or derived values. The bean only carries whatever the caller loaded
 * into it. toString lists all 29 fields in one line.
 */
package org.bi.bace;

public class TableConfigBean {
	private String companyName;
	private String companyId;
	private String dataId;
	private String dataTable;
	private String dataName;
	
	/**
	 * splitType, updatePeriod and nextUpdateTime are free strings. Nothing here computes
	 * nextUpdateTime from updatePeriod, so callers must update them together.
	 */
	private String splitType;
	private String updatePeriod;
	private String nextUpdateTime;
	
	private String dbId;
	/**
	 * dataNum and recordNum are ints that read 0 when never set, which cannot be told apart from a
	 * real count of zero.
	 */
	private int dataNum;
	private int recordNum;
	private String tableDesc;
	private String importState;
	/**
	 * A long, while allSpace, usedSpace and freeSpace are int. Copying it into them needs a cast
	 * that wraps past 2,147,483,647; for example, (int) 3000000000L gives -1294967296.
	 */
	private long storageSpace;
	private String storageDBId;
	private String storageType;
	/**
	 * Like the create and admin times below, a String with no format checked here.
	 */
	private String lastUpdateTime;
	
	private String createId;
	private String createName;
	private String createTime;
	private String adminId;
	private String adminTime;
	
	/**
	 * splitPostfix and modifyFlag are stored as given; no code here appends the postfix to
	 * dataTable.
	 */
	private String splitPostfix;
	private String modifyFlag;
	/**
	 * Starts at 0 like any unset int field, and the setter stores any value, negatives included.
	 */
	private int skip;
	
	/**
	 * These are independent fields, with no check that allSpace equals usedSpace plus freeSpace.
	 */
	private int allSpace;
	private int usedSpace;
	private int freeSpace;
	/**
	 * The explicit 0 matches the language default, so a new bean reads loadFlag 0 until
	 * setLoadFlag is called.
	 */
	private int loadFlag = 0;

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

	public String getDataTable() {
		return dataTable;
	}

	public void setDataTable(String dataTable) {
		this.dataTable = dataTable;
	}

	public String getDataName() {
		return dataName;
	}

	public void setDataName(String dataName) {
		this.dataName = dataName;
	}

	public String getSplitType() {
		return splitType;
	}

	public void setSplitType(String splitType) {
		this.splitType = splitType;
	}

	public String getUpdatePeriod() {
		return updatePeriod;
	}

	public void setUpdatePeriod(String updatePeriod) {
		this.updatePeriod = updatePeriod;
	}

	public String getNextUpdateTime() {
		return nextUpdateTime;
	}

	public void setNextUpdateTime(String nextUpdateTime) {
		this.nextUpdateTime = nextUpdateTime;
	}

	public String getDbId() {
		return dbId;
	}

	public void setDbId(String dbId) {
		this.dbId = dbId;
	}

	public int getDataNum() {
		return dataNum;
	}

	public void setDataNum(int dataNum) {
		this.dataNum = dataNum;
	}

	public int getRecordNum() {
		return recordNum;
	}

	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}

	public String getTableDesc() {
		return tableDesc;
	}

	public void setTableDesc(String tableDesc) {
		this.tableDesc = tableDesc;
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

	public String getStorageType() {
		return storageType;
	}

	public void setStorageType(String storageType) {
		this.storageType = storageType;
	}

	public String getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(String lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public String getCreateId() {
		return createId;
	}

	public void setCreateId(String createId) {
		this.createId = createId;
	}

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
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

	public String getSplitPostfix() {
		return splitPostfix;
	}

	public void setSplitPostfix(String splitPostfix) {
		this.splitPostfix = splitPostfix;
	}

	public String getModifyFlag() {
		return modifyFlag;
	}

	public void setModifyFlag(String modifyFlag) {
		this.modifyFlag = modifyFlag;
	}

	public int getSkip() {
		return skip;
	}

	public void setSkip(int skip) {
		this.skip = skip;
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
	
	public int getLoadFlag() {
		return loadFlag;
	}

	public void setLoadFlag(int loadFlag) {
		this.loadFlag = loadFlag;
	}

	/**
	 * Lists every field in declaration order; a new field shows up here only if it is added to
	 * this concatenation by hand. Null strings print as null and unset numbers as 0.
	 */
	@Override
	public String toString() {
		return "TableConfigBean [companyName=" + companyName + ", companyId="
				+ companyId + ", dataId=" + dataId + ", dataTable=" + dataTable
				+ ", dataName=" + dataName + ", splitType=" + splitType
				+ ", updatePeriod=" + updatePeriod + ", nextUpdateTime="
				+ nextUpdateTime + ", dbId=" + dbId + ", dataNum=" + dataNum
				+ ", recordNum=" + recordNum + ", tableDesc=" + tableDesc
				+ ", importState=" + importState + ", storageSpace="
				+ storageSpace + ", storageDBId=" + storageDBId
				+ ", storageType=" + storageType + ", lastUpdateTime="
				+ lastUpdateTime + ", createId=" + createId + ", createName="
				+ createName + ", createTime=" + createTime + ", adminId="
				+ adminId + ", adminTime=" + adminTime + ", splitPostfix="
				+ splitPostfix + ", modifyFlag=" + modifyFlag + ", skip="
				+ skip + ", allSpace=" + allSpace + ", usedSpace=" + usedSpace
				+ ", freeSpace=" + freeSpace + ", loadFlag=" + loadFlag + "]";
	}
	
}
