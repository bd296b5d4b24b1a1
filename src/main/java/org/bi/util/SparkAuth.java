/*
 * Logs the process into Kerberos for Hadoop and Hive access, using a directory that holds
 * krb5.conf and a keytab named after the user.
 */
package org.bi.util;

import java.io.File;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Spark(hive)的Kerberos认证：认证目录下放krb5.conf和以用户名命名的keytab文件（如 biuser.keytab）
 */
public class SparkAuth {

	private static Logger logger = LogManager.getLogger(SparkAuth.class);

	/**
	 * 用认证目录下的keytab为用户登录Kerberos，失败时返回false
	 * @param authPath 认证文件目录
	 * @param user 用户（principal，可带@REALM）
	 */
	public boolean intiSpark(String authPath, String user) {
		boolean retVal = false;
		try {
			// Only the part before @ names the file: "biuser@REALM" reads biuser.keytab, while
			// login still uses the full principal.
			String keytab = new File(authPath, user.split("@")[0] + ".keytab").getPath();
			// A JVM-wide system property, so every Kerberos login in the process uses this
			// krb5.conf.
			System.setProperty("java.security.krb5.conf", new File(authPath, "krb5.conf").getPath());
			Configuration conf = new Configuration();
			conf.set("hadoop.security.authentication", "kerberos");
			// UserGroupInformation keeps its configuration and login user statically, so the last
			// successful call sets the identity for the whole process.
			UserGroupInformation.setConfiguration(conf);
			UserGroupInformation.loginUserFromKeytab(user, keytab);
			retVal = true;
		} catch (Exception e) {
			logger.error("用户[" + user + "]Kerberos认证失败：", e);
		}
		return retVal;
	}
}
