/*
 * Stand-in for the sshxcute SSH library (not served by any registry), written from SSHUtil's calls:
 * several shell commands run in order in one shell, stopping at the first that fails.
 */
package net.neoremind.sshxcute.task.impl;

import net.neoremind.sshxcute.task.CustomTask;

public class ExecCommand extends CustomTask {
	private final String[] commands;

	public ExecCommand(String... commands) {
		this.commands = commands;
	}

	@Override
	public String getCommand() {
		return String.join(" && ", commands);
	}
}
