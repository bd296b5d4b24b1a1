/*
 * Checks the file and text helpers on files written into a temporary folder. It covers CSV round
 * trips in two encodings, encoding detection, age-based deletion of files and folders, Base64
 * images and resizing, and the string and date formatting of FormatUtil and DateUtil. file()
 * writes the content and backdates its modification time, so age rules can be tested without
 * waiting. FileUtil keeps static state in isAddDir and queueDir, which one test switches on.
 * resetQueue clears that state after every test, so later tests see the defaults again.
 */
package org.bi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import info.monitorenter.cpdetector.io.CodepageDetectorProxy;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * CSV, encodings, file housekeeping, images, value formatting and the dates they rest on, on files
 * made here.
 */
public class FileAndFormatTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Chinese CSV text shared by the detection checks, so both encodings are tested on the same
	 * characters.
	 */
	private static final String TEXT = "编号,名称,金额\n1,北京分公司销售报表,100\n2,上海分公司季度汇总,200\n";

	@After
	public void resetQueue() {
		FileUtil.isAddDir = false;
		FileUtil.queueDir = null;
	}

	private File file(String name, byte[] content, int daysOld) throws Exception {
		File file = new File(folder.getRoot(), name);
		// Names with folders, such as logs/2026/old.log, need their parent directories created
		// before writing.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
		// 24L makes the product a long: at 30 days, 30 x 86,400,000 = 2,592,000,000 ms, which
		// would overflow an int.
		assertTrue(file.setLastModified(System.currentTimeMillis() - daysOld * 24L * 3600 * 1000));
		return file;
	}

	@Test
	public void csvWrittenInUtf8OrGbkReadsBackThroughTheDetectedEncoding() throws Exception {
		// The second field of the second row holds a comma, so the round trip also checks that the
		// writer quotes it and the reader keeps it whole.
		List<String[]> rows = Arrays.asList(new String[] { "编号", "名称" }, new String[] { "1", "北京分公司,销售报表" },
				new String[] { "2", "上海分公司季度汇总" });
		for (String encoding : new String[] { "UTF-8", "GBK" }) {
			// Each encoding writes into its own folder, and readCSV is given no encoding, so
			// reading back depends on detection.
			File csv = new File(folder.getRoot(), encoding + "/data.csv");
			assertTrue(CSVUtil.writeCSV(csv.getPath(), encoding, rows));
			List<String[]> back = CSVUtil.readCSV(csv.getPath());
			assertEquals(3, back.size());
			for (int i = 0; i < 3; i++) {
				assertArrayEquals(rows.get(i), back.get(i));
			}
		}
		// A missing file gives null rather than an empty list.
		assertNull(CSVUtil.readCSV(new File(folder.getRoot(), "none.csv").getPath()));
	}

	@Test
	public void fileEncodingIsDetected() throws Exception {
		assertEquals("UTF-8", FileUtil.getFileEncode(file("u.txt", TEXT.getBytes("UTF-8"), 0).getPath()));
		byte[] gbk = TEXT.getBytes("GBK");
		String detected = FileUtil.getFileEncode(file("g.txt", gbk, 0).getPath());
		// The GBK case compares the decoded text, not the charset name, so any detected charset
		// that turns the bytes back into TEXT passes; the name serves as the failure message.
		assertEquals(detected, TEXT, new String(gbk, Charset.forName(detected)));
		// A missing file gives the marker ERROR instead of an exception.
		assertEquals("ERROR", FileUtil.getFileEncode(new File(folder.getRoot(), "none.txt").getPath()));
		// Detecting again adds no further detectors to the shared proxy.
		String detectors = CodepageDetectorProxy.getInstance().toString();
		FileUtil.getFileEncode(file("u2.txt", TEXT.getBytes("UTF-8"), 0).getPath());
		FileUtil.getURLEncode(file("u3.txt", TEXT.getBytes("UTF-8"), 0).toURI().toString());
		// The one comparison covers both getFileEncode and getURLEncode on the same shared proxy.
		assertEquals(detectors, CodepageDetectorProxy.getInstance().toString());
	}

	@Test
	public void onlyFilesOlderThanTheDaysAreDeleted() throws Exception {
		File old = file("logs/old.log", new byte[] { 1 }, 10);
		File fresh = file("logs/new.log", new byte[] { 2 }, 1);
		File oldDeep = file("logs/2026/old.log", new byte[] { 3 }, 10);
		// The 7-day limit deletes the two 10-day-old files, one of them a level deeper, and keeps
		// the 1-day-old file.
		assertTrue(FileUtil.deletFiles(new File(folder.getRoot(), "logs").getPath(), 7));
		assertFalse(old.exists() || oldDeep.exists());
		assertTrue(fresh.exists());
	}

	@Test
	public void deletDirsRemovesOldFilesAndEmptiedDirectoriesAndNamesTheirFolders() throws Exception {
		File fresh = file("out/keep/new.dat", new byte[] { 1 }, 0);
		file("out/a/old.dat", new byte[] { 2 }, 30);
		file("out/b/old.dat", new byte[] { 3 }, 30);
		// This static switch is read by deletDirs; resetQueue turns it off again after the test.
		FileUtil.isAddDir = true;
		assertTrue(FileUtil.deletDirs(new File(folder.getRoot(), "out").getPath(), true, 7));
		// queueDir holds bare folder names, not paths, and sorting makes the check independent of
		// the order they were found; keep still holds a fresh file, so it is absent.
		assertEquals(Arrays.asList("a", "b"), FileUtil.queueDir.stream().sorted().collect(java.util.stream.Collectors.toList()));
		assertFalse(new File(folder.getRoot(), "out/a").exists());
		assertTrue(fresh.exists());
		// A missing root directory gives false.
		assertFalse(FileUtil.deletDirs(new File(folder.getRoot(), "none").getPath(), true, 7));
	}

	@Test
	public void imageFromBase64AndShrunkIntoItsBox() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A blank 400 x 200 PNG, encoded in memory, is the source image.
		ImageIO.write(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB), "png", png);
		File image = new File(folder.getRoot(), "logo.png");
		assertTrue(FileUtil.generateImage(Base64.encodeBase64String(png.toByteArray()), image.getPath()));
		// generateImage writes the decoded bytes unchanged, so the file equals the PNG byte for
		// byte.
		assertArrayEquals(png.toByteArray(), Files.readAllBytes(image.toPath()));
		File small = new File(folder.getRoot(), "small.png");
		assertTrue(FileUtil.zipWidthHeightImageFile(image.getPath(), small.getPath(), 100, 100, 0.8f));
		BufferedImage result = ImageIO.read(small);
		assertEquals(100, result.getWidth());
		// Shrinking into a 100 x 100 box keeps the aspect ratio: the scale is min(100/400,
		// 100/200) = 0.25, which gives 100 x 50.
		assertEquals(50, result.getHeight());
		// A missing source image gives false.
		assertFalse(FileUtil.zipWidthHeightImageFile(new File(folder.getRoot(), "none.png").getPath(), small.getPath(), 10, 10, 1f));
	}

	@Test
	public void formatAttrByTimeAndAreaCodes() {
		String time = "2026-02-14 10:20:30";
		// The third element selects the output form; the same time gives year-month for 4 and the
		// full date for 6.
		assertEquals("2026-02", FormatUtil.formatAttr(new String[] { "1", "1", "4" }, time));
		assertEquals("2026-02-14", FormatUtil.formatAttr(new String[] { "1", "1", "6" }, time));
		// Code 7 turns a time written with Chinese date characters into the dashed form.
		assertEquals(time, FormatUtil.formatAttr(new String[] { "1", "1", "7" }, "2026年02月14日 10:20:30"));
		// Text that is not a time comes back unchanged.
		assertEquals("not a time", FormatUtil.formatAttr(new String[] { "1", "1", "6" }, "not a time"));
		// Codes A, B and C drop the province, city and district suffixes.
		assertEquals("广东", FormatUtil.formatAttr(new String[] { "1", "1", "A" }, "广东省"));
		assertEquals("深圳", FormatUtil.formatAttr(new String[] { "1", "1", "B" }, "深圳市"));
		assertEquals("南山", FormatUtil.formatAttr(new String[] { "1", "1", "C" }, "南山区"));
		assertEquals("", FormatUtil.formatAttr(new String[] { "1", "1", "A" }, ""));
		// Code 5, and a first element of 0 on the next line, both give null.
		assertNull(FormatUtil.formatAttr(new String[] { "1", "1", "5" }, time));
		assertNull(FormatUtil.formatAttr(new String[] { "0", "1", "4" }, time));
	}

	@Test
	public void changeAddressShortNames() {
		// For A and B the whole ethnic autonomous suffix is dropped, leaving the bare place name.
		assertEquals("广西", FormatUtil.changeAddress("A", "广西壮族自治区"));
		assertEquals("北京", FormatUtil.changeAddress("A", "北京市"));
		assertEquals("西双版纳", FormatUtil.changeAddress("B", "西双版纳傣族自治州"));
		assertEquals("大理", FormatUtil.changeAddress("B", "大理白族自治州"));
		// For C only the county-level autonomous suffix is removed; the ethnic name before it
		// stays.
		assertEquals("长阳土家族", FormatUtil.changeAddress("C", "长阳土家族自治县"));
		// A name without any suffix comes back as given.
		assertEquals("太仓", FormatUtil.changeAddress("C", "太仓"));
		assertEquals("治平", FormatUtil.changeAddress("C", "治平自治县"));
	}

	@Test
	public void txtHandleKeepsSeparatorsInsideQuotes() {
		// A separator inside double quotes does not split the field, and the quotes stay on it.
		assertEquals(Arrays.asList("\"a,b\"", "c", "d"), FormatUtil.txtHandle("\"a,b\",c,d", ","));
		// Two separators in a row give an empty field.
		assertEquals(Arrays.asList("1", "", "3"), FormatUtil.txtHandle("1||3", "|"));
		// Multi-character separators behave the same way.
		assertEquals(Arrays.asList("\"a||b\"", "c", "d"), FormatUtil.txtHandle("\"a||b\"||c||d", "||"));
	}

	@Test
	public void datesTheFormattingRestsOn() {
		assertEquals("2026-02-14 10:20:30", DateUtil.formatDateTime("20260214102030", "yyyy-MM-dd HH:mm:ss"));
		// The two-digit year 16 is read as year 16 and printed as 0016.
		assertEquals("0016-10", DateUtil.formatDateTime("16-10-05", "yyyy-MM"));
		// An unknown output pattern falls back to the date alone.
		assertEquals("2016-10-05", DateUtil.formatDateTime("20161005000000", "other"));
		assertEquals("yyyy年MM月dd日", DateUtil.judgeTimeFormat("2016年10月05日"));
		// A bare time, and an impossible month 13 on the next line, match no format.
		assertNull(DateUtil.judgeTimeFormat("9:05:07"));
		assertNull(DateUtil.judgeTimeFormat("2016-13-05"));
		assertEquals("dd-MM-yyyy", DateUtil.judgeTimeFormat("25-10-2016"));
		assertEquals("yyyy-MM-dd HH:mm:ss.SSS", DateUtil.judgeTimeFormat("2016-10-05 12:30:45.123"));
		assertNull(DateUtil.getYesterday("not a date", "yyyy-MM-dd"));
		assertEquals("2026-02-14 10:20:00.000", DateUtil.getFormatStrTime("2026-02-14 10:20"));
		// The distance is the same whichever date comes first: 13 days either way.
		assertEquals(13, DateUtil.dataDistanceDay("2026-02-01", "2026-02-14", "yyyy-MM-dd"));
		assertEquals(13, DateUtil.dataDistanceDay("2026-02-14", "2026-02-01", "yyyy-MM-dd"));
		// 2024 is a leap year, so February has 29 days; 2026 gives 28.
		assertEquals(29, DateUtil.daysOfByMonth("2024-02"));
		assertEquals(28, DateUtil.daysOfByMonth("2026-02"));
		Date date = DateUtil.formatStrToDate("2026-02-14 10:20:30", "yyyy-MM-dd HH:mm:ss");
		// Index 14 gives the date, 20 gives hours and minutes, 177 gives month and day, and 2
		// gives null.
		assertEquals("2026-02-14", DateUtil.convertExcelTime((short) 14, date));
		assertEquals("10:20", DateUtil.convertExcelTime((short) 20, date));
		assertEquals("02-14", DateUtil.convertExcelTime((short) 177, date));
		assertNull(DateUtil.convertExcelTime((short) 2, date));
	}
}
