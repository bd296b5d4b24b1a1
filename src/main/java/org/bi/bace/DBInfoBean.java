/*
 * Holds the connection and storage settings of one database as plain fields behind getters and
 * setters, with no checks or defaults beyond Java's own: strings start null and the two space
 * counts start at 0. MySqlUtil and OracleUtil read dbSchema as the owner of the tables they create
 * or load, and OracleUtil also reads dbTableSpace and dbType. toString prints every field but
 * replaces both passwords with a mask.
 */
package org.bi.bace;

/**
 * Connection settings of one database: a storage server, or a company database on it. serverInfo is JSON array text of the servers (ipAddress, userName, passwd, shellPath); space figures are in MB.
 */
public class DBInfoBean {
	private String dbId;    //数据库ID
	/**
	 * OracleUtil hands this value to isExistTable when it checks for a table before dropping it.
	 */
	private String dbType;    //数据库类型
	private String dbDriver;    //驱动类
	private String dbUrl;    //连接URL
	private String dbName;    //数据库名
	private String dbUser;    //登录用户
	private String dbPassword;    //登录密码
	/**
	 * Both util classes take this as the table owner; MySqlUtil lower-cases it and OracleUtil
	 * upper-cases it.
	 */
	private String dbSchema;    //模式
	/**
	 * OracleUtil writes it unquoted after the keyword tablespace in its create statement.
	 */
	private String dbTableSpace;    //表空间
	private String dbAdminUser;    //管理员用户
	/**
	 * Kept apart from dbPassword; toString masks both the same way.
	 */
	private String dbAdminPwd;    //管理员密码
	private String serverInfo;    //服务器信息[JSON数组]
	private String spaceCatalog;    //存储目录
	private String companyId;    //企业编码
	/**
	 * Held beside dbName and dbSchema, so one bean can carry the server's names and the company's
	 * at once.
	 */
	private String companyDBName;    //企业数据库名
	private String companyDBSchema;    //企业数据库模式
	/**
	 * An int of MB tops out at 2147483647 MB, roughly 2 PB.
	 */
	private int usedSpace;    //已用空间(MB)
	private int initSpace;    //初始空间(MB)
	private String adminId;    //操作人
	/**
	 * Free text; no date format is enforced here.
	 */
	private String adminTime;    //操作时间

	public String getDbId() {
		return dbId;
	}
	public void setDbId(String dbId) {
		this.dbId = dbId;
	}
	public String getDbType() {
		return dbType;
	}
	public void setDbType(String dbType) {
		this.dbType = dbType;
	}
	public String getDbDriver() {
		return dbDriver;
	}
	public void setDbDriver(String dbDriver) {
		this.dbDriver = dbDriver;
	}
	public String getDbUrl() {
		return dbUrl;
	}
	public void setDbUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}
	public String getDbName() {
		return dbName;
	}
	public void setDbName(String dbName) {
		this.dbName = dbName;
	}
	public String getDbUser() {
		return dbUser;
	}
	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}
	public String getDbPassword() {
		return dbPassword;
	}
	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}
	public String getDbSchema() {
		return dbSchema;
	}
	public void setDbSchema(String dbSchema) {
		this.dbSchema = dbSchema;
	}
	public String getDbTableSpace() {
		return dbTableSpace;
	}
	public void setDbTableSpace(String dbTableSpace) {
		this.dbTableSpace = dbTableSpace;
	}
	public String getDbAdminUser() {
		return dbAdminUser;
	}
	public void setDbAdminUser(String dbAdminUser) {
		this.dbAdminUser = dbAdminUser;
	}
	public String getDbAdminPwd() {
		return dbAdminPwd;
	}
	public void setDbAdminPwd(String dbAdminPwd) {
		this.dbAdminPwd = dbAdminPwd;
	}
	public String getServerInfo() {
		return serverInfo;
	}
	public void setServerInfo(String serverInfo) {
		this.serverInfo = serverInfo;
	}
	public String getSpaceCatalog() {
		return spaceCatalog;
	}
	public void setSpaceCatalog(String spaceCatalog) {
		this.spaceCatalog = spaceCatalog;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getCompanyDBName() {
		return companyDBName;
	}
	public void setCompanyDBName(String companyDBName) {
		this.companyDBName = companyDBName;
	}
	public String getCompanyDBSchema() {
		return companyDBSchema;
	}
	public void setCompanyDBSchema(String companyDBSchema) {
		this.companyDBSchema = companyDBSchema;
	}
	public int getUsedSpace() {
		return usedSpace;
	}
	public void setUsedSpace(int usedSpace) {
		this.usedSpace = usedSpace;
	}
	public int getInitSpace() {
		return initSpace;
	}
	public void setInitSpace(int initSpace) {
		this.initSpace = initSpace;
	}
	public String getAdminId() {
		return adminId;
	}
	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}
	public String getAdminTime() {
		return adminTime;
	}
	public void setAdminTime(String adminTime) {
		this.adminTime = adminTime;
	}

	@Override
	public String toString() {
		// Fields are printed in declaration order; the two int counts show 0 rather than null when
		// never set.
		StringBuilder builder = new StringBuilder();
		builder.append("DBInfoBean [");
		builder.append("dbId=").append(dbId);
		builder.append(", dbType=").append(dbType);
		builder.append(", dbDriver=").append(dbDriver);
		builder.append(", dbUrl=").append(dbUrl);
		builder.append(", dbName=").append(dbName);
		builder.append(", dbUser=").append(dbUser);
		// 密码不输出明文
		builder.append(", dbPassword=").append(dbPassword == null ? null : "******");
		builder.append(", dbSchema=").append(dbSchema);
		builder.append(", dbTableSpace=").append(dbTableSpace);
		builder.append(", dbAdminUser=").append(dbAdminUser);
		// 密码不输出明文
		builder.append(", dbAdminPwd=").append(dbAdminPwd == null ? null : "******");
		builder.append(", serverInfo=").append(serverInfo);
		builder.append(", spaceCatalog=").append(spaceCatalog);
		builder.append(", companyId=").append(companyId);
		builder.append(", companyDBName=").append(companyDBName);
		builder.append(", companyDBSchema=").append(companyDBSchema);
		builder.append(", usedSpace=").append(usedSpace);
		builder.append(", initSpace=").append(initSpace);
		builder.append(", adminId=").append(adminId);
		builder.append(", adminTime=").append(adminTime);
		builder.append("]");
		return builder.toString();
	}
}
