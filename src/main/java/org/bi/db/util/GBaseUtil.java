package org.bi.db.util;

/**
 * @Description GBase 8a数据库工具类：GBase 8a使用MySQL的SQL语法，沿用MySqlUtil
 *
 */
public class GBaseUtil extends MySqlUtil {
}
