/*
 * Holds one server's heartbeat state as text, with a toString for logging.
 */
package org.bi.kafka.bean;

/**
 * Heartbeat state of one APP server ("0" = down).
 */
public class HeartbeatBean {
	/**
	 * No value is checked here; only the class comment gives meaning to "0".
	 */
	private String state;    //心跳状态

	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("HeartbeatBean [");
		builder.append("state=").append(state);
		builder.append("]");
		return builder.toString();
	}
}
