/*
 * Plain holder for one Redis server's address, database index and password, plus the pool limits
 * and validation flags read by RedisManage.createPool. Nothing is checked, and there are no
 * defaults beyond Java's, so an unset port or maxTotal is 0 and every flag is false.
 */
package org.bi.redis;

/**
 * Settings of the Redis pool that RedisManage.createPool builds.
 */
public class RedisConfigBean {
	private String host;    //主机
	private int port;    //端口
	/**
	 * Redis logical database index; 0 when never set.
	 */
	private int database;    //数据库编号
	private String password;    //密码
	/**
	 * A switch separate from password, so a password can be stored while authFlag stays false.
	 */
	private boolean authFlag;    //是否认证
	private int maxTotal;    //最大连接数
	private int maxIdle;    //最大空闲连接数
	/**
	 * The only long setting; zero or negative values are kept as given.
	 */
	private long maxWaitMillis;    //最大等待时间(毫秒)
	/**
	 * Both validation flags are false when never set.
	 */
	private boolean testOnBorrow;    //借用时检查
	private boolean testOnReturn;    //归还时检查

	public String getHost() {
		return host;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public int getDatabase() {
		return database;
	}
	public void setDatabase(int database) {
		this.database = database;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isAuthFlag() {
		return authFlag;
	}
	public void setAuthFlag(boolean authFlag) {
		this.authFlag = authFlag;
	}
	public int getMaxTotal() {
		return maxTotal;
	}
	public void setMaxTotal(int maxTotal) {
		this.maxTotal = maxTotal;
	}
	public int getMaxIdle() {
		return maxIdle;
	}
	public void setMaxIdle(int maxIdle) {
		this.maxIdle = maxIdle;
	}
	public long getMaxWaitMillis() {
		return maxWaitMillis;
	}
	public void setMaxWaitMillis(long maxWaitMillis) {
		this.maxWaitMillis = maxWaitMillis;
	}
	public boolean isTestOnBorrow() {
		return testOnBorrow;
	}
	public void setTestOnBorrow(boolean testOnBorrow) {
		this.testOnBorrow = testOnBorrow;
	}
	public boolean isTestOnReturn() {
		return testOnReturn;
	}
	public void setTestOnReturn(boolean testOnReturn) {
		this.testOnReturn = testOnReturn;
	}

	/**
	 * The password prints as null or as six asterisks, whatever its length.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("RedisConfigBean [");
		builder.append("host=").append(host);
		builder.append(", port=").append(port);
		builder.append(", database=").append(database);
		// 密码不输出明文
		builder.append(", password=").append(password == null ? null : "******");
		builder.append(", authFlag=").append(authFlag);
		builder.append(", maxTotal=").append(maxTotal);
		builder.append(", maxIdle=").append(maxIdle);
		builder.append(", maxWaitMillis=").append(maxWaitMillis);
		builder.append(", testOnBorrow=").append(testOnBorrow);
		builder.append(", testOnReturn=").append(testOnReturn);
		builder.append("]");
		return builder.toString();
	}
}
