/*
 * Describes one download log entry: the company and data set it concerns, the business type, the
 * file's state, progress, name, type, expiry, path and archive name, plus delete and offline flags
 * and who requested it and when. Every field is read and written through a plain accessor pair,
 * with no checks and no derived values. toString writes all sixteen fields in declaration order.
 */
package org.bi.bace;

/**
 * Only the implicit no-argument constructor exists, so every field starts as null or 0.
 */
public class DownLoadLogBean {
	/** 业务类型 */
	private String dataType;
	/** 公司Id */
	private String companyId;
	/** 记录流水号 */
	private String logId;
	/** 数据编号 */
	private String dataId;
	/** 离线标识 */
	private String offline_flag;
	/** 文件状态 */
	private String fileState;
	/** 下载进度 */
	private int filePprgress;
	/** 文件名称 */
	private String fileName;
	/** 文件类型 */
	private String fileType;
	/** 文件失效日期 */
	private String expireDate;
	/** 记录说明 */
	private String logDesc;
	/** 删除标识 */
	private String delFlag;
	/** 申请人Id */
	private String adminId;
	/** 申请时间 */
	private String adminTime;
	/** 文件路径 */
	private String dowloadPath;
	/** 压缩文件名称 */
	private String zipFileName;
	
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getLogId() {
		return logId;
	}
	public void setLogId(String logId) {
		this.logId = logId;
	}
	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	/**
	 * The accessors keep the underscore, so under JavaBeans naming this property is offline_flag
	 * rather than offlineFlag.
	 */
	public String getOffline_flag() {
		return offline_flag;
	}
	public void setOffline_flag(String offline_flag) {
		this.offline_flag = offline_flag;
	}
	public String getFileState() {
		return fileState;
	}
	public void setFileState(String fileState) {
		this.fileState = fileState;
	}
	/**
	 * filePprgress is the only int field; it starts at 0 and the setter accepts any int, so
	 * nothing here bounds the progress value.
	 */
	public int getFilePprgress() {
		return filePprgress;
	}
	public void setFilePprgress(int filePprgress) {
		this.filePprgress = filePprgress;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFileType() {
		return fileType;
	}
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	/**
	 * expireDate is kept as a String, so no date format is enforced, and comparing expiry dates
	 * requires the caller to parse them.
	 */
	public String getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
	public String getLogDesc() {
		return logDesc;
	}
	public void setLogDesc(String logDesc) {
		this.logDesc = logDesc;
	}
	/**
	 * delFlag is a String here, whereas LinkRelationBean stores its delFlag as an int that
	 * defaults to 0.
	 */
	public String getDelFlag() {
		return delFlag;
	}
	public void setDelFlag(String delFlag) {
		this.delFlag = delFlag;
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
	public String getDowloadPath() {
		return dowloadPath;
	}
	public void setDowloadPath(String dowloadPath) {
		this.dowloadPath = dowloadPath;
	}
	public String getZipFileName() {
		return zipFileName;
	}
	public void setZipFileName(String zipFileName) {
		this.zipFileName = zipFileName;
	}
	
	/**
	 * Every String field that was never set prints as null, and filePprgress prints as 0.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DownLoadLogBean [");
		builder.append("dataType=").append(dataType);
		builder.append(", companyId=").append(companyId);
		builder.append(", logId=").append(logId);
		builder.append(", dataId=").append(dataId);
		builder.append(", offline_flag=").append(offline_flag);
		builder.append(", fileState=").append(fileState);
		builder.append(", filePprgress=").append(filePprgress);
		builder.append(", fileName=").append(fileName);
		builder.append(", fileType=").append(fileType);
		builder.append(", expireDate=").append(expireDate);
		builder.append(", logDesc=").append(logDesc);
		builder.append(", delFlag=").append(delFlag);
		builder.append(", adminId=").append(adminId);
		builder.append(", adminTime=").append(adminTime);
		builder.append(", dowloadPath=").append(dowloadPath);
		builder.append(", zipFileName=").append(zipFileName);
		builder.append("]");
		return builder.toString();
	}
	
}
