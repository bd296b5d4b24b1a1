/*
 * Holds one SMS record: an id, the receiving phone, the message text, an operation state and an
 * operation time. All are strings behind plain getters and setters with no validation.
 */
package org.bi.bace;

public class SmsInfoBean {

	private String smsId           = null;
	private String receivePhone    = null;
	private String smsContent      = null;
	private String operState       = null;
	/**
	 * A String, so no date format is checked or parsed here. toString prints every field, with
	 * unset ones shown as null.
	 */
	private String operTime       = null;
	
	public String getSmsId() {
		return smsId;
	}
	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}
	public String getReceivePhone() {
		return receivePhone;
	}
	public void setReceivePhone(String receivePhone) {
		this.receivePhone = receivePhone;
	}
	public String getSmsContent() {
		return smsContent;
	}
	public void setSmsContent(String smsContent) {
		this.smsContent = smsContent;
	}
	public String getOperState() {
		return operState;
	}
	public void setOperState(String operState) {
		this.operState = operState;
	}
	public String getOperTime() {
		return operTime;
	}
	public void setOperTime(String operTime) {
		this.operTime = operTime;
	}
	@Override
	public String toString() {
		return "SmsInfoBean [smsId=" + smsId + ", receivePhone="
				+ receivePhone + ", smsContent=" + smsContent + ", operState="
				+ operState + ", operTime=" + operTime + "]";
	}
	
}
