/*
 * Logs in with Kerberos keytabs through SparkAuth against an Apache Kerby KDC on a loopback TCP
 * port. It also checks that StorageDBUtil gives no Spark connection when Constant turns
 * authentication on and the user cannot log in. The setup exports a keytab for biuser and copies
 * it to other.keytab, while the principal other gets only a password, so other.keytab holds keys
 * that do not belong to other. The teardown resets Hadoop's security configuration and Constant's
 * fields, because both are process-wide.
 */
package org.bi.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.bi.WebDatabase;
import org.bi.bace.DBInfoBean;
import org.bi.db.StorageDBUtil;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Kerberos login with a keytab against a KDC started on a loopback port (Apache Kerby).
 */
public class SparkAuthTest {

	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static SimpleKdcServer kdc;
	private static File authDir;

	@BeforeClass
	public static void startKdc() throws Exception {
		authDir = folder.newFolder("auth");
		kdc = new SimpleKdcServer();
		kdc.setWorkDir(authDir);
		kdc.setKdcHost("127.0.0.1");
		kdc.setKdcRealm("EXAMPLE.COM");
		kdc.setAllowUdp(false);
		// Takes a free port from the system and closes the socket before the KDC binds it; with
		// UDP off, this TCP port is the only one used.
		try (ServerSocket socket = new ServerSocket(0)) {
			kdc.setKdcTcpPort(socket.getLocalPort());
		}
		// init writes krb5.conf into the work directory, which keytabOfTheUserLogsIn checks before
		// passing that directory to intiSpark.
		kdc.init();
		kdc.start();
		kdc.createAndExportPrincipals(new File(authDir, "biuser.keytab"), "biuser");
		kdc.createPrincipal("other", "other-password");
		// other.keytab carries biuser's keys, so logging in as other with it must fail.
		Files.copy(new File(authDir, "biuser.keytab").toPath(), new File(authDir, "other.keytab").toPath());
	}

	@AfterClass
	public static void stopKdc() throws Exception {
		kdc.stop();
		// SparkAuth switches the whole process to Kerberos; later tests run without it.
		UserGroupInformation.setConfiguration(new Configuration());
		Constant.IS_AUTH = 0;
		Constant.AUTH_PATH = "auth";
	}

	@Test
	public void keytabOfTheUserLogsIn() {
		assertTrue(new File(authDir, "krb5.conf").exists());
		assertTrue(new SparkAuth().intiSpark(authDir.getPath(), "biuser@EXAMPLE.COM"));
	}

	@Test
	public void wrongKeytabOrPrincipalGivesFalse() {
		// The first principal has keys that do not match, and the second has no entry at all; both
		// must give false.
		assertFalse(new SparkAuth().intiSpark(authDir.getPath(), "other@EXAMPLE.COM"));
		assertFalse(new SparkAuth().intiSpark(authDir.getPath(), "nobody@EXAMPLE.COM"));
	}

	@Test
	public void sparkConnectionNeedsTheLogin() {
		// These fields stay set after this test; stopKdc puts them back.
		Constant.IS_AUTH = 1;
		Constant.AUTH_PATH = authDir.getPath();
		DBInfoBean spark = new DBInfoBean();
		spark.setDbType("spark");
		spark.setDbDriver("org.postgresql.Driver");
		spark.setDbUrl(WebDatabase.url(WebDatabase.DB));
		// nobody has no keytab, so the login needed before connecting fails and getConnection must
		// return null.
		spark.setDbUser("nobody");
		spark.setDbPassword(WebDatabase.PASSWORD);
		assertNull(StorageDBUtil.getIntance().getConnection(spark));
	}
}
