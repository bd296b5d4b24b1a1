/*
 * Runs shell commands on a remote Linux host over SSH with password login. Each call opens its own
 * connection and disconnects in finally. Both methods report only a boolean: true when the library
 * marks the result successful, and false on a failed result or any exception, with the details
 * left only in the log.
 */
package org.bi.util;

import net.neoremind.sshxcute.core.ConnBean;
import net.neoremind.sshxcute.core.Result;
import net.neoremind.sshxcute.core.SSHExec;
import net.neoremind.sshxcute.task.CustomTask;
import net.neoremind.sshxcute.task.impl.ExecCommand;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * 远程执行Linux命令帮助类
 * 
 *
 */
public class SSHUtil {

	private static Logger logger = LogManager.getLogger(SSHUtil.class);
	
	/**
	 * 远程在Linux上执行一个SHELL命令
	 * 
	 * @param ipAddress
	 * @param userName
	 * @param passwd
	 * @param command
	 */
	public static boolean exeLinuxCommand(String ipAddress, String userName, String passwd, String command) {
		boolean succFlag = false;
		SSHExec ssh = null;
		try {
			ConnBean cb = new ConnBean(ipAddress, userName, passwd);
			ssh = SSHExec.getInstance(cb);
			ssh.connect();
			logger.info("执行的shell命令为：" + command);
			CustomTask exeCommand = new ExecCommand(command);
			Result commandRet = ssh.exec(exeCommand);
			// Success depends solely on the library's isSuccess flag. Standard output is logged on
			// success, while the return code and the error message are logged on failure.
			if (commandRet.isSuccess) {
	            logger.info("Return code: " + commandRet.rc);
	            logger.info("sysout: " + commandRet.sysout);
	            succFlag = true;
	        } else {
	            logger.error("Return code: " + commandRet.rc);
	            logger.error("error message: " + commandRet.error_msg);
	        }
		} catch (Exception e) {
			logger.error("在Linux服务器[" + ipAddress + "]上执行shell["+ command +"]命令时出现异常：", e);
		} finally {
			// ssh stays null only if building the connection bean or getting the instance threw.
			// Otherwise disconnect always runs, even when connect itself failed.
			if (ssh != null) {
				ssh.disconnect();
			}
		}
		return succFlag;
	}
	
	/**
	 * 在Linux上执行shell命令
	 * 
	 * @param ipAddress
	 * @param userName
	 * @param passwd
	 * @param commandArray
	 * @return
	 */
	public static boolean exeLinuxCommands(String ipAddress, String userName, String passwd, String[] commandArray) {
		boolean succFlag = false;
		SSHExec ssh = null;
		try {
			ConnBean cb = new ConnBean(ipAddress, userName, passwd);
			ssh = SSHExec.getInstance(cb);
			ssh.connect();
			// The commands are logged one by one with a 1-based index. The whole array then goes
			// into one ExecCommand, so a single Result covers all of them.
			for (int i=0; i<commandArray.length; i++) {
				logger.info("执行的第" + (i+1) + "条shell命令为：" + commandArray[i]);
			}
			CustomTask exeCommand = new ExecCommand(commandArray);
			Result commandRet = ssh.exec(exeCommand);
			if (commandRet.isSuccess) {
	            logger.info("Return code: " + commandRet.rc);
	            logger.info("sysout: " + commandRet.sysout);
	            succFlag = true;
	        } else {
	            logger.error("Return code: " + commandRet.rc);
	            logger.error("error message: " + commandRet.error_msg);
	        }
		} catch (Exception e) {
			logger.error("在Linux服务器[" + ipAddress + "]上执行shell命令时出现异常：", e);
			succFlag = false;
		} finally {
			if (ssh != null) {
				ssh.disconnect();
			}
		}
		return succFlag;
	}
	
	public static void main(String[] args) {
	}
}
