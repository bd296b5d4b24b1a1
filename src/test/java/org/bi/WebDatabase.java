/*
 * Test helper for the web PostgreSQL database, with three ways to use it. resetSchema rebuilds
 * bi_web from the packaged script. openSession runs that reset and then returns an auto-committing
 * MyBatis session. update and queryString each run one parameterised statement on a short-lived
 * connection of their own. Every session opens on a freshly rebuilt schema. Because the session
 * commits each write, the plain JDBC helpers see what it wrote.
 */
package org.bi;

import java.io.InputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.Scanner;

import org.apache.ibatis.io.Resources;
import org.apache.ibatis.session.SqlSession;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;

/**
 * The web database as a caller sets it up: the shipped schema on the PostgreSQL the settings name
 * (pg.host, pg.port, pg.user, pg.password, pg.db; this machine by default), and a SqlSession built
 * from the shipped mybatis-config.xml.
 */
public class WebDatabase {

	/**
	 * These are read once when the class loads, so the system properties must be set before its
	 * first use.
	 */
	public static final String HOST = System.getProperty("pg.host", "127.0.0.1");
	public static final String PORT = System.getProperty("pg.port", "5432");
	public static final String USER = System.getProperty("pg.user", "bi");
	public static final String PASSWORD = System.getProperty("pg.password", "bi");
	public static final String DB = System.getProperty("pg.db", "bi");

	public static String url(String db) {
		return "jdbc:postgresql://" + HOST + ":" + PORT + "/" + db;
	}

	public static Connection connect() throws Exception {
		return DriverManager.getConnection(url(DB), USER, PASSWORD);
	}

	/** Recreates the web schema from the shipped script. */
	public static void resetSchema() throws Exception {
		String script;
		try (InputStream in = Resources.getResourceAsStream("bace-schema-postgresql.sql");
				Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
			// The \A delimiter matches only the start of input, so next() returns the whole script
			// as one token.
			script = scanner.useDelimiter("\\A").next();
		}
		try (Connection conn = connect(); Statement stmt = conn.createStatement()) {
			stmt.execute("drop schema if exists bi_web cascade");
			// The whole script goes to one execute call, which the PostgreSQL driver runs as
			// several semicolon-separated statements.
			stmt.execute(script);
		}
	}

	/** A fresh schema and an auto-committing session on it. */
	public static SqlSession openSession() throws Exception {
		resetSchema();
		Properties props = new Properties();
		props.setProperty("jdbc.driver", "org.postgresql.Driver");
		props.setProperty("jdbc.url", url(DB));
		props.setProperty("jdbc.username", USER);
		props.setProperty("jdbc.password", PASSWORD);
		try (Reader reader = Resources.getResourceAsReader("mybatis-config.xml")) {
			// The properties go to MyBatis together with the configuration, so it can resolve its
			// property references from them.
			SqlSessionFactory factory = new SqlSessionFactoryBuilder().build(reader, props);
			return factory.openSession(true);
		}
	}

	/** Runs one statement on the web database with its values bound in order. */
	public static int update(String sql, Object... params) throws Exception {
		try (Connection conn = connect(); PreparedStatement stmt = prepare(conn, sql, params)) {
			return stmt.executeUpdate();
		}
	}

	/** The first column of the first row, as text (null when there is no row). */
	public static String queryString(String sql, Object... params) throws Exception {
		try (Connection conn = connect(); PreparedStatement stmt = prepare(conn, sql, params);
				ResultSet res = stmt.executeQuery()) {
			return res.next() ? res.getString(1) : null;
		}
	}

	/** The first column of the first row of a query on another database, as text. */
	public static String firstValue(Statement stmt, String sql) throws Exception {
		// The statement belongs to the caller and stays open; only the result set is closed here.
		try (ResultSet res = stmt.executeQuery(sql)) {
			return res.next() ? res.getString(1) : null;
		}
	}

	private static PreparedStatement prepare(Connection conn, String sql, Object... params) throws Exception {
		PreparedStatement stmt = conn.prepareStatement(sql);
		for (int i = 0; i < params.length; i++) {
			// JDBC parameter indexes start at 1, so params[0] binds the first ?; setObject lets
			// the driver choose the SQL type.
			stmt.setObject(i + 1, params[i]);
		}
		return stmt;
	}
}
