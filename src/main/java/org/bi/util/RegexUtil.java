/*
 * Whole-string checks for ASCII digits or ASCII letters, using precompiled patterns.
 */
package org.bi.util;

import java.util.regex.Pattern;

/**
 * 正则校验工具
 */
public class RegexUtil {

	private static final Pattern DIGIT = Pattern.compile("[0-9]+");
	private static final Pattern LETTER = Pattern.compile("[a-zA-Z]+");

	/**
	 * 只含数字时为true
	 */
	public static boolean checkDigit(String str) {
		// matches() needs the entire string to fit, so null and "" give false and "12a" fails.
		return str != null && DIGIT.matcher(str).matches();
	}

	/**
	 * 只含字母时为true
	 */
	public static boolean checkLetter(String str) {
		return str != null && LETTER.matcher(str).matches();
	}
}
