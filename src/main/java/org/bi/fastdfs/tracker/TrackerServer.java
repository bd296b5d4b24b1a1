/*
 * Exposes the FastDFS TrackerServer under this package, wrapping an already open socket together
 * with its address.
 */
package org.bi.fastdfs.tracker;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 与一个跟踪服务器的连接，沿用FastDFS客户端的TrackerServer
 */
public class TrackerServer extends org.csource.fastdfs.TrackerServer {

	public TrackerServer(Socket sock, InetSocketAddress inetSockAddr) {
		super(sock, inetSockAddr);
	}
}
