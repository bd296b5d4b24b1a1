package org.bi.bace;

/**
 * Carries everything needed to send one mail, including the server login name and password. Every
 * field starts as null and stays null until its setter is called. No field is checked for format
 * here.
 */
public class EmailBean {
	/** 邮件主题 */
    private String emailSubject = null;
	/** 邮件正文 */
    private String emailBody = null;
	/** 邮件服务器smpt */
    private String emailSmpt = null;
	/** 发送给 */
    private String sendToAddress = null;
	/** 抄送给 */
    private String copyToAddress = null;
	/** 发件人邮箱 */
    private String fromAddress = null;
	/** 邮件附件路径 */
    private String fileAffixPath = null;
	/** 邮件附件名称 */
    private String fileAffixName = null;
	/** 服务器登录名 */
    private String sendLoginName = null;
	/** 服务器登录密码 */
    private String sendLoginPwd = null;
	/** 邮件日志 */
    private String emailLog = null;
	/** 发送结果 */
    private String emailSendState = null;
	/** 操作时间 */
    private String operateTime = null;

    /**
     * 获取 邮件主题
     *
     * @return 邮件主题
     */
    public String getEmailSubject() {
        return emailSubject;
    }

    /**
     * 设置 邮件主题
     *
     * @param emailSubject
     *              邮件主题
     */
    public void setEmailSubject(final String emailSubject) {
        this.emailSubject = emailSubject;
    }

    /**
     * 获取 邮件正文
     *
     * @return 邮件正文
     */
    public String getEmailBody() {
        return emailBody;
    }

    /**
     * 设置 邮件正文
     *
     * @param emailBody
     *              邮件正文
     */
    public void setEmailBody(final String emailBody) {
        this.emailBody = emailBody;
    }

    /**
     * 获取 邮件服务器smpt
     *
     * @return 邮件服务器smpt
     */
    public String getEmailSmpt() {
        return emailSmpt;
    }

    /**
     * 设置 邮件服务器smpt
     *
     * @param emailSmpt
     *              邮件服务器smpt
     */
    public void setEmailSmpt(final String emailSmpt) {
        // The property name is emailSmpt, spelled as here. Its getter and setter must keep this
        // spelling to stay paired.
        this.emailSmpt = emailSmpt;
    }

    /**
     * 获取 发送给
     *
     * @return 发送给
     */
    public String getSendToAddress() {
        return sendToAddress;
    }

    /**
     * 设置 发送给
     *
     * @param sendToAddress
     *              发送给
     */
    public void setSendToAddress(final String sendToAddress) {
        // Stored as one string. No splitting, trimming or address checking happens in this bean.
        this.sendToAddress = sendToAddress;
    }

    /**
     * 获取 发件人邮箱
     *
     * @return 发件人邮箱
     */
    public String getFromAddress() {
        return fromAddress;
    }

    /**
     * 设置 发件人邮箱
     *
     * @param fromAddress
     *              发件人邮箱
     */
    public void setFromAddress(final String fromAddress) {
        this.fromAddress = fromAddress;
    }

    /**
     * 获取 邮件附件路径
     *
     * @return 邮件附件路径
     */
    public String getFileAffixPath() {
        return fileAffixPath;
    }

    /**
     * 设置 邮件附件路径
     *
     * @param fileAffixPath
     *              邮件附件路径
     */
    public void setFileAffixPath(final String fileAffixPath) {
        // Path and file name are held separately. Nothing here joins them or checks that the file
        // exists.
        this.fileAffixPath = fileAffixPath;
    }

    /**
     * 获取 邮件附件名称
     *
     * @return 邮件附件名称
     */
    public String getFileAffixName() {
        return fileAffixName;
    }

    /**
     * 设置 邮件附件名称
     *
     * @param fileAffixName
     *              邮件附件名称
     */
    public void setFileAffixName(final String fileAffixName) {
        this.fileAffixName = fileAffixName;
    }

    /**
     * 获取 账号
     *
     * @return 账号
     */
    public String getSendLoginName() {
        return sendLoginName;
    }

    /**
     * 设置 账号
     *
     * @param sendLoginName
     *              账号
     */
    public void setSendLoginName(final String sendLoginName) {
        this.sendLoginName = sendLoginName;
    }

    /**
     * 获取 密码
     *
     * @return 密码
     */
    public String getSendLoginPwd() {
        return sendLoginPwd;
    }

    /**
     * 设置 密码
     *
     * @param sendLoginPwd
     *              密码
     */
    public void setSendLoginPwd(final String sendLoginPwd) {
        // Stored and returned as plain text. Only toString hides it; getSendLoginPwd still returns
        // the real value.
        this.sendLoginPwd = sendLoginPwd;
    }

    /**
     * 获取 邮件日志
     *
     * @return 邮件日志
     */
    public String getEmailLog() {
        return emailLog;
    }

    /**
     * 设置 邮件日志
     *
     * @param emailLog
     *              邮件日志
     */
    public void setEmailLog(final String emailLog) {
        this.emailLog = emailLog;
    }

    /**
     * 获取 发送结果
     *
     * @return 发送结果
     */
    public String getEmailSendState() {
        return emailSendState;
    }

    /**
     * 设置 发送结果
     *
     * @param emailSendState
     *              发送结果
     */
    public void setEmailSendState(final String emailSendState) {
        this.emailSendState = emailSendState;
    }

    /**
     * 获取 操作时间
     *
     * @return 操作时间
     */
    public String getOperateTime() {
        return operateTime;
    }

    /**
     * 设置 操作时间
     *
     * @param operateTime
     *              操作时间
     */
    public void setOperateTime(final String operateTime) {
        this.operateTime = operateTime;
    }

    /**
     * 获取 抄送给
     *
     * @return 抄送给
     */
    public String getCopyToAddress() {
        return copyToAddress;
    }

    /**
     * 设置 抄送给
     *
     * @param copyToAddress
     *              抄送给
     */
    public void setCopyToAddress(String copyToAddress) {
        // Like sendToAddress, this is stored as one unchecked string and may stay null when there
        // is no copy recipient.
        this.copyToAddress = copyToAddress;
    }

    /**
     * Only the password is masked. Subject, body, addresses and login name are printed in full, so
     * a long body makes long text.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("EmailBean [");
        builder.append("emailSubject=").append(emailSubject);
        builder.append(", emailBody=").append(emailBody);
        builder.append(", emailSmpt=").append(emailSmpt);
        builder.append(", sendToAddress=").append(sendToAddress);
        builder.append(", copyToAddress=").append(copyToAddress);
        builder.append(", fromAddress=").append(fromAddress);
        builder.append(", fileAffixPath=").append(fileAffixPath);
        builder.append(", fileAffixName=").append(fileAffixName);
        builder.append(", sendLoginName=").append(sendLoginName);
        // 密码不输出明文
        builder.append(", sendLoginPwd=").append(sendLoginPwd == null ? null : "******");
        builder.append(", emailLog=").append(emailLog);
        builder.append(", emailSendState=").append(emailSendState);
        builder.append(", operateTime=").append(operateTime);
        builder.append("]");
        return builder.toString();
    }

}
