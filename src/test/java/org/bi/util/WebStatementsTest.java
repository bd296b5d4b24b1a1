/*
 * Exercises the web utilities that write through a MyBatis SqlSession on PostgreSQL: MsgUtil,
 * SendSms, UniqueCodeUtil and MybatisUtil, plus DBQuery on a plain JDBC connection. Each test
 * opens its own session from WebDatabase and closes it afterwards. Results are checked with
 * separate queries on the bi_web schema through WebDatabase. The expected counts and ids start
 * from empty tables and sequences at 1 for each test.
 */
package org.bi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSession;
import org.bi.WebDatabase;
import org.bi.db.DBQuery;
import org.bi.db.MybatisUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Messages, SMS, sequence ids, the shipped configuration and DBQuery, through a real SqlSession
 * on PostgreSQL.
 */
public class WebStatementsTest {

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
	 * Returns the count as text, the form in which queryString gives every value.
	 */
	private static String count(String table) throws Exception {
		return WebDatabase.queryString("select count(*) from bi_web." + table);
	}

	@Test
	public void messageIsStoredOncePerReceiver() throws Exception {
		// Receivers come as an array or as one comma-separated string; either way one row is
		// stored per receiver, five in all, each with its own msg_id and read_state 0.
		MsgUtil.saveMsgByInfo("title", "content", new String[] { "U1", "U2" }, "1", "U9", dao);
		MsgUtil.saveMsgByInfo("second", "text", "U3,U4,U5", "2", "U9", dao);
		assertEquals("U1,U2", WebDatabase.queryString(
				"select string_agg(accept_user_id, ',' order by accept_user_id) from bi_web.msg where msg_title = ?", "title"));
		assertEquals("U3,U4,U5", WebDatabase.queryString(
				"select string_agg(accept_user_id, ',' order by accept_user_id) from bi_web.msg where msg_title = ?", "second"));
		assertEquals("5", WebDatabase.queryString("select count(distinct msg_id) from bi_web.msg"));
		assertEquals("0", WebDatabase.queryString("select string_agg(distinct read_state, ',') from bi_web.msg"));
	}

	@Test
	public void smsIsStoredWithStateZero() throws Exception {
		// A valid mobile number with content stores one row with oper_state 0.
		assertTrue(SendSms.sendSms(dao, "13812345678", "hello"));
		assertEquals("13812345678|hello|0", WebDatabase.queryString(
				"select concat_ws('|', receive_phone, sms_content, oper_state) from bi_web.sms"));
	}

	@Test
	public void smsWithoutPhoneWithBadPhoneOrWithoutContentIsRefused() throws Exception {
		assertFalse(SendSms.sendSms(dao, "", "hello"));
		// An empty number, a number starting with 2 and blank content are each refused, and no row
		// is stored for any of them.
		assertFalse(SendSms.sendSms(dao, "2381234567", "hello"));
		assertFalse(SendSms.sendSms(dao, "13812345678", " "));
		assertEquals("0", count("sms"));
	}

	@Test
	public void sequenceIdsArePrefixPlusNextValue() throws Exception {
		// Each id is a fixed letter plus the next value of its sequence, so successive calls give
		// U1 then U2; queryAttrIdList takes three values at once, and the next single call goes on
		// at A4.
		assertEquals("U1", UniqueCodeUtil.queryUserId(dao));
		assertEquals("U2", UniqueCodeUtil.queryUserId(dao));
		assertEquals("C1", UniqueCodeUtil.queryCompanyId(dao));
		List<String> attrIds = UniqueCodeUtil.queryAttrIdList(dao, 3);
		assertEquals("[A1, A2, A3]", attrIds.toString());
		assertEquals("A4", UniqueCodeUtil.queryAttrId(dao));
	}

	@Test
	public void missingSequenceGivesSQLException() throws Exception {
		// With the sequence dropped, the SQLException must name the id that failed.
		WebDatabase.update("drop sequence bi_web.seq_dep_id");
		try {
			UniqueCodeUtil.queryDepId(dao);
			fail("no SQLException");
		} catch (SQLException e) {
			assertTrue(e.getMessage().contains("depId"));
		}
		// The list variant must fail the same way, naming attrId.
		WebDatabase.update("drop sequence bi_web.seq_attr_id");
		try {
			UniqueCodeUtil.queryAttrIdList(dao, 2);
			fail("no SQLException");
		} catch (SQLException e) {
			assertTrue(e.getMessage().contains("attrId"));
		}
	}

	@Test
	public void shippedConfigurationGivesConnectionAndVariables() throws Exception {
		try (Connection conn = MybatisUtil.getConnection(dao)) {
			assertTrue(conn.isValid(5));
		}
		// Type, schema and tablespace come from the variables of the shipped MyBatis
		// configuration.
		assertEquals("postgresql", MybatisUtil.getDbType(dao));
		assertEquals("bi_web", MybatisUtil.getDbSchema(dao));
		assertEquals("pg_default", MybatisUtil.getDbTableSpace(dao));
		// An empty web_schema (no schema prefix) names no schema.
		dao.getConfiguration().getVariables().setProperty("web_schema", "");
		assertEquals(null, MybatisUtil.getDbSchema(dao));
	}

	@Test
	public void queryValueGivesUpperCaseColumnLabels() throws Exception {
		// The Integer 5 must come back as an Integer, because assertEquals below compares it as an
		// object.
		WebDatabase.update("insert into bi_web.company (company_id, company_name, vant_ages) values (?, ?, ?)", "C1", "Acme", 5);
		try (Connection conn = WebDatabase.connect()) {
			// PostgreSQL folds the unquoted alias Points to lower case, yet the map keys come back
			// upper case, so callers look up COMPANY_ID and POINTS.
			List<Map<String, Object>> rows = DBQuery.queryValue("select company_id, vant_ages as Points from bi_web.company", conn);
			assertEquals(1, rows.size());
			assertEquals("C1", rows.get(0).get("COMPANY_ID"));
			assertEquals(5, rows.get(0).get("POINTS"));
			try (Statement stmt = conn.createStatement()) {
				assertEquals(1, DBQuery.queryValue("select company_id from bi_web.company", stmt).size());
				// The Statement variant must close the result set it reads but leave the statement
				// itself open for reuse.
				assertTrue(stmt.getResultSet().isClosed());
			}
			try {
				// Blank SQL must raise an SQLException with a message rather than return an empty
				// list.
				DBQuery.queryValue(" ", conn);
				fail("empty SQL accepted");
			} catch (SQLException e) {
				assertNotEquals(null, e.getMessage());
			}
		}
	}
}
