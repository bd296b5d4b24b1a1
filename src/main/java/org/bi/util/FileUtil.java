/*
 * Detects the character encoding of a local file or of a URL's content, deletes files older than a
 * number of days, writes Base64 data to a file, and resizes images. Both encoding lookups feed the
 * same detector chain and pass the result through analysisEncodeName. deletDirs walks a directory
 * through delAllFile, which judges each file's age with isTimeout. The static isAddDir and
 * queueDir are shared by every caller. When isAddDir is true, deletDirs starts a fresh queueDir
 * before the walk, so the flag must be set before deletDirs is called.
 */
package org.bi.util;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import net.coobird.thumbnailator.Thumbnails;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class FileUtil {

	private static Logger logger = LogManager.getLogger(FileUtil.class);

	// The proxy is a singleton that keeps every detector added to it: one parsing detector serves
	// every call, so repeated calls add nothing new.
	private static final ParsingDetector PARSING_DETECTOR = new ParsingDetector(false);

	/**
	 * Holds the simple names of the parent directories of files that delAllFile deleted, each name
	 * once; names only, not paths.
	 */
	public static LinkedList<String> queueDir = null;

	public static boolean isAddDir = false;

	/**
	 * 判断文件的编码格式
	 *
	 * @param filePath
	 * @return 文件编码格式
	 */
	public static String getFileEncode(String filePath) {
		// "ERROR" comes back for a missing file or a failed detection; a null charset from the
		// detector makes the result null instead.
		String retVal = "ERROR";
		File file = new File(filePath);
		if (!file.exists()) {
			return retVal;
		}

		CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
		detector.add(PARSING_DETECTOR);
		detector.add(JChardetFacade.getInstance());
		detector.add(ASCIIDetector.getInstance());
		detector.add(UnicodeDetector.getInstance());

		Charset charset = null;
		try {
			// The file is handed to the detector as a file: URL, so both lookups share one
			// detection path.
			charset = detector.detectCodepage(file.toURI().toURL());
			retVal = analysisEncodeName(charset);
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return retVal;
	}

	/**
	 * 判断URL内容的编码格式
	 * 
	 * @param httpAddress
	 * @return
	 */
	public static String getURLEncode(String httpAddress) {
		String retVal = "ERROR";

		CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();

		/*
		 * 解析指定的文件以获得文件编码。 从文件本身获取文件编码有悖常理，但是
		 * 在无法获取精确的文件meta信息时，研究文件本身也不失为一种方法。 ParsingDetector(boolean)
		 * 中boolean的参数表示显示探测过程的详细信息。
		 */
		detector.add(PARSING_DETECTOR);

		/*
		 * 用JChardet获得文件编码。 这是我们引入的第三方插件。getInstance()是获得单例。
		 */
		detector.add(JChardetFacade.getInstance());

		// ASCIIDetector用于ASCII编码测定
		detector.add(ASCIIDetector.getInstance());

		// UnicodeDetector用于Unicode家族编码测定
		detector.add(UnicodeDetector.getInstance());

		Charset charset = null;

		try {
			URL url = new URL(httpAddress);
			charset = detector.detectCodepage(url);
			// On a bad address or a read failure the exception is printed and "ERROR" is kept.
			retVal = analysisEncodeName(charset);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Returns the charset name, or null when nothing was detected; a detected "EUC-KR" is reported
	 * as "GBK", while a name such as "UTF-8" passes through unchanged.
	 */
	private static String analysisEncodeName(Charset charset) {
		String charsetName = null;
		if (charset != null) {
			charsetName = charset.name();
			if ("EUC-KR".equalsIgnoreCase(charsetName)) {
				charsetName = "GBK";
			}
		}

		return charsetName;
	}

	/**
	 * File.lastModified gives 0 for a missing file, so a path that no longer exists counts as very
	 * old and always times out.
	 */
	private static boolean isTimeout(File file, long days) {
		// 文件最近一次被修改的时间
		long millis = file.lastModified();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millis);
		Date fileTime = c.getTime();

		// 当前日期
		Date nowTime = new java.util.Date();

		long distanceDays = DateUtil.dataDistanceDay(nowTime, fileTime);

		// The check is inclusive: with days 0 every file times out, and with days 7 a file exactly
		// 7 days old is deleted.
		return distanceDays >= days;
	}

	/**
	 * Recurses into every directory but never deletes a directory itself, and ignores the
	 * children's results, so any directory returns true. Only a plain file whose delete fails
	 * returns false.
	 */
	public static boolean deletFiles(String dir, long days) {

		File file = new File(dir);
		if (file.isDirectory()) {
			File[] filelist = file.listFiles();
			for (int i = 0; i < filelist.length; i++) {
				deletFiles(filelist[i].getAbsolutePath(), days);
			}

			return true;
		}

		boolean retVal = isTimeout(file, days);
		if (retVal) {
			if (!file.delete()) {
				return false;
			}
		}

		return true;
	}

	/**
	 * 删除目录文件夹
	 *
	 * @param dir
	 * @param isDeleteSelfDir
	 * @param days
	 * @return
	 */
	public static boolean deletDirs(String dir, boolean isDeleteSelfDir,
			long days) {

		boolean retVal = true;

		// Starts a new list, so queueDir only reports deletions from this call.
		if (isAddDir) {
			queueDir = new LinkedList<String>();
		}

		File f = new File(dir);
		if (!f.exists()) {
			return false;
		}

		// 删除文件夹下所有文件（包括子目录）
		retVal = delAllFile(dir, days);

		// 删除本目录
		if (isDeleteSelfDir) {
			// Succeeds only if the walk emptied the directory; its result is ignored, and the
			// return value reflects delAllFile alone.
			f.delete();
		}

		return retVal;
	}

	/**
	 * 删除指定文件夹下所有文件
	 *
	 * @param path
	 */
	private static boolean delAllFile(String path, long days) {
		// Ends up true only when at least one subdirectory was met, so a folder holding only files
		// returns false even after every file is deleted.
		boolean retVal = false;

		File f = new File(path);
		if (!f.exists()) {
			return retVal;
		}

		if (!f.isDirectory()) {
			return retVal;
		}

		String[] fileNames = f.list();
		File file = null;
		for (int i = 0; i < fileNames.length; i++) {
			// Avoids a doubled separator when the caller's path already ends with one.
			if (path.endsWith(File.separator)) {
				file = new File(path + fileNames[i]);
			} else {
				file = new File(path + File.separator + fileNames[i]);
			}

			if (file.isFile()) {
				boolean flag = isTimeout(file, days);
				if (flag) {
					// The first failed deletion stops the whole walk with false, and later entries
					// are left untouched.
					if (!file.delete()) {
						return false;
					}

					if (isAddDir) {
						// Because only the folder's simple name is stored, same-named folders
						// under different parents are listed once.
						String dirName = file.getParentFile().getName();

						if (!queueDir.contains(dirName)) {
							queueDir.add(dirName);
						}
					}
				}
			}
			if (file.isDirectory()) {
				// 先删除文件夹里面的文件
				delAllFile(path + File.separator + fileNames[i], days);

				// 再删除空文件夹
				f = new File(path + File.separator + fileNames[i]);
				// This removes the subfolder only if the recursive pass left it empty, so a folder
				// still holding younger files survives; both results are ignored.
				f.delete();

				retVal = true;
			}
		}

		return retVal;
	}

	/**
	 * <p>
	 * 将Base64编码数据转成图片文件
	 * 
	 * @param imgStr
	 * @param imgFilePath
	 * @return
	 */
	public static boolean generateImage(String imgStr, String imgFilePath) {
		// Opening the stream creates or truncates the target before decoding, so the target is
		// replaced even by an empty decode; the result is true only after write and flush succeed.
		boolean retVal = false;

		FileOutputStream write = null;
		byte[] decoderBytes = null;

		try {
			write = new FileOutputStream(new File(imgFilePath));

			decoderBytes = Base64.decodeBase64(imgStr.getBytes());
			write.write(decoderBytes);
			write.flush();
			retVal = true;
		} catch (IOException e) {
			logger.error("error", e);
		} finally {
			if (write != null) {
				try {
					write.close();
				} catch (IOException e) {
					logger.error("error", e);
				}
			}

			write = null;
		}

		return retVal;
	}

	/**
	 * <p> 
	 * 功能描述：原图片按照指定长宽压缩
	 * 
	 * @param oldPath要处理图片地址
	 * @param copyPath处理完成后或者地址
	 * @param width处理完成后图片宽度
	 * @param height
	 *            处理完成后图片高度
	 * @param quality压缩比例，值范围为0~1
	 * @return 返回压缩图片是否成功
	 */
	public static Boolean zipWidthHeightImageFile(String oldPath,
			String copyPath, int width, int height, float quality) {
		// Thumbnailator's size fits the image inside width by height while keeping its aspect
		// ratio; any exception is logged and gives false.
		boolean retVal = false;

		try {
			Thumbnails
					.of(new File[] { new File(oldPath) })
					.size(width, height)
					.outputQuality(quality)
					.toFile(new File(copyPath));

			retVal = true;
		} catch (Exception e) {
			logger.error("error", e);
		}

		return retVal;
	}

}
