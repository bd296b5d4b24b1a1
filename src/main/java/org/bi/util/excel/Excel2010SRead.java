/*
 * Reads the first worksheet of an Excel 2007+ workbook as a stream of SAX events and keeps every
 * row as a list of formatted cell strings. process() connects the shared strings, the styles and
 * this object to POI's sheet handler, which then calls startRow, cell and endRow for each row in
 * order. These callbacks share listRowValue and maxCells. Missing rows and columns are filled with
 * "", so a list index equals the row or column number. CellFormatter turns numbers and dates into
 * text before they reach cell().
 */
package org.bi.util.excel;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.util.CellReference;
import org.apache.poi.util.SAXHelper;
import org.apache.poi.xssf.eventusermodel.ReadOnlySharedStringsTable;
import org.apache.poi.xssf.eventusermodel.XSSFReader;
import org.apache.poi.xssf.eventusermodel.XSSFSheetXMLHandler;
import org.apache.poi.xssf.eventusermodel.XSSFSheetXMLHandler.SheetContentsHandler;
import org.apache.poi.xssf.usermodel.XSSFComment;
import org.bi.util.DateUtil;
import org.bi.util.StringTools;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 以事件(SAX)方式读取大数据量Excel2010文件的第一个sheet，每行一个List，空单元格为""
 */
public class Excel2010SRead implements SheetContentsHandler {

	private OPCPackage pkg = null;    //Excel文件
	public List<List<String>> listExcelTotalValue = new ArrayList<List<String>>();    //全部行
	private List<String> listRowValue = null;    //当前行
	/**
	 * Grows as rows end, and each row stored after that is padded to it; rows stored before a
	 * wider row keep their shorter length.
	 */
	private int maxCells = 0;    //已读到的最大列数

	public Excel2010SRead(OPCPackage pkg) {
		this.pkg = pkg;
	}

	/**
	 * 读取第一个sheet的全部行到listExcelTotalValue
	 */
	public void process() throws Exception {
		ReadOnlySharedStringsTable strings = new ReadOnlySharedStringsTable(pkg);
		XSSFReader xssfReader = new XSSFReader(pkg);
		XSSFReader.SheetIterator sheets = (XSSFReader.SheetIterator) xssfReader.getSheetsData();
		if (sheets.hasNext()) {
			InputStream sheet = sheets.next();
			try {
				XMLReader parser = SAXHelper.newXMLReader();
				// The final false asks for the cached results of formulas rather than their
				// formula text; the null means cell comments are not read.
				parser.setContentHandler(new XSSFSheetXMLHandler(xssfReader.getStylesTable(), null, strings, this,
						new CellFormatter(), false));
				parser.parse(new InputSource(sheet));
			} finally {
				// Only the sheet stream is closed here; the package stays open for the caller.
				sheet.close();
			}
		}
	}

	@Override
	public void startRow(int rowNum) {
		// 文件中没有的空行补为空行，使下标与行号一致
		while (listExcelTotalValue.size() < rowNum) {
			listExcelTotalValue.add(fillRow(new ArrayList<String>()));
		}
		listRowValue = new ArrayList<String>();
	}

	@Override
	public void endRow(int rowNum) {
		maxCells = Math.max(maxCells, listRowValue.size());
		listExcelTotalValue.add(fillRow(listRowValue));
	}

	@Override
	public void cell(String cellReference, String formattedValue, XSSFComment comment) {
		int column = new CellReference(cellReference).getCol();
		// For "C5" when the row already holds one value, column is 2, so one "" is added and the
		// value lands at index 2.
		fillCells(listRowValue, column);
		listRowValue.add(formattedValue == null ? "" : formattedValue);
	}

	@Override
	public void headerFooter(String text, boolean isHeader, String tagName) {
	}

	/**
	 * 日期按DateUtil.convertExcelTime输出，其他数字按常规计数法输出，与Excel2010Util一致
	 */
	private static class CellFormatter extends DataFormatter {
		@Override
		public String formatRawCellContents(double value, int formatIndex, String formatString) {
			if (org.apache.poi.ss.usermodel.DateUtil.isADateFormat(formatIndex, formatString)) {
				// If convertExcelTime returns an empty string, the code falls through to the plain
				// number text below.
				String time = DateUtil.convertExcelTime((short) formatIndex, org.apache.poi.ss.usermodel.DateUtil.getJavaDate(value));
				if (StringTools.isNotEmpty(time)) {
					return time;
				}
			}
			// stripTrailingZeros alone would turn 100.0 into 1E+2; toPlainString gives "100" back,
			// and 1.50 becomes "1.5".
			return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
		}
	}

	private List<String> fillRow(List<String> listRow) {
		fillCells(listRow, maxCells);
		return listRow;
	}

	private static void fillCells(List<String> listRow, int size) {
		while (listRow.size() < size) {
			listRow.add("");
		}
	}
}
