/*
 * Runs parameterized SQL over a caller-owned JDBC Connection and keeps the results in Redis
 * through RedisManage. The cache key is built by ByteUtil.getSqlUUI from the SQL text joined with
 * each condition value. pagerCache returns one page plus the total row count; it reads and caches
 * a wider window of rows around the page, so nearby pages can be cut from the cached window.
 * dataCache returns rows up to an optional limit and caches the whole list. Both bind
 * WhereTextBean values in list order, as BigDecimal when the where type equals ATTR_TYPE_NUM and
 * as strings otherwise. Neither method closes the connection.
 */
package org.bi.util;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.MapBean;
import org.bi.bace.PagerCacheBean;
import org.bi.bace.ResultBean;
import org.bi.bace.WhereTextBean;
import org.bi.db.util.DBFactory;
import org.bi.redis.RedisManage;

/**
 * @class 缓存处理工具
 */
public class DBQueryCacheUtil {
    private static Logger logger = LogManager.getLogger(DBQueryCacheUtil.class);

    /**
     * 带缓存的分页查询方法
     * @param sql
     * @param pageNumInt
     * @param pageSizeInt
     * @param dbType
     * @param conn
     * @param whereList
     * @return
     * @throws SQLException
     */
    @SuppressWarnings("resource")
    public static PagerCacheBean pagerCache(String sql, int pageNumInt,
            int pageSizeInt, String dbType, Connection conn,
            List<WhereTextBean> whereList) throws SQLException {
        PreparedStatement cntSt = null;
        PreparedStatement st = null;
        ResultSet cntRs = null;
        ResultSet rs = null;
        String cntNum = "0";
        // 返回结果
        PagerCacheBean resBean = new PagerCacheBean();
        try {
            // 拼接所有sql
            StringBuilder sqlSb = new StringBuilder(sql);
            // 把主要信息拼接一下
            if (whereList != null) {
                // The key covers the SQL and each condition value in order. It leaves out page
                // number, page size, dbType and where types, so all pages of one query share a
                // single cache entry.
                for (int i = 0; i < whereList.size(); i++) {
                    WhereTextBean textBean = whereList.get(i);
                    String whereText = textBean.getWhereText();
                    sqlSb.append("##");
                    sqlSb.append(whereText);
                }
            }
            String sqlKey = ByteUtil.getSqlUUI(sqlSb.toString());
            List<PagerCacheBean> resList = RedisManage.getList(sqlKey,
                    PagerCacheBean.class);
            logger.info("resList:" + resList);
            // 起始计算点
            int startNum = (pageNumInt > 0 ? (pageNumInt - 1) : 0)
                    * pageSizeInt;
            // 结尾计算点
            int endNum = (pageNumInt < 0 ? 1 : pageNumInt) * pageSizeInt;
            // Page bounds are absolute row numbers: pageNum 3 with pageSize 20 gives startNum 40
            // and endNum 60. A cached window answers only if it covers that whole range.
            if (resList != null && resList.size() > 0) {
                PagerCacheBean pageBean = resList.get(0);
                int startIndex = pageBean.getStartIndex();
                int endIndex = pageBean.getEndIndex();
                // If a cached window does not cover the page, control falls through to the window
                // read below, which keeps this cached count and skips the count query.
                resBean.setCntNum(pageBean.getCntNum());
                // The spark branch checks only the window end and slices the cached rows by
                // absolute row number, not by offset from startIndex.
                if ("spark".equals(dbType) && endNum <= endIndex) {
                    if (endNum > pageBean.getCntNum()) {
                        endNum = pageBean.getCntNum();
                    }
                    List<List<MapBean>> dataList = pageBean.getDataList()
                            .subList(startNum, endNum);
                    resBean.setDataList(dataList);
                    return resBean;
                } else if (startNum >= startIndex && endNum <= endIndex) {
                    // Offsets are taken from the window start: a window starting at 0 with page 3
                    // of size 20 gives sNum 40 and eNum 60.
                    int sNum = startNum - startIndex;
                    int eNum = sNum + pageSizeInt;
                    if (endNum > pageBean.getCntNum()) {
                        eNum = pageBean.getCntNum() - startIndex;
                    }
                    List<List<MapBean>> dataList = pageBean.getDataList()
                            .subList(sNum, eNum);
                    resBean.setDataList(dataList);
                    return resBean;
                }
            } else {
                // 拼接总数查询SQL
                StringBuilder cntSql = new StringBuilder();
                // The query is wrapped as a derived table, so its placeholders sit unchanged
                // inside and take the same bindings in the same positions.
                cntSql.append("select count(*) from (").append(sql)
                        .append(") t");
                cntSt = conn.prepareStatement(cntSql.toString());
                if (whereList != null) {
                    for (int i = 0; i < whereList.size(); i++) {
                        WhereTextBean textBean = whereList.get(i);
                        // A numeric condition whose text is not a valid number makes new
                        // BigDecimal throw NumberFormatException. The SQLException handler does
                        // not catch it, so it reaches the caller, although the finally block still
                        // closes the statements.
                        if (Constant.ATTR_TYPE_NUM.equals(textBean
                                .getWhereType())) {
                            cntSt.setBigDecimal(i + 1, new BigDecimal(
                                    textBean.getWhereText()));
                        } else {
                            cntSt.setString(i + 1, textBean.getWhereText());
                        }
                    }
                }
                cntRs = cntSt.executeQuery();
                // If the count query returns no row, cntNum stays "0" and the total is computed
                // from that.
                if (cntRs.next()) {
                    cntNum = cntRs.getString(1);
                }
                resBean.setCntNum(StringTools.convertIntoInt(cntNum, 0));
            }
            // 缓存的值
            PagerCacheBean pageBean = new PagerCacheBean();
            pageBean.setCntNum(resBean.getCntNum());
            // 缓存前后扩展的行数
            int stepSize = pageSizeInt * 10;
            // 起始计算点
            int tmpStartNum = startNum - stepSize;
            // 结尾计算点
            int tmpEndNum = endNum + stepSize;
            // Before clipping, the window spans 21 pages. For page 3 of size 20, the raw window is
            // -160..260; the negative start is shifted onto the end, giving 0..420.
            if (tmpStartNum < 0) {
                tmpEndNum -= tmpStartNum;
                tmpStartNum = 0;
            }
            // The window end is clipped to the total row count, and its start to its end, so a
            // page past the last row reads an empty window.
            if (tmpEndNum > resBean.getCntNum()) {
                tmpEndNum = resBean.getCntNum();
            }
            if (tmpStartNum > tmpEndNum) {
                tmpStartNum = tmpEndNum;
            }
            // The window bounds are stored with the rows so that a later call can tell whether its
            // page lies inside them.
            pageBean.setStartIndex(tmpStartNum);
            pageBean.setEndIndex(tmpEndNum);
            // 拼接查询SQL
            String pageSql = DBFactory.getInstance(dbType).getRangeSql(sql,
                    tmpStartNum, tmpEndNum);
            logger.info("-------------------------pageSql------------------:"
                    + pageSql);
            // 执行查询
            st = conn.prepareStatement(pageSql);
            // Only positions 1..n are bound, so the range SQL must carry exactly the original
            // placeholders, in their original order.
            if (whereList != null) {
                for (int i = 0; i < whereList.size(); i++) {
                    WhereTextBean textBean = whereList.get(i);
                    if (Constant.ATTR_TYPE_NUM.equals(textBean.getWhereType())) {
                        st.setBigDecimal(i + 1, new BigDecimal(
                                textBean.getWhereText()));
                    } else {
                        st.setString(i + 1, textBean.getWhereText());
                    }
                }
            }
            rs = st.executeQuery();
            List<List<MapBean>> dataList = new ArrayList<List<MapBean>>();
            ResultSetMetaData md = rs.getMetaData();
            int columnCnt = md.getColumnCount();
            while (rs.next()) {
                List<MapBean> colList = new ArrayList<MapBean>();
                for (int i = 1; i <= columnCnt; i++) {
                    String column = md.getColumnLabel(i);
                    // Columns labelled rn or rownum_, in any case, are left out of each row. Every
                    // other column is kept under its lowercased label, with its value read by
                    // getString, which is null for SQL NULL.
                    if (!"rn".equalsIgnoreCase(column)
                            && !"rownum_".equalsIgnoreCase(column)) {
                        String value = rs.getString(i);
                        MapBean mpBean = new MapBean();
                        mpBean.setMapKey(column.toLowerCase());
                        mpBean.setMapValue(value);
                        colList.add(mpBean);
                    }
                }
                dataList.add(colList);
            }
            pageBean.setDataList(dataList);
            // 放一个信息到缓存
            List<PagerCacheBean> cacheList = new ArrayList<PagerCacheBean>();
            cacheList.add(pageBean);
            logger.info("************set********:" + sqlKey);
            // The single-entry list replaces any earlier window stored under this key, along with
            // its count.
            boolean res = RedisManage.setex(sqlKey,
                    600, cacheList); // 有效期
            logger.info("res:" + res);
            // As on a cache hit, spark pages are cut from the fetched rows by absolute row number,
            // after clipping the end to the count and the start to the end.
            if ("spark".equals(dbType)) {
                if (endNum > pageBean.getCntNum()) {
                    endNum = pageBean.getCntNum();
                }
                if (startNum > endNum) {
                    startNum = endNum;
                }
                resBean.setDataList(dataList.subList(startNum, endNum));
            } else {
                // Example: cntNum 250, page 13 of size 20 gives rows 240..260 and a window of
                // 40..250. That makes sNum 200, and because 240+20 exceeds 250, eNum becomes
                // 250-40=210, so ten rows come back.
                int sNum = startNum - tmpStartNum;
                int eNum = sNum + pageSizeInt;
                if ((startNum + pageSizeInt) > pageBean.getCntNum()) {
                    eNum = pageBean.getCntNum() - tmpStartNum;
                }
                // A page past the last row is empty.
                if (sNum > eNum) {
                    sNum = eNum;
                }
                resBean.setDataList(dataList.subList(sNum, eNum));
            }
            return resBean;
        } catch (SQLException e) {
            logger.error("error:", e);
            throw e;
        } finally {
            // Result sets and statements are closed here, ignoring close errors; the connection
            // stays open for the caller.
            if (cntRs != null) {
                try {
                    cntRs.close();
                } catch (SQLException e) {
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                }
            }
            if (cntSt != null) {
                try {
                    cntSt.close();
                } catch (SQLException e) {
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (SQLException e) {
                }
            }
        }
    }

    /**
     * Returns the rows of a query, capped at limitNum when limitNum is positive. It serves them
     * from Redis when the key is cached, and otherwise queries the database and caches the list it
     * read.
     */
    @SuppressWarnings("resource")
    public static List<List<ResultBean>> dataCache(String sql,
            List<WhereTextBean> whereList, Connection conn, int limitNum,
            int muTabNum) throws SQLException {
        ResultSet rs = null;
        PreparedStatement st = null;
        try {
            // 拼接所有sql
            StringBuilder sqlSb = new StringBuilder(sql);
            // 把主要信息拼接一下
            if (whereList != null) {
                for (int i = 0; i < whereList.size(); i++) {
                    WhereTextBean textBean = whereList.get(i);
                    String whereText = textBean.getWhereText();
                    sqlSb.append("##");
                    sqlSb.append(whereText);
                }
            }
            // limitNum is part of the key, so capped and uncapped reads of the same query are
            // cached apart. muTabNum is not part of the key.
            sqlSb.append("##").append(limitNum);
            String sqlKey = ByteUtil.getSqlUUI(sqlSb.toString());
            logger.info("sqlKey:" + sqlKey);
            List<List<ResultBean>> resList = RedisManage.get2List(sqlKey,
                    ResultBean.class);
            // Only null counts as a miss; a cached empty list is returned as it is.
            if (resList == null) {
                logger.info("===缓存中不存在在数据库中检索!==");
                resList = new ArrayList<List<ResultBean>>();
                st = conn.prepareStatement(sql);
                if (whereList != null) {
                    // With a condition list present, at least one set of bindings is made, even
                    // when muTabNum is zero or negative.
                    if (muTabNum < 1) {
                        muTabNum = 1;
                    }
                    // 每张分表重复绑定同一组条件参数
                    for (int m = 0; m < muTabNum; m++) {
                        for (int i = 0; i < whereList.size(); i++) {
                            WhereTextBean textBean = whereList.get(i);
                            if (Constant.ATTR_TYPE_NUM
                                    .equals(textBean.getWhereType())) {
                                // Set m fills positions m*n+1 to m*n+n. With two conditions and
                                // muTabNum 3, the condition values go to positions 1-2, 3-4 and
                                // 5-6.
                                st.setBigDecimal(m * whereList.size() + (i + 1),
                                        new BigDecimal(textBean.getWhereText()));
                            } else {
                                st.setString(m * whereList.size() + (i + 1),
                                        textBean.getWhereText());
                            }
                        }
                    }
                }
                rs = st.executeQuery();
                ResultSetMetaData md = rs.getMetaData();
                int columnCnt = md.getColumnCount();
                int num = 0;
                while (rs.next()) {
                    List<ResultBean> colList = new ArrayList<ResultBean>();
                    for (int i = 1; i <= columnCnt; i++) {
                        String column = md.getColumnLabel(i);
                        String value = rs.getString(i);
                        ResultBean rsBean = new ResultBean();
                        rsBean.setColumnName(column.toLowerCase());
                        rsBean.setColumnValue(value);
                        colList.add(rsBean);
                    }
                    resList.add(colList);
                    num++;
                    // With limitNum 0 or below, every row is read. Otherwise reading stops once
                    // num reaches the limit.
                    if (limitNum > 0 && num >= limitNum) {
                        break;
                    }
                }
                logger.info("**********put***********:" + sqlKey);
                // The list is cached even when it is empty, so the next call with this key returns
                // empty rows without querying.
                boolean res = RedisManage.setex(sqlKey,
                        600, resList); // 有效期
                logger.info("res:" + res);
            }
            return resList;
        } catch (SQLException e) {
            logger.error("error:", e);
            throw e;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception e) {
                }
            }
            if (st != null) {
                try {
                    st.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
