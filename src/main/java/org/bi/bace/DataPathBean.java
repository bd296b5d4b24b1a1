/*
 * Mutable bean pairing a service id with a storage path and the admin id and time recorded with
 * it; the setters store values unchanged, and toString prints all four fields, showing unset ones
 * as null.
 */
package org.bi.bace;

public class DataPathBean {
	/** 服务Id */
	private String serviceId;
	/** 存储路径 */
	private String dataPath;
	/** 管理人编号 */
	private String adminId;
	/** 管理时间 */
	private String adminTime;
	
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public String getDataPath() {
		return dataPath;
	}
	public void setDataPath(String dataPath) {
		this.dataPath = dataPath;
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
	 * Fields print in declaration order, so a new instance renders as DataPathBean
	 * [serviceId=null, dataPath=null, adminId=null, adminTime=null].
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("DataPathBean [");
		builder.append("serviceId=").append(serviceId);
		builder.append(", dataPath=").append(dataPath);
		builder.append(", adminId=").append(adminId);
		builder.append(", adminTime=").append(adminTime);
		builder.append("]");
		return builder.toString();
	}
	
}
