/*
 * Wraps single Hadoop FileSystem operations: upload, download, delete, mkdir, exists, listing aged
 * entries, and rename. Each synchronized method opens a FileSystem from a default Configuration
 * into the shared static hdfs, performs one operation, then closes and clears it in finally.
 * Holding the class lock stops one call from closing another's instance. delOvertimeFiles is not
 * synchronized; it calls queryFiles and then delFileOrDir once per entry, and each of those calls
 * opens its own instance. Failures are logged and reported as false, null or 0.
 */
package org.bi.util;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class HDFSUtil {

	private static Logger logger = LogManager.getLogger(HDFSUtil.class);

	// hdfs实例
	private static FileSystem hdfs = null;

	/**
	 * FileSystem.newInstance returns an uncached instance, so closing it does not affect cached
	 * instances obtained elsewhere. A failed open leaves hdfs null, and the caller's next use
	 * fails into its own catch.
	 */
	private static FileSystem open() {
		Configuration conf = new Configuration();

		try {
			hdfs = FileSystem.newInstance(conf);
		} catch (Exception e) {
			logger.error("error:", e);
		}

		return hdfs;
	}

	/**
	 * Clearing the field makes the next call open a new instance.
	 */
	private static void close() {
		if (hdfs != null) {
			try {
				hdfs.close();
			} catch (Exception e) {
				logger.error("error:", e);
			}

			hdfs = null;
		}
	}

	/**
	 * 上传本地文件到hdfs
	 * @param delSrcFlag：是否删除源文件
	 * @param overWriteFlag：是否覆盖目标文件
	 * @param src:源文件
	 * @param dst:目标文件
	 */
	public static synchronized boolean uploadFile(boolean delSrcFlag, boolean overWriteFlag,
			String src, String dst) {
		boolean retVal = true;

		try {
			if (hdfs == null) {
				hdfs = open();
			}

			Path srcPath = new Path(src);
			Path dstPath = new Path(dst);

			hdfs.copyFromLocalFile(delSrcFlag, overWriteFlag, srcPath, dstPath);

			// Success is judged by the destination existing after the copy.
			retVal = hdfs.exists(dstPath);
		} catch (Exception e) {
			retVal = false;
			logger.error("error:", e);
		} finally {
			close();
		}

		return retVal;
	}

	/**
	 * hdfs文件下载到本地
	 * @param delSrcFlag
	 * @param src：源文件
	 * @param dst：目标文件
	 * @return
	 */
	public static synchronized boolean downloadFile(boolean delSrcFlag, String src,
			String dst) {
		boolean retVal = true;

		try {
			if (hdfs == null) {
				hdfs = open();
			}
			Path srcPath = new Path(src);
			Path dstPath = new Path(dst);

			logger.info("hdfs-srcFilePath:" + srcPath);
			logger.info("hdfs-dstPath:" + dstPath);

			hdfs.copyToLocalFile(delSrcFlag, srcPath, dstPath);

			logger.info("hdfs-copyToLocalFile end");
		} catch (Exception e) {
			logger.error("hdfs-error:" + e);
			retVal = false;
			logger.error("error:", e);
		} finally {
			close();
		}

		return retVal;
	}

	public static synchronized boolean delFileOrDir(String dir) {
		boolean retVal = true;

		try {
			if (hdfs == null) {
				hdfs = open();
			}
			Path dstPath = new Path(dir);
			if (hdfs.exists(dstPath)) {
				// Deletes recursively; a path that does not exist counts as success.
				retVal = hdfs.delete(dstPath, true);
			}
		} catch (Exception e) {
			retVal = false;
			logger.error("error:", e);
		} finally {
			close();
		}

		return retVal;
	}

	public static synchronized boolean mkdir(String dir) {
		boolean retVal = true;

		try {
			if (hdfs == null) {
				hdfs = open();
			}
			Path dirPath = new Path(dir);
			retVal = hdfs.exists(dirPath);

			// 存在
			if (retVal) {
				// An existing directory yields false, so false does not mean the directory is
				// absent.
				retVal = false;
			} else {
				retVal = hdfs.mkdirs(dirPath);
			}
		} catch (Exception e) {
			retVal = false;
			logger.error("error:", e);
		} finally {
			close();
		}

		return retVal;
	}

	public static synchronized boolean exists(String dir) {
		boolean retVal = true;

		try {
			if (hdfs == null) {
				hdfs = open();
			}
			Path dirPath = new Path(dir);
			// An error also yields false, which cannot be told apart from a missing path.
			retVal = hdfs.exists(dirPath);
		} catch (Exception e) {
			retVal = false;
			logger.error("error:", e);
		} finally {
			close();
		}

		return retVal;
	}

	/**
	 * Returns how many entries were actually deleted. Only direct children are listed, so an aged
	 * subdirectory is removed with its whole content.
	 */
	public static int delOvertimeFiles(String dir, int days) {
		int fileNum = 0;
		boolean retVal = false;

		try {
			// 查询出过期的网络文件数
			LinkedList<String[]> lstFiles = queryFiles(dir, days);

			if (lstFiles != null && !lstFiles.isEmpty()) {
				String[] fileStatus = null;
				for (Iterator<String[]> iter = lstFiles.iterator(); iter
						.hasNext();) {
					fileStatus = iter.next();

					retVal = delFileOrDir(fileStatus[0]);
					if (retVal) {
						fileNum++;
					}
				}

				lstFiles = null;
			}
		} catch (Exception e) {
			logger.error("error:", e);
		}

		return fileNum;
	}

	/**
	 * 查询目录下指定过程前n天的文件
	 * 
	 * @param dir
	 * @param days:上传超过多少天的文件
	 * @return
	 */
	public static synchronized LinkedList<String[]> queryFiles(String dir, int days) {
		// Returns null for a missing directory or on error, and an empty list when nothing is old
		// enough. Each entry holds the full path string and the modification time as yyyy-MM-dd
		// HH:mm:ss. Both times go to DateUtil.dataDistanceDay with the yyyy-MM-dd pattern, and an
		// entry is kept when the distance is at least days.
		boolean retVal = false;
		LinkedList<String[]> listFile = null;

		try {
			if (hdfs == null) {
				hdfs = open();
			}
			Path dirPath = new Path(dir);
			retVal = hdfs.exists(dirPath);

			if (retVal) {
				listFile = new LinkedList<String[]>();

				String uploadTime = null;
				String nowTime = null;
				long distanceDays = 0;
				FileStatus[] status = hdfs.listStatus(dirPath);
				int size = status.length;

				String[] fileStatus = null;
				for (int i = 0; i < size; i++) {
					uploadTime = DateUtil.format(
							new Date(status[i].getModificationTime()),
							"yyyy-MM-dd HH:mm:ss");
					nowTime = DateUtil.getDateTime("yyyy-MM-dd");

					distanceDays = DateUtil.dataDistanceDay(nowTime,
							uploadTime, "yyyy-MM-dd");

					if (distanceDays >= days) {
						fileStatus = new String[2];
						fileStatus[0] = status[i].getPath().toString();
						fileStatus[1] = uploadTime;

						listFile.add(fileStatus);
					}
				}

				// Returning inside try still runs finally, so the instance is closed.
				return listFile;
			}
		} catch (Exception e) {
			listFile = null;
			logger.error("error:", e);
		} finally {
			close();
		}

		return listFile;
	}

	public static synchronized boolean renameFile(String oldFileName, String newFileName) {
		boolean retVal = false;

		try {
			if (hdfs == null) {
				hdfs = open();
			}
			Path srcPath = new Path(oldFileName);
			Path dstPath = new Path(newFileName);

			// Both a refused rename and an exception give false.
			retVal = hdfs.rename(srcPath, dstPath);
		} catch (Exception e) {
			logger.error("error:", e);
		} finally {
			close();
		}

		return retVal;
	}
}
