/*
 * Runs HDFSUtil's static calls against a one-datanode MiniDFSCluster that all tests of the class
 * share. startCluster builds the cluster in a temporary folder. It then writes a site file naming
 * the cluster as fs.defaultFS into the class-path root and registers it as a default resource, so
 * configurations created later inside HDFSUtil reach the cluster. The tests check results both
 * through the cluster's own FileSystem, fs, and through HDFSUtil's exists. They cover upload and
 * download, directories, renames, concurrent calls and age-based deletion.
 */
package org.bi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.hdfs.MiniDFSCluster;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * HDFSUtil against an HDFS mini cluster; the default file system reaches HDFSUtil's
 * new Configuration() through a site file on the class path, as a caller's core-site.xml would.
 */
public class HDFSUtilTest {

	/**
	 * Static because the cluster outlives single tests; a ClassRule folder lasts until the whole
	 * class is done.
	 */
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static MiniDFSCluster cluster;
	private static FileSystem fs;

	@BeforeClass
	public static void startCluster() throws Exception {
		Configuration conf = new Configuration();
		conf.set(MiniDFSCluster.HDFS_MINIDFS_BASEDIR, folder.newFolder("hdfs").getPath());
		cluster = new MiniDFSCluster.Builder(conf).numDataNodes(1).build();
		// waitActive blocks until the namenode and the datanode are up, before fs is taken and any
		// file is written.
		cluster.waitActive();
		fs = cluster.getFileSystem();
		// This is the root of the class path, where Configuration looks up resources by name.
		File site = new File(HDFSUtilTest.class.getResource("/").toURI().getPath(), "hdfs-test-site.xml");
		try (OutputStream out = new FileOutputStream(site)) {
			out.write(("<configuration><property><name>fs.defaultFS</name><value>" + fs.getUri()
					+ "</value></property></configuration>").getBytes(StandardCharsets.UTF_8));
		}
		// addDefaultResource makes every Configuration load the file, including ones created
		// later; the file is written only after the cluster starts because its URI holds the
		// cluster's port.
		Configuration.addDefaultResource("hdfs-test-site.xml");
	}

	@AfterClass
	public static void stopCluster() {
		cluster.shutdown();
	}

	private static File localFile(String name, String text) throws Exception {
		File file = new File(folder.getRoot(), name);
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * Reads through the cluster's FileSystem, independent of HDFSUtil, and decodes the bytes as
	 * UTF-8.
	 */
	private static String read(String path) throws Exception {
		try (java.io.InputStream in = fs.open(new Path(path))) {
			return new String(org.apache.commons.io.IOUtils.toByteArray(in), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void uploadKeepsOrDeletesTheSourceAndOverwrites() throws Exception {
		File kept = localFile("kept.txt", "one");
		// The first flag false keeps the local source, and the second flag true allows
		// overwriting.
		assertTrue(HDFSUtil.uploadFile(false, true, kept.getPath(), "/up/a.txt"));
		assertTrue(kept.exists());
		assertEquals("one", read("/up/a.txt"));
		File moved = localFile("moved.txt", "two");
		// With the first flag true, the local file is removed after the upload, and the existing
		// a.txt is replaced.
		assertTrue(HDFSUtil.uploadFile(true, true, moved.getPath(), "/up/a.txt"));
		assertFalse(moved.exists());
		assertEquals("two", read("/up/a.txt"));
		// With overwrite off and a target that already exists, the upload gives false.
		assertFalse(HDFSUtil.uploadFile(false, false, kept.getPath(), "/up/a.txt"));
	}

	@Test
	public void downloadCopiesTheFile() throws Exception {
		assertTrue(HDFSUtil.uploadFile(false, true, localFile("down.txt", "数据").getPath(), "/down/b.txt"));
		File target = new File(folder.getRoot(), "b-copy.txt");
		assertTrue(HDFSUtil.downloadFile(false, "/down/b.txt", target.getPath()));
		assertEquals("数据", new String(Files.readAllBytes(target.toPath()), StandardCharsets.UTF_8));
		// A missing source path gives false.
		assertFalse(HDFSUtil.downloadFile(false, "/down/missing.txt", target.getPath()));
	}

	@Test
	public void mkdirExistsRenameAndDelete() throws Exception {
		assertTrue(HDFSUtil.mkdir("/made/sub"));
		// mkdir of a directory that already exists gives false.
		assertFalse(HDFSUtil.mkdir("/made/sub"));
		assertTrue(HDFSUtil.exists("/made/sub"));
		assertTrue(HDFSUtil.renameFile("/made/sub", "/made/renamed"));
		assertFalse(HDFSUtil.exists("/made/sub"));
		// The directory is deleted together with its contents.
		assertTrue(HDFSUtil.delFileOrDir("/made"));
		assertFalse(HDFSUtil.exists("/made/renamed"));
		// Deleting a path that no longer exists still gives true.
		assertTrue(HDFSUtil.delFileOrDir("/made"));
		// Calls from two threads at once each keep the shared handle until they are done.
		List<Callable<Boolean>> calls = new ArrayList<Callable<Boolean>>();
		for (int i = 0; i < 40; i++) {
			String dir = "/both/d" + i;
			// Each task both creates and checks its own directory, so a failure in either step
			// shows as false.
			calls.add(() -> HDFSUtil.mkdir(dir) && HDFSUtil.exists(dir));
		}
		// Two threads run the 40 tasks, so their calls overlap.
		ExecutorService threads = Executors.newFixedThreadPool(2);
		try {
			for (Future<Boolean> made : threads.invokeAll(calls)) {
				// get rethrows any exception a task threw, which also fails the test.
				assertTrue(made.get());
			}
		} finally {
			threads.shutdown();
		}
	}

	@Test
	public void onlyFilesOlderThanTheDaysAreListedAndDeleted() throws Exception {
		HDFSUtil.uploadFile(false, true, localFile("old.txt", "old").getPath(), "/aged/old.txt");
		HDFSUtil.uploadFile(false, true, localFile("new.txt", "new").getPath(), "/aged/new.txt");
		// The modification time moves back ten days; -1 leaves the access time unchanged.
		fs.setTimes(new Path("/aged/old.txt"), System.currentTimeMillis() - 10L * 24 * 3600 * 1000, -1);
		LinkedList<String[]> old = HDFSUtil.queryFiles("/aged", 7);
		assertEquals(1, old.size());
		// Only the ending is checked, leaving open what precedes the path in the first element.
		assertTrue(old.get(0)[0], old.get(0)[0].endsWith("/aged/old.txt"));
		// Deletion returns the number of deleted files, here one.
		assertEquals(1, HDFSUtil.delOvertimeFiles("/aged", 7));
		assertFalse(HDFSUtil.exists("/aged/old.txt"));
		assertTrue(HDFSUtil.exists("/aged/new.txt"));
	}
}
