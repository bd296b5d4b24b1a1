/*
 * Wraps one Apache Commons Net FTPClient per instance to connect, upload, download, rename, check
 * and delete files on an FTP server, and to prune old files and then empty directories from a
 * remote tree. login must run first, because it creates the client and the two lists that the
 * other methods reach the server and gather results through. Every remote path has its backslashes
 * turned into forward slashes before use. Failures are logged and come back as false, null or a
 * count rather than as exceptions. Clean-up walks the tree twice, gathering old files into
 * queueFile and directories into queueDir, then deletes from those lists.
 */
package org.bi.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Calendar;
import java.util.LinkedList;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * FTP工具类
 *
 */
public class FTPUtil {
	private Logger logger = LogManager.getLogger(FTPUtil.class);
	/**
	 * Null until login, and login refuses to run once it is set; close does not clear it, so a
	 * closed instance cannot log in again.
	 */
	private FTPClient ftpClient = null;
	private final int BINARY_FILE_TYPE = FTP.BINARY_FILE_TYPE; // 这里设置你要上传的是什么格式的文件，是二进制
	/**
	 * Applied as the control-channel encoding, so file and directory names sent in commands are
	 * encoded as GBK.
	 */
	private final String FTP_ENCODE = "GBK"; // 上传文件的编码
	/**
	 * Accumulator for queryFiles, shared across its recursive calls, in which each entry is
	 * {remote path, upload date as yyyy-MM-dd}; it is cleared only in delOvertimeFiles.
	 */
	private LinkedList<String[]> queueFile = null;
	/**
	 * Accumulator for queryDir, filled with subdirectory paths so that within each branch a child
	 * always comes before its parent.
	 */
	private LinkedList<String> queueDir = null;
	
	/**
	 * 创建FTP连接
	 * @param serverIp 服务器IP
	 * @param port 服务器Port
	 * @param userName 用户名
	 * @param password 密码
	 * @return true 连接成功，false连接失败
	 */
	public boolean login(String serverIp, int port, String userName, String password) {
		boolean retVal = false;
		// A second call on an instance that already has a client returns false without connecting,
		// even if the first attempt failed.
		if (ftpClient != null) {
			return retVal;
		}
			
		try {
			// 获取连接
			ftpClient = new FTPClient();
			// The lists are created here, so delOvertimeFiles, queryFiles and queryDir need a
			// prior login.
			queueFile = new LinkedList<String[]>();
			queueDir = new LinkedList<String>();
			ftpClient.setControlEncoding(FTP_ENCODE);
			ftpClient.setDefaultPort(port);
			ftpClient.connect(serverIp);
			ftpClient.login(userName, password);
			// The code read here is the reply to the last command sent, the login, so a rejected
			// user or password shows up as a non-positive code.
			int reply = ftpClient.getReplyCode();
			ftpClient.setFileType(BINARY_FILE_TYPE);
			// The data timeout is in milliseconds, so 120000 allows two minutes of waiting on a
			// data connection.
			ftpClient.setDataTimeout(120000);
			// 可能登录也会失败
			if (!FTPReply.isPositiveCompletion(reply)) {
				ftpClient.disconnect();
			} else {
				// 无异常，登录成功
				retVal = true;
			}
		} catch (Exception e) {
			logger.error("error:", e);
			// A connection opened before the failure is closed again.
			try {
				ftpClient.disconnect();
			} catch (Exception ex) {
				logger.error("error:", ex);
			}
		}
		return retVal;
	}

	/**
	 * 断开FTP链接
	 */
	public void close() {
		if (ftpClient != null) {
			// Logout and disconnect are tried separately, so a failed logout still closes the
			// connection.
			try {
				ftpClient.logout();
			} catch (Exception e) {
				logger.error("error:", e);
			}
			try {
				ftpClient.disconnect();
			} catch (Exception e) {
				logger.error("error:", e);
			}
		}
	}
	
	/**
	 * 上传文件
	 * @param localFileName 本地路径文件
	 * @param serverFileName 远端路径文件
	 * @return true 上传成功，false上传失败
	 */
	public boolean uploadFile(String localFileName, String serverFileName) {
		boolean flag = false;
		InputStream is = null;
		try {
			// 每次数据连接之前，ftp client告诉ftp server开通一个端口来传输数据
			ftpClient.enterLocalPassiveMode();
			ftpClient.setFileTransferMode(FTP.STREAM_TRANSFER_MODE); // 流传输模式
			File file = new File(localFileName);
			// For example, 'a\b\c.txt' becomes 'a/b/c.txt', whose parent 'a/b' is the directory
			// checked below.
			serverFileName = serverFileName.replace("\\", "/");
			File newFile = new File(serverFileName);//目录
			String dir = newFile.getParentFile().getPath().replace("\\", "/");//目录
			// If the directory cannot be entered, it is made with one makeDirectory call for the
			// whole path; if that fails, the upload stops and returns false.
			if (!ftpClient.changeWorkingDirectory(dir)) {
				flag = this.mkdir(dir);
				if (!flag) {
					return flag;
				}
			}
			// Going back to the root makes the relative serverFileName resolve from '/', whatever
			// directory the check above left the client in, so 'a/b/c.txt' is stored as
			// /a/b/c.txt.
			this.cdDir("/");//返回到操作根目录
			is = new FileInputStream(file);
			if (serverFileName.trim().equals("")) {
				serverFileName = file.getName();
			}
			// storeFile reports whether the server accepted the transfer; the local stream is
			// closed in finally either way.
			flag = ftpClient.storeFile(serverFileName, is);
		} catch (Exception e) {
			logger.error("error:", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
				is = null;
			}
		}
		return flag;
	}
	
	/**
	 * 设置当前目录
	 * @param dir 远端目录
	 * @return true 设置当前目录成功，false设置当前目录失败
	 */
	public boolean cdDir(String dir) {
		boolean retVal = false;
		try {
			dir = dir.replace("\\", "/");
			retVal = ftpClient.changeWorkingDirectory(dir);
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return retVal;
	}
	
	/**
	 * 创建目录
	 * @param dir 远端目录
	 * @return true 创建目录成功，false创建目录失败
	 */
	public boolean mkdir(String dir) {
		boolean flag = false;
		try {
			dir = dir.replace("\\", "/");
			flag = ftpClient.makeDirectory(dir);
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return flag;
	}

	/**
	 * 下载文件
	 * @param localFileName 本地路径文件
	 * @param serverFileName 远端路径文件
	 * @return true 下载成功，false下载失败
	 */
	public boolean downloadFile(String localFileName, String serverFileName) {
		boolean flag = false;
		BufferedOutputStream buffOut = null;
		try {
			serverFileName = serverFileName.replace("\\", "/");
			// The local file is created or truncated here before the transfer, so a failed
			// retrieval can still leave an empty or partial file behind.
			buffOut = new BufferedOutputStream(new FileOutputStream(localFileName));
			flag = ftpClient.retrieveFile(serverFileName, buffOut);
		} catch (Exception e) {
			logger.error("error:", e);
		} finally {
			if (buffOut != null) {
				try {
					// Flushing before close writes the buffered tail of the download to disk; an
					// error here is logged but does not change the returned flag.
					buffOut.flush();
					buffOut.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
				buffOut = null;
			}
		}
		return flag;
	}
	
	/**
	 * 删除文件
	 * @param serverFileName 远端路径文件
	 * @return true 删除成功，false删除失败
	 */
	public boolean delFile(String serverFileName) {
		boolean flag = false;
		try {
			serverFileName = serverFileName.replace("\\", "/");
			flag = ftpClient.deleteFile(serverFileName);
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return flag;
	}
	
	/**
	 * 删除在远端目录dir下超过days天的文件及空目录
	 * @param dir 远端总目录
	 * @param days 天数
	 * @return 删除的得文件个数
	 */
	public int delOvertimeFiles(String dir, int days) {
		int fileNum = 0;
		boolean retVal = false;
		try {
			dir = dir.replace("\\", "/");
			// Each clean-up starts from empty lists, not from what earlier calls collected.
			queueFile.clear();
			queueDir.clear();
			// 删除文件
			LinkedList<String[]> files = this.queryFiles(dir, days);
			if (files != null) {
				for (String[] fileName : files) {
					retVal = this.delFile(fileName[0]);//返回true说明删除成功。
					if (retVal) {
						// Only successful file deletions are counted, and the directories removed
						// below add nothing to the result.
						fileNum++;
					}
				}
			}
			// 删除空目录
			LinkedList<String> dirs = this.queryDir(dir);
			if (dirs != null) {
				for (String fileName : dirs) {
					retVal = this.delEmptyDir(fileName);
					if (!retVal) {
						// A directory that cannot be removed, such as one still holding recent
						// files, is skipped and the later entries are still tried.
						continue;
					}
				}
			}
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return fileNum;
	}
	
	/**
	 * 查询远端目录dir下（含子目录）超过days天的文件
	 * @param dir 远端目录
	 * @param days 天数
	 * @return 文件列表，每项为文件路径及上传日期
	 */
	public LinkedList<String[]> queryFiles(String dir, int days) {
		try {
			dir = dir.replace("\\", "/");
			// An empty or missing listing of the starting directory returns null; inside the
			// recursion that null is ignored.
			FTPFile[] files = this.ftpClient.listFiles(dir);
			if (files == null || files.length == 0) {
				return null;
			}
			int size = files.length;
			String[] fileStatus = null;
			String fileName = null;
			for (int i = 0; i < size; i++) {
				// File.separator is a backslash on Windows, so the joined path is normalised back
				// to '/'.
				fileName = dir + File.separator + files[i].getName();
				fileName = fileName.replace("\\", "/");
				if (files[i].isDirectory()) {
					// The recursive result is discarded because matches are added directly to the
					// shared queueFile.
					this.queryFiles(fileName, days);
				} else {
					// 第一步检查文件时间
					Calendar calendar = files[i].getTimestamp();
					// Both dates are cut to yyyy-MM-dd, so age is counted in calendar days and the
					// time of day plays no part.
					String uploadTime = DateUtil.format(calendar.getTime(), "yyyy-MM-dd");
					String nowTime = DateUtil.getDateTime("yyyy-MM-dd");
					long distanceDays = DateUtil.dataDistanceDay(nowTime, uploadTime, "yyyy-MM-dd");
					// The comparison is inclusive, so a file whose day distance exactly equals
					// days is collected.
					if (distanceDays >= days) {
						fileStatus = new String[2];
						fileStatus[0] = fileName;
						fileStatus[1] = uploadTime;
						this.queueFile.add(fileStatus);
					}
				}
			}
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return queueFile;
	}

	/**
	 * 查询远端目录dir下的全部子目录，子目录排在其上级目录之前
	 * @param dir 远端目录
	 * @return 目录列表
	 */
	public LinkedList<String> queryDir(String dir) {
		try {
			dir = dir.replace("\\", "/");
			// Only directory entries are returned here, so plain files under dir never reach the
			// loop.
			FTPFile[] files = this.ftpClient.listDirectories(dir);
			if (files == null || files.length == 0) {
				return null;
			}
			int size = files.length;
			String fileName = null;
			for (int i = 0; i < size; i++) {
				fileName = dir + File.separator + files[i].getName();
				fileName = fileName.replace("\\", "/");
				if (files[i].isDirectory()) {
					// Recursing before the add puts children ahead of their parent: under /d, with
					// /d/a holding /d/a/b, the list gets /d/a/b and then /d/a.
					this.queryDir(fileName);
					this.queueDir.add(fileName);
				}
			}
		} catch (Exception e) {
			logger.error("error:", e);
		}
		// Returns the shared queueDir, which still holds entries from earlier calls unless
		// delOvertimeFiles has cleared it.
		return queueDir;
	}
	

	/**
	 * 删除空目录
	 * @param dir 远端目录
	 * @return true删除空目录，false删除空目录失败
	 */
	public boolean delEmptyDir(String dir) {
		boolean retVal = false;
		try {
			dir = dir.replace("\\", "/");
			retVal = ftpClient.removeDirectory(dir);
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return retVal;
	}
	
	/**
	 * 文件更名
	 * @param oldFileName 老路径文件
	 * @param newFileName 新路径文件
	 * @return true成功，false失败
	 */
	public boolean renameFile(String oldFileName, String newFileName) {
		boolean retVal = false;
		try {
			oldFileName = oldFileName.replace("\\", "/");
			newFileName = newFileName.replace("\\", "/");
			retVal = ftpClient.rename(oldFileName, newFileName);
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return retVal;
	}
	
	/**
	 * 查询文件名是否存在
	 * @param fileName 远端路径文件
	 * @return true存在，false不存在
	 */
	public boolean exists(String fileName) {
		// The flag starts as true and is cleared on an empty listing or on any exception, so only
		// a non-empty listing of the path counts as existing.
		boolean retVal = true;
		try {
			fileName = fileName.replace("\\", "/");
			FTPFile[] listFiles = ftpClient.listFiles(fileName);
			if (listFiles==null||listFiles.length==0) {
				retVal = false;
			}
			listFiles = null;
		} catch (Exception e) {
			logger.error("error:",e);
			retVal = false;
		}
		return retVal;
	}
	
	/**
	 * Prints the index just past the last '/' and the file name after it; for '/x/y.zip' that is 3
	 * and 'y.zip'.
	 */
	public static void main(String[] args) {
		String path = "/home/saas1/deploy/v1.0.0/bi-app/downloadfile/C10000/L4FD2C96906B443898C86E1A322A9399E-15594230390976091.zip";
		int length = path.length();
		int index = path.lastIndexOf("/") + 1;// 截取从哪个位置开始
		System.out.println("index:" + index);
		path = path.substring(index, length);// 注意：返回的字符串不包括endIndex处的字符
		System.out.println("str:" + path);
	}
	
}
