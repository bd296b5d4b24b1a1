/*
 * Small string helpers: blank checks, lenient int parsing, host and port extraction from JDBC
 * URLs, and an 11-digit mobile number check.
 */
package org.bi.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串处理工具
 */
public class StringTools {

	//jdbc URL中的主机和端口，如 jdbc:postgresql://host:5432/db
	private static final Pattern DB_URL_HOST = Pattern.compile("//\\[?([^:/\\]]+)\\]?(?::(\\d+))?");
	//大陆手机号码：1开头的11位数字
	private static final Pattern MOBILE_NO = Pattern.compile("1\\d{10}");

	/**
	 * 字符串为null或只有空白时为true
	 */
	public static boolean isEmpty(String str) {
		// Whitespace alone counts as empty, so " " gives true.
		return str == null || str.trim().isEmpty();
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 将字符串转换为整数，无法转换时返回默认值
	 */
	public static int convertIntoInt(String str, int defaultValue) {
		int retVal = defaultValue;
		if (isNotEmpty(str)) {
			try {
				// The text is trimmed before parsing, so " 42 " gives 42, while "4.2" or a value
				// outside the int range falls back to the default.
				retVal = Integer.parseInt(str.trim());
			} catch (NumberFormatException e) {
				retVal = defaultValue;
			}
		}
		return retVal;
	}

	/**
	 * 获取jdbc URL中的主机地址，不是jdbc URL时返回null
	 */
	public static String getDBUrlIp(String dbUrl) {
		Matcher matcher = matchDBUrl(dbUrl);
		return matcher == null ? null : matcher.group(1);
	}

	/**
	 * 获取jdbc URL中的端口，URL中没有端口时返回null
	 */
	public static String getDBUrlPort(String dbUrl) {
		Matcher matcher = matchDBUrl(dbUrl);
		return matcher == null ? null : matcher.group(2);
	}

	private static Matcher matchDBUrl(String dbUrl) {
		if (isEmpty(dbUrl)) {
			return null;
		}
		Matcher matcher = DB_URL_HOST.matcher(dbUrl);
		// find() uses the first "//" in the URL; a URL with none, such as an Oracle thin URL with
		// @host:port, gives null.
		return matcher.find() ? matcher : null;
	}

	/**
	 * 判断是否为手机号码
	 */
	public static boolean isMobileNO(String mobile) {
		// matches() requires exactly 11 digits starting with 1, with no spaces or country code.
		return mobile != null && MOBILE_NO.matcher(mobile).matches();
	}
}
