/*
 * Stand-in for a FastDFS cluster (a server that no registry serves), written from the commands that
 * the FastDFS Java client behind org.bi.fastdfs sends: one tracker and one storage server on
 * loopback ports, group "group1", the files kept in a folder. Tracker: store query (101), fetch
 * query (102), update query (103). Storage: upload (11), delete (12), set metadata (13),
 * download (14). Both answer quit (82) by closing.
 *
 * By hand: java standin.FastDFSStandInServer TRACKER_PORT STORAGE_PORT FOLDER
 */
package standin;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

public class FastDFSStandInServer {
	private static final String GROUP = "group1";
	private static final int GROUP_SIZE = 16;
	private static final int IP_SIZE = 15;
	private static final byte RESP = 100;
	private static final byte QUIT = 82;
	private static final byte ENOENT = 2;
	private static final byte EINVAL = 22;

	private final File folder;
	private final ServerSocket tracker;
	private final ServerSocket storage;

	/** Starts both servers on 127.0.0.1; port 0 takes a free port. */
	public FastDFSStandInServer(int trackerPort, int storagePort, File folder) throws IOException {
		this.folder = folder;
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		tracker = new ServerSocket(trackerPort, 50, loopback);
		storage = new ServerSocket(storagePort, 50, loopback);
		accept(tracker, true);
		accept(storage, false);
	}

	public int getTrackerPort() {
		return tracker.getLocalPort();
	}

	public int getStoragePort() {
		return storage.getLocalPort();
	}

	public void stop() throws IOException {
		tracker.close();
		storage.close();
	}

	private void accept(final ServerSocket server, final boolean isTracker) {
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					Thread handler = new Thread(() -> serve(socket, isTracker));
					handler.setDaemon(true);
					handler.start();
				} catch (IOException e) {
					return;
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void serve(Socket socket, boolean isTracker) {
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				long length = in.readLong();
				byte cmd = in.readByte();
				in.readByte();
				if (cmd == QUIT) {
					return;
				}
				byte[] body = new byte[(int) length];
				in.readFully(body);
				if (isTracker) {
					tracker(cmd, out);
				} else {
					storage(cmd, body, out);
				}
				out.flush();
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (IOException e) {
			System.err.println("FastDFS stand-in: " + e);
		}
	}

	private static byte[] fixed(String text, int size) {
		return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), size);
	}

	private static void answer(OutputStream out, byte status, byte[] body) throws IOException {
		out.write(ByteBuffer.allocate(10 + body.length).putLong(body.length).put(RESP).put(status).put(body).array());
	}

	/** Every query names the one storage server; the store query adds store path 0. */
	private void tracker(byte cmd, OutputStream out) throws IOException {
		if (cmd < 101 || cmd > 103) {
			answer(out, EINVAL, new byte[0]);
			return;
		}
		// No query body reaches this method, so any group or file name gets this one server, where
		// a real FastDFS tracker looks up the group and answers an unknown one with an error
		// status.
		ByteBuffer body = ByteBuffer.allocate(cmd == 101 ? 40 : 39);
		body.put(fixed(GROUP, GROUP_SIZE)).put(fixed("127.0.0.1", IP_SIZE)).putLong(getStoragePort());
		answer(out, (byte) 0, body.array());
	}

	private File file(String group, String name) {
		return new File(new File(folder, group), name);
	}

	private static String text(byte[] bytes, int from, int to) {
		return new String(bytes, from, to - from, StandardCharsets.UTF_8).replace("\0", "");
	}

	private void storage(byte cmd, byte[] body, OutputStream out) throws IOException {
		ByteBuffer buffer = ByteBuffer.wrap(body);
		if (cmd == 11) {
			// store path index, file size, extension, content
			buffer.get();
			long size = buffer.getLong();
			String ext = text(body, 9, 15);
			// The store path index read above is thrown away, so every file lands under M00/00/00
			// with a random hex name, where a real storage server uses the index to pick its store
			// path and builds the name from facts about the file.
			String name = "M00/00/00/" + UUID.randomUUID().toString().replace("-", "") + (ext.isEmpty() ? "" : "." + ext);
			File target = file(GROUP, name);
			target.getParentFile().mkdirs();
			Files.write(target.toPath(), Arrays.copyOfRange(body, 15, 15 + (int) size));
			answer(out, (byte) 0, ByteBuffer.allocate(GROUP_SIZE + name.length()).put(fixed(GROUP, GROUP_SIZE))
					.put(name.getBytes(StandardCharsets.UTF_8)).array());
		} else if (cmd == 12) {
			File target = file(text(body, 0, GROUP_SIZE), text(body, GROUP_SIZE, body.length));
			boolean deleted = target.delete();
			new File(target.getPath() + "-m").delete();
			answer(out, deleted ? 0 : ENOENT, new byte[0]);
		} else if (cmd == 13) {
			// name length, metadata length, flag, group, name, metadata
			int nameLength = (int) buffer.getLong();
			int metaLength = (int) buffer.getLong();
			// The flag byte is skipped, so metadata is always overwritten whole, where a real
			// storage server merges it with the old metadata when asked to.
			int start = 17 + GROUP_SIZE;
			File target = file(text(body, 17, start), text(body, start, start + nameLength));
			if (!target.exists()) {
				answer(out, ENOENT, new byte[0]);
				return;
			}
			Files.write(new File(target.getPath() + "-m").toPath(),
					Arrays.copyOfRange(body, start + nameLength, start + nameLength + metaLength));
			answer(out, (byte) 0, new byte[0]);
		} else if (cmd == 14) {
			// offset, byte count (0 = to the end), group, name
			long offset = buffer.getLong();
			long count = buffer.getLong();
			File target = file(text(body, 16, 16 + GROUP_SIZE), text(body, 16 + GROUP_SIZE, body.length));
			if (!target.exists()) {
				answer(out, ENOENT, new byte[0]);
				return;
			}
			byte[] content = Files.readAllBytes(target.toPath());
			int from = (int) Math.min(offset, content.length);
			int to = count > 0 ? (int) Math.min(content.length, from + count) : content.length;
			answer(out, (byte) 0, Arrays.copyOfRange(content, from, to));
		} else {
			answer(out, EINVAL, new byte[0]);
		}
	}

	public static void main(String[] args) throws Exception {
		FastDFSStandInServer server = new FastDFSStandInServer(Integer.parseInt(args[0]), Integer.parseInt(args[1]), new File(args[2]));
		System.out.println("FastDFS stand-in: tracker 127.0.0.1:" + server.getTrackerPort() + ", storage 127.0.0.1:"
				+ server.getStoragePort() + ", files in " + args[2]);
		Thread.currentThread().join();
	}
}
