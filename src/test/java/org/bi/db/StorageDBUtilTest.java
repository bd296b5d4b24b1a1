/*
 * Tests StorageDBUtil against a real PostgreSQL storage server, and checks that server's files
 * over SSH. Before each test, leftover company databases, roles, tablespaces and directories are
 * dropped. The web schema is then rebuilt and one storage server row, DB1, is registered. DB1 uses
 * the web database's own login for both normal and admin access, and the SSH settings as its
 * server info. Tests create, drop or transfer companies through the session and check the result
 * in the PostgreSQL catalogs, in bi_web.company_db and in the catalog directory on the server.
 */
package org.bi.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.apache.ibatis.session.SqlSession;
import org.bi.WebDatabase;
import org.bi.bace.DBInfoBean;
import org.bi.util.SSHUtil;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Company storage on the PostgreSQL of the settings, with its server reached over SSH (ssh.user,
 * ssh.password, storage.catalog; .ci/run prepares them on this machine).
 */
public class StorageDBUtilTest {

	static final String SSH_HOST = System.getProperty("ssh.host", "127.0.0.1");
	static final String SSH_USER = System.getProperty("ssh.user", "postgres");
	static final String SSH_PASSWORD = System.getProperty("ssh.password", "bi-storage");
	static final String CATALOG = System.getProperty("storage.catalog", "/var/lib/postgresql/bi_storage");
	private static final String[] COMPANIES = { "acme01", "dup01", "src01", "dst01" };

	private SqlSession dao;
	private final StorageDBUtil storageDBUtil = StorageDBUtil.getIntance();

	@Before
	public void setUp() throws Exception {
		// The drop comes before openSession because the schema reset only removes bi_web and
		// leaves databases, roles and tablespaces in place.
		dropCompanies();
		dao = WebDatabase.openSession();
		// The server info is a JSON array holding one server entry with the SSH address and login.
		String serverInfo = "[{\"ipAddress\":\"" + SSH_HOST + "\",\"userName\":\"" + SSH_USER + "\",\"passwd\":\""
				+ SSH_PASSWORD + "\",\"shellPath\":\"/usr/bin\"}]";
		WebDatabase.update("insert into bi_web.storage_db (db_id, db_type, db_driver, db_url, db_name, db_user, db_password,"
				+ " db_admin_user, db_admin_pwd, server_info, space_catalog) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", "DB1",
				"postgresql", "org.postgresql.Driver", WebDatabase.url(WebDatabase.DB), WebDatabase.DB, WebDatabase.USER,
				WebDatabase.PASSWORD, WebDatabase.USER, WebDatabase.PASSWORD, serverInfo, CATALOG);
	}

	@After
	public void tearDown() throws Exception {
		dao.close();
		dropCompanies();
	}

	private static void dropCompanies() throws Exception {
		try (Connection conn = WebDatabase.connect(); Statement stmt = conn.createStatement()) {
			for (String name : COMPANIES) {
				// The order matters: PostgreSQL will not drop a role or a tablespace while a
				// database still uses it, so the database goes first.
				stmt.execute("drop database if exists " + name);
				stmt.execute("drop user if exists " + name);
				stmt.execute("drop tablespace if exists " + name);
			}
		}
		// The directories are on the storage server's file system, so they are removed over SSH; a
		// failed command fails the setup.
		assertTrue(onServer("rm -rf " + CATALOG + "/acme01 " + CATALOG + "/dup01 " + CATALOG + "/src01 " + CATALOG + "/dst01"));
	}

	private static boolean onServer(String command) {
		return SSHUtil.exeLinuxCommand(SSH_HOST, SSH_USER, SSH_PASSWORD, command);
	}

	private static String exists(String catalogTable, String nameColumn, String name) throws Exception {
		// The table and column names are pasted into the SQL and only the value is bound; count(*)
		// comes back as text, "0" or "1".
		return WebDatabase.queryString("select count(*) from " + catalogTable + " where " + nameColumn + " = ?", name);
	}

	private static void assertNothingMadeFor(String name) throws Exception {
		assertFalse(onServer("test -e " + CATALOG + "/" + name));
		assertEquals("0", exists("pg_tablespace", "spcname", name));
		assertEquals("0", exists("pg_roles", "rolname", name));
		assertEquals("0", exists("pg_database", "datname", name));
		assertEquals("0", exists("bi_web.company_db", "company_id", name));
	}

	private static Connection companyConnection(DBInfoBean company) throws Exception {
		return DriverManager.getConnection(company.getDbUrl(), company.getDbUser(), company.getDbPassword());
	}

	@Test
	public void createCompanyDBMakesDirectoryTablespaceUserDatabaseSchemaAndRecord() throws Exception {
		// The code is given in upper case, but every object made is named in lower case, acme01.
		assertTrue(storageDBUtil.createCompanyDB("ACME01", "ADMIN", dao));
		assertTrue(onServer("test -d " + CATALOG + "/acme01"));
		assertEquals("1", exists("pg_tablespace", "spcname", "acme01"));
		DBInfoBean company = storageDBUtil.queryCompanyDbInfo(dao, "ACME01");
		assertEquals(WebDatabase.url("acme01"), company.getDbUrl());
		assertEquals("acme01", company.getDbUser());
		assertTrue(company.getUsedSpace() > 0);
		// Creating a table in schema bi with the company's own login shows that the schema exists
		// and that the role may create tables in it.
		try (Connection conn = companyConnection(company); Statement stmt = conn.createStatement()) {
			stmt.execute("create table bi.t_check(a int)");
		}
		// The database's default tablespace must be the company's own.
		assertEquals("acme01", WebDatabase.queryString(
				"select t.spcname from pg_database d join pg_tablespace t on t.oid = d.dattablespace where d.datname = ?", "acme01"));
	}

	@Test
	public void companyCodeThatIsNoIdentifierIsRefusedBeforeAnythingIsMade() throws Exception {
		// The hyphen means the code is not a valid unquoted identifier, so the call returns false
		// and leaves no directory and no company record.
		assertFalse(storageDBUtil.createCompanyDB("acme-01", "ADMIN", dao));
		assertFalse(onServer("test -e " + CATALOG + "/acme-01"));
		assertEquals("0", WebDatabase.queryString("select count(*) from bi_web.company_db"));
	}

	@Test
	public void failureAfterTheDirectoryRemovesWhatWasMade() throws Exception {
		// A database of the same name already exists, so creation fails after the directory step;
		// afterwards the directory, tablespace, role, database and record must all be absent.
		WebDatabase.update("create database dup01");
		assertFalse(storageDBUtil.createCompanyDB("dup01", "ADMIN", dao));
		assertNothingMadeFor("dup01");
	}

	@Test
	public void dropCompanyDBRemovesDatabaseUserTablespaceAndRecord() throws Exception {
		// Dropping a company that does not exist still returns true.
		assertTrue(storageDBUtil.dropCompanyDB("acme01", dao));
		assertTrue(storageDBUtil.createCompanyDB("acme01", "ADMIN", dao));
		assertTrue(storageDBUtil.dropCompanyDB("acme01", dao));
		assertEquals("0", exists("pg_tablespace", "spcname", "acme01"));
		assertEquals("0", exists("pg_roles", "rolname", "acme01"));
		assertEquals("0", exists("pg_database", "datname", "acme01"));
		assertEquals("0", exists("bi_web.company_db", "company_id", "acme01"));
	}

	@Test
	public void transferMovesTablesAndMergesDimensions() throws Exception {
		assertTrue(storageDBUtil.createCompanyDB("src01", "ADMIN", dao));
		assertTrue(storageDBUtil.createCompanyDB("dst01", "ADMIN", dao));
		String dimColumns = "(dim_id varchar(10), code_value varchar(10), label_value varchar(10), order_value int,"
				+ " parent_code_value varchar(10), create_time varchar(19))";
		try (Connection conn = companyConnection(storageDBUtil.queryCompanyDbInfo(dao, "src01"));
				Statement stmt = conn.createStatement()) {
			stmt.execute("create table bi.t_sales(amount int)");
			stmt.execute("insert into bi.t_sales values (1), (2)");
			stmt.execute("create table bi.dim_src01" + dimColumns);
			stmt.execute("insert into bi.dim_src01 values ('D1', 'bj', 'Beijing', 1, null, null)");
		}
		try (Connection conn = companyConnection(storageDBUtil.queryCompanyDbInfo(dao, "dst01"));
				Statement stmt = conn.createStatement()) {
			stmt.execute("create table bi.dim_dst01" + dimColumns);
			stmt.execute("insert into bi.dim_dst01 values ('D1', 'sh', 'Shanghai', 2, null, null)");
		}
		// Giving dst01 another admin directly in the database lets the last assert show that the
		// transfer sets the admin back. clearCache stops the session from answering the next
		// company query from its cache.
		WebDatabase.update("update bi_web.company_db set admin_id = ? where company_id = ?", "OTHER", "dst01");
		dao.clearCache();
		assertTrue(storageDBUtil.transferCompanyData("src01", "dst01", "ADMIN", dao));
		// The company's own info bean, as queryCompanyDbInfo gives it, names the schema to look in.
		DBInfoBean target = storageDBUtil.queryCompanyDbInfo(dao, "dst01");
		// The table is still found when asked for by its upper-case name.
		assertTrue(storageDBUtil.isexistTable(target, "T_SALES"));
		// The source dimension table does not become a table of its own; its rows are merged into
		// the target's dimension table, as the bj,sh check below shows.
		assertFalse(storageDBUtil.isexistTable(target, "dim_src01"));
		// The restored tables belong to the target company, so its own login reads them.
		try (Connection conn = companyConnection(target); Statement stmt = conn.createStatement()) {
			// The two source rows, 1 and 2, add up to "3".
			assertEquals("3", WebDatabase.firstValue(stmt, "select sum(amount) from bi.t_sales"));
			assertEquals("bj,sh", WebDatabase.firstValue(stmt, "select string_agg(code_value, ',' order by code_value) from bi.dim_dst01"));
		}
		// No src01.backup file may be left in the catalog directory on the server.
		assertFalse(onServer("test -e " + CATALOG + "/src01.backup"));
		assertEquals("ADMIN", WebDatabase.queryString("select admin_id from bi_web.company_db where company_id = ?", "dst01"));
	}

	@Test
	public void connectionsNeedEverySetting() throws Exception {
		// A null bean, and below a bean without a password, give null instead of a connection.
		assertNull(storageDBUtil.getConnection(null));
		assertNull(storageDBUtil.getLoadConnection(null));
		DBInfoBean bean = new DBInfoBean();
		bean.setDbDriver("org.postgresql.Driver");
		bean.setDbUrl(WebDatabase.url(WebDatabase.DB));
		bean.setDbUser(WebDatabase.USER);
		assertNull(storageDBUtil.getConnection(bean));
		assertNull(storageDBUtil.getLoadConnection(bean));
		bean.setDbPassword(WebDatabase.PASSWORD);
		try (Connection conn = storageDBUtil.getConnection(bean); Connection load = storageDBUtil.getLoadConnection(bean)) {
			assertTrue(conn.getAutoCommit());
			assertTrue(load.isValid(5));
		}
		bean.setDbTableSpace("pg_default");
		int megabytes = storageDBUtil.queryCompanyDBSpace(bean);
		// The comparison uses pg_size_pretty's text, so it only holds while that function prints
		// the pg_default size in MB.
		assertEquals(WebDatabase.queryString("select pg_size_pretty(pg_tablespace_size('pg_default'))"), megabytes + " MB");
	}
}
