/*
 * Holds one data set's company, identity, record count, storage location, link condition, run
 * state, audit fields and space figures as a mutable bean with one getter and setter per field. No
 * method checks or derives anything: each setter stores its argument as given, each getter returns
 * it, and toString writes every field in declaration order. Values arrive only through the
 * setters, so a String that was never set reads as null and an int as 0.
 */
package org.bi.bace;

/**
 * Only the implicit no-argument constructor exists, so a fresh instance has every String null and
 * every int 0 until the setters are called.
 */
public class DataLinkBean {
	/** 公司名称 */
	private String companyName;
	/** 公司Id */
	private String companyId;
	/** 数据编号 */
	private String dataId;
	/** 数据名称 */
	private String dataName;
	/** 数据量（记录数/条） */
	private int dataNum;
	/** 数据说明 */
	private String dataDesc;
	/**
	 * Has no doc comment of its own; like the other Strings it is stored and returned unchanged
	 * and is printed by toString right after dataDesc.
	 */
	private String followOrigin;
	/** 存储空间名称 */
	private String storageSpace;
	/** 存储数据库编号 */
	private String storageDbId;
	/** 数据关联关系 */
	private String whereRelation;
	/** 运行状态 */
	private String runState;
	/** 最后更新时间 */
	private String lastUpdateTime;
	/** 创建人Id */
	private String createId;
	/** 创建时间 */
	private String createTime;
	/** 管理人Id */
	private String adminId;
	/** 管理时间 */
	private String adminTime;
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
	 * dataNum is an int, so a count above Integer.MAX_VALUE (2147483647) cannot be held, and the
	 * setter accepts any int, negatives included.
	 */
	public int getDataNum() {
		return dataNum;
	}
	public void setDataNum(int dataNum) {
		this.dataNum = dataNum;
	}
	public String getDataDesc() {
		return dataDesc;
	}
	public void setDataDesc(String dataDesc) {
		this.dataDesc = dataDesc;
	}
	public String getFollowOrigin() {
		return followOrigin;
	}
	public void setFollowOrigin(String followOrigin) {
		this.followOrigin = followOrigin;
	}
	public String getStorageSpace() {
		return storageSpace;
	}
	public void setStorageSpace(String storageSpace) {
		this.storageSpace = storageSpace;
	}
	public String getStorageDbId() {
		return storageDbId;
	}
	public void setStorageDbId(String storageDbId) {
		this.storageDbId = storageDbId;
	}
	/**
	 * whereRelation is kept as an opaque String; nothing in this class parses or validates it.
	 */
	public String getWhereRelation() {
		return whereRelation;
	}
	public void setWhereRelation(String whereRelation) {
		this.whereRelation = whereRelation;
	}
	public String getRunState() {
		return runState;
	}
	public void setRunState(String runState) {
		this.runState = runState;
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
	/**
	 * allSpace, usedSpace and freeSpace are set independently: with allSpace 100, setting
	 * usedSpace to 30 leaves freeSpace at whatever it already held, not 70, so all three must be
	 * set together to stay consistent.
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
	/**
	 * StringBuilder.append writes a null String as the text null, so an untouched bean prints
	 * companyName=null, ..., dataNum=0, ..., freeSpace=0.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DataLinkBean [");
		builder.append("companyName=").append(companyName);
		builder.append(", companyId=").append(companyId);
		builder.append(", dataId=").append(dataId);
		builder.append(", dataName=").append(dataName);
		builder.append(", dataNum=").append(dataNum);
		builder.append(", dataDesc=").append(dataDesc);
		builder.append(", followOrigin=").append(followOrigin);
		builder.append(", storageSpace=").append(storageSpace);
		builder.append(", storageDbId=").append(storageDbId);
		builder.append(", whereRelation=").append(whereRelation);
		builder.append(", runState=").append(runState);
		builder.append(", lastUpdateTime=").append(lastUpdateTime);
		builder.append(", createId=").append(createId);
		builder.append(", createTime=").append(createTime);
		builder.append(", adminId=").append(adminId);
		builder.append(", adminTime=").append(adminTime);
		builder.append(", allSpace=").append(allSpace);
		builder.append(", usedSpace=").append(usedSpace);
		builder.append(", freeSpace=").append(freeSpace);
		builder.append("]");
		return builder.toString();
	}
	
}
