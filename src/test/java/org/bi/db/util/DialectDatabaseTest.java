/*
 * Runs the same dialect checks against a live PostgreSQL and a live MariaDB, once for each through
 * JUnit's Parameterized runner; DBFactory picks the DBUtil for each type. Before every test the
 * target schema is emptied, so tables left by an earlier test or run cannot clash. Tests create
 * tables with createTable, load delimited files and read column metadata. They also find split
 * tables and run the paging and function SQL the dialect generates. The results are checked with
 * plain JDBC through the helpers at the bottom.
 */
package org.bi.db.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.bi.WebDatabase;
import org.bi.bace.DBInfoBean;
import org.bi.bace.FieldBean;
import org.bi.bace.LoadDataBean;
import org.bi.util.Constant;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

/**
 * The dialect jobs run for real on PostgreSQL (schema dialect_test) and on MariaDB through MySqlUtil
 * (settings my.host, my.port, my.user, my.password, my.db; this machine by default).
 */
@RunWith(Parameterized.class)
public class DialectDatabaseTest {

	/**
	 * The {0} pattern puts the database type into each test's display name.
	 */
	@Parameters(name = "{0}")
	public static Collection<Object[]> databases() {
		DBInfoBean postgresql = new DBInfoBean();
		postgresql.setDbType("postgresql");
		postgresql.setDbDriver("org.postgresql.Driver");
		postgresql.setDbUrl(WebDatabase.url(WebDatabase.DB));
		postgresql.setDbUser(WebDatabase.USER);
		postgresql.setDbPassword(WebDatabase.PASSWORD);
		postgresql.setDbSchema("dialect_test");
		postgresql.setDbTableSpace("pg_default");
		DBInfoBean mysql = new DBInfoBean();
		mysql.setDbType("mysql");
		mysql.setDbDriver("org.mariadb.jdbc.Driver");
		// allowLocalInfile=true switches on the MariaDB driver's LOAD DATA LOCAL INFILE support.
		mysql.setDbUrl("jdbc:mariadb://" + System.getProperty("my.host", "127.0.0.1") + ":" + System.getProperty("my.port", "3306")
				+ "/" + System.getProperty("my.db", "bi") + "?allowLocalInfile=true");
		mysql.setDbUser(System.getProperty("my.user", "bi"));
		mysql.setDbPassword(System.getProperty("my.password", "bi"));
		// On MariaDB the database name serves as the schema.
		mysql.setDbSchema(System.getProperty("my.db", "bi"));
		return Arrays.asList(new Object[][] { { "postgresql", postgresql }, { "mysql", mysql } });
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final DBInfoBean db;
	private final DBUtil dbUtil;
	private final String schema;
	private final boolean postgresql;

	public DialectDatabaseTest(String dbType, DBInfoBean db) {
		this.db = db;
		this.dbUtil = DBFactory.getInstance(dbType);
		this.schema = db.getDbSchema();
		// Only this flag decides which SQL variant the tests use, such as timestamp or datetime.
		this.postgresql = "postgresql".equals(dbType);
	}

	@Before
	public void emptySchema() throws Exception {
		try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
			if (postgresql) {
				// On PostgreSQL, dropping the schema with cascade removes every table in one step.
				stmt.execute("drop schema if exists dialect_test cascade");
				stmt.execute("create schema dialect_test");
			} else {
				// MariaDB reports databases as catalogs, so the schema name goes in the catalog
				// argument. All names are read first, and the tables are dropped only after the
				// listing is done.
				try (ResultSet res = conn.getMetaData().getTables(schema, null, "%", new String[] { "TABLE" })) {
					List<String> tables = new ArrayList<String>();
					while (res.next()) {
						tables.add(res.getString("TABLE_NAME"));
					}
					for (String table : tables) {
						stmt.execute("drop table " + schema + "." + table);
					}
				}
			}
		}
	}

	private Connection connect() throws Exception {
		return DriverManager.getConnection(db.getDbUrl(), db.getDbUser(), db.getDbPassword());
	}

	private String query(String sql) throws Exception {
		try (Connection conn = connect(); Statement stmt = conn.createStatement(); ResultSet res = stmt.executeQuery(sql)) {
			return res.next() ? res.getString(1) : null;
		}
	}

	private void execute(String... sqls) throws Exception {
		try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
			for (String sql : sqls) {
				stmt.execute(sql);
			}
		}
	}

	private static FieldBean field(String name, String typeFull, String comments) {
		FieldBean field = new FieldBean();
		field.setColumn_name(name);
		field.setColumn_type_full(typeFull);
		field.setComments(comments);
		return field;
	}

	private List<FieldBean> salesFields() {
		// The comments mix Chinese text, an apostrophe and nulls, so both quoting and missing
		// comments are tested.
		return Arrays.asList(field("id", "integer", "编号"), field("amount", "decimal(10,2)", "金额"),
				field("created", postgresql ? "timestamp" : "datetime", null), field("name", "varchar(20)", "It's a name"),
				field("note", "text", null));
	}

	@Test
	public void createTableReplacesTheTableWithColumnsAndComments() throws Exception {
		// A table with the same name but other columns exists first; the insert into the new
		// columns then shows that createTable replaced it.
		execute("create table " + schema + ".sales(other int)");
		// The upper-case name SALES must produce the lower-case table sales queried below, and the
		// apostrophe in the table comment must come back intact.
		assertTrue(dbUtil.createTable(salesFields(), "SALES", "销售's", db));
		execute("insert into " + schema + ".sales (id, amount, created, name, note) values (1, 2.50, '2026-02-14 10:20:30', 'a', 'b')");
		String tableComment = postgresql ? "select obj_description('dialect_test.sales'::regclass)"
				: "select table_comment from information_schema.tables where table_schema = '" + schema + "' and table_name = 'sales'";
		assertEquals("销售's", query(tableComment));
		// Storage type "0" with no hash column flagged adds no distribute clause.
		Constant.STORAGE_DB_TYPE = "0";
		try {
			assertTrue(dbUtil.createTable(salesFields(), "sales_hash", "s", db));
		} finally {
			// The static setting is put back in finally, so later tests see "1" even when the call
			// throws.
			Constant.STORAGE_DB_TYPE = "1";
		}
	}

	@Test
	public void queryFieldReadsNamesTypesAndComments() throws Exception {
		assertTrue(dbUtil.createTable(salesFields(), "sales", "sales", db));
		List<FieldBean> fields = dbUtil.getQueryField(schema, "sales", db);
		List<String> described = new ArrayList<String>();
		for (FieldBean field : fields) {
			// A null comment prints as "null" through string joining, and the type is lower-cased
			// so that each database's spelling compares the same.
			described.add(field.getColumn_name() + " " + field.getColumn_type_full().toLowerCase() + " " + field.getComments());
		}
		// Both databases must report the timestamp column as datetime.
		assertEquals(Arrays.asList("id integer 编号", "amount decimal(10,2) 金额", "created datetime null",
				"name varchar(20) It's a name", "note text null"), described);
	}

	@Test
	public void loadDataToDBLoadsEveryFileAndDeletesIt() throws Exception {
		assertTrue(dbUtil.createTable(salesFields(), "sales", "sales", db));
		StringBuilder rows = new StringBuilder();
		// The second file holds 100 rows with ids 2 to 101 and the first file holds one row, so
		// 101 rows load in all.
		for (int i = 2; i < 102; i++) {
			rows.append(i).append("|").append(i).append(".25|2026-02-14 10:20:30|name").append(i).append("|note\n");
		}
		File first = folder.newFile("first.txt");
		File second = folder.newFile("second.txt");
		// The empty amount and note fields must arrive as SQL nulls, which the last query checks.
		Files.write(first.toPath(), "1||2026-02-14 10:20:30|名字|\n".getBytes(StandardCharsets.UTF_8));
		Files.write(second.toPath(), rows.toString().getBytes(StandardCharsets.UTF_8));
		// Kilobytes are counted per file with whole-number division. The second file is 4082
		// bytes, which gives 3, and the first is 31 bytes, which gives 0, so 3 in all;
		// getStorageSpace must equal that.
		long kilobytes = first.length() / 1024 + second.length() / 1024;
		LoadDataBean load = new LoadDataBean();
		load.setdBInfoDes(db);
		// The upper-case table name must still reach the lower-case table.
		load.setTableNameDes("SALES");
		load.setFileSeparator("|");
		load.setFileQueue(new ConcurrentLinkedQueue<String>(Arrays.asList(first.getPath(), second.getPath())));
		assertEquals(101, dbUtil.loadDataToDB(load));
		assertFalse(first.exists() || second.exists());
		assertTrue(kilobytes > 0);
		assertEquals(kilobytes, load.getStorageSpace());
		assertEquals("101", query("select count(*) from " + schema + ".sales"));
		assertEquals("1 名字", query("select concat(id, ' ', name) from " + schema + ".sales where amount is null and note is null"));
	}

	@Test
	public void loadIntoMissingTableGivesZero() throws Exception {
		File file = folder.newFile("rows.txt");
		Files.write(file.toPath(), "1|2\n".getBytes(StandardCharsets.UTF_8));
		LoadDataBean load = new LoadDataBean();
		load.setdBInfoDes(db);
		load.setTableNameDes("missing");
		load.setFileSeparator("|");
		load.setFileQueue(new ConcurrentLinkedQueue<String>(Arrays.asList(file.getPath())));
		// Loading into a table that does not exist gives 0 and still deletes the file.
		assertEquals(0, dbUtil.loadDataToDB(load));
		assertFalse(file.exists());
		// The failed load leaves no handle open on the file.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				assertFalse(Files.readSymbolicLink(fd.toPath()).toString().startsWith(file.getPath()));
			} catch (java.nio.file.NoSuchFileException e) {
				// the listing's own descriptor, closed since
			}
		}
	}

	@Test
	public void maxTableSplitPerSplitType() throws Exception {
		// Tables with suffixes of four shapes share the sales_ and part_ prefixes, so each split
		// type has to pick its own.
		for (String table : new String[] { "sales_20260101", "sales_20260315", "sales_202602", "sales_abc", "sales_abd", "part_1",
				"part_3", "part_2" }) {
			execute("create table " + schema + "." + table + "(a int)");
		}
		// With these tables, type 1 picks the larger eight-digit suffix, type 2 the largest
		// number, type 3 the last letters and type 4 the six-digit suffix. A pattern that matches
		// no table gives null.
		assertEquals("20260315", dbUtil.getMaxTableSplit(schema, "sales_{d}", "{d}", db, "1"));
		assertEquals("3", dbUtil.getMaxTableSplit(schema, "part_{d}", "{d}", db, "2"));
		assertEquals("abd", dbUtil.getMaxTableSplit(schema, "sales_{d}", "{d}", db, "3"));
		assertEquals("202602", dbUtil.getMaxTableSplit(schema, "sales_{d}", "{d}", db, "4"));
		assertNull(dbUtil.getMaxTableSplit(schema, "none_{d}", "{d}", db, "2"));
	}

	@Test
	public void renameDropExistAndArrayQueriesRun() throws Exception {
		execute("create table " + schema + ".t_old(a int, b varchar(5))", "insert into " + schema + ".t_old values (1, 'x'), (2, null)");
		execute(dbUtil.getRenameTableSql(schema, "t_old", "t_new"));
		try (Connection conn = connect()) {
			assertTrue(dbUtil.isExistTable(schema, "t_new", db.getDbType(), conn));
			assertFalse(dbUtil.isExistTable(schema, "t_old", db.getDbType(), conn));
		}
		// excuteSqlToArray returns each row as strings and turns SQL null into "", as the second
		// row shows; it returns null when the query fails.
		List<String[]> rows = DBUtil.excuteSqlToArray(db, "select a, b from " + schema + ".t_new order by a");
		assertEquals("[1, x]", Arrays.toString(rows.get(0)));
		assertEquals("[2, ]", Arrays.toString(rows.get(1)));
		assertNull(DBUtil.excuteSqlToArray(db, "select a from " + schema + ".t_missing"));
		execute(dbUtil.getDropTableSql(schema, "t_new"));
		try (Connection conn = connect()) {
			assertFalse(dbUtil.isExistTable(schema, "t_new", db.getDbType(), conn));
		}
	}

	@Test
	public void pagingAndFunctionsRun() throws Exception {
		execute("create table " + schema + ".nums(n int, created " + (postgresql ? "timestamp" : "datetime") + ", word varchar(10))");
		for (int i = 1; i <= 25; i++) {
			execute("insert into " + schema + ".nums values (" + i + ", '2026-02-14 10:20:30', 'abcdef')");
		}
		String sql = "select n from " + schema + ".nums order by n";
		// Page 3 of size 10 skips 20 of the 25 rows and leaves 21 to 25; the range 5 to 8 skips 5
		// rows and returns 3.
		assertEquals("21,22,23,24,25", column(dbUtil.getPageSql(sql, 3, 10)));
		assertEquals("6,7,8", column(dbUtil.getRangeSql(sql, 5, 8)));
		assertEquals("1,2", column(dbUtil.getTopSql(sql, 2)));
		String from = " from " + schema + ".nums where n = 1";
		// Start 2 and length 3 on 'abcdef' count from 1 and give "bcd".
		assertEquals("bcd", query("select " + dbUtil.getSubstrFun("word", 2, 3) + from));
		assertEquals("2026-02-14 10:20:30", query("select " + dbUtil.getFormatDateFun("yyyy-MM-dd HH:mm:ss", "created") + from));
		assertEquals("20260214102030", query("select " + dbUtil.getFormatDateFun("yyyyMMddHHmmss", "created") + from));
		// getDateFormat passes its pattern through unchanged, so each database gets a pattern in
		// its own syntax.
		assertEquals("2026-02", query("select " + dbUtil.getDateFormat("created", postgresql ? "yyyy-MM" : "%Y-%m") + from));
		// The two parts wrap an expression; rounding 1.26 to one decimal gives "1.3".
		String[] round = dbUtil.getRoundFunc(1);
		assertEquals("1.3", query("select " + round[0] + "n * 1.26" + round[1] + from));
	}

	private String column(String sql) throws Exception {
		StringBuilder values = new StringBuilder();
		try (Connection conn = connect(); Statement stmt = conn.createStatement(); ResultSet res = stmt.executeQuery(sql)) {
			while (res.next()) {
				// Values are joined with commas; a query with no rows gives "".
				values.append(values.length() > 0 ? "," : "").append(res.getString(1));
			}
		}
		return values.toString();
	}
}
