/*
 * Runs the same commands on several servers one after another through SSHUtil, and reports success
 * only when every server succeeds.
 */
package org.bi.util;

/**
 * 在多台服务器上执行相同的shell命令，三个数组按服务器下标对应
 */
public class MultiServerSSHExecute {

	/**
	 * 在每台服务器上依次执行一组命令，全部服务器成功时为true
	 */
	public boolean multiExeCommands(String[] ipAddressArray, String[] userNameArray, String[] passwdArray, String[] commandArray) {
		boolean retVal = true;
		// A failing server does not stop the loop, so later servers still run; the user and
		// password arrays must be at least as long as ipAddressArray.
		for (int i = 0; i < ipAddressArray.length; i++) {
			if (!SSHUtil.exeLinuxCommands(ipAddressArray[i], userNameArray[i], passwdArray[i], commandArray)) {
				retVal = false;
			}
		}
		return retVal;
	}

	/**
	 * 在每台服务器上执行一条命令，全部服务器成功时为true
	 */
	public boolean multiExeCommand(String[] ipAddressArray, String[] userNameArray, String[] passwdArray, String command) {
		return multiExeCommands(ipAddressArray, userNameArray, passwdArray, new String[] { command });
	}
}
