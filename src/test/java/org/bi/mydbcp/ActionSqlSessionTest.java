package org.bi.mydbcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.bi.WebDatabase;
import org.bi.mydbcp.config.JdbcParam;
import org.bi.mydbcp.dispose.bean.NativeResult;
import org.bi.mydbcp.session.ActionSqlSession;
import org.bi.mydbcp.session.SqlSessionFactoryBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Pooled sessions on the PostgreSQL of the settings.
 */
public class ActionSqlSessionTest {

	/** A row of mydbcp_item; its fields fill the #{name} placeholders and take the columns. */
	public static class Item {
		private int id;
		private long total;
		private double price;
		private Date day;
		private String name;
	}

	private static final String SELECT = "select id, total, price, day, name from mydbcp_item";
	private ActionSqlSession session;

	@Before
	public void setUp() throws Exception {
		WebDatabase.update("drop table if exists mydbcp_item");
		WebDatabase.update("create table mydbcp_item(id int, total bigint, price double precision, day date, name varchar(10))");
		WebDatabase.update("insert into mydbcp_item values (1, 10000000000, 2.5, date '2026-02-14', 'apple'),"
				+ " (2, 20, 3.5, date '2026-03-01', 'pear')");
		session = SqlSessionFactoryBuilder.build();
		assertSame(SqlSessionFactoryBuilder.getPooledDataSource(), SqlSessionFactoryBuilder.getPooledDataSource());
		session.useDB(jdbcParam(WebDatabase.url(WebDatabase.DB), WebDatabase.PASSWORD));
	}

	private static JdbcParam jdbcParam(String url, String passWord) {
		JdbcParam jdbcParam = new JdbcParam();
		jdbcParam.setDriver("org.postgresql.Driver");
		jdbcParam.setUrl(url);
		jdbcParam.setUserName(WebDatabase.USER);
		jdbcParam.setPassWord(passWord);
		jdbcParam.setAutoCommit(true);
		jdbcParam.setFetchSize(100);
		return jdbcParam;
	}

	@After
	public void tearDown() throws Exception {
		session.exit();
		WebDatabase.update("drop table if exists mydbcp_item");
	}

	private static void assertApple(Item item) {
		assertEquals(1, item.id);
		assertEquals(10000000000L, item.total);
		assertEquals(2.5, item.price, 0);
		assertEquals(Date.valueOf("2026-02-14"), item.day);
		assertEquals("apple", item.name);
	}

	@Test
	public void beanFieldsFillThePlaceholdersInAnyOrder() {
		Item key = new Item();
		key.id = 1;
		key.total = 10000000000L;
		key.price = 2.5;
		key.day = Date.valueOf("2026-02-14");
		key.name = "apple";
		List<Item> items = session.selectList(SELECT + " where name = #{name} and day = #{day} and price = #{price}"
				+ " and total = #{total} and id = #{id}", key, Item.class);
		assertEquals(1, items.size());
		assertApple(items.get(0));
		assertApple(session.selectOne(SELECT + " where id = #{id}", key, Item.class));
	}

	@Test
	public void arrayValuesBindInOrder() {
		List<Item> items = session.selectList(SELECT + " where id > #{a} and name <> #{b} order by id", new Object[] { 0, "pear" }, Item.class);
		assertEquals(1, items.size());
		assertApple(items.get(0));
		assertEquals("pear", session.selectOne(SELECT + " where day = #{d}", new Object[] { Date.valueOf("2026-03-01") }, Item.class).name);
	}

	@Test
	public void withoutParametersEveryRowIsMappedByColumnName() {
		List<Item> items = session.selectList(SELECT + " order by id", Item.class);
		assertEquals(2, items.size());
		assertApple(items.get(0));
		assertEquals("pear", items.get(1).name);
		assertApple(session.selectOne(SELECT + " order by id", Item.class));
	}

	@Test
	public void nativeResultsAreReadThenClosed() throws Exception {
		Item key = new Item();
		key.name = "pear";
		NativeResult[] results = { session.selectListNative(SELECT + " order by id"),
				session.selectListNative(SELECT + " where name = #{name}", key),
				session.selectListNative(SELECT + " where id = #{id}", new Object[] { 1 }) };
		String[] firstNames = { "apple", "pear", "apple" };
		for (int i = 0; i < results.length; i++) {
			ResultSet res = results[i].getResultSet();
			assertTrue(res.next());
			assertEquals(firstNames[i], res.getString("name"));
			session.closeNative(results[i]);
			assertTrue(res.isClosed());
		}
	}

	@Test
	public void exitClosesThePooledConnections() throws Exception {
		NativeResult result = session.selectListNative(SELECT);
		session.exit();
		try {
			result.getConnection().createStatement();
			fail("connection still open after exit");
		} catch (SQLException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("invalid"));
		}
	}

	@Test
	public void wrongPasswordFirstLeavesTheRightOneWorking() {
		// A URL no other test uses, so the wrong password is the first login the pool sees for it.
		String url = WebDatabase.url(WebDatabase.DB) + "?ApplicationName=mydbcp-login";
		session.useDB(jdbcParam(url, WebDatabase.PASSWORD + "-wrong"));
		assertNull(session.selectList(SELECT, Item.class));
		session.useDB(jdbcParam(url, WebDatabase.PASSWORD));
		assertEquals(2, session.selectList(SELECT, Item.class).size());
	}

	@Test
	public void blankSqlGivesNull() {
		assertNull(session.selectList(" ", Item.class));
		assertNull(session.selectOne("", new Object[] { 1 }, Item.class));
		assertNull(session.selectListNative(" "));
	}
}
