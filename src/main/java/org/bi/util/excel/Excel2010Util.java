/*
 * Reads the first sheet of an .xlsx workbook through POI's in-memory XSSF model, either writing
 * its rows to a separator-delimited text file or returning a window of rows as a string grid. Each
 * public method opens its own stream and workbook from the inherited fileName and closes both in
 * finally, so calls share only that name and can run in any order. Numeric cells go through
 * cellTypeNumericValue, which gives date text when DateUtil recognises the cell format and plain,
 * non-scientific number text otherwise. Failures are logged and become a null or zero result
 * instead of an exception.
 */
package org.bi.util.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;

import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.bi.util.DateUtil;
import org.bi.util.Constant;
import org.bi.util.FormatUtil;
import org.bi.util.StringTools;
import org.bi.util.UniqueCodeUtil;

public class Excel2010Util extends ExcelUtil {

	public Excel2010Util(String fileName) {
		super(fileName);
	}

	/**
	 * Each output line is rowNum, the separator, then for every kept column an optional
	 * FormatUtil.formatAttr value and the raw value, each followed by the separator. For example,
	 * with rowNum 5, separator "|", cells "x" and "y", and formatAttr returning null, the line is
	 * "5|x|y". dataAttr is indexed by sheet column, so it needs an entry for every kept column
	 * index.
	 */
	@Override
	public File excelToTXT(String[][] dataAttr, String fileDownLoadPath,
			String titleInFirstLine, String loadFileCode,
			String fileUploadSeparator, int rowNum) {
		PrintWriter out = null;
		XSSFWorkbook wb = null;
		File resultFile = null;
		InputStream is = null;
		String[][] contentArray = null;
		try {
			resultFile = new File(fileDownLoadPath + File.separator
					+ UniqueCodeUtil.getRandomUUID() + Constant.LOAD_FILE_EXTENSION);
			File f = new File(fileName);
			is = new FileInputStream(f);
			wb = new XSSFWorkbook(is);
			XSSFSheet sheet = wb.getSheetAt(0);

			XSSFRow row = sheet.getRow(0);
			// getLastRowNum is zero-based, so adding one counts every row up to the last,
			// including blank rows in between.
			int rows = sheet.getLastRowNum() + 1;
			// The column count comes from row 0 alone; cells past its last cell are ignored in
			// every row, and a missing row 0 throws, giving a null result.
			int cells = row.getLastCellNum();
			XSSFCell cell = null;
			int startIndex = 0;
			int contentRows = rows;
			LinkedList<Integer> discardCellQueue = new LinkedList<Integer>();

			// With a title row, it is left out of the output and columns whose title is missing or
			// empty are listed for dropping.
			if ("1".equals(titleInFirstLine)) {
				contentRows--;
				startIndex = 1;
				// 判断标题列是为空，为空时抛弃该列
				for (int i = 0; i < cells; i++) {
					cell = row.getCell(i);
					if (cell == null) {
						discardCellQueue.add(i);
					} else {
						if (StringTools.isEmpty(cell.toString())) {
							discardCellQueue.add(i);
						}
					}
				}
			}
			contentArray = new String[contentRows][cells];
			StringBuilder sb = new StringBuilder();
			// loadFileCode is a charset name; an unknown one throws here and the method returns
			// null.
			out = new PrintWriter(resultFile, loadFileCode);

			String cellValue = null;
			String newValue = null;
			int discardFlag = 0;
			int index = 0;
			for (int i = startIndex; i < rows; i++) {
				row = sheet.getRow(i);
				for (int j = 0; j < cells; j++) {

					cell = row == null ? null : row.getCell(j); // a blank row has no row object
					if (cell == null) {
						contentArray[index][j] = "";
					} else {

						// Numeric cells go through cellTypeNumericValue to get date or
						// plain-number text.
						if (cell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
							cellValue = cellTypeNumericValue(cell);
						} else {
							cellValue = cell.toString();
						}

						cellValue = cellValue.replace("\r", "");
						cellValue = cellValue.replace("\n", "");
						contentArray[index][j] = cellValue.trim();
					}
				}
				index++;
			}

			// Second pass: the grid is filled first and then written row by row, skipping the
			// listed title-less columns.
			for (int i = 0; i < contentRows; i++) {
				for (int j = 0; j < cells; j++) {
					discardFlag = 0;
					// Linear scan of the dropped-column list for each cell.
					for (Integer integer : discardCellQueue) {
						int discardIndex = integer;
						if (discardIndex == j) {
							discardFlag = 1;
							break;
						}
					}
					if (1 != discardFlag) {

						if (StringTools.isEmpty(contentArray[i][j])) {
							contentArray[i][j] = "";
						}
						newValue = FormatUtil.formatAttr(dataAttr[j],
								contentArray[i][j]);
						if (newValue != null) {
							sb.append(newValue + fileUploadSeparator);
						}
						sb.append(contentArray[i][j] + fileUploadSeparator);
					}

				}
				// Removes the last character of the row text, so a one-character separator leaves
				// no trailing separator.
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}

				out.println(rowNum + fileUploadSeparator + sb.toString());
				rowNum++;
				sb.setLength(0);
			}
		} catch (Exception e) {
			logger.error("error:", e);
			resultFile = null;
		} finally {
			contentArray = null;
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
				out = null;
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}

				is = null;
			}
			if (wb != null) {
				try {
					wb.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
				wb = null;
			}

		}

		return resultFile;
	}

	/**
	 * 
	 * 从excel部分内容(startRow行，endRow行 )
	 * 
	 * @param startRow
	 *            起始行
	 * @param endRow
	 *            结束行
	 * 
	 */
	@Override
	public String[][] getExcelLimit(int startRow, int endRow) {
		// startRow and endRow are 1-based and inclusive; startRow 2 with endRow 4 returns three
		// rows, read from sheet indices 1 to 3. Rows past the sheet's end stay null in the result,
		// and endRow below startRow - 1 gives a negative array size, which is caught and returns
		// null.
		String[][] contentArray = null;
		XSSFWorkbook wb = null;
		InputStream is = null;
		int rownum = 0;
		try {
			File file = new File(fileName);
			is = new FileInputStream(file);

			wb = new XSSFWorkbook(is);

			XSSFSheet sheet = wb.getSheetAt(0);

			XSSFRow row = null;
			int rows = sheet.getLastRowNum() + 1;
			// The column count comes from the first row that exists, so a blank first row is read too.
			row = sheet.getRow(sheet.getFirstRowNum());
			// A sheet with no rows reports a last row number of 0, so rows is 1 and getRow returns
			// null; that case returns an empty grid.
			if (rows != 1 || row != null) {
				int cells = row.getLastCellNum();
				int sum = endRow - startRow + 1;
				contentArray = new String[sum][cells];

				int index = 0;
				String cellValue = null;

				XSSFCell cell = null;
				for (int i = 0; i < rows; i++) {
					index = i + 1;

					if (index >= startRow) {
						if (index <= endRow) {
							row = sheet.getRow(i);
							for (int j = 0; j < cells; j++) {
								cell = row == null ? null : row.getCell(j); // a blank row has no row object
								if (cell == null) {
									contentArray[rownum][j] = "";
								} else {
									if (cell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
										cellValue = cellTypeNumericValue(cell);

									} else {
										cellValue = cell.toString();

									}
									cellValue = cellValue.replace("\r", "");
									cellValue = cellValue.replace("\n", "");
									contentArray[rownum][j] = cellValue.trim();
								}

							}
							rownum++;
						} else {
							// Once index passes endRow no later row can qualify, so the loop
							// stops.
							break;

						}

					}

				}
			} else {
				contentArray = new String[0][0];
			}
		} catch (Exception e) {
			logger.error("error:", e);
			contentArray = null;

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}

				is = null;
			}
			if (wb != null) {
				try {
					wb.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
				wb = null;
			}

		}
		return contentArray;

	}

	/**
	 * Tries a date rendering first, using the cell's format index; an empty answer means the cell
	 * is treated as a number.
	 */
	private String cellTypeNumericValue(XSSFCell cell) {
		double d = cell.getNumericCellValue();

		String cellValue = DateUtil.convertExcelTime(cell.getCellStyle()
				.getDataFormat(), cell.getDateCellValue());
		if (StringTools.isNotEmpty(cellValue)) {
			return cellValue;
		}
		// stripTrailingZeros turns 12.50 into "12.5", and toPlainString avoids exponent notation.
		cellValue = BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();

		// 将科学计数法转换成常规计数法
		StringBuilder digitsSb = new StringBuilder();
		DecimalFormat df = null;
		String[] arrayTemp = null;
		int digitsNum = 0;
		df = new DecimalFormat("0");
		// Text shorter than intLen keeps its decimal count: "12.5" gives the pattern "0.0" and
		// prints "12.5". Longer text keeps the "0" pattern and rounds to a whole number, so
		// 1234567890123.45 prints "1234567890123".
		if (intLen > cellValue.length() && !"0.0".equals(cellValue)) {

			arrayTemp = cellValue.split("\\.");
			if (arrayTemp != null && 1 < arrayTemp.length) {
				digitsNum = arrayTemp[1].length();
				digitsSb.append("0.");
				for (int b = 0; b < digitsNum; b++) {
					digitsSb.append("0");
				}
				df = new DecimalFormat(digitsSb.toString());
			}
		}
		cellValue = df.format(d);

		return cellValue;
	}

	@Override
	public String[][] getExcelAll() {
		// Opens the workbook twice: once to count rows and once to read them. A failed count gives
		// 0, and getExcelLimit(1, 0) then returns a grid with no rows.
		int rows = getExcelRows();
		return getExcelLimit(1, rows);
	}

	@Override
	public int getExcelRows() {
		XSSFWorkbook wb = null;
		InputStream is = null;
		int rows = 0;
		try {
			File file = new File(fileName);
			is = new FileInputStream(file);

			wb = new XSSFWorkbook(is);
			XSSFSheet sheet = wb.getSheetAt(0);
			// An empty sheet also gives 1 here, since getLastRowNum returns 0.
			rows = sheet.getLastRowNum() + 1;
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
			if (wb != null) {
				try {
					wb.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
				wb = null;
			}

		}
		return rows;
	}

}
