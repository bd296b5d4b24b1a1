/*
 * Checks the exact SQL text each DBUtil dialect returns, with no database involved. assertPaging
 * asks every type for page 3 of size 10, rows 20 to 30 and the first 5 rows. assertFunctions asks
 * for substring and date formatting on fixed columns. Every string must match character for
 * character, spaces included.
 */
package org.bi.db.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The paging SQL text of each database type DBFactory knows.
 */
public class DialectSqlTest {

	private static final String SQL = "select a from t";

	private static void assertPaging(String dbType, String pageSql, String rangeSql, String topSql) {
		DBUtil dbUtil = DBFactory.getInstance(dbType);
		assertEquals(dbType + " page", pageSql, dbUtil.getPageSql(SQL, 3, 10));
		assertEquals(dbType + " range", rangeSql, dbUtil.getRangeSql(SQL, 20, 30));
		assertEquals(dbType + " top", topSql, dbUtil.getTopSql(SQL, 5));
	}

	@Test
	public void limitOffsetDatabasesSkipEarlierRows() {
		for (String dbType : new String[] { "postgresql", "GreenPlum", "mysql", "gbase", "vertica" }) {
			// Page 3 of size 10 and the range 20 to 30 both become offset 20 with limit 10.
			assertPaging(dbType, SQL + " limit 10 offset 20", SQL + " limit 10 offset 20", SQL + " limit 5");
		}
	}

	@Test
	public void oracleWrapsWithRownum() {
		// The inner filter keeps the first 30 rows and the outer one drops the first 20.
		String range = "select * from (select a.*, rownum rownum_ from (" + SQL + ") a where rownum <= 30) where rownum_ > 20";
		assertPaging("oracle", range, range, "select * from (" + SQL + ") where rownum <= 5");
	}

	@Test
	public void db2NumbersRowsFromOne() {
		assertPaging("db2",
				"select * from  (  select b.*, rownumber() over() as biselfcolumn from ( " + SQL
						+ " ) as b ) as a where a.biselfcolumn >= 21 and a.biselfcolumn <= 30",
				"select * from  (  select b.*, rownumber() over() as rn from  ( " + SQL + " ) as b ) as a where a.rn > 20 and a.rn <=30",
				SQL + " fetch first 5 row only ");
	}

	@Test
	public void sparkReadsFromRowZero() {
		// No offset is written and the limit is the end row, so the result starts at the first
		// row.
		assertPaging("spark", SQL + " limit 30", SQL + " limit 30", SQL + " limit 5");
	}

	private static void assertFunctions(String dbType, String substr, String formatDate, String dateFormat) {
		DBUtil dbUtil = DBFactory.getInstance(dbType);
		assertEquals(dbType + " substr", substr, dbUtil.getSubstrFun("word", 2, 3));
		assertEquals(dbType + " format", formatDate, dbUtil.getFormatDateFun("yyyy-MM-dd HH:mm:ss", "created"));
		assertEquals(dbType + " date format", dateFormat, dbUtil.getDateFormat("created", "yyyy-MM"));
	}

	@Test
	public void functionsOfTheDatabasesThatCannotRunHere() {
		String toChar = " to_char(created,'yyyy-MM-dd HH24:mi:ss')";
		assertFunctions("oracle", "substr(word,2,3)", toChar, "to_char(created,'yyyy-MM')");
		assertFunctions("db2", "substr(word,2,3)", toChar, "to_char(created,'yyyy-MM')");
		// Vertica has no form for any of these functions and gives null for each.
		assertFunctions("vertica", null, null, null);
		// gbase formats dates in MySQL style but passes the getDateFormat pattern on unchanged.
		assertFunctions("gbase", "substr(word,2,3)", " date_format(created,'%Y-%m-%d %H:%i:%s')", "date_format(created,'yyyy-MM')");
		assertFunctions("spark", "substr(word,2,3)", "date_format(created,'yyyy-MM-dd HH:mm:ss')", "date_format(created,'yyyy-MM')");
	}

	@Test
	public void pageZeroStartsAtTheFirstRow() {
		// Page 0 gives offset 0.
		assertEquals(SQL + " limit 10 offset 0", DBFactory.getInstance("postgresql").getPageSql(SQL, 0, 10));
	}

	@Test
	public void unknownDatabaseTypeHasNoDialect() {
		// Unknown types and null get no dialect.
		assertNull(DBFactory.getInstance("sqlite"));
		assertNull(DBFactory.getInstance(null));
	}
}
