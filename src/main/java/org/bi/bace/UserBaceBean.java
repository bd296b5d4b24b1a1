/*
 * Carries one user's id, name, contact details, company and job as plain strings, with getters,
 * setters and a toString that prints every field.
 */
package org.bi.bace;

/**
 * A user of a company, as the admin query reads it.
 */
public class UserBaceBean {
	private String userId;    //用户ID
	private String userName;    //用户名称
	/**
	 * Email and phone are stored as given; no format is checked here.
	 */
	private String userEmail;    //邮箱
	private String userPhone;    //手机号码
	private String companyId;    //企业编码
	private String jobId;    //岗位

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getJobId() {
		return jobId;
	}
	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	@Override
	public String toString() {
		// Email and phone are printed unmasked, unlike the passwords in DBInfoBean.
		StringBuilder builder = new StringBuilder();
		builder.append("UserBaceBean [");
		builder.append("userId=").append(userId);
		builder.append(", userName=").append(userName);
		builder.append(", userEmail=").append(userEmail);
		builder.append(", userPhone=").append(userPhone);
		builder.append(", companyId=").append(companyId);
		builder.append(", jobId=").append(jobId);
		builder.append("]");
		return builder.toString();
	}
}
