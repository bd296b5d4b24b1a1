/*
 * Stand-in for the sshxcute SSH library (not served by any registry), written from SSHUtil's calls:
 * the login of one server.
 */
package net.neoremind.sshxcute.core;

public class ConnBean {
	private final String host;
	private final String user;
	private final String password;

	public ConnBean(String host, String user, String password) {
		this.host = host;
		this.user = user;
		this.password = password;
	}

	public String getHost() {
		return host;
	}

	public String getUser() {
		return user;
	}

	public String getPassword() {
		return password;
	}
}
