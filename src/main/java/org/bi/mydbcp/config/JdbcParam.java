/*
 * Plain holder for one database's driver, URL, credentials and statement settings. No field is
 * checked and none has a default beyond Java's, so null, false and 0 stand until set.
 */
package org.bi.mydbcp.config;

/**
 * Connection settings of the database a session queries.
 */
public class JdbcParam {
	private String driver;    //驱动类
	private String url;    //连接URL
	private String userName;    //用户名
	private String passWord;    //密码
	private boolean autoCommit;    //自动提交
	private int fetchSize;    //每次读取行数
	private int queryTimeout;    //查询超时(秒)

	public String getDriver() {
		return driver;
	}
	public void setDriver(String driver) {
		this.driver = driver;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public boolean isAutoCommit() {
		return autoCommit;
	}
	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}
	public int getFetchSize() {
		return fetchSize;
	}
	public void setFetchSize(int fetchSize) {
		this.fetchSize = fetchSize;
	}
	public int getQueryTimeout() {
		return queryTimeout;
	}
	public void setQueryTimeout(int queryTimeout) {
		this.queryTimeout = queryTimeout;
	}

	/**
	 * A null password prints as null and any other as six asterisks, so its length never shows; an
	 * empty password also prints as asterisks.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("JdbcParam [");
		builder.append("driver=").append(driver);
		builder.append(", url=").append(url);
		builder.append(", userName=").append(userName);
		// 密码不输出明文
		builder.append(", passWord=").append(passWord == null ? null : "******");
		builder.append(", autoCommit=").append(autoCommit);
		builder.append(", fetchSize=").append(fetchSize);
		builder.append(", queryTimeout=").append(queryTimeout);
		builder.append("]");
		return builder.toString();
	}
}
