/*
 * Stand-in for the sshxcute SSH library (not served by any registry), written from SSHUtil's calls:
 * the outcome of one remote run.
 */
package net.neoremind.sshxcute.core;

public class Result {
	/** true when the remote exit status is 0 */
	public boolean isSuccess;
	/** the remote exit status */
	public int rc;
	/** standard output */
	public String sysout;
	/** standard error */
	public String error_msg;
}
