/*
 * Stores, fetches and deletes files in FastDFS through one tracker connection and StorageClient
 * per instance, and records each stored file's id either in the database or in Redis. login must
 * succeed before any transfer or delete, since those go through the client it builds, and close
 * releases the tracker connection. Methods that take a SqlSession read and write BaceMapper rows.
 * The others use a Redis key made of Constant.FASTDS_PRE plus the service id for the file id, and
 * one list under the bare prefix that holds a timestamped DataPathBean per two-argument upload.
 * The two delOvertimeFiles variants use these records to find and remove old files.
 */
package org.bi.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.DataPathBean;
import org.bi.bace.FastDFSBean;
import org.bi.fastdfs.common.NameValuePair;
import org.bi.fastdfs.constant.ClientGlobal;
import org.bi.fastdfs.storage.StorageClient;
import org.bi.fastdfs.storage.StorageServer;
import org.bi.fastdfs.tracker.TrackerClient;
import org.bi.fastdfs.tracker.TrackerServer;
import org.bi.redis.RedisManage;

/**
 * FastDFS工具类
 *
 */
public class FastDFSUtil {
	private static Logger logger = LogManager.getLogger(FastDFSUtil.class);
	/**
	 * Obtained in login; close closes it and sets it back to null.
	 */
	private TrackerServer trackerServer = null;
	/**
	 * Built in login over the tracker connection, and used by every upload, download and delete.
	 */
	private StorageClient client = null;
	
	/**
	 * 创建FastDFS连接
	 * @param fastDFSBean 连接配置
	 * @return true 连接成功，false连接失败
	 */
	public boolean login(FastDFSBean fastDFSBean) {
		boolean retVal = false;
			
		try {
			if (fastDFSBean==null) {
				return false;
			}
			// 获取连接
			String[] trackerServers = fastDFSBean.getListTrackerServer().split(";");
			// Timeouts and charset are set through static ClientGlobal calls before init, so they
			// are not held per instance.
			ClientGlobal.setG_connect_timeout(fastDFSBean.getConnectTimeout());
			ClientGlobal.setG_network_timeout(fastDFSBean.getNetworkTimeout());
			ClientGlobal.setG_charset(fastDFSBean.getCharset());
			ClientGlobal.init(trackerServers);
			TrackerClient tracker = new TrackerClient();
			this.trackerServer = tracker.getConnection();
			StorageServer storageServer = null;
			this.client = new StorageClient(this.trackerServer, storageServer);
			// Success means only that a tracker connection was obtained; the storage client has
			// already been built either way.
			retVal = this.trackerServer != null;
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return retVal;
	}
	
	/**
	 * 上传文件
	 * @param localFileName 本地路径文件
	 * @return 返回远端路径文件
	 */
	public String uploadFile(String localFileName) {
		String fileTagId = null;
		try {
			//构建metaList
			NameValuePair[] metaList = new NameValuePair[1];
			// The metadata records the full local path under 'fileName', not only the base name.
			metaList[0] = new NameValuePair("fileName", localFileName);
			// upload_file1 returns the combined file id that the download and delete methods take;
			// on any exception this method returns null.
			fileTagId = this.client.upload_file1(localFileName, null, metaList);
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return fileTagId;
	}
	
	/**
	 * 上传文件
	 * @param localFileName 本地路径文件
	 * @param serviceId 远端路径唯一标识
	 * @return true 上传成功，false上传失败
	 */
	public boolean uploadFile(String localFileName, String serviceId,SqlSession dao) {
		boolean retVal = false;
		try {
			//构建metaList
			NameValuePair[] metaList = new NameValuePair[1];
			metaList[0] = new NameValuePair("fileName", localFileName);
			String fileTagId = this.client.upload_file1(localFileName, null, metaList);
			// The row is written only when an id came back; if the insert throws, the stored file
			// remains and false is returned.
			if (StringTools.isNotEmpty(fileTagId)) {
				DataPathBean dataPathBean = new DataPathBean();
				dataPathBean.setServiceId(serviceId); // 唯一标识
				dataPathBean.setDataPath(fileTagId); // 全路径名称
				dataPathBean.setAdminId("ADMIN");
				dataPathBean.setAdminTime(DateUtil.getToday("yyyy-MM-dd HH:mm:ss"));
				dao.insert("BaceMapper.insertDataPath", dataPathBean);
				dataPathBean = null;
				retVal = true;
			}
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return retVal;
	}
	
	/**
	 * 上传文件
	 * @param localFileName 本地路径文件
	 * @param serviceId 远端路径唯一标识
	 * @return true 上传成功，false上传失败
	 */
	public boolean uploadFile(String localFileName, String serviceId) {
		boolean retVal = false;
		try {
			//构建metaList
			NameValuePair[] metaList = new NameValuePair[1];
			metaList[0] = new NameValuePair("fileName", localFileName);
			String fileTagId = this.client.upload_file1(localFileName, null, metaList);
			if (StringTools.isNotEmpty(fileTagId)) {
				// The path key is written before the list entry, so exists and the two-argument
				// downloadFile and delFile see the file even if the list update then throws.
				RedisManage.set(Constant.FASTDS_PRE + serviceId, fileTagId); // 全路径名称
				
				DataPathBean dataPathBean = new DataPathBean();
				// The bean's serviceId carries the prefix, so it equals the full Redis key that
				// delItem and delOvertimeFiles(int) look up.
				dataPathBean.setServiceId(Constant.FASTDS_PRE + serviceId); // 唯一标识
				dataPathBean.setAdminTime(DateUtil.getToday("yyyy-MM-dd HH:mm:ss"));
				// Only serviceId and adminTime are set, and delOvertimeFiles(int) measures each
				// entry's age from adminTime.
				this.addItem(dataPathBean);
				dataPathBean = null;
				retVal = true;
			}
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return retVal;
	}
	
	/**
	 * 增加数据
	 * @param dataPathBean 数据
	 */
	private void addItem(DataPathBean dataPathBean) {
		// The whole list is read, appended to and written back as one value; a missing list starts
		// a new one.
		List<DataPathBean> listDataPath = RedisManage.getList(Constant.FASTDS_PRE, DataPathBean.class);
		if (listDataPath == null) {
			listDataPath = new ArrayList<DataPathBean>();
		}
		listDataPath.add(dataPathBean);
		RedisManage.set(Constant.FASTDS_PRE, listDataPath);
	}
	
	/**
	 * 删除数据
	 * @param key 唯一键值
	 */
	private void delItem(String key) {
		List<DataPathBean> listDataPath = RedisManage.getList(Constant.FASTDS_PRE, DataPathBean.class);
		if (listDataPath == null || listDataPath.isEmpty()) {
			return;
		}
		Iterator<DataPathBean> dataPathIter = listDataPath.iterator();
		DataPathBean dataPathBean = null;
		while (dataPathIter.hasNext()) {
			dataPathBean = dataPathIter.next();
			// Only the first entry with this key is removed, and key must include the prefix, as
			// delFile passes it.
			if (dataPathBean.getServiceId().equals(key)) {
				dataPathIter.remove();
				break;
			}
		}
		RedisManage.set(Constant.FASTDS_PRE, listDataPath);
	}

	/**
	 * 下载文件
	 * @param localFileName 本地路径文件
	 * @param serverFileName 远端路径文件
	 * @return true 下载成功，false下载失败
	 */
	public boolean downloadFileEx(String localFileName, String serverFileName) {
		boolean retVal = false;
		FileOutputStream outStream = null;
		try {
			// The whole file is held in memory as one byte array before it is written out.
			byte[] result = this.client.download_file1(serverFileName);
			File file = new File(localFileName);
			outStream = new FileOutputStream(file);
			outStream.write(result);
			retVal = true;
		} catch (Exception e) {
			logger.error("error:", e);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
				outStream = null;
			}
		}
		return retVal;
	}
	
	/**
	 * 下载文件
	 * @param localFileName 本地路径文件
	 * @param serviceId 远端路径唯一标识
	 * @return true 下载成功，false下载失败
	 */
	public boolean downloadFile(String localFileName, String serviceId,SqlSession dao) {
		boolean retVal = false;
		FileOutputStream outStream = null;
		try {
			// With no row the result is false and no local file is created, since the stream is
			// opened only after a row is found.
			DataPathBean dataPathBean = dao.selectOne("BaceMapper.selectDataPathById", serviceId);
			if (dataPathBean != null) {
				byte[] result = this.client.download_file1(dataPathBean.getDataPath());
				File file = new File(localFileName);
				outStream = new FileOutputStream(file);
				outStream.write(result);
				retVal = true;
			}
		} catch (Exception e) {
			logger.error("error:", e);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
				outStream = null;
			}
		}
		return retVal;
	}
	
	/**
	 * 下载文件
	 * @param localFileName 本地路径文件
	 * @param serviceId 远端路径唯一标识
	 * @return true 下载成功，false下载失败
	 */
	public boolean downloadFile(String localFileName, String serviceId) {
		boolean retVal = false;
		FileOutputStream outStream = null;
		try {
			String serverFullPath = RedisManage.get(Constant.FASTDS_PRE + serviceId);
			if (StringTools.isNotEmpty(serverFullPath)) {
				byte[] result = this.client.download_file1(serverFullPath);
				File file = new File(localFileName);
				outStream = new FileOutputStream(file);
				outStream.write(result);
				retVal = true;
			}
		} catch (Exception e) {
			logger.error("error:", e);
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
				outStream = null;
			}
		}
		return retVal;
	}
	
	/**
	 * 删除文件
	 * @param serverFileName 远端路径文件
	 * @return true 删除成功，false删除失败
	 */
	public boolean delFileEx(String serverFileName) {
		boolean retVal = false;
		try {
			int flag = this.client.delete_file1(serverFileName);
			// A delete counts as successful only when delete_file1 returns 0.
			retVal = flag==0;
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return retVal;
	}
	
	/**
	 * 删除文件
	 * @param serviceId 远端路径唯一标识
	 * @return true 删除成功，false删除失败
	 */
	public boolean delFile(String serviceId,SqlSession dao) {
		boolean retVal = false;
		try {
			DataPathBean dataPathBean = dao.selectOne("BaceMapper.selectDataPathById", serviceId);
			if (dataPathBean != null) {
				int flag = this.client.delete_file1(dataPathBean.getDataPath());
				retVal = flag==0;
				if (retVal) {
					// The row is removed only after the storage delete succeeds, so a failed
					// delete keeps its record.
					dao.delete("BaceMapper.deleteDataPathById", serviceId);
				}
			}
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return retVal;
	}
	
	/**
	 * 删除文件
	 * @param serviceId 远端路径唯一标识
	 * @return true 删除成功，false删除失败
	 */
	public boolean delFile(String serviceId) {
		boolean retVal = false;
		try {
			String key = Constant.FASTDS_PRE + serviceId;
			String serverFullPath = RedisManage.get(key);
			if (StringTools.isNotEmpty(serverFullPath)) {
				int flag = this.client.delete_file1(serverFullPath);
				retVal = flag==0;
				if (retVal) {
					// Both the path key and the matching list entry are removed, so neither exists
					// nor the cleanup sees the file again.
					RedisManage.del(key);
					this.delItem(key);
				}
			}
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return retVal;
	}
	
	/**
	 * 查询文件是否存在
	 * @param serviceId 远端路径唯一标识
	 * @return true存在，false不存在
	 */
	public boolean exists(String serviceId) {
		boolean retVal = false;
		try {
			String key = Constant.FASTDS_PRE + serviceId;
			String serverFullPath = RedisManage.get(key);
			// Only the Redis record is checked; storage itself is not queried.
			if (StringTools.isNotEmpty(serverFullPath)) {
				retVal = true;
			}
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return retVal;
	}
	
	/**
	 * 删除数据库中记录的超过days天的文件及其记录
	 * @param days 天数
	 * @return 删除的得文件个数
	 */
	public int delOvertimeFiles(int days,SqlSession dao) {
		int fileNum = 0;
		boolean retVal = false;
		// 删除数据库中的相关数据及文件
		Date currentDate = new Date();
		// The cut-off is today minus days, formatted as a date, so with days 7 it is the date one
		// week back; the mapper query selects records by it.
		Date exceedDate = DateUtil.addDateDay(currentDate, -days);
		String exceedTimeStr = DateUtil.format(exceedDate, "yyyy-MM-dd");
		// This query runs outside any try, so a database error reaches the caller instead of being
		// logged.
		List<DataPathBean> listDataPath = dao.selectList("BaceMapper.selectDataPathExceedTime", exceedTimeStr);
		if (listDataPath != null && !listDataPath.isEmpty()) {
			// Every file is tried; only the row of a deleted file is removed, so a failed one is
			// tried again next time.
			for (DataPathBean dataPathBean : listDataPath) {
				retVal = this.delFileEx(dataPathBean.getDataPath()); // 删除文件
				if (retVal) {
					fileNum++;
					// 删除相关数据
					dao.delete("BaceMapper.deleteDataPathById", dataPathBean.getServiceId());
				}
			}
		}
		listDataPath = null;
		return fileNum;
	}
	
	/**
	 * 删除缓存中记录的超过days天的文件及其记录
	 * @param days 天数
	 * @return 删除的得文件个数
	 */
	public int delOvertimeFiles(int days) {
		int fileNum = 0;
		boolean retVal = false;
		// 删除缓存中的相关数据及文件
		List<DataPathBean> listDataPath = RedisManage.getList(Constant.FASTDS_PRE, DataPathBean.class);
		if (listDataPath != null && !listDataPath.isEmpty()) {
			Date today = new Date();
			Date createTime = null;
			long actualDays = 0;
			DataPathBean dataPathBean = null;
			String key = null;
			String serverFullPath = null;
			int flag = 0;
			// Removals go through the iterator, and the pruned list is written back once after the
			// loop.
			Iterator<DataPathBean> dataPathIter = listDataPath.iterator();
			while (dataPathIter.hasNext()) {
				dataPathBean = dataPathIter.next();
				System.out.println(dataPathBean.getServiceId() + ":" + dataPathBean.getAdminTime());
				// 时间比较
				createTime = DateUtil.strToDate(dataPathBean.getAdminTime(), "yyyy-MM-dd HH:mm:ss");
				// Age runs from adminTime, parsed with seconds, to now, as computed by
				// DateUtil.dataDistanceDay.
				actualDays = DateUtil.dataDistanceDay(today, createTime);
				if (actualDays >= days) {
					key = dataPathBean.getServiceId();
					// An entry whose path key is gone is dropped from the list without touching
					// storage.
					serverFullPath = RedisManage.get(key);
					if (StringTools.isNotEmpty(serverFullPath)) {
						try {
							flag = this.client.delete_file1(serverFullPath);
						} catch (Exception e) {
							logger.error("error:", e);
							// An exception is mapped to -1, so the loop goes on and this entry is
							// kept.
							flag = -1;
						}
						retVal = flag==0;
						if (retVal) {
							RedisManage.del(key); // 删除文件路径记录
							fileNum++;
						}
					}
					// 删除当前节点; a file that failed to delete stays listed to be tried again
					if (StringTools.isEmpty(serverFullPath) || retVal) {
						dataPathIter.remove();
					}
				}
			}

			// 更新相关数据
			RedisManage.set(Constant.FASTDS_PRE, listDataPath);
		}
		listDataPath = null;
		return fileNum;
	}
	
	/***
	 * 关闭
	 */
	public void close() {
		if (this.trackerServer != null) {
			try {
				this.trackerServer.close();
			} catch (Exception e) {
				logger.error("error:", e);
			}
			// Cleared afterwards, so a second close does nothing.
			this.trackerServer = null;
		}
	}
	
	/**
	 * Empty entry point with no behaviour.
	 */
	public static void main(String[] args) throws Exception {
	}
}
