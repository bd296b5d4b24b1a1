/*
 * Runs ActionSqlSession against a PostgreSQL table that setUp rebuilds with two rows before every
 * test and tearDown drops after the session exits. Values bind either by field name from a bean or
 * by position from an array, and result columns land on Item fields by column name or alias. Other
 * tests check that closeNative and exit close native results and pooled connections, and that bad
 * SQL, a wrong password or blank text give null instead of throwing. useDB must run before any
 * query; tests that need a pool of their own call it again with a distinct URL.
 */
package org.bi.mydbcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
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
		/**
		 * A long, because the first row's total of 10000000000 is past the int range and comes
		 * from a bigint column.
		 */
		private long total;
		private double price;
		private Date day;
		private String name;
		/**
		 * No column of mydbcp_item fills this; only queries that alias a value as stamp set it.
		 */
		private Timestamp stamp;
	}

	/**
	 * Leaves out stamp, so rows read through this query keep stamp null.
	 */
	private static final String SELECT = "select id, total, price, day, name from mydbcp_item";
	private ActionSqlSession session;

	@Before
	public void setUp() throws Exception {
		// Dropping first means a table left by an aborted run cannot make the create fail.
		WebDatabase.update("drop table if exists mydbcp_item");
		WebDatabase.update("create table mydbcp_item(id int, total bigint, price double precision, day date, name varchar(10))");
		WebDatabase.update("insert into mydbcp_item values (1, 10000000000, 2.5, date '2026-02-14', 'apple'),"
				+ " (2, 20, 3.5, date '2026-03-01', 'pear')");
		session = SqlSessionFactoryBuilder.build();
		// The builder must hand out one pooled data source, not a new one per call.
		assertSame(SqlSessionFactoryBuilder.getPooledDataSource(), SqlSessionFactoryBuilder.getPooledDataSource());
		// Every test queries only after this call selects the database.
		session.useDB(jdbcParam(WebDatabase.url(WebDatabase.DB), WebDatabase.PASSWORD));
	}

	/**
	 * Builds PostgreSQL login settings with the shared user; url and password are arguments so
	 * tests can reach a separate pool or try a wrong login.
	 */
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
		// exitClosesThePooledConnections has already called exit by now, so a second exit must not
		// throw for that test to pass.
		session.exit();
		WebDatabase.update("drop table if exists mydbcp_item");
	}

	/**
	 * Compares the double with a delta of 0, which holds because 2.5 is exact in binary floating
	 * point.
	 */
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
		// The placeholders name the fields in the reverse of their declaration order, so binding
		// must go by name; all five conditions match only row 1.
		List<Item> items = session.selectList(SELECT + " where name = #{name} and day = #{day} and price = #{price}"
				+ " and total = #{total} and id = #{id}", key, Item.class);
		assertEquals(1, items.size());
		assertApple(items.get(0));
		// Only #{id} appears here; the other filled fields of key are not used.
		assertApple(session.selectOne(SELECT + " where id = #{id}", key, Item.class));
	}

	@Test
	public void arrayValuesBindInOrder() {
		// The names a and b mean nothing; the two array values bind by position, and id > 0 with
		// name <> 'pear' leaves only row 1.
		List<Item> items = session.selectList(SELECT + " where id > #{a} and name <> #{b} order by id", new Object[] { 0, "pear" }, Item.class);
		assertEquals(1, items.size());
		assertApple(items.get(0));
		assertEquals("pear", session.selectOne(SELECT + " where day = #{d}", new Object[] { Date.valueOf("2026-03-01") }, Item.class).name);
	}

	@Test
	public void arrayValuesOfOtherTypesAreBound() {
		// A BigDecimal of 2.5 must compare equal to the double precision column.
		assertEquals("apple", session.selectOne(SELECT + " where price = #{p}", new Object[] { new BigDecimal("2.5") }, Item.class).name);
		// A Timestamp bound against the date column; only row 1's day is before it.
		assertEquals("apple", session.selectOne(SELECT + " where day < #{t}", new Object[] { Timestamp.valueOf("2026-02-20 00:00:00") }, Item.class).name);
	}

	@Test
	public void nullsTimestampsAndUnparsedDatesLeaveTheOtherFieldsFilled() throws Exception {
		// Row 3 has a null total and day, and total maps to a primitive long, which cannot hold
		// null.
		WebDatabase.update("insert into mydbcp_item values (3, null, 4.5, null, 'plum')");
		Item plum = session.selectOne(SELECT + " where id = 3", Item.class);
		assertEquals(4.5, plum.price, 0);
		assertEquals("plum", plum.name);
		// A timestamp literal aliased as stamp must fill the Timestamp field alongside the table
		// columns.
		Item stamped = session.selectOne("select id, timestamp '2026-02-14 10:20:30' as stamp, name from mydbcp_item where id = 1", Item.class);
		assertEquals(Timestamp.valueOf("2026-02-14 10:20:30"), stamped.stamp);
		assertEquals("apple", stamped.name);
		// Text that does not parse as a date leaves day null without losing name.
		Item unparsed = session.selectOne("select id, '14.02.2026' as day, name from mydbcp_item where id = 1", Item.class);
		assertNull(unparsed.day);
		assertEquals("apple", unparsed.name);
	}

	@Test
	public void failedNativeQueriesGiveTheirConnectionsBack() throws Exception {
		// A URL of its own, so its backends count only this test's pooled connections.
		String url = WebDatabase.url(WebDatabase.DB) + "?ApplicationName=mydbcp-failed";
		session.useDB(jdbcParam(url, WebDatabase.PASSWORD));
		String bad = "select nothere from mydbcp_item where id = #{id}";
		// Three rounds of the three native forms make nine failed queries on the same pool.
		for (int i = 0; i < 3; i++) {
			assertNull(session.selectListNative("select nothere from mydbcp_item"));
			assertNull(session.selectListNative(bad, new Item()));
			assertNull(session.selectListNative(bad, new Object[] { 1 }));
		}
		// A single backend under this name shows the failing calls did not each keep their
		// connection open.
		assertEquals("1", WebDatabase.queryString("select count(*) from pg_stat_activity where application_name = 'mydbcp-failed'"));
	}

	@Test
	public void columnAliasesNameTheBeanFields() {
		// MariaDB's driver names a column by its table column; the alias is the label.
		JdbcParam mariadb = jdbcParam("jdbc:mariadb://" + System.getProperty("my.host", "127.0.0.1") + ":"
				+ System.getProperty("my.port", "3306") + "/" + System.getProperty("my.db", "bi"), System.getProperty("my.password", "bi"));
		mariadb.setDriver("org.mariadb.jdbc.Driver");
		mariadb.setUserName(System.getProperty("my.user", "bi"));
		session.useDB(mariadb);
		// Needs a MariaDB reached through the my.* system properties; the alias name is what must
		// map onto the name field.
		assertEquals("TABLES", session.selectOne("select table_name as name from information_schema.tables"
				+ " where table_schema = 'information_schema' and table_name = 'TABLES'", Item.class).name);
	}

	@Test
	public void withoutParametersEveryRowIsMappedByColumnName() {
		List<Item> items = session.selectList(SELECT + " order by id", Item.class);
		assertEquals(2, items.size());
		assertApple(items.get(0));
		assertEquals("pear", items.get(1).name);
		// With two rows, selectOne gives the first one in the query's order.
		assertApple(session.selectOne(SELECT + " order by id", Item.class));
	}

	@Test
	public void nativeResultsAreReadThenClosed() throws Exception {
		Item key = new Item();
		key.name = "pear";
		// One result per native form: no values, bean values and array values.
		NativeResult[] results = { session.selectListNative(SELECT + " order by id"),
				session.selectListNative(SELECT + " where name = #{name}", key),
				session.selectListNative(SELECT + " where id = #{id}", new Object[] { 1 }) };
		String[] firstNames = { "apple", "pear", "apple" };
		for (int i = 0; i < results.length; i++) {
			ResultSet res = results[i].getResultSet();
			// The row is read before closeNative, since afterwards the result set is closed.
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
			// The pool handed out this connection; after exit, using it must raise an SQLException
			// whose message mentions invalid.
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
		// The failed login gives null rather than an exception.
		assertNull(session.selectList(SELECT, Item.class));
		session.useDB(jdbcParam(url, WebDatabase.PASSWORD));
		// The same URL with the right password must connect, so the failed login leaves nothing
		// behind that blocks it.
		assertEquals(2, session.selectList(SELECT, Item.class).size());
	}

	@Test
	public void blankSqlGivesNull() {
		// Empty or whitespace-only SQL gives null, even when a value array is passed.
		assertNull(session.selectList(" ", Item.class));
		assertNull(session.selectOne("", new Object[] { 1 }, Item.class));
		assertNull(session.selectListNative(" "));
	}
}
