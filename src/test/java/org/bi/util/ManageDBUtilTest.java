/*
 * Tests ManageDBUtil's company jobs on PostgreSQL: admin lookup, remaining points, report deletion
 * and tablespace usage. Each test opens its own SqlSession from WebDatabase for the calls under
 * test and closes it afterwards. Rows are written and read back through WebDatabase directly,
 * outside that session. Because those writes bypass the session, its local cache is cleared before
 * any repeat query that must see them.
 */
package org.bi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.bi.WebDatabase;
import org.bi.bace.UserBaceBean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The company jobs that run through the caller's SqlSession on PostgreSQL.
 */
public class ManageDBUtilTest {

	private SqlSession dao;

	@Before
	public void openSession() throws Exception {
		dao = WebDatabase.openSession();
	}

	@After
	public void closeSession() {
		dao.close();
	}

	/**
	 * Inserts one order row; discount is a percentage, and state "1" marks an active order while
	 * "0" marks a stopped one.
	 */
	private static void addOrder(String orderId, String companyId, int orderNum, int discount, String startDate,
			int constIntegral, String state) throws Exception {
		WebDatabase.update("insert into bi_web.company_order_service (order_id, company_id, order_num, order_discount,"
				+ " order_start_date, const_integral, service_state) values (?, ?, ?, ?, ?, ?, ?)", orderId, companyId,
				orderNum, discount, startDate, constIntegral, state);
	}

	@Test
	public void companyAdminsAreTheUsersWithJobA() throws Exception {
		// The same statement serves all three users; only the company and the job vary.
		String sql = "insert into bi_web.users (user_id, user_name, company_id, job_id) values (?, ?, ?, ?)";
		WebDatabase.update(sql, "U1", "admin", "C1", "A");
		WebDatabase.update(sql, "U2", "clerk", "C1", "B");
		WebDatabase.update(sql, "U3", "other admin", "C2", "A");
		// Only U1 is both in C1 and on job A; U2 has another job and U3 another company.
		List<UserBaceBean> admins = ManageDBUtil.queryCompanyAdmin("C1", dao);
		assertEquals(1, admins.size());
		assertEquals("U1", admins.get(0).getUserId());
		assertEquals("admin", admins.get(0).getUserName());
	}

	@Test
	public void surplusIntegralCountsDiscountAndDaysOfTheMonth() throws Exception {
		WebDatabase.update("insert into bi_web.company (company_id, vant_ages) values (?, ?)", "C1", 1000);
		// With the company present but no orders, the result is -1.
		assertEquals(-1, ManageDBUtil.querySurplusIntegral("C1", "2026-02-14", dao));
		// Started this month: 10 of 28 days at half price, 300 x 2 x round(0.5 x 10/28) = 108.
		addOrder("O1", "C1", 2, 50, "2026-02-05", 300, "1");
		// Started earlier: counted from the 1st, 14 of 28 days at full price, 100 x 0.5 = 50.
		addOrder("O2", "C1", 1, 100, "2026-01-10", 100, "1");
		// Stopped orders cost nothing.
		addOrder("O3", "C1", 1, 100, "2026-02-01", 10000, "0");
		// The session already ran this query before the orders existed, so its cache is dropped to
		// see them.
		dao.clearCache();
		// 1000 less 108 and 50 leaves 842.
		assertEquals(1000 - 108 - 50, ManageDBUtil.querySurplusIntegral("C1", "2026-02-14", dao));
	}

	@Test
	public void surplusIntegralWithoutDayCountsUpToToday() throws Exception {
		WebDatabase.update("insert into bi_web.company (company_id, vant_ages) values (?, ?)", "C1", 100000);
		// The order starts on the first of the current month, so every day up to today is charged.
		addOrder("O1", "C1", 1, 100, LocalDate.now().withDayOfMonth(1).toString(), 10000, "1");
		int today = ManageDBUtil.querySurplusIntegral("C1", dao);
		// The overload without a day must agree with passing today's date.
		assertEquals(ManageDBUtil.querySurplusIntegral("C1", LocalDate.now().toString(), dao), today);
		// At least one day is charged, so the points fall below the starting 100,000.
		assertTrue(today < 100000);
	}

	@Test
	public void deleteReportClearsEveryReportTable() throws Exception {
		for (String reportId : new String[] { "R1", "R2" }) {
			WebDatabase.update("insert into bi_web.report (report_id) values (?)", reportId);
			WebDatabase.update("insert into bi_web.report_gb_info (report_id) values (?)", reportId);
			WebDatabase.update("insert into bi_web.report_outliner (report_id) values (?)", reportId);
			WebDatabase.update("insert into bi_web.navi (navi_id, report_id) values (?, ?)", "N" + reportId, reportId);
		}
		// R1 is removed from the report table and from the three other tables that hold its rows.
		ManageDBUtil.deleteReport(dao, "R1");
		for (String table : new String[] { "report", "report_gb_info", "report_outliner", "navi" }) {
			// string_agg over each table must give exactly R2, so no other report is touched.
			assertEquals(table, "R2", WebDatabase.queryString("select string_agg(report_id, ',') from bi_web." + table));
		}
	}

	@Test
	public void usedSpaceIsTheTablespaceSizeLessTheInitialSpace() throws Exception {
		// Without a company_db row, the used space is 0.
		assertEquals(0, ManageDBUtil.updateCompanyUsedSpace("C1", dao));
		// The storage database points back at this same PostgreSQL server, so the job measures a
		// real tablespace.
		WebDatabase.update("insert into bi_web.storage_db (db_id, db_type, db_driver, db_url, db_admin_user, db_admin_pwd)"
				+ " values (?, ?, ?, ?, ?, ?)", "DB1", "postgresql", "org.postgresql.Driver", WebDatabase.url("postgres"),
				WebDatabase.USER, WebDatabase.PASSWORD);
		WebDatabase.update("insert into bi_web.company_db (company_id, db_id, db_driver, db_url, db_name, db_table_space,"
				+ " init_space) values (?, ?, ?, ?, ?, ?, ?)", "C1", "DB1", "org.postgresql.Driver",
				WebDatabase.url("postgres"), WebDatabase.DB, "pg_default", 5);
		dao.clearCache();
		String pretty = WebDatabase.queryString("select pg_size_pretty(pg_tablespace_size('pg_default'))");
		assertTrue(pretty, pretty.endsWith(" MB"));
		// pretty reads like "12 MB"; for example, 12 - 5 gives 7 MB used.
		int expected = Integer.parseInt(pretty.split(" ")[0]) - 5;
		assertEquals(expected, ManageDBUtil.updateCompanyUsedSpace("C1", dao));
		// The value is stored as well as returned, with admin_id set to ADMIN.
		assertEquals(String.valueOf(expected), WebDatabase.queryString("select used_space from bi_web.company_db"));
		assertEquals("ADMIN", WebDatabase.queryString("select admin_id from bi_web.company_db"));
		// A tablespace still within the initial space uses none of it.
		WebDatabase.update("update bi_web.company_db set init_space = ?", 1000000);
		dao.clearCache();
		// A tablespace smaller than the initial space gives 0, not a negative number.
		assertEquals(0, ManageDBUtil.updateCompanyUsedSpace("C1", dao));
		assertEquals("0", WebDatabase.queryString("select used_space from bi_web.company_db"));
	}
}
