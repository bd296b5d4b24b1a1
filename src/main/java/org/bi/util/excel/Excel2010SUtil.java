/*
 * Loads an Office Open XML workbook into an in-memory string grid and serves that grid to the read
 * and export methods. The constructor runs init, which opens the package read-only and lets
 * Excel2010SRead fill its row lists. It then closes the package and copies the lists into
 * contentArray, removing line breaks and trimming values. All later reads use the grid without
 * touching the file. excelToTXT clears the grid when it finishes, so after it getExcelLimit and
 * getExcelAll return null and getExcelRows returns 0.
 */
package org.bi.util.excel;

import java.io.File;
import java.io.PrintWriter;
import java.util.LinkedList;
import java.util.List;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.openxml4j.opc.PackageAccess;
import org.bi.util.Constant;
import org.bi.util.FormatUtil;
import org.bi.util.StringTools;
import org.bi.util.UniqueCodeUtil;

public class Excel2010SUtil extends ExcelUtil {
	
	/**
	 * Null when loading failed or after excelToTXT has run; its column count is taken from its
	 * first row.
	 */
	private String[][] contentArray = null;
	
	public Excel2010SUtil(String fileName) {
		super(fileName);
		
		init();
	}
	
	private boolean init() {
		boolean retVal = false;
		
		OPCPackage pkg = null;
		Excel2010SRead excel2010SRead = null;
		try {
			// 获得Excel文件
			pkg = OPCPackage.open(fileName, PackageAccess.READ);
			
			excel2010SRead = new Excel2010SRead(pkg);
			excel2010SRead.process();
			
			retVal = true;
		} catch (Exception e) {
            logger.error("error:", e);
        } finally {
        	// The copy runs in the finally block after close, so rows gathered before a processing
        	// error are still kept.
        	if (pkg != null) {
				try {
					pkg.close();
					
					List<List<String>> listExcelTotalValue = null;
					List<String>  listRow = null;
					int rows = 0;
					int cells = 0;
					String cellValue = null;
					if (excel2010SRead != null) {
						listExcelTotalValue = excel2010SRead.listExcelTotalValue;
						if (listExcelTotalValue != null && 
								!listExcelTotalValue.isEmpty()) {
							rows = listExcelTotalValue.size();
							listRow = listExcelTotalValue.get(0);
							// Every row is read up to the first row's size, and an empty or null
							// cell becomes an empty string.
							cells = listRow.size();
							
							contentArray = new String[rows][cells];
							for (int i = 0; i < rows; i++) {
								listRow = listExcelTotalValue.get(i);
								for (int j = 0; j < cells; j++) {
									cellValue = listRow.get(j);
									if (StringTools.isNotEmpty(cellValue)) {
										// 去掉单元格内的换行
										cellValue = cellValue.replace("\r", "");
										cellValue = cellValue.replace("\n", "");
										contentArray[i][j] = cellValue.trim();
									} else {
										contentArray[i][j] = "";
									}
								}
							}
						}
						// Drops both references to the row lists so only the grid keeps the data.
						listExcelTotalValue =  null;
						excel2010SRead.listExcelTotalValue = null;
					}
				} catch (Exception e) {
					logger.error("error:", e);
				}
				pkg = null;
			}
        }
		
		return retVal;
	}

	/**
	 * Writes the same line layout as the binary-format reader: rowNum and the separator, then for
	 * each kept column the optional formatted value and the raw value. Exceptions are logged and
	 * the file object is still returned.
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
		File resultFile = null;
		
		if (this.contentArray == null) {
			return null;
		}
		
		try {
			StringBuilder sb = new StringBuilder();
			
			resultFile = new File(fileDownLoadPath + File.separator
	                    + UniqueCodeUtil.getRandomUUID() + Constant.LOAD_FILE_EXTENSION);
			// 以覆盖方式输出文件,设置文件的字符集
			out = new PrintWriter(resultFile, loadFileCode);
			
			int rows = this.contentArray.length;
			// 得到第一行的总列数
			int cells = this.contentArray[0].length;
			
			String newValue = null;
			
			// 数组是从第一行开始的
			int startIndex = 0;
			
			// 标头对应的单元格无数据时
			LinkedList<Integer> discardCellQueue = new LinkedList<Integer>();
			// 第一行是否为标题行
			if ("1".equals(titleInFirstLine)) {
				startIndex = 1;
				for (int i = 0; i < cells; i++) {
					// 取得所对应列的值
					if (StringTools.isEmpty(this.contentArray[0][i])) {
						discardCellQueue.add(i);
					}
				}
			}
			
			int discardFlag = 0;
			
			for (int i = startIndex; i < rows; i++) {
				for (int j = 0; j < cells; j++) {
					// 已经被忽略的列不需要处理
					discardFlag = 0;
					for (int discardCell : discardCellQueue) {
						if (discardCell == j) {
							discardFlag = 1;
							break;
						}
					}
					if (1 == discardFlag) {
						continue;
					}
					
					if (StringTools.isEmpty(this.contentArray[i][j])) {
						this.contentArray[i][j] = "";
					}
					
					// dataAttr is indexed by grid column j, so it needs an entry for every column.
					newValue = FormatUtil.formatAttr(dataAttr[j], this.contentArray[i][j]);
					if (newValue != null) {
						sb.append(newValue + fileUploadSeparator);
					}
					sb.append(this.contentArray[i][j] + fileUploadSeparator);
				}
				
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
				out.println(rowNum + fileUploadSeparator + sb.toString());
				
				rowNum ++;
				sb.setLength(0);
			}
		} catch (Exception e) {
            logger.error("error:", e);
        } finally {
        	// Clearing the grid makes this a one-time call; the other methods must run before it.
        	this.contentArray = null;
			
            if (out != null) {
				try {
					out.flush();
					out.close();
				}catch (Exception e) {
					logger.error("error:", e);
				}
				out = null;
			}
        }
		
		return resultFile;
	}
	
	@Override
	public String[][] getExcelLimit(int startRow, int endRow) {
		String [][] limitArray = null;
		if (this.contentArray == null) {
			return limitArray;
		}
		
		// 得到表格总行数
		int rows = this.contentArray.length;
		
		// 得到第一行的总列数
		int cells = this.contentArray[0].length;
		
		// 得到要读取的行数
		int limitRows = endRow - startRow + 1;
		
		// If endRow lies past the last row, the extra grid rows stay null.
		limitArray = new String[limitRows][cells];
		
		int limitIndex = 0;
		
		// Turns the 1-based bounds into array indexes: startRow 1 and endRow 3 copy rows 0 to 2.
		startRow --;
		endRow --;
		
		for (int i  = 0; i < rows; i++) {
			if (i < startRow) {
				continue;
			}
			
			if (i > endRow) {
				break;
			}
			
			for (int j = 0; j < cells; j++) {
				limitArray[limitIndex][j] = this.contentArray[i][j];
			}
			limitIndex ++;
		}
		
		return limitArray;
	}
	
	@Override
	public String[][] getExcelAll() {
		// Returns the held array itself, so changes made by the caller are seen by later calls.
		return this.contentArray;
	}

	@Override
	public int getExcelRows() {
		int rows = 0;
		
		// After excelToTXT, or when loading failed, the count is 0.
		if (this.contentArray == null) {
			return rows;
		}
		
		// 得到表格总行数
		rows = this.contentArray.length;
		
		return rows;
	}

}
