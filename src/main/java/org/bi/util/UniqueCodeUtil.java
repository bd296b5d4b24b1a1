/*
 * Builds prefixed string identifiers from two sources: numeric database sequences read through
 * BaceMapper statements on the caller's SqlSession, and random UUIDs. Each query* method fetches
 * values via querySeqValue or querySeqValList, throws SQLException on a non-positive or empty
 * result, and prepends a fixed prefix. Each get* method prepends its prefix to getRandomUUID and
 * needs no database access.
 */
package org.bi.util;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.ibatis.session.SqlSession;

public class UniqueCodeUtil {
    /**
     * A null from the mapper becomes -1, so every caller can use one check for values of 0 or
     * less.
     */
    public static long querySeqValue(String seqName,SqlSession dao) throws SQLException{
        Long seqValue=dao.selectOne("BaceMapper.querySequenceValue",seqName);
        if(null==seqValue){
            return -1;
        }
        else{
            return seqValue.longValue();
        }
    }

    /**
     * seqSize is passed as a string under the key "seqSize". The returned list is handed back
     * unchanged, so its length depends on the mapper's SQL.
     */
    public static List<Long> querySeqValList(String seqName,int seqSize,SqlSession dao) throws SQLException{
        Map<String,String> paramMap=new HashMap<String,String>();
        paramMap.put("seqName", seqName);
        paramMap.put("seqSize", String.valueOf(seqSize));
        
        List<Long> seqValList=dao.selectList("BaceMapper.querySequenceList",paramMap);
        return seqValList;
    }
    
    /**
     * 查询用户Id
     * @param dao
     * @return
     * @throws SQLException String
     */
    public static String queryUserId(SqlSession dao) throws SQLException{
        // For example, a sequence value of 1057 gives "U1057", while -1 (no value) or 0 throws.
        long userId=querySeqValue("SEQ_USER_ID",dao);
        if (userId<= 0) {
            throw new SQLException("Query userId appear exception.");
        }
        return "U"+userId;
    }
    
    /**
     * 查询组织Id
     * @param dao
     * @return
     * @throws SQLException String
     */
    public static String queryCompanyId(SqlSession dao) throws SQLException{
        long companyId=querySeqValue("SEQ_COMPANY_ID",dao);
        if (companyId<= 0) {
            throw new SQLException("Query companyId appear exception.");
        }
        return "C"+companyId;
    }

    /**
     * 查询部门Id
     * @param dao
     * @return
     * @throws SQLException String
     */
    public static String queryDepId(SqlSession dao) throws SQLException{
        long depId=querySeqValue("SEQ_DEP_ID",dao);
        if (depId<= 0) {
            throw new SQLException("Query depId appear exception.");
        }
        return "D"+depId;
    }

    /**
     * 查询DB Id
     * @param dao
     * @return
     * @throws SQLException String
     */
    public static String queryDBId(SqlSession dao) throws SQLException{
        long dbId=querySeqValue("SEQ_DB_ID",dao);
        if (dbId<= 0) {
            throw new SQLException("Query dbId appear exception.");
        }
        return "DB"+dbId;
    }
    
    /**
     * 查询表数据Id
     * @param dao
     * @return
     * @throws SQLException String
     */
    public static String queryDataId(SqlSession dao) throws SQLException{
        long dataId=querySeqValue("SEQ_DATA_ID",dao);
        if (dataId<= 0) {
            throw new SQLException("Query dataId appear exception.");
        }
        return "T"+dataId;
    }

    /**
     * 查询表指标Id
     * @param dao
     * @return
     * @throws SQLException String
     */
    public static String queryAttrId(SqlSession dao) throws SQLException{
        long attrId=querySeqValue("SEQ_ATTR_ID",dao);
        if (attrId<= 0) {
            throw new SQLException("Query attrId appear exception.");
        }
        return "A"+attrId;
    }
    
    /**
     * 查询充值记录Id
     * @param dao
     * @return
     * @throws SQLException String
     */
    public static String queryReChargeId(SqlSession dao) throws SQLException{
        // Draws from the same SEQ_ATTR_ID counter as queryAttrId and queryAttrIdList, so a number
        // used in an "RE" id does not appear again in an "A" id.
        long attrId=querySeqValue("SEQ_ATTR_ID",dao);
        if (attrId<= 0) {
            throw new SQLException("Query attrId appear exception.");
        }
        return "RE"+attrId;
    }

    /**
     * 批量查询表指标Id
     * @param dao
     * @return
     * @throws SQLException List<String>
     */
    public static List<String> queryAttrIdList(SqlSession dao,int seqSize) throws SQLException{
        List<Long> seqValList=querySeqValList("SEQ_ATTR_ID",seqSize,dao);
        // A null or empty list throws. Otherwise every value is prefixed in order, so [5, 6]
        // becomes ["A5", "A6"].
        if (null==seqValList || seqValList.size()<=0) {
            throw new SQLException("Batch query attrId appear exception.");
        }
        List<String> attrIdList=new ArrayList<String>();
        for (int i = 0; i < seqValList.size(); i++) {
            attrIdList.add("A"+seqValList.get(i));
        }
        return attrIdList;
    }
    
    /**
     * 查询表分组Id
     * @param dao
     * @return
     * @throws SQLException String
     */
    public static String queryGroupId(SqlSession dao) throws SQLException{
        long groupId=querySeqValue("SEQ_GROUP_ID",dao);
        if (groupId<= 0) {
            throw new SQLException("Query groupId appear exception.");
        }
        return "G"+groupId;
    }

    /**
     * 查询视图维度
     * @param dao
     * @return
     * @throws SQLException String
     */
    public static String queryDimId(SqlSession dao) throws SQLException{
        long dimId=querySeqValue("SEQ_DIM_ID",dao);
        if (dimId<= 0) {
            throw new SQLException("Query dimId appear exception.");
        }
        return "DIM"+dimId;
    }
    
    /**
     * 查询导航Id
     * @param dao
     * @return
     * @throws SQLException String
     */
    public static String queryNaviId(SqlSession dao) throws SQLException{
        long naviId=querySeqValue("SEQ_NAVI_ID",dao);
        if (naviId<= 0) {
            throw new SQLException("Query groupId appear exception.");
        }
        return "N"+naviId;
    }
    
    /**
     * 生成随机UUID，然后去掉其中的横线并转为大写
     * @return String
     */
    public static String getRandomUUID(){
        // The canonical UUID string has 36 characters including 4 hyphens. Removing them leaves 32
        // hex digits, which are then upper-cased. With the "LOG" prefix, for example, the id is 35
        // characters long.
        String uuid=UUID.randomUUID().toString();
        uuid=uuid.replaceAll("-", "").toUpperCase();
        return uuid;
    }
    
    /**
     * 报表菜单Id
     * @return String
     */
    public static String getReportMenuId(){
        return "REPMENU"+getRandomUUID();
    }
    
    /**
     * 日志记录Id
     * @return String
     */
    public static String getLogId(){
        return "LOG"+getRandomUUID();
    }
    
    /**
     * 消息Id
     * @return String
     */
    public static String getMsgId(){
        return "MSG"+getRandomUUID();
    }
    
    /**
     * 短信Id
     * @return String
     */
    public static String getSmsId(){
        return "SMS"+getRandomUUID();
    }
    
    /**
     * 报表Id
     * @return String
     */
    public static String getReportId(){
        return "REP"+getRandomUUID();
    }

    /**
     * 标签Id
     * @return String
     */
    public static String getLabelId(){
        return "LABEL"+getRandomUUID();
    }

    /**
     * 评论Id
     * @return String
     */
    public static String getCommentId(){
        return "COMMENT"+getRandomUUID();
    }
    
    /**
     * 点赞Id
     * @return String
     */
    public static String getLikeId(){
        return "LIKE"+getRandomUUID();
    }
    
    /**
     * 报表动态记录Id
     * @return String
     */
    public static String getAppendId(){
        return "APPEND"+getRandomUUID();
    }
    
    /**
     * 订单Id
     * @return String
     */
    public static String getOrderId(){
        return "ORDER"+getRandomUUID();
    }
    
    /**
     * Prints one cache id and the current epoch milliseconds for a manual check.
     */
    public static void main(String[] args){
        System.out.println(getReportCacheId());
        System.out.println(System.currentTimeMillis());
    }
    
    /**
     * 模板Id
     * @return String
     */
    public static String getTplId(){
        return "MREP"+getRandomUUID();
    }
    
    /**
     * 查询分类Id
     * @param dao
     * @return
     * @throws SQLException String
     */
    public static String queryClassifyId(SqlSession dao) throws SQLException{
        long classId=querySeqValue("SEQ_CLASSIFY_ID",dao);
        if (classId<= 0) {
            throw new SQLException("Query classifyId appear exception.");
        }
        // For example, a sequence value of 12 gives "CLASS12".
        return "CLASS"+classId;
    }
    
    /**
     * 生成api唯一编号
     * @return String
     */
    public static String getApiId(){
        return "API"+getRandomUUID();
    }
    
    /**
     * 生成口径定义唯一编号
     * @return String
     */
    public static String getCaliberId(){
        return "CALIBER"+getRandomUUID();
    }
    
    /**
     * 生成报表缓存唯一编号
     * @return String
     */
    public static String getReportCacheId(){
        return "CACHE"+getRandomUUID();
    }
    
    /**
     * 批量查询表数据Id
     * @param dao
     * @param seqSize
     * @return
     * @throws SQLException List<String>
     */
    public static List<String> queryDataIdList(SqlSession dao,int seqSize) throws SQLException{
        List<Long> seqValList=querySeqValList("SEQ_DATA_ID",seqSize,dao);
        // Works like queryAttrIdList but uses SEQ_DATA_ID and the "T" prefix, matching the single
        // ids from queryDataId.
        if (null==seqValList || seqValList.size()<=0) {
            throw new SQLException("Batch query dataId appear exception.");
        }
        List<String> dataIdList=new ArrayList<String>();
        for (int i = 0; i < seqValList.size(); i++) {
            dataIdList.add("T"+seqValList.get(i));
        }
        return dataIdList;
    }
    
    /**
     * 生成统计视图id
     * @return String
     */
    public static String getViewId(){
        // The result is "VIEW" followed by 32 upper-case hex digits.
        return "VIEW"+getRandomUUID();
    }
    

}
