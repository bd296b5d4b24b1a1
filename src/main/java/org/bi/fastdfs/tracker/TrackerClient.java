package org.bi.fastdfs.tracker;

import java.io.IOException;

/**
 * 跟踪服务器客户端，沿用FastDFS客户端的TrackerClient
 */
public class TrackerClient extends org.csource.fastdfs.TrackerClient {

	/**
	 * 连接一个跟踪服务器，连接不上时返回null
	 */
	@Override
	public TrackerServer getConnection() throws IOException {
		org.csource.fastdfs.TrackerServer trackerServer = super.getConnection();
		return trackerServer == null ? null : new TrackerServer(trackerServer.getSocket(), trackerServer.getInetSocketAddress());
	}
}
