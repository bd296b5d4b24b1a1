/*
 * Holds one message and all its receivers, so one object stands for many deliveries. Title,
 * content, level, sender, time and read state are shared, while rowList carries one entry per
 * receiver.
 */
package org.bi.bace;

import com.alibaba.fastjson.JSONArray;

/**
 * A message sent to several users: rowList holds one {msgId, acceptUserId} per receiver.
 */
public class MsgInfoBean {
	private String msgTitle;    //消息标题
	private String msgContent;    //消息内容
	/**
	 * Level, time and state are free strings; this bean checks none of them.
	 */
	private String msgLevel;    //消息级别
	private String sendUserId;    //发送人
	private String sendTime;    //发送时间
	/**
	 * One value for every receiver in rowList, since the bean holds a single read state.
	 */
	private String readState;    //阅读状态
	/**
	 * A fastjson JSONArray, so entries are untyped JSON objects and toString prints the array's
	 * JSON text.
	 */
	private JSONArray rowList;    //接收人列表

	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public String getMsgLevel() {
		return msgLevel;
	}
	public void setMsgLevel(String msgLevel) {
		this.msgLevel = msgLevel;
	}
	public String getSendUserId() {
		return sendUserId;
	}
	public void setSendUserId(String sendUserId) {
		this.sendUserId = sendUserId;
	}
	public String getSendTime() {
		return sendTime;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public String getReadState() {
		return readState;
	}
	public void setReadState(String readState) {
		this.readState = readState;
	}
	public JSONArray getRowList() {
		return rowList;
	}
	public void setRowList(JSONArray rowList) {
		this.rowList = rowList;
	}

	@Override
	public String toString() {
		// Every field is printed, including the full content and all receivers.
		StringBuilder builder = new StringBuilder();
		builder.append("MsgInfoBean [");
		builder.append("msgTitle=").append(msgTitle);
		builder.append(", msgContent=").append(msgContent);
		builder.append(", msgLevel=").append(msgLevel);
		builder.append(", sendUserId=").append(sendUserId);
		builder.append(", sendTime=").append(sendTime);
		builder.append(", readState=").append(readState);
		builder.append(", rowList=").append(rowList);
		builder.append("]");
		return builder.toString();
	}
}
