/*
 * Stand-in for the sshxcute SSH library (not served by any registry), written from SSHUtil's calls:
 * runs a task's commands over real SSH (port 22, password login) through JSch.
 */
package net.neoremind.sshxcute.core;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import com.jcraft.jsch.ChannelExec;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;

import net.neoremind.sshxcute.task.CustomTask;

public class SSHExec {
	private static final int SSH_PORT = 22;
	private static final int TIMEOUT_MILLIS = 30000;
	private final ConnBean connBean;
	private Session session;

	private SSHExec(ConnBean connBean) {
		this.connBean = connBean;
	}

	public static SSHExec getInstance(ConnBean connBean) {
		return new SSHExec(connBean);
	}

	public Boolean connect() throws Exception {
		session = new JSch().getSession(connBean.getUser(), connBean.getHost(), SSH_PORT);
		session.setPassword(connBean.getPassword());
		session.setConfig("StrictHostKeyChecking", "no");
		session.connect(TIMEOUT_MILLIS);
		return Boolean.TRUE;
	}

	/**
	 * Runs the task's command line in one remote shell and waits for its exit status.
	 */
	public Result exec(CustomTask task) throws Exception {
		if (session == null || !session.isConnected()) {
			throw new IllegalStateException("not connected to " + connBean.getHost());
		}
		ChannelExec channel = (ChannelExec) session.openChannel("exec");
		try {
			channel.setCommand(task.getCommand());
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			channel.setErrStream(err);
			InputStream in = channel.getInputStream();
			channel.connect(TIMEOUT_MILLIS);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) >= 0) {
				out.write(buffer, 0, n);
			}
			while (!channel.isClosed()) {
				Thread.sleep(20);
			}
			Result result = new Result();
			result.rc = channel.getExitStatus();
			result.isSuccess = result.rc == 0;
			result.sysout = out.toString(StandardCharsets.UTF_8.name());
			result.error_msg = err.toString(StandardCharsets.UTF_8.name());
			return result;
		} finally {
			channel.disconnect();
		}
	}

	public void disconnect() {
		if (session != null) {
			session.disconnect();
			session = null;
		}
	}
}
