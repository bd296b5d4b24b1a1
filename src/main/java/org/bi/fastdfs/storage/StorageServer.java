/*
 * Exposes the FastDFS StorageServer under this package; the constructor passes address, port and
 * store path through unchanged.
 */
package org.bi.fastdfs.storage;

import java.io.IOException;

/**
 * 与一个存储服务器的连接，沿用FastDFS客户端的StorageServer
 */
public class StorageServer extends org.csource.fastdfs.StorageServer {

	public StorageServer(String ipAddr, int port, int storePath) throws IOException {
		super(ipAddr, port, storePath);
	}
}
