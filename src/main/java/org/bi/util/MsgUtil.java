/*
 * Saves one message for any number of recipients with a single insert. The shared title, content,
 * level, sender, send time and unread state "0" sit on one bean, and each recipient becomes a JSON
 * row carrying its own fresh UUID msgId. The comma-string overload splits its input and delegates
 * to the array form.
 */
package org.bi.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.apache.ibatis.session.SqlSession;
import org.bi.bace.MsgInfoBean;

/**
 * 发送消息工具类
 * 
 *
 */
public class MsgUtil {

	/**
	 * 保存发送的消息
	 * 
	 * @param msgTitle
	 * @param msgContent
	 * @param acceptUserIdArray
	 * @param msgLevel
	 * @param sendUserId
	 * @param dao
	 */
	public static void saveMsgByInfo(String msgTitle, String msgContent, String[] acceptUserIdArray, String msgLevel, String sendUserId, SqlSession dao) {
		JSONArray rowList = new JSONArray();
		JSONObject row = null;
		// Duplicate ids yield duplicate rows, each with a different msgId. An empty array still
		// performs the insert, with an empty rowList.
		for (String acceptUserId : acceptUserIdArray) {
			row = new JSONObject();
			row.put("msgId", UniqueCodeUtil.getRandomUUID());
			row.put("acceptUserId", acceptUserId);
			rowList.add(row);
		}
		MsgInfoBean msgBean = new MsgInfoBean();
		msgBean.setSendTime(DateUtil.getToday("yyyy-MM-dd HH:mm:ss"));
		msgBean.setReadState("0");
		msgBean.setMsgTitle(msgTitle);
		msgBean.setMsgContent(msgContent);
		msgBean.setRowList(rowList);
		msgBean.setMsgLevel(msgLevel);
		msgBean.setSendUserId(sendUserId);
		dao.insert("BaceMapper.insertMsgByInfo", msgBean);
	}
	
	/**
	 * 保存发送的消息[多个接收人以逗号分隔]
	 * 
	 * @param msgTitle
	 * @param msgContent
	 * @param acceptUserId
	 * @param msgLevel
	 * @param sendUserId
	 * @param dao
	 */
	public static void saveMsgByInfo(String msgTitle, String msgContent, String acceptUserId, String msgLevel, String sendUserId, SqlSession dao) {
		// split does not trim and drops trailing empty pieces: "a,b," gives two ids, "a,,b" keeps
		// an empty middle id, and "a, b" keeps the space in " b".
		String[] acceptUserIdArray = acceptUserId.split(",");
		saveMsgByInfo(msgTitle, msgContent, acceptUserIdArray, msgLevel, sendUserId, dao);
	}
}
