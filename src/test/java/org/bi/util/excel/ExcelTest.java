/*
 * Writes small .xls and .xlsx workbooks with POI and reads them back through ExcelFactory and the
 * ExcelUtil readers. workbook builds a four-column sheet with text, numbers, a date column and
 * gaps, and sheet builds text-only sheets with optional missing rows. padded copies an .xlsx and
 * adds a large random part, so the file is big enough for ExcelFactory to pick Excel2010SUtil.
 * assertReader holds one set of expectations for row count, row ranges, the full grid and the
 * delimited text export, so all three reader classes must agree.
 */
package org.bi.util.excel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.bi.util.DateUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Excel readers and writer on workbooks made here: a title line with one empty title, text,
 * numbers and dates.
 */
public class ExcelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** name | (no title) | amount | day, then two rows. */
	private File workbook(Workbook book, String name) throws Exception {
		Sheet sheet = book.createSheet("data");
		CellStyle dateStyle = book.createCellStyle();
		// Format 14 is one of Excel's built-in date formats, so readers see the cell as a date
		// rather than a plain number.
		dateStyle.setDataFormat((short) 14);
		Object[][] rows = { { "name", null, "amount", "day" }, { "张三", "x", 3.14, "2026-02-14" }, { "李四", null, 12.0, "2026-03-01" } };
		for (int i = 0; i < rows.length; i++) {
			Row row = sheet.createRow(i);
			for (int j = 0; j < rows[i].length; j++) {
				Object value = rows[i][j];
				if (value instanceof Double) {
					row.createCell(j).setCellValue((Double) value);
				} else if (i > 0 && j == 3) {
					row.createCell(j).setCellValue(DateUtil.formatStrToDate((String) value, "yyyy-MM-dd"));
					row.getCell(j).setCellStyle(dateStyle);
				} else if (value != null) {
					row.createCell(j).setCellValue((String) value);
				}
			}
		}
		File file = new File(folder.getRoot(), name);
		try (OutputStream out = new FileOutputStream(file)) {
			book.write(out);
		}
		// The book is closed here, so callers must not use it afterwards.
		book.close();
		return file;
	}

	/** The rows as given, each cell text; a null row is left out of the sheet. */
	private File sheet(Workbook book, String name, String[]... rows) throws Exception {
		Sheet sheet = book.createSheet("data");
		for (int i = 0; i < rows.length; i++) {
			// A null entry skips that row index, leaving a gap that readers must treat as a blank
			// row.
			if (rows[i] != null) {
				Row row = sheet.createRow(i);
				for (int j = 0; j < rows[i].length; j++) {
					row.createCell(j).setCellValue(rows[i][j]);
				}
			}
		}
		File file = new File(folder.getRoot(), name);
		try (OutputStream out = new FileOutputStream(file)) {
			book.write(out);
		}
		book.close();
		return file;
	}

	/** A copy of an .xlsx padded past ExcelFactory's size limit with an extra part. */
	private File padded(File xlsx) throws Exception {
		File big = new File(folder.getRoot(), "big.xlsx");
		// Random bytes barely compress, so the copy stays above the 9216000 bytes checked in the
		// test; the fixed seed keeps the file the same on every run.
		byte[] padding = new byte[9300000];
		new Random(7).nextBytes(padding);
		try (ZipFile zip = new ZipFile(xlsx); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(big))) {
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				out.putNextEntry(new ZipEntry(entry.getName()));
				try (InputStream in = zip.getInputStream(entry)) {
					String text = new String(IOUtils.toByteArray(in), "UTF-8");
					if (entry.getName().equals("[Content_Types].xml")) {
						// Declares a content type for the .bin extension, so the added pad.bin
						// part is a declared part of the package and the file still opens as a
						// workbook.
						text = text.replace("<Default ", "<Default Extension=\"bin\" ContentType=\"application/octet-stream\"/><Default ");
					}
					out.write(text.getBytes("UTF-8"));
				}
			}
			out.putNextEntry(new ZipEntry("pad.bin"));
			out.write(padding);
		}
		return big;
	}

	/**
	 * One row of settings per sheet column. As assertReader's expected lines show, with these
	 * settings the export drops the untitled column and writes the day column twice, first as year
	 * and month and then as the full date.
	 */
	private static final String[][] ATTRS = { { "0", "0", "0" }, { "0", "0", "0" }, { "0", "0", "0" }, { "1", "1", "4" } };

	private void assertReader(ExcelUtil excel, Class<?> type) throws Exception {
		assertEquals(type, excel.getClass());
		// The title row plus two data rows.
		assertEquals(3, excel.getExcelRows());
		// Rows 2 to 3 counted from 1 are the two data rows; numbers come back as text with no
		// trailing .0 (12.0 reads as 12), and the date as text in yyyy-MM-dd form.
		String[][] limit = excel.getExcelLimit(2, 3);
		assertEquals(Arrays.asList("张三", "x", "3.14", "2026-02-14"), Arrays.asList(limit[0]));
		// Only the first four cells of this row are compared, so the check does not depend on how
		// many cells the reader returns for it.
		assertEquals(Arrays.asList("李四", "", "12", "2026-03-01"), Arrays.asList(limit[1]).subList(0, 4));
		assertEquals("name", excel.getExcelAll()[0][0]);
		// Numbering starts at 5 and the title row is left out; the file is written in GBK and read
		// back with the same charset.
		File out = excel.excelToTXT(ATTRS, folder.getRoot().getPath(), "1", "GBK", "|", 5);
		List<String> lines = Files.readAllLines(out.toPath(), Charset.forName("GBK"));
		assertEquals(Arrays.asList("5|张三|3.14|2026-02|2026-02-14", "6|李四|12|2026-03|2026-03-01"), lines);
	}

	@Test
	public void factoryPicksTheReaderAndEachReadsTheSameSheet() throws Exception {
		File xls = workbook(new HSSFWorkbook(), "data.xls");
		File xlsx = workbook(new XSSFWorkbook(), "data.xlsx");
		assertReader(ExcelFactory.getInstance(xls.getPath()), Excel2003Util.class);
		assertReader(ExcelFactory.getInstance(xlsx.getPath()), Excel2010Util.class);
		File big = padded(xlsx);
		// The padded file must be larger than the size at which this test expects ExcelFactory to
		// choose Excel2010SUtil.
		assertTrue(big.length() > 9216000);
		assertReader(ExcelFactory.getInstance(big.getPath()), Excel2010SUtil.class);
	}

	@Test
	public void blankRowsReadAsEmptyCellsAndAnEmptySheetGivesNoFile() throws Exception {
		// Settings for two columns, all zero.
		String[][] attrs = { { "0", "0", "0" }, { "0", "0", "0" } };
		String root = folder.getRoot().getPath();
		for (String ext : new String[] { ".xls", ".xlsx" }) {
			// Each format needs three new workbooks, because sheet closes every book it writes.
			Workbook[] books = ".xls".equals(ext) ? new Workbook[] { new HSSFWorkbook(), new HSSFWorkbook(), new HSSFWorkbook() }
					: new Workbook[] { new XSSFWorkbook(), new XSSFWorkbook(), new XSSFWorkbook() };
			ExcelUtil titled = ExcelFactory.getInstance(sheet(books[0], "titled" + ext, new String[] { "h1", "h2" }, null,
					new String[] { "c", "d" }).getPath());
			File out = titled.excelToTXT(attrs, root, "1", "UTF-8", "|", 1);
			// The title row is left out; the missing row 1 exports as empty fields, "1||", and row
			// 2 as "2|c|d", numbered from 1.
			assertEquals(ext, Arrays.asList("1||", "2|c|d"), Files.readAllLines(out.toPath()));
			ExcelUtil blankFirst = ExcelFactory.getInstance(sheet(books[1], "blank" + ext, null, new String[] { "a", "b" }, null,
					new String[] { "c", "d" }).getPath());
			// A missing first row and a missing middle row both read as two empty cells, the width
			// of the other rows.
			assertEquals(ext, "[[, ], [a, b], [, ], [c, d]]", Arrays.deepToString(blankFirst.getExcelLimit(1, 4)));
			// A sheet with no rows gives null instead of an empty file.
			assertNull(ext, ExcelFactory.getInstance(sheet(books[2], "empty" + ext).getPath()).excelToTXT(attrs, root, "0", "UTF-8", "|", 1));
		}
	}

	@Test
	public void missingFileOrOtherExtensionGivesNull() throws Exception {
		// A file that does not exist, an extension other than .xls or .xlsx, and a null path must
		// all give null rather than an exception.
		assertNull(ExcelFactory.getInstance(new File(folder.getRoot(), "none.xlsx").getPath()));
		assertNull(ExcelFactory.getInstance(folder.newFile("data.csv").getPath()));
		assertNull(ExcelFactory.getInstance(null));
	}

	@Test
	public void writtenContentReadsBack() throws Exception {
		String[][] content = { { "a", "b" }, { "1", "中文" } };
		ExcelUtil excel = new Excel2010Util(new File(folder.getRoot(), "written.xlsx").getPath());
		// The streaming writer leaves none of its temporary files behind.
		File temporary = new File(System.getProperty("java.io.tmpdir"), "poifiles");
		// Files may already sit in POI's temporary folder, so only the change in their number
		// across write is checked.
		int leftBefore = temporary.exists() ? temporary.list().length : 0;
		assertTrue(excel.write(content));
		assertEquals(leftBefore, temporary.exists() ? temporary.list().length : 0);
		// Everything written comes back as text, the non-ASCII cell included.
		assertArrayEquals(content, excel.getExcelAll());
	}
}
