/*
 * Static pass-throughs to the FastDFS client's global connect timeout, network timeout and
 * charset, plus a tracker-list initializer; every call changes process-wide state held by
 * org.csource.fastdfs.ClientGlobal.
 */
package org.bi.fastdfs.constant;

import java.io.IOException;

import org.csource.common.MyException;

/**
 * FastDFS客户端的全局设置，交给FastDFS客户端的ClientGlobal
 */
public class ClientGlobal {

	public static void setG_connect_timeout(int connectTimeout) {
		org.csource.fastdfs.ClientGlobal.setG_connect_timeout(connectTimeout);
	}

	public static void setG_network_timeout(int networkTimeout) {
		org.csource.fastdfs.ClientGlobal.setG_network_timeout(networkTimeout);
	}

	public static void setG_charset(String charset) {
		org.csource.fastdfs.ClientGlobal.setG_charset(charset);
	}

	/**
	 * 按跟踪服务器列表初始化
	 * @param trackerServers 每项为 host:port
	 */
	public static void init(String[] trackerServers) throws IOException, MyException {
		// Entries are joined with commas, so {"a:22122","b:22122"} reaches initByTrackers as
		// "a:22122,b:22122".
		org.csource.fastdfs.ClientGlobal.initByTrackers(String.join(",", trackerServers));
	}
}
