/*
 * Carries the state of one managed server as mutable bean properties: identity and lifecycle
 * times, task counters and status strings, a reconnect count, a queue of ETLBean tasks and the
 * latest HeartbeatBean. Every setter stores its argument as given. Nothing here checks that the
 * running, succeeded and failed counts add up to the total, or that any count stays non-negative.
 * Whoever fills the bean decides how these values relate.
 */
package org.bi.bace;

import java.util.LinkedList;

import org.bi.kafka.bean.HeartbeatBean;

public class APPManageServerBean {
	private String serverId;    //服务器ID
  private String registerTime; //注册时间
	private String discardTime;  //注销时间
	private int taskNum;         //任务总数
	private int taskRunNum;      //正在运行的任务数
	private int taskSuccNum;     //成功执行的任务数
	private int taskFailNum;     //执行失败的任务数
	private String serverStatus; //服务器状态
	private String dispatchStatus; //是否可以调度
	private int reconnectNums;    //重连次数
	/**
	 * Starts as null, not as an empty list. The getter hands back the same LinkedList the setter
	 * received, so a change made through either reference shows up in this bean.
	 */
	private LinkedList<ETLBean> queueRunTask;  //执行任务队列
	/**
	 * The explicit null matches the field's default, and toString prints it as "null" until a
	 * heartbeat is set.
	 */
	private HeartbeatBean heartbeatBean = null;  //心跳信息
	public String getServerId() {
		return serverId;
	}
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}
	public String getRegisterTime() {
		return registerTime;
	}
	public void setRegisterTime(String registerTime) {
		this.registerTime = registerTime;
	}
	public String getDiscardTime() {
		return discardTime;
	}
	public void setDiscardTime(String discardTime) {
		this.discardTime = discardTime;
	}
	public int getTaskNum() {
		return taskNum;
	}
	public void setTaskNum(int taskNum) {
		this.taskNum = taskNum;
	}
	public int getTaskRunNum() {
		return taskRunNum;
	}
	public void setTaskRunNum(int taskRunNum) {
		this.taskRunNum = taskRunNum;
	}
	public int getTaskSuccNum() {
		return taskSuccNum;
	}
	public void setTaskSuccNum(int taskSuccNum) {
		this.taskSuccNum = taskSuccNum;
	}
	public int getTaskFailNum() {
		return taskFailNum;
	}
	public void setTaskFailNum(int taskFailNum) {
		this.taskFailNum = taskFailNum;
	}
	public String getServerStatus() {
		return serverStatus;
	}
	public void setServerStatus(String serverStatus) {
		this.serverStatus = serverStatus;
	}
	public String getDispatchStatus() {
		return dispatchStatus;
	}
	public void setDispatchStatus(String dispatchStatus) {
		this.dispatchStatus = dispatchStatus;
	}
	public int getReconnectNums() {
		return reconnectNums;
	}
	public void setReconnectNums(int reconnectNums) {
		this.reconnectNums = reconnectNums;
	}
	public LinkedList<ETLBean> getQueueRunTask() {
		return queueRunTask;
	}
	public void setQueueRunTask(LinkedList<ETLBean> queueRunTask) {
		this.queueRunTask = queueRunTask;
	}
	public HeartbeatBean getHeartbeatBean() {
		return heartbeatBean;
	}
	public void setHeartbeatBean(HeartbeatBean heartbeatBean) {
		this.heartbeatBean = heartbeatBean;
	}
	/**
	 * Builds the text by string concatenation, so unset references appear as "null". The queue
	 * prints through LinkedList.toString, which calls toString on each ETLBean in queue order.
	 */
	@Override
	public String toString() {
		return "APPManageServerBean [serverId=" + serverId + ", registerTime="
				+ registerTime + ", discardTime=" + discardTime + ", taskNum="
				+ taskNum + ", taskRunNum=" + taskRunNum + ", taskSuccNum="
				+ taskSuccNum + ", taskFailNum=" + taskFailNum
				+ ", serverStatus=" + serverStatus + ", dispatchStatus="
				+ dispatchStatus + ", reconnectNums=" + reconnectNums
				+ ", queueRunTask=" + queueRunTask + ", heartbeatBean="
				+ heartbeatBean + "]";
	}
	
}
