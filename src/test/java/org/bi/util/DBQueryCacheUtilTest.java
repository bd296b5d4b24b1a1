/*
 * Runs DBQueryCacheUtil's paged and whole queries on a 95-row PostgreSQL table, with answers
 * cached in a Redis emptied before each test. Tests change or delete rows between two calls: a
 * stale answer shows the cache served it, and a fresh one shows the database did.
 */
package org.bi.util;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bi.WebDatabase;
import org.bi.bace.MapBean;
import org.bi.bace.PagerCacheBean;
import org.bi.bace.ResultBean;
import org.bi.bace.WhereTextBean;
import org.bi.redis.TestRedis;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Paged and whole queries on PostgreSQL, cached in Redis.
 */
public class DBQueryCacheUtilTest {

	private static final String PAGE_SQL = "select n, label from cache_rows where n >= ? and label like ? order by n";
	private Connection conn;

	@Before
	public void setUp() throws Exception {
		TestRedis.createPool();
		WebDatabase.update("drop table if exists cache_rows");
		WebDatabase.update("create table cache_rows(n int, label varchar(10))");
		// Rows n = 1 to 95, each labelled row followed by n.
		WebDatabase.update("insert into cache_rows select i, concat('row', i) from generate_series(1, 95) i");
		conn = WebDatabase.connect();
	}

	@After
	public void tearDown() throws Exception {
		conn.close();
		WebDatabase.update("drop table if exists cache_rows");
	}

	/**
	 * Takes type and value in pairs; an odd count fails on the missing value.
	 */
	private static List<WhereTextBean> where(String... typesAndValues) {
		List<WhereTextBean> whereList = new ArrayList<WhereTextBean>();
		for (int i = 0; i < typesAndValues.length; i += 2) {
			WhereTextBean bean = new WhereTextBean();
			bean.setWhereType(typesAndValues[i]);
			bean.setWhereText(typesAndValues[i + 1]);
			whereList.add(bean);
		}
		return whereList;
	}

	/**
	 * Flattens a page into column=value text with a bar after each row, so page contents compare
	 * as one string.
	 */
	private static String rows(PagerCacheBean page) {
		StringBuilder text = new StringBuilder();
		for (List<MapBean> row : page.getDataList()) {
			for (MapBean column : row) {
				text.append(column.getMapKey()).append("=").append(column.getMapValue()).append(" ");
			}
			text.append("| ");
		}
		return text.toString().trim();
	}

	private PagerCacheBean page(int pageNum, String dbType) throws Exception {
		// Two rows per page; the filter binds 1 as a number to n >= ? and row% as text to label
		// like ?, which every row matches.
		return DBQueryCacheUtil.pagerCache(PAGE_SQL, pageNum, 2, dbType, conn, where(Constant.ATTR_TYPE_NUM, "1", "0", "row%"));
	}

	@Test
	public void pagesInsideTheCachedWindowComeFromRedis() throws Exception {
		// Page 3 of 2 rows reads the window of rows 0 to 42 and counts all 95.
		PagerCacheBean third = page(3, "postgresql");
		// The count covers all matching rows, not just the page.
		assertEquals(95, third.getCntNum());
		// Page 3 of size 2 starts after four rows, giving n = 5 and 6.
		assertEquals("n=5 label=row5 | n=6 label=row6 |", rows(third));
		// Rows 19 and 59 change in the database only.
		WebDatabase.update("update cache_rows set label = ? where n in (19, 59)", "row-new");
		// Page 10 (rows 19, 20) lies inside the window: the change does not show.
		assertEquals("n=19 label=row19 | n=20 label=row20 |", rows(page(10, "postgresql")));
		// Page 30 (rows 59, 60) lies outside: a new window is read, with the change.
		PagerCacheBean thirtieth = page(30, "postgresql");
		assertEquals(95, thirtieth.getCntNum());
		assertEquals("n=59 label=row-new | n=60 label=row60 |", rows(thirtieth));
		// The last page holds the one row left.
		assertEquals("n=95 label=row95 |", rows(page(48, "postgresql")));
	}

	@Test
	public void pagesPastTheLastRowAreEmpty() throws Exception {
		// Page 49 would start at row 97, past the 95th, so it is empty, and page 100 likewise.
		assertEquals("", rows(page(100, "postgresql")));
		assertEquals("", rows(page(49, "postgresql")));
		// The spark path still reports the full count of 95 for a page past the end.
		assertEquals(95, page(49, "spark").getCntNum());
		assertEquals("", rows(page(49, "spark")));
	}

	@Test
	public void valuesBindInOrderAsNumberAndText() throws Exception {
		PagerCacheBean page = DBQueryCacheUtil.pagerCache(PAGE_SQL, 1, 5, "postgresql", conn,
				where(Constant.ATTR_TYPE_NUM, "90", "0", "row9%"));
		// The conditions n >= 90 and label like row9% match rows 90 to 95, six in all; page 1 of
		// size 5 shows the first five.
		assertEquals(6, page.getCntNum());
		assertEquals("n=90 label=row90 | n=91 label=row91 | n=92 label=row92 | n=93 label=row93 | n=94 label=row94 |", rows(page));
	}

	@Test
	public void sparkSlicesFromRowZero() throws Exception {
		// The spark path gives the same pages as the postgresql one.
		assertEquals("n=5 label=row5 | n=6 label=row6 |", rows(page(3, "spark")));
		assertEquals("n=19 label=row19 | n=20 label=row20 |", rows(page(10, "spark")));
	}

	@Test
	public void dataCacheServesTheSecondCallFromRedis() throws Exception {
		// The alias is quoted as Num, yet the expected column name is num in lower case.
		String sql = "select n as \"Num\", label from cache_rows where n <= ? order by n";
		// A limit of 0 here returns all three matching rows.
		List<List<ResultBean>> first = DBQueryCacheUtil.dataCache(sql, where(Constant.ATTR_TYPE_NUM, "3"), conn, 0, 1);
		assertEquals(3, first.size());
		assertEquals("num", first.get(0).get(0).getColumnName());
		assertEquals("row1", first.get(0).get(1).getColumnValue());
		// Every row is gone, so the three rows of the second call can only come from Redis.
		WebDatabase.update("delete from cache_rows");
		List<List<ResultBean>> second = DBQueryCacheUtil.dataCache(sql, where(Constant.ATTR_TYPE_NUM, "3"), conn, 0, 1);
		assertEquals(3, second.size());
		assertEquals("3", second.get(2).get(0).getColumnValue());
	}

	@Test
	public void dataCacheStopsAtTheLimitAndBindsOncePerSubTable() throws Exception {
		// A limit of 2 stops at two of the 95 rows; a null filter list binds nothing.
		assertEquals(2, DBQueryCacheUtil.dataCache("select n from cache_rows order by n", null, conn, 2, 1).size());
		// One where value is bound once for each of the two sub-selects, filling both ? with row7.
		List<List<ResultBean>> rows = DBQueryCacheUtil.dataCache(
				"select n from cache_rows where label = ? union all select n from cache_rows where label = ?", where("0", "row7"), conn, 0, 2);
		assertEquals(Arrays.asList("7", "7"), Arrays.asList(rows.get(0).get(0).getColumnValue(), rows.get(1).get(0).getColumnValue()));
	}
}
