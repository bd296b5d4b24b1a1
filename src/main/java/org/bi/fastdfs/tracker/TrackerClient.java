/*
 * Returns tracker connections as this package's TrackerServer type: it takes the address from the
 * FastDFS client's own connection, closes that connection and opens a fresh socket to the same
 * address.
 */
package org.bi.fastdfs.tracker;

import java.io.IOException;
import java.net.InetSocketAddress;

import org.csource.fastdfs.ClientGlobal;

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
		// A null from the base client passes straight through.
		if (trackerServer == null) {
			return null;
		}
		// 客户端的连接对象被回收时会关闭它的socket，所以关掉它，用同一地址另建连接
		InetSocketAddress address = trackerServer.getInetSocketAddress();
		trackerServer.close();
		return new TrackerServer(ClientGlobal.getSocket(address), address);
	}
}
