/*
 * Reads the first sheet of a binary-format workbook with Apache POI's HSSF classes. It either
 * writes the sheet to a new delimited text file or returns it as a string grid. Each public method
 * opens the file named by the inherited fileName on its own and closes the stream and workbook in
 * its finally block, so the methods can be called in any order. Cell text is built the same way in
 * both reading methods: numeric cells go through cellTypeNumericValue and other cells through
 * toString, then line breaks are removed and the value is trimmed. The column count comes from a
 * single row near the top of the sheet.
 */
package org.bi.util.excel;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedList;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.bi.util.DateUtil;
import org.bi.util.Constant;
import org.bi.util.FormatUtil;
import org.bi.util.StringTools;
import org.bi.util.UniqueCodeUtil;

public class Excel2003Util extends ExcelUtil {
	
	public Excel2003Util(String fileName) {
		super(fileName);
	}
	
	/**
	 * Builds the whole grid first, then writes one line per data row to a file named by a random
	 * UUID under fileDownLoadPath. rowNum numbers the first written line and goes up by one per
	 * line. Returns null if any step throws.
	 */
	@Override
    public File excelToTXT(String[][] dataAttr, 
								    		String fileDownLoadPath,
								    		String titleInFirstLine,
								    		String loadFileCode,
								    		String fileUploadSeparator,
								    		int rowNum) {
		// 文件输出对象
		PrintWriter out = null;
		HSSFWorkbook wb = null;
		File resultFile = null;
		InputStream is = null;
		String [][] contentArray = null;
		
		try {
			// 得到文件
			
			resultFile = new File(fileDownLoadPath + File.separator
	                    + UniqueCodeUtil.getRandomUUID() + Constant.LOAD_FILE_EXTENSION);
			
			File f = new File(fileName);
			is = new FileInputStream(f);
			wb = new HSSFWorkbook(is);
			
			// 得到sheet
			HSSFSheet sheet = wb.getSheetAt(0);
			
			// 得到第一行，因为列数等于第一行的列数，主要用于循环取列的值
			HSSFRow row = sheet.getRow(0);
			
			// 得到表格总行数
			int rows = sheet.getLastRowNum() + 1;
			
			// 得到第一行的总列数
			int cells = row.getLastCellNum();
			
			HSSFCell cell = null;
			
			// 数组是从第一行开始的
			int startIndex = 0;
			
			// 读取行数
			int contentRows = rows;
			
			// 标头对应的单元格无数据时
			LinkedList<Integer> discardCellQueue = new LinkedList<Integer>();
			// 第一行是否为标题行
			if ("1".equals(titleInFirstLine)) {
				// 读取行数
				contentRows = rows - 1;
				
				startIndex = 1;
				
				// Header columns that are missing or hold only blank text are queued by index and
				// skipped where they stand when the lines are written.
				for (int i = 0; i < cells; i++) {
					// 取得所对应列的值
					cell = row.getCell(i);
					if (cell == null) {
						discardCellQueue.add(i);
					} else if (StringTools.isEmpty(cell.toString())) {
						discardCellQueue.add(i);
					}
				}
			}
			
			// Rows are packed from index 0 whatever startIndex is, so with a title line, sheet row
			// 1 lands in contentArray[0].
			contentArray = new String[contentRows][cells];
			
			StringBuilder sb = new StringBuilder();
			
			// 以覆盖方式输出文件,设置文件的字符集
			out = new PrintWriter(resultFile, loadFileCode);
			String cellValue = null;
			String newValue = null;
			
			int discardFlag = 0;
			
			int index = 0;
			
			for (int i = startIndex; i < rows; i++) {
				 row = sheet.getRow(i);
				 
				 for (int j = 0; j < cells; j++) {
					 // 取得所对应列的值
						cell = row == null ? null : row.getCell(j); // a blank row has no row object
						if (cell == null) {
							contentArray[index][j] = "";
						} else {
							// Numeric cells take their own path so that dates and long numbers are
							// not printed in exponent form.
							if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
								cellValue = cellTypeNumericValue(cell);
							} else {
								cellValue = cell.toString();
							}
							
							// 去掉单元格内的换行
							cellValue = cellValue.replace("\r", "");
							cellValue = cellValue.replace("\n", "");
							contentArray[index][j] = cellValue.trim();
						}
					}
				index++;
			}
			
			// Each line is rowNum and the separator, then, for every kept column, the formatted
			// value (when formatAttr returns non-null) followed by the raw value, each ending in
			// the separator. Example: rowNum 7, separator "|", kept values a and b, and formatAttr
			// returning null gives 7|a|b.
			for (int i = 0; i < contentRows; i++) {
				for (int j = 0; j < cells; j++) {
					// 已经被忽略的列不需要处理
					discardFlag = 0;
					// dataAttr is indexed by sheet column j, not by position among kept columns,
					// so it needs an entry for every column up to cells - 1.
					for (int discardCell : discardCellQueue) {
						if (discardCell == j) {
							discardFlag = 1;
							break;
						}
					}
					if (1 == discardFlag) {
						continue;
					}
					if (StringTools.isEmpty(contentArray[i][j])) {
						contentArray[i][j] = "";
					}
					
					newValue = FormatUtil.formatAttr(dataAttr[j], contentArray[i][j]);
					if (newValue != null) {
						sb.append(newValue + fileUploadSeparator);
					}
					sb.append(contentArray[i][j] + fileUploadSeparator);
				}
				
				// Removes one character, which is the trailing separator when the separator is a
				// single character.
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				
				out.println(rowNum + fileUploadSeparator + sb.toString());
				
				rowNum ++;
				sb.setLength(0);
			}
		} catch (Exception e) {
			logger.error("error:", e);
			// Callers get null on any failure.
			resultFile = null;
		} finally {
			// Writer, input stream and workbook are each closed in their own try so that one
			// failing close does not skip the others.
			contentArray = null;
			
		    if (out != null) {
				try {
					out.flush();
					out.close();
				}catch (Exception e) {
					logger.error("error:", e);
				}
				out = null;
			}
		    
		    if (is != null) {
				try {
					is.close();
				} catch (Exception e){
					logger.error("error:", e);
				}
				is = null;
			}
		    
		    if (wb != null) {
				try {
					wb.close();
				} catch (Exception e){
					logger.error("error:", e);
				}
				
				wb = null;
			}
		    
		}
		
		return resultFile;
	}
	
	/**
	 * startRow and endRow are 1-based and inclusive, and the grid has endRow - startRow + 1 rows.
	 * Example: startRow 2 and endRow 4 copy sheet rows 1 to 3 into grid rows 0 to 2. If the sheet
	 * ends earlier, the remaining grid rows stay null.
	 */
	@Override
	public String[][] getExcelLimit(int startRow, int endRow) {
		String [][] contentArray = null;
		HSSFWorkbook wb = null;
		InputStream is = null;
		int rownum = 0;
		try{
			// 得到文件
			File file = new File(fileName);
			
			is = new FileInputStream(file);
			wb = new HSSFWorkbook(is);
			
			// 得到sheet
			HSSFSheet sheet = wb.getSheetAt(0);
			HSSFRow row = null;
			
			// 得到表格总行数
			int rows = sheet.getLastRowNum() + 1;
			
			// 得到第一行，因为列数等于第一行的列数，主要用于循环取列的值（首行空白时取第一个有数据的行）
			row = sheet.getRow(sheet.getFirstRowNum());
			// A sheet whose single counted row is missing returns an empty grid instead of failing
			// on the null row below.
			if (rows == 1 && row == null) {
				return new String[0][0];
			}
			// 得到第一行的总列数
			int cells = row.getLastCellNum();
			
			// 得到要读取的行数
			int sum = endRow - startRow + 1;
			
			// 定义返回数组
			contentArray = new String[sum][cells];
			
			// 从标题开始得到数据
			int index = 0;
			String cellValue = null;
			HSSFCell cell = null;
			
			for (int i  = 0; i < rows; i++) {
				index = i + 1;
				// 第几行
				if (index < startRow) {
					continue;
				}
				
				if (index > endRow) {
					break;
				}
				
				// 取第i行
				row = sheet.getRow(i);
				 for (int j = 0; j < cells; j++) {
					 // 取得所对应列的值
					 cell = row == null ? null : row.getCell(j); // a blank row has no row object
					 if (cell == null) {
						 contentArray[rownum][j] = "";
					 } else {
						 if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
							 cellValue = cellTypeNumericValue(cell);
						 } else {
							 cellValue = cell.toString();
						 }
						 
						// 去掉单元格内的换行
						cellValue = cellValue.replace("\r", "");
						cellValue = cellValue.replace("\n", "");
						contentArray[rownum][j] = cellValue.trim();
					 }
				 }
				 rownum ++;
			}
		} catch (Exception e) {
            logger.error("error:", e);
            // On failure the method returns null rather than a partly filled grid.
            contentArray = null;
        } finally {
        	if (is != null) {
				try {
					is.close();
				} catch (Exception e){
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
		
		// This is null if reading fails.
		return contentArray;
	}
	
	/**
	 * Tries a date rendering first, from the cell's data format. Only when that yields nothing is
	 * the value printed as plain digits, keeping its decimal places when the plain string is
	 * shorter than intLen.
	 */
	private String cellTypeNumericValue(HSSFCell cell) {
		String cellValue = null;
		// 以下处理特殊情况，下面的if为对数据的数值类型进行处理
		// 例如：137101...
		// 假如不处理，得到的数据就变成了1.37101E+17
		double numericValue = cell.getNumericCellValue();
		
		cellValue = DateUtil.convertExcelTime(
				cell.getCellStyle().getDataFormat(),
				cell.getDateCellValue());
		if (StringTools.isNotEmpty(cellValue)) {
			return cellValue;
		}
			
		// toPlainString avoids exponent notation and stripTrailingZeros drops zeros after the
		// point, so 3.50 becomes 3.5 and the pattern built below gets one decimal place.
		cellValue = BigDecimal.valueOf(numericValue)
						.stripTrailingZeros().toPlainString();
		StringBuilder digitsSb = new StringBuilder();
		
		DecimalFormat df = null;
		
		String[] arrayTemp = null;
		
		int digitsNum = 0;
		
		// 默认按整数格式化；不足15位且有小数时保留原有的小数位数
		df = new DecimalFormat("0");
		
		// Values shorter than intLen (15) characters keep their decimal places: 3.25 gives the pattern 0.00
		// and prints 3.25. Longer values are formatted with "0" and half-even rounding, so
		// 12345678901234.5 (16 characters) becomes 12345678901234.
		if (intLen > cellValue.length() && !"0.0".equals(cellValue)) {
			arrayTemp = cellValue.split("\\.");
			// A whole number such as 42 has no point, so split returns one piece and the pattern
			// stays "0".
			if (arrayTemp != null && 1 < arrayTemp.length) {
				// 小数点后位数
				digitsNum = arrayTemp[1].length();
				digitsSb.append("0.");
				
				for (int k = 0; k < digitsNum; k++) {
					digitsSb.append("0");
				}
				df = new DecimalFormat(digitsSb.toString());
			}
		}
		cellValue = df.format(numericValue);
		
		return cellValue;
	}
	
	/**
	 * Opens the workbook twice: once to count the rows and once to read them all.
	 */
	@Override
	public String[][] getExcelAll() {
		int rows = this.getExcelRows();
		return getExcelLimit(1, rows);
	}

	/**
	 * Returns 0 when the file cannot be read.
	 */
	@Override
	public int getExcelRows() {
		HSSFWorkbook wb = null;
		InputStream is = null;
		
		int rows = 0;
		
		try{
			// 得到文件
			File file = new File(fileName);
			
			is = new FileInputStream(file);
			wb = new HSSFWorkbook(is);
			
			// 得到sheet
			HSSFSheet sheet = wb.getSheetAt(0);
			
			// 得到表格总行数
			rows = sheet.getLastRowNum() + 1;
		} catch (Exception e) {
            logger.error("error:", e);
        } finally {
        	if (is != null) {
				try {
					is.close();
				} catch (Exception e){
					logger.error("error:", e);
				}
				
				is = null;
			}
        	
        	if (wb != null) {
				try {
					wb.close();
				} catch (Exception e){
					logger.error("error:", e);
				}
				
				wb = null;
			}
        }
		
		return rows;
	}
	
}
