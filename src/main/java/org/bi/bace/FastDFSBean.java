/*
 * Carries the settings a FastDFS client needs to reach its trackers, as four plain fields with
 * getters, setters and a toString that prints all of them.
 */
package org.bi.bace;

/**
 * Client settings of a FastDFS cluster: trackers as "host:port;host:port", timeouts in ms.
 */
public class FastDFSBean {
	/**
	 * Kept as a single string; nothing here splits or checks the host:port pairs.
	 */
	private String listTrackerServer;    //跟踪服务器列表
	/**
	 * Primitive int, so it reads 0 until set; no minimum is enforced.
	 */
	private int connectTimeout;    //连接超时(毫秒)
	private int networkTimeout;    //网络超时(毫秒)
	/**
	 * Charset name as text, not checked against the JVM's charsets.
	 */
	private String charset;    //字符集

	public String getListTrackerServer() {
		return listTrackerServer;
	}
	public void setListTrackerServer(String listTrackerServer) {
		this.listTrackerServer = listTrackerServer;
	}
	public int getConnectTimeout() {
		return connectTimeout;
	}
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}
	public int getNetworkTimeout() {
		return networkTimeout;
	}
	public void setNetworkTimeout(int networkTimeout) {
		this.networkTimeout = networkTimeout;
	}
	public String getCharset() {
		return charset;
	}
	public void setCharset(String charset) {
		this.charset = charset;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("FastDFSBean [");
		builder.append("listTrackerServer=").append(listTrackerServer);
		builder.append(", connectTimeout=").append(connectTimeout);
		builder.append(", networkTimeout=").append(networkTimeout);
		builder.append(", charset=").append(charset);
		builder.append("]");
		return builder.toString();
	}
}
