/*
 * Records a text message for sending by checking the phone number and content, then inserting a
 * row through the BaceMapper.insertSendSms statement. No message is transmitted by this code
 * itself.
 */
package org.bi.util;

import org.apache.ibatis.session.SqlSession;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.SmsInfoBean;

public class SendSms {
    private static Logger logger = LogManager.getLogger(SendSms.class);
    public static boolean sendSms(SqlSession dao,String receivePhone,String smsContent){
        // Checks run in order: empty number, then mobile format, then empty content. The first one
        // that fails returns false without touching the database.
        if(StringTools.isEmpty(receivePhone)){
            logger.error("发送短信的接收人手机号码为空");
            return false;
        }
        if(!StringTools.isMobileNO(receivePhone)){
            logger.error("发送短信的接收人手机号码不正确："+receivePhone);
            return false;
        }
        if(StringTools.isEmpty(smsContent)){
            logger.error("短信内容不能为空！");
            return false;
        }
        SmsInfoBean smsBean=new SmsInfoBean();
        smsBean.setSmsId(UniqueCodeUtil.getSmsId());
        smsBean.setReceivePhone(receivePhone);
        smsBean.setSmsContent(smsContent);
        smsBean.setOperState("0");
        smsBean.setOperTime(DateUtil.getToday("yyyy-MM-dd HH:mm:ss"));
        
        // Uses the caller's SqlSession and issues no commit here. A database error propagates as
        // an exception, not as false.
        dao.insert("BaceMapper.insertSendSms",smsBean);
        return true;
    }
}
