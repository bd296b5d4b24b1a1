/*
 * Picks an ExcelUtil implementation from the file's extension, sending large files with the 2010
 * extension to Excel2010SUtil. It returns null for a null name, a missing file or an unmatched
 * extension.
 */
package org.bi.util.excel;

import java.io.File;

import org.bi.util.Constant;

public class ExcelFactory {
	/**
	 * Compared with file.length().
	 */
	private static final int EXCEL_MAX_BYTES = 9216000;

	/**
	 * 
	 * @Title: getInstance
	 * @Description: 获取一个Excel处理工具类
	 * @param fileName
	 *            Excel文件名
	 */
	public static ExcelUtil getInstance(String fileName) {
		File file = null;
		if (fileName != null) {
			// Backslashes become forward slashes before the existence and extension checks.
			fileName = fileName.replace("\\","/");
			file = new File(fileName);
			if (!file.exists()) {
				return null;
			}
			ExcelUtil excelUtil = null;
			if (fileName.endsWith(Constant.FILE_EXTENSION_XLS_2003)) {

				excelUtil = new Excel2003Util(fileName);

			}
			if (fileName.endsWith(Constant.FILE_EXTENSION_XLS_2010)) {

				long fileBytes = file.length();
				// Files over EXCEL_MAX_BYTES (about 9 MB) use Excel2010SUtil.
				if (fileBytes > EXCEL_MAX_BYTES) {
					excelUtil = new Excel2010SUtil(fileName);

				} else {
					excelUtil = new Excel2010Util(fileName);
				}
			}
			return excelUtil;
		}

		return null;

	}
}
