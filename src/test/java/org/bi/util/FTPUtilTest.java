/*
 * Runs FTPUtil against a real FTP server that is started for each test on a free loopback port,
 * with one write-permitted user whose home is a temporary folder, so every remote path can also be
 * checked on disk under home. startServer must finish before each test: it picks the port, starts
 * the server and leaves ftp logged in. stopServer closes that session before it stops the server.
 * The tests drive uploads, downloads, renames, deletes and the age-based clean-up through FTPUtil,
 * then compare the results with the files the server wrote. One test talks to a hand-made socket
 * server instead.
 */
package org.bi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FTPUtil against an Apache FtpServer on a loopback port, its home a temporary folder.
 */
public class FTPUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FtpServer server;
	private int port;
	private File home;
	private FTPUtil ftp;

	@Before
	public void startServer() throws Exception {
		home = folder.newFolder("home");
		// Port 0 lets the operating system pick a free port; the socket is closed at once so the
		// FTP listener can bind that same number.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("biftp");
		user.setPassword("secret");
		user.setHomeDirectory(home.getPath());
		// Without WritePermission the server refuses uploads, mkdir, rename and delete, and each
		// test's first assert would fail.
		user.setAuthorities(Arrays.<Authority>asList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		server = serverFactory.createServer();
		server.start();
		ftp = new FTPUtil();
		// Every test starts from this logged-in session, so a failed login fails the test before
		// its own steps run.
		assertTrue(ftp.login("127.0.0.1", port, "biftp", "secret"));
	}

	@After
	public void stopServer() {
		// A test may already have closed ftp, as the delete test does, so close must tolerate a
		// second call.
		ftp.close();
		server.stop();
	}

	private File localFile(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	@Test
	public void wrongPasswordOrSecondLoginGivesFalse() {
		assertFalse(new FTPUtil().login("127.0.0.1", port, "biftp", "wrong"));
		// ftp is already logged in from startServer, so a second login on the same object must
		// report false.
		assertFalse(ftp.login("127.0.0.1", port, "biftp", "secret"));
	}

	@Test
	public void uploadIntoANewDirectoryThenDownloadRenameAndDelete() throws Exception {
		// /incoming does not exist before this upload; the check on disk below shows that
		// uploadFile creates it.
		assertTrue(ftp.uploadFile(localFile("a.txt", "内容 content").getPath(), "/incoming/a.txt"));
		assertTrue(new File(home, "incoming/a.txt").exists());
		assertTrue(ftp.exists("/incoming/a.txt"));
		File copy = new File(folder.getRoot(), "copy.txt");
		assertTrue(ftp.downloadFile(copy.getPath(), "/incoming/a.txt"));
		// Comparing the decoded text catches any change to the multibyte characters during the
		// transfer.
		assertEquals("内容 content", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
		assertTrue(ftp.renameFile("/incoming/a.txt", "/incoming/b.txt"));
		assertFalse(ftp.exists("/incoming/a.txt"));
		assertTrue(ftp.delFile("/incoming/b.txt"));
		assertFalse(new File(home, "incoming/b.txt").exists());
		// A delete that cannot reach the server reports failure.
		assertTrue(ftp.uploadFile(localFile("c.txt", "c").getPath(), "/incoming/c.txt"));
		ftp.close();
		assertFalse(ftp.delFile("/incoming/c.txt"));
		// The file still on disk shows that no delete reached the server after close.
		assertTrue(new File(home, "incoming/c.txt").exists());
	}

	@Test
	public void overtimeFilesInSubdirectoriesAreDeletedAndEmptyDirectoriesRemoved() throws Exception {
		assertTrue(ftp.uploadFile(localFile("old.txt", "old").getPath(), "/data/old.txt"));
		assertTrue(ftp.mkdir("/data/sub"));
		assertTrue(ftp.uploadFile(localFile("older.txt", "older").getPath(), "/data/sub/older.txt"));
		assertTrue(ftp.uploadFile(localFile("new.txt", "new").getPath(), "/data/new.txt"));
		// 10 x 24 x 3600 x 1000 = 864,000,000 ms, which is ten days and well past the 7-day limit;
		// the L makes the product a long.
		long tenDaysAgo = System.currentTimeMillis() - 10L * 24 * 3600 * 1000;
		assertTrue(new File(home, "data/old.txt").setLastModified(tenDaysAgo));
		assertTrue(new File(home, "data/sub/older.txt").setLastModified(tenDaysAgo));
		// A second session runs the queries and is closed before the clean-up, so ftp alone does
		// the deleting.
		FTPUtil query = new FTPUtil();
		assertTrue(query.login("127.0.0.1", port, "biftp", "secret"));
		LinkedList<String[]> old = query.queryFiles("/data", 7);
		// Both aged files count, including the one in /data/sub, so the query descends into
		// subdirectories; new.txt is too recent.
		assertEquals(2, old.size());
		// Only subdirectories are listed, by full path; the files directly in /data are left out.
		assertEquals(Arrays.asList("/data/sub"), query.queryDir("/data"));
		query.close();
		// The count is the two deleted files; /data/sub, emptied by the clean-up, is removed along
		// with them.
		assertEquals(2, ftp.delOvertimeFiles("/data", 7));
		assertFalse(new File(home, "data/old.txt").exists());
		assertFalse(new File(home, "data/sub").exists());
		assertTrue(new File(home, "data/new.txt").exists());
		// A second clean-up: the folder still holding a recent file is kept, the empty one after it removed.
		assertTrue(ftp.uploadFile(localFile("keep.txt", "keep").getPath(), "/data/a/keep.txt"));
		assertTrue(ftp.mkdir("/data/b"));
		// No file is old enough, yet /data/b is still removed, so empty folders go even when
		// nothing was deleted.
		assertEquals(0, ftp.delOvertimeFiles("/data", 7));
		assertTrue(new File(home, "data/a/keep.txt").exists());
		assertFalse(new File(home, "data/b").exists());
	}

	@Test
	public void loginThatFailsAfterConnectingClosesTheConnection() throws Exception {
		try (ServerSocket fake = new ServerSocket(0)) {
			ExecutorService thread = Executors.newSingleThreadExecutor();
			Future<Boolean> closedByClient = thread.submit(() -> {
				try (Socket socket = fake.accept()) {
					// The five-second timeout bounds the wait: if the client never closes, read
					// throws and the task returns false instead of hanging the test.
					socket.setSoTimeout(5000);
					// A valid greeting followed by a line that is no FTP reply makes the login
					// fail only after the connection is already open.
					socket.getOutputStream().write("220 ready\r\nnot a reply\r\n".getBytes(StandardCharsets.US_ASCII));
					// read returns -1 only once the client has closed its end of the connection.
					while (socket.getInputStream().read() != -1) {
						// what the client sends before it closes
					}
					return true;
				} catch (SocketTimeoutException e) {
					return false;
				}
			});
			assertFalse(new FTPUtil().login("127.0.0.1", fake.getLocalPort(), "biftp", "secret"));
			// get blocks until the socket task ends; true means the client closed the connection.
			assertTrue(closedByClient.get());
			thread.shutdown();
		}
	}
}
