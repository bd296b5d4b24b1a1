/*
 * Sends one HTML email over SMTP, with optional CC and one optional attachment, all described by
 * an EmailBean. The static sendEmail drives the flow. It builds a private instance, whose
 * constructor writes the SMTP host into the JVM system properties and creates the message and an
 * empty multipart. It then sets subject, body, recipients, sender and attachment in turn,
 * returning false at the first step that fails. Body and attachment parts collect in the shared
 * multipart, which is attached to the message only in sendEmailOut, so every part must be added
 * before that call.
 */
package org.bi.util;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.BodyPart;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.EmailBean;

public class SendEmail{
    private static Logger logger = LogManager.getLogger(SendEmail.class);
    private MimeMessage mimeMsg=null;      //MIME邮件对象
    private Session session=null;
    /**
     * Holds the object returned by System.getProperties() itself, so the host and auth keys
     * written here are visible to the whole JVM.
     */
    private Properties props=null;         //系统属性
    private String username="";            //smtp验证用户名
    private String password="";           //smtp验证密码
    private Multipart mp=null;	          	//Multipart对象,邮件内容,标题,附件等内容均添加到其中后再生成MimeMessage对象
    //组件初始化
    private SendEmail(String smtpHost){
        // The host must be in props before createMimeMessage runs, because the session is built
        // from these properties.
        setSmtpHost(smtpHost);
        createMimeMessage();
    }

    private void setSmtpHost(String smtpHost)
    {
        logger.info("设置系统属性：mail.smtp.host =  "+smtpHost);
        if(props==null) props=System.getProperties();
        props.put("mail.smtp.host",smtpHost);
    }

    private boolean createMimeMessage()
    {
        try{
            // The session from getDefaultInstance only backs the MimeMessage. The connection in
            // sendEmailOut uses a separate session built from the same props.
            session=Session.getDefaultInstance(props,null);
        }
        catch(Exception e){
            logger.error(" 获取邮件会话对象时发生错误！ "+e);
            return false;
        }
        try{
            mimeMsg=new MimeMessage(session);
            mp=new MimeMultipart();
            return true;
        }
        catch(Exception e)
        {
            logger.error(" 创建MIME邮件对象失败！ "+e);
            return false;
        }
    }

    private void setNeedAuth(boolean need)
    {
        logger.info(" 设置smtp身份认证：mail.smtp.auth =  "+need);
        if(props==null) props=System.getProperties();
        // Stored as the strings "true" and "false", the form JavaMail reads for mail.smtp.auth.
        if(need){
            props.put("mail.smtp.auth","true");
        }
        else{
            props.put("mail.smtp.auth","false");
        }
    }

    private void setNamePass(String name,String pass)
    {
        username=name;
        password=pass;
    }

    private boolean setSubject(String emailSubject)
    {
        try
        {
            mimeMsg.setSubject(emailSubject);
            return true;
        }
        catch(Exception e)
        {
            logger.error(" 设置邮件主题发生错误！ ");
            return false;
        }
    }

    private boolean setBody(String emailBody)
    {
        try
        {
            BodyPart bp=new MimeBodyPart();
            // The meta tag prepended to the body lets HTML viewers decode the text as GB2312, the
            // same charset named in the part's content type.
            bp.setContent(
                "<meta http-equiv=Content-Type content=text/html; charset=gb2312> "+emailBody,
                " text/html;charset=GB2312");
            // The body is added before any attachment, so it is always the first part of the
            // multipart.
            mp.addBodyPart(bp);
            return true;
        }
        catch(Exception e){
            logger.error(" 设置邮件正文时发生错误！ "+e);
            return false;
        }
    }

    private boolean addFileAffix(String filePath,String fileName)
    {
        try
        {
            BodyPart bp=new MimeBodyPart();
            FileDataSource fileds=new FileDataSource(filePath);
            bp.setDataHandler(new DataHandler(fileds));
            // Encoding "B" produces a base64 RFC 2047 encoded word, so a non-ASCII file name can
            // be carried in the header. FileDataSource reads the file only when the message is
            // written, so a missing file shows up as a send failure, not here.
            bp.setFileName(MimeUtility.encodeText(fileName,"GBK","B"));
            mp.addBodyPart(bp);

            return true;
        }
        catch(Exception e)
        {
            logger.error("增加邮件附件："+fileName+"时发生错误。",e);
        }
        return false;
    }

    private boolean setFrom(String from)
    {
        try
        {
            mimeMsg.setFrom(new InternetAddress(from));
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    private boolean setTo(String to)
    {
        if(to==null)return false;
        try
        {
            mimeMsg.setRecipients(MimeMessage.RecipientType.TO,
                                  InternetAddress.parse(to));
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }
    
    private boolean setCopyTo(String copyto)
    {
        if(copyto==null)return false;
        try
        {
            // Same parsing as setTo, but the addresses go into the CC header.
            mimeMsg.setRecipients(MimeMessage.RecipientType.CC,
                                  InternetAddress.parse(copyto));
            return true;
        }
        catch(Exception e)
        {
            return false;
        }
    }

    private boolean sendEmailOut(){
    	boolean sendSucc=false;
    	Transport transport = null;
    	try
            {
                // The multipart is attached only now, after all parts were added. saveChanges then
                // updates the MIME headers, such as Content-Type, to match.
                mimeMsg.setContent(mp);
                mimeMsg.saveChanges();
                logger.info("开始发送邮件！");
                // A fresh session is built from the current props, so mail.smtp.auth=true, which
                // is set after construction, takes effect for this connection.
                Session mailSession=Session.getInstance(props,null);
                transport = mailSession.getTransport("smtp");
                // The host is read back from props. The credentials are the ones stored by
                // setNamePass just before this call.
                transport.connect((String)props.get("mail.smtp.host"),username,password);
                // getAllRecipients returns the TO and CC addresses together, so both lists receive
                // the message.
                transport.sendMessage(mimeMsg,mimeMsg.getAllRecipients());
                logger.info("发送邮件成功！");
                transport.close();
                sendSucc=true;
            }
            catch(Exception e)
            {
                logger.error("邮件发送失败：",e);
            }
            finally{
            	// Closes the transport on every path, including failures. An error while closing
            	// is only logged and does not change the returned result.
            	try{
                	if(transport!=null) transport.close();
                }
                catch(Exception ee){
                	logger.error(ee.toString());
                }
            }
            return sendSucc;
    }

    
    /**
     * Returns true only if every setup step and the send succeeded. Each failure is logged with
     * the value that caused it.
     */
    public static boolean sendEmail(EmailBean emailBean){
    	logger.info("邮件服务器的smtp地址："+emailBean.getEmailSmpt());
        // A new instance is made per call, so parts and recipients never carry over from one email
        // to the next.
        SendEmail themail=new SendEmail(emailBean.getEmailSmpt());
        //需要经过验证
        themail.setNeedAuth(true);
        //标题 
        if(!themail.setSubject(emailBean.getEmailSubject())){
        	logger.error("设置邮件标题发生错误！标题为："+emailBean.getEmailSubject());
        	return false;
        }
        //内容 
        if(!themail.setBody(emailBean.getEmailBody())){
        	logger.error("设置邮件内容发生错误！内容为："+emailBean.getEmailBody());
        	return false;
        }
        //收件人
        if(!themail.setTo(emailBean.getSendToAddress())){
        	logger.error("设置收件人邮箱发生错误！收件人邮箱："+emailBean.getSendToAddress());
        	return false;
        }
        //抄送
        if(StringTools.isNotEmpty(emailBean.getCopyToAddress())){
        	// CC is optional and is set only when the address string is non-empty. If a non-empty
        	// CC fails to parse, the whole send is abandoned.
        	if(!themail.setCopyTo(emailBean.getCopyToAddress())){
        		logger.error("设置收件人邮箱发生错误！收件人邮箱："+emailBean.getSendToAddress());
            	return false;
        	}
        }
        
        //发件人  
        if(!themail.setFrom(emailBean.getFromAddress())){
        	logger.error("设置发件人邮箱发生错误！发件人邮箱："+emailBean.getFromAddress());
        	return false;
        }
        //附件
        if(StringTools.isNotEmpty(emailBean.getFileAffixPath())){
        	// The path supplies the attachment's content and the name becomes its displayed file
        	// name. The attachment is skipped entirely when no path is given.
        	if(!themail.addFileAffix(emailBean.getFileAffixPath(), emailBean.getFileAffixName())){
        		logger.error("设置附件发生错误，附件地址："+emailBean.getFileAffixPath());
            	return false;
        	}
        }
        
        //设置smtp认证用户名和密码 
        themail.setNamePass(emailBean.getSendLoginName(),emailBean.getSendLoginPwd());
        //发送邮件   
        if(!themail.sendEmailOut()){
        	// The reason for a send failure has already been logged inside sendEmailOut.
        	return false;
        }
        return true;
    }

    public static void main(String[] args)
    {
            // Manual run of sendEmail with a hand-filled bean. It prints the boolean result.
            EmailBean emailBean=new EmailBean();
            emailBean.setEmailSmpt("");
            emailBean.setFromAddress("");
            emailBean.setSendLoginName("");
            emailBean.setSendLoginPwd("");
            emailBean.setSendToAddress("");
            emailBean.setEmailSubject("测试发送邮件");
            emailBean.setEmailBody("李明：<br>您好！<br>这是一份系统发送的测试邮件！");
            boolean sendSucc=sendEmail(emailBean);
            System.out.println("发送状态："+sendSucc);
    }
}
