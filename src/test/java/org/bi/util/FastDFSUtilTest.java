/*
 * Exercises FastDFSUtil against a FastDFSStandInServer whose tracker and storage listen on
 * loopback, with files kept under a temporary folder. It covers three ways of naming a file: plain
 * file ids, ids recorded per service id in the web database through a SqlSession, and ids recorded
 * in Redis. setUp starts the server, logs fastDFS in, and opens the database session and the Redis
 * pool before each test. tearDown closes them again. The clean-up tests age chosen records and
 * check that only those whose storage delete succeeds are removed.
 */
package org.bi.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.apache.ibatis.session.SqlSession;
import org.bi.WebDatabase;
import org.bi.bace.DataPathBean;
import org.bi.bace.FastDFSBean;
import org.bi.redis.RedisManage;
import org.bi.redis.TestRedis;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.FastDFSStandInServer;

/**
 * FastDFSUtil against the FastDFS stand-in of stubs/ on loopback ports, with the paths kept in the
 * web database or in Redis.
 */
public class FastDFSUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private FastDFSStandInServer server;
	private FastDFSUtil fastDFS;
	private SqlSession dao;
	private File local;

	private static FastDFSBean settings(int trackerPort) {
		FastDFSBean bean = new FastDFSBean();
		bean.setListTrackerServer("127.0.0.1:" + trackerPort);
		bean.setConnectTimeout(2000);
		bean.setNetworkTimeout(5000);
		bean.setCharset("UTF-8");
		return bean;
	}

	@Before
	public void setUp() throws Exception {
		// The tracker port actually in use is read back with getTrackerPort rather than fixed
		// here.
		server = new FastDFSStandInServer(0, 0, folder.newFolder("storage"));
		fastDFS = new FastDFSUtil();
		assertTrue(fastDFS.login(settings(server.getTrackerPort())));
		dao = WebDatabase.openSession();
		TestRedis.createPool();
		local = new File(folder.getRoot(), "report.txt");
		Files.write(local.toPath(), "报表 report".getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void tearDown() throws Exception {
		fastDFS.close();
		dao.close();
		server.stop();
	}

	private byte[] downloaded(String name) throws Exception {
		return Files.readAllBytes(new File(folder.getRoot(), name).toPath());
	}

	@Test
	public void loginWithoutTrackerGivesFalse() throws Exception {
		int port;
		// The socket is closed before login, so nothing listens on this port and the tracker
		// cannot be reached.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		assertFalse(new FastDFSUtil().login(settings(port)));
		// null settings must also give false rather than throw.
		assertFalse(new FastDFSUtil().login(null));
	}

	@Test
	public void uploadedFileDownloadsBackAndIsDeleted() throws Exception {
		String fileId = fastDFS.uploadFile(local.getPath());
		// The file id is passed as the assert message, so a failure shows what came back.
		assertTrue(fileId, fileId.startsWith("group1/"));
		assertTrue(fastDFS.downloadFileEx(new File(folder.getRoot(), "back.txt").getPath(), fileId));
		assertArrayEquals(Files.readAllBytes(local.toPath()), downloaded("back.txt"));
		assertTrue(fastDFS.delFileEx(fileId));
		// A second delete of the same id fails, and so does a later download, which shows the
		// stored file is really gone.
		assertFalse(fastDFS.delFileEx(fileId));
		assertFalse(fastDFS.downloadFileEx(new File(folder.getRoot(), "gone.txt").getPath(), fileId));
	}

	@Test
	public void pathKeptInTheDatabase() throws Exception {
		assertTrue(fastDFS.uploadFile(local.getPath(), "S1", dao));
		DataPathBean row = dao.selectOne("BaceMapper.selectDataPathById", "S1");
		assertTrue(row.getDataPath().startsWith("group1/"));
		// uploadFile with a service id and a session writes a data_path row keyed by that id, with
		// admin_id set to ADMIN.
		assertEquals("ADMIN", row.getAdminId());
		assertTrue(fastDFS.downloadFile(new File(folder.getRoot(), "db.txt").getPath(), "S1", dao));
		assertArrayEquals(Files.readAllBytes(local.toPath()), downloaded("db.txt"));
		assertTrue(fastDFS.delFile("S1", dao));
		// The earlier selectOne of the same statement and id sits in the session's local cache;
		// clearing it makes the next select read the table.
		dao.clearCache();
		assertNull(dao.selectOne("BaceMapper.selectDataPathById", "S1"));
		// row still holds the old path, which no longer downloads once the row is gone.
		assertFalse(fastDFS.downloadFileEx(new File(folder.getRoot(), "gone.txt").getPath(), row.getDataPath()));
	}

	@Test
	public void pathKeptInRedis() throws Exception {
		assertTrue(fastDFS.uploadFile(local.getPath(), "42"));
		// In Redis the file id is kept under the key "fdfs" plus the service id.
		String fileId = RedisManage.get("fdfs42");
		assertTrue(fileId.startsWith("group1/"));
		// The upload also appends a DataPathBean to the list "fdfs", and its serviceId carries the
		// same prefixed key.
		assertEquals("fdfs42", RedisManage.<DataPathBean>getListObj("fdfs", 0, DataPathBean.class).getServiceId());
		assertTrue(fastDFS.exists("42"));
		// No record exists for 43, so exists is false.
		assertFalse(fastDFS.exists("43"));
		assertTrue(fastDFS.downloadFile(new File(folder.getRoot(), "redis.txt").getPath(), "42"));
		assertArrayEquals(Files.readAllBytes(local.toPath()), downloaded("redis.txt"));
		assertTrue(fastDFS.delFile("42"));
		assertFalse(fastDFS.exists("42"));
		// delFile removes both the key and the list entry, leaving the list empty.
		assertEquals(0, RedisManage.getList("fdfs", DataPathBean.class).size());
	}

	@Test
	public void overtimeFilesOfTheDatabaseAreDeleted() throws Exception {
		assertTrue(fastDFS.uploadFile(local.getPath(), "OLD", dao));
		assertTrue(fastDFS.uploadFile(local.getPath(), "NEW", dao));
		// GONE names a file the storage no longer holds: its delete fails and its row stays.
		WebDatabase.update("insert into bi_web.data_path (service_id, data_path, admin_id, admin_time) values (?, ?, ?, ?)",
				"GONE", "group1/M00/00/00/gone.txt", "ADMIN", "2020-01-01 08:00:00");
		// Only OLD is aged past 7 days; NEW keeps its upload time.
		WebDatabase.update("update bi_web.data_path set admin_time = ? where service_id = ?", "2020-01-01 08:00:00", "OLD");
		String oldPath = WebDatabase.queryString("select data_path from bi_web.data_path where service_id = ?", "OLD");
		// GONE is also old, but its storage delete fails, so only OLD counts.
		assertEquals(1, fastDFS.delOvertimeFiles(7, dao));
		// string_agg with order by turns the remaining ids into one fixed, comma-joined string.
		assertEquals("GONE,NEW", WebDatabase.queryString("select string_agg(service_id, ',' order by service_id) from bi_web.data_path"));
		// OLD's stored file is gone as well as its row.
		assertFalse(fastDFS.downloadFileEx(new File(folder.getRoot(), "gone.txt").getPath(), oldPath));
	}

	@Test
	public void overtimeFilesOfRedisAreDeleted() throws Exception {
		assertTrue(fastDFS.uploadFile(local.getPath(), "1"));
		assertTrue(fastDFS.uploadFile(local.getPath(), "2"));
		// Index 0 holds the record of the first upload, "1", so the list is in upload order.
		DataPathBean old = RedisManage.getListObj("fdfs", 0, DataPathBean.class);
		old.setAdminTime("2020-01-01 08:00:00");
		assertTrue(RedisManage.modList("fdfs", 0, old));
		// The third file is already gone from the storage: its delete fails and it stays listed.
		assertTrue(fastDFS.uploadFile(local.getPath(), "3"));
		// Deleting the file straight from storage leaves its Redis key and list entry behind.
		assertTrue(fastDFS.delFileEx(RedisManage.get("fdfs3")));
		// The third upload sits at index 2 of the list.
		DataPathBean gone = RedisManage.getListObj("fdfs", 2, DataPathBean.class);
		gone.setAdminTime("2020-01-01 08:00:00");
		assertTrue(RedisManage.modList("fdfs", 2, gone));
		// Records 1 and 3 are both aged, but only 1 is deleted, because the storage delete for 3
		// fails.
		assertEquals(1, fastDFS.delOvertimeFiles(7));
		assertFalse(fastDFS.exists("1"));
		assertTrue(fastDFS.exists("2"));
		assertTrue(fastDFS.exists("3"));
		assertEquals(2, RedisManage.getList("fdfs", DataPathBean.class).size());
	}
}
