/*
 * Runs SSHUtil and MultiServerSSHExecute against a real SSH server on this machine, with host,
 * user and password overridable through system properties. The remote exit status decides every
 * result. A wrong password gives false rather than an exception, and a run on several servers is
 * true only when every server succeeds.
 */
package org.bi.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Remote shell commands over real SSH on this machine (settings ssh.host, ssh.user, ssh.password).
 */
public class SSHUtilTest {

	private static final String HOST = System.getProperty("ssh.host", "127.0.0.1");
	private static final String USER = System.getProperty("ssh.user", "postgres");
	private static final String PASSWORD = System.getProperty("ssh.password", "bi-storage");

	@Test
	public void exitStatusDecides() {
		assertTrue(SSHUtil.exeLinuxCommand(HOST, USER, PASSWORD, "test -d /"));
		assertFalse(SSHUtil.exeLinuxCommand(HOST, USER, PASSWORD, "test -d /no/such/dir"));
	}

	@Test
	public void commandsRunInOneShellAndStopAtAFailure() {
		// The first pair must both succeed; false followed by true must give false, so a failing
		// command decides the result even when a later one would pass.
		assertTrue(SSHUtil.exeLinuxCommands(HOST, USER, PASSWORD, new String[] { "source .bash_profile", "which pg_dump" }));
		assertFalse(SSHUtil.exeLinuxCommands(HOST, USER, PASSWORD, new String[] { "false", "true" }));
	}

	@Test
	public void wrongPasswordGivesFalse() {
		assertFalse(SSHUtil.exeLinuxCommand(HOST, USER, PASSWORD + "x", "true"));
	}

	@Test
	public void everyServerMustSucceed() {
		MultiServerSSHExecute execute = new MultiServerSSHExecute();
		String[] hosts = { HOST, HOST };
		String[] users = { USER, USER };
		assertTrue(execute.multiExeCommand(hosts, users, new String[] { PASSWORD, PASSWORD }, "true"));
		assertFalse(execute.multiExeCommands(hosts, users, new String[] { PASSWORD, PASSWORD + "x" }, new String[] { "true" }));
	}
}
