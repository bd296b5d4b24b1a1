/*
 * Derives cache keys from SQL text.
 */
package org.bi.util;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 字节处理工具
 */
public class ByteUtil {

	/**
	 * 由SQL文本生成缓存key：同样的文本得到同样的key（按UTF-8字节生成的基于名称的UUID）
	 */
	public static String getSqlUUI(String sql) {
		// A type 3 UUID built from the MD5 of the UTF-8 bytes: a one-character change gives an
		// unrelated key, and a null sql throws NullPointerException.
		return UUID.nameUUIDFromBytes(sql.getBytes(StandardCharsets.UTF_8)).toString();
	}
}
