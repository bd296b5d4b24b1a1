/*
 * Exposes the FastDFS StorageClient1 under this package, built from this package's tracker and
 * storage connection types.
 */
package org.bi.fastdfs.storage;

import org.bi.fastdfs.tracker.TrackerServer;

/**
 * 存储客户端，以文件ID(组名/文件名)上传、下载和删除，沿用FastDFS客户端的StorageClient1
 */
public class StorageClient extends org.csource.fastdfs.StorageClient1 {

	public StorageClient(TrackerServer trackerServer, StorageServer storageServer) {
		super(trackerServer, storageServer);
	}
}
