/*
 * Abstract base for the Excel readers. It holds the file name that every read opens and the write
 * target, a logger named after the concrete subclass, and the numeric length cutoff intLen used by
 * the subclasses. write builds a streaming workbook from a string grid and saves it to fileName.
 */
package org.bi.util.excel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/**
 * 
 * @ClassName: ExcelUtil
 * @Description:Excel处理抽象类
 */
public abstract class ExcelUtil {
	protected Logger logger = LogManager.getLogger(getClass());
	protected String fileName = null;
	/**
	 * Length cutoff for numeric cell text in Excel2003Util and Excel2010Util. Shorter values keep their decimals.
	 */
	protected final int intLen = 15;

	public ExcelUtil() {

	}

	public ExcelUtil(String fileName) {
		this.fileName = fileName;
	}

	public abstract File excelToTXT(String[][] dataAttr, String fileDownLoadPath,
			String titleInFirstLine, String loadFileCode,
			String fileUploadSeparator, int rowNum);

	public abstract String[][] getExcelLimit(int startRow, int endRow);

	public abstract String[][] getExcelAll();

	public abstract int getExcelRows();

	/**
	 * 向Excel写入数据
	 * @param content 写入数据的二维数组
	 */
	public boolean write(String[][] content) {

		// Returns true only when the whole workbook was written; a null grid or any exception
		// gives false.
		boolean retVal = false;
		if (content == null) {
			return false;
		}

		SXSSFWorkbook book = null;
		OutputStream outputStream = null;
		Row row = null;
		Cell cell = null;
		SXSSFSheet sheet = null;
		try {
			book = new SXSSFWorkbook();
			sheet = book.createSheet("sheet-1");
			int rows = content.length;
			int cells = 0;
			for (int i = 0; i < rows; i++) {
				row = sheet.createRow(i);
				// Rows may have different lengths; each gets exactly its own number of cells.
				cells = content[i].length;
				for (int j = 0; j < cells; j++) {
					cell = row.createCell(j);
					cell.setCellValue(content[i][j]);
				}

			}
			File excelfile = new File(fileName);
			// Creates or overwrites the file at fileName.
			outputStream = new FileOutputStream(excelfile);
			book.write(outputStream);
			retVal = true;

		} catch (Exception e) {
			logger.error("error:", e);

		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (Exception e) {
					logger.error("error:", e);

				}

				outputStream = null;
			}
			if (book != null) {
				try {
					// The streaming workbook keeps its rows in temporary files until disposed.
					book.dispose();
					book.close();
				} catch (Exception e) {
					logger.error("error:", e);

				}
				book = null;
			}

		}

		return retVal;
	}

}
