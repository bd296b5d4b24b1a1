/*
 * Stand-in for the sshxcute SSH library (not served by any registry), written from SSHUtil's calls:
 * a task that SSHExec runs as one command line.
 */
package net.neoremind.sshxcute.task;

public abstract class CustomTask {

	/** the command line the remote shell runs */
	public abstract String getCommand();
}
