/*
 * Provisions, removes and moves per-company storage on a PostgreSQL-style warehouse. It uses
 * MyBatis mapper calls for the bookkeeping rows, plain JDBC statements for the DDL, and SSH
 * commands for directories and dump files. createCompanyDB picks the least-used physical store,
 * prepares a directory on each of its servers, creates the tablespace, user, database and schema,
 * and then records the result. dropCompanyDB deletes that record and drops the objects.
 * transferCompanyData dumps one company's schema, restores it into another company's database,
 * then merges a leftover dimension table and refreshes the used-space figure. Each of these
 * methods opens its own connections through getConnection and closes them before returning.
 */
package org.bi.db;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.ibatis.session.SqlSession;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.DBInfoBean;
import org.bi.mydbcp.core.pooled.PooledDataSource;
import org.bi.mydbcp.session.SqlSessionFactoryBuilder;
import org.bi.util.Constant;
import org.bi.util.DateUtil;
import org.bi.util.MultiServerSSHExecute;
import org.bi.util.SSHUtil;
import org.bi.util.SparkAuth;
import org.bi.util.StringTools;
import org.bi.util.UniqueCodeUtil;

public class StorageDBUtil {
	/**
	 * Shared by every instance; the methods here log failures and return false, 0 or null rather
	 * than throwing.
	 */
	private static Logger logger = LogManager.getLogger(StorageDBUtil.class);
	/**
	 * Schema created inside each new company database, with the company user as its owner, and
	 * stored as the bean's dbSchema.
	 */
	private static final String CREATE_SCHEMA_NAME = "bi";
	//企业存储名称同时用作表空间名、数据库名、用户名及目录名，须为不加引号的数据库标识符
	private static final Pattern COMPANY_STORAGE_NAME = Pattern.compile("[a-z_][a-z0-9_]*");
	//数据库连接连接池	
	public static PooledDataSource pooledDataSource = null;
	/**
	 * Instances hold no state, so getIntance returns a new, interchangeable object on each call.
	 */
	private StorageDBUtil(){
		
	}
	public static void initMyDBCP(){
		pooledDataSource = new PooledDataSource();
	}
	/**
	 * Lets the caller share an already built pool, as main does with the session factory's pool,
	 * instead of creating a new one.
	 */
	public static void initMyDBCP(PooledDataSource dataSource){
		pooledDataSource = dataSource;
	}
	public static StorageDBUtil getIntance(){
		return new StorageDBUtil();
	}
	
	/**
	 * 自动创建企业数据信息
	 * 1.在登录服务器创建存储空间目录
	 * 2.在数据仓库中创建表空间、数据库用户、数据库
	 * 3.插入企业存储数据库信息表
	 * @param companyId      企业代码 
	 * @param adminId        管理用户ID
	 */
	public boolean createCompanyDB(String companyId, String adminId, SqlSession dao){
		boolean isSucc = false;
		//获取已用空间最小的物理数据库
		DBInfoBean storageBean = dao.selectOne("BaceMapper.queryMinUsedStorage");
		// A null row means the mapper found no physical store, so nothing has been created yet and
		// the method can return before any rollback is needed.
		if(storageBean==null){
			logger.error("没有可供使用的物理存储库。");
			return isSucc;
		}
		// The serverInfo column is a JSON array of objects with ipAddress, userName and passwd.
		// The three arrays stay index-aligned, so entry i of each describes the same server.
		JSONArray serverArray = JSONArray.parseArray(storageBean.getServerInfo());
		String[] ipAddressArray = new String[serverArray.size()];
		String[] userNameArray = new String[serverArray.size()];
		String[] passwdArray = new String[serverArray.size()];
		for(int i=0 ; i<serverArray.size() ; i++){
			JSONObject serverBean = serverArray.getJSONObject(i);
			ipAddressArray[i] = serverBean.getString("ipAddress");
			userNameArray[i] = serverBean.getString("userName");
			passwdArray[i] = serverBean.getString("passwd");
		}
		// PostgreSQL folds unquoted identifiers to lower case, so lowering first keeps the created
		// names equal to the stored ones. For example "AB12" becomes "ab12" and passes, while
		// "12ab" (leading digit) or "a-b" is rejected.
		String tableSpaceName = companyId.toLowerCase();
		if(!COMPANY_STORAGE_NAME.matcher(tableSpaceName).matches()){
			logger.error("企业编码["+companyId+"]不能用作存储数据库名称。");
			return isSucc;
		}
		String dbName = tableSpaceName;
		String dbUser = tableSpaceName;
		// The generated password is used only for the company user and is persisted through
		// companyDBBean below.
		String dbPwd = UniqueCodeUtil.getRandomUUID();
		//在服务器上创建存储目录
		String spaceCatalog = storageBean.getSpaceCatalog()+"/"+tableSpaceName;
		
		//在存储数据仓库中的创建表空间
		String createTableSpaceSql = "create tablespace "+tableSpaceName+" location '"+spaceCatalog+"'";
		// Each drop statement is prepared next to its create for use by the rollback in the catch
		// block. "if exists" lets the rollback run even when the failure came before that object
		// was made.
		String dropTableSpaceSql = "drop tablespace if exists "+tableSpaceName;
		
		//在存储数据仓库中创建数据库用户
		String createUserSql = "create user "+dbUser+" with password '"+dbPwd+"'";
		String dropUserSql = "drop user if exists "+dbUser;

		// The owner and tablespace must already exist, which is why the user and tablespace are
		// created first.
		String createDBSql = "create database "+dbName+" with encoding='UTF8' owner="+dbUser+" tablespace="+tableSpaceName;
		String dropDBSql = "drop database if exists "+dbName;
		
		// Run on a connection opened as the company user inside the new database, not on the
		// storage connection.
		String createSchemaSql = "create schema "+CREATE_SCHEMA_NAME+" authorization "+dbUser;
		
		//查询表空间大小
		String queryTableSpace = "select pg_size_pretty(pg_tablespace_size('"+tableSpaceName+"'))";
		Connection storageConn = null;
		Statement storageStmt = null;
		Connection companyConn = null;
		Statement companyStmt = null;	
		MultiServerSSHExecute sshExecute = null;
		try {
			sshExecute = new MultiServerSSHExecute();
			boolean exeFlag;
			String[] commandArray = new String[2];
			// The directory is emptied before being recreated, because PostgreSQL requires a
			// tablespace location to be an empty directory.
			commandArray[0] = "rm -rf "+spaceCatalog;
			commandArray[1] = "mkdir "+spaceCatalog;
			// The commands run on every listed server. A false result is turned into an exception
			// so that the shared rollback path runs.
			exeFlag = sshExecute.multiExeCommands(ipAddressArray, userNameArray, passwdArray, commandArray);
			if(!exeFlag){
				throw new Exception("在服务器上创建目录"+spaceCatalog+"时出现异常！");
			}
			
			// If getConnection returns null, createStatement throws. The rollback then has no
			// storage statement and only removes the directories.
			storageConn = getConnection(storageBean);
			storageStmt = storageConn.createStatement();
			// Connections from getConnection are in autocommit mode, which is required because
			// PostgreSQL refuses CREATE TABLESPACE and CREATE DATABASE inside a transaction block.
			storageStmt.execute(createTableSpaceSql);
			storageStmt.execute(createUserSql);			
			storageStmt.execute(createDBSql);
			String dbUrl = storageBean.getDbUrl();
			int lastSlash = dbUrl.lastIndexOf("/");
			dbUrl = dbUrl.substring(0, lastSlash+1)+dbName;
			DBInfoBean companyDBBean = new DBInfoBean();
			companyDBBean.setDbId(storageBean.getDbId());
			companyDBBean.setDbDriver(storageBean.getDbDriver());
			companyDBBean.setDbName(dbName);
			companyDBBean.setDbUrl(dbUrl);
			companyDBBean.setDbUser(dbUser);
			companyDBBean.setDbPassword(dbPwd);
			companyDBBean.setDbSchema(CREATE_SCHEMA_NAME);
			companyDBBean.setDbTableSpace(tableSpaceName);
			companyConn = getConnection(companyDBBean);
			companyStmt = companyConn.createStatement();
			companyStmt.execute(createSchemaSql);
			//获取表空间大小,初始化表空间大小
			int initSpace = 0;
			// The size query runs on the storage connection; calcSpace turns the pretty-printed
			// size into whole megabytes. With no result row, usedSpace is left unset.
			ResultSet set = storageStmt.executeQuery(queryTableSpace);
			if(set.next()){
				String spaceStr = set.getString(1);
				initSpace = calcSpace(spaceStr);
				companyDBBean.setUsedSpace(initSpace);
			}
			//将信息插入到存储数据库信息表中
			companyDBBean.setCompanyId(companyId);
			companyDBBean.setAdminId(adminId);
			companyDBBean.setAdminTime(DateUtil.getToday("yyyy-MM-dd HH:mm:ss"));
			// The record is inserted last, so a row exists only when every object above was
			// created. An exception here also triggers the rollback.
			dao.insert("BaceMapper.insertCompanyDB", companyDBBean);			
			isSucc = true;
		} catch (Exception e) {
			logger.error("给企业["+companyId+"]创建数据库时出现异常：",e);
			// The company connection is closed before the drops because PostgreSQL will not drop a
			// database that still has open connections.
			try {
				if(companyStmt!=null){
					try{
						companyStmt.close();
					}catch(Exception ex){
						logger.error(ex.toString());
					}
				}
				if(companyConn!=null){
					try{
						companyConn.close();
					}catch(Exception ex){
						logger.error(ex.toString());
					}
				}
				//出现异常，删除已经创建的数据和信息
				if(storageStmt!=null){
					// Drop order reverses creation: the database must go before its owner, and the
					// tablespace must be empty before it can be dropped.
					storageStmt.execute(dropDBSql);
					storageStmt.execute(dropUserSql);
					storageStmt.execute(dropTableSpaceSql);
				}
				//删除存储目录
				String command = "rm -rf "+spaceCatalog;
				// The directory is removed on every server, mirroring the mkdir step.
				sshExecute.multiExeCommand(ipAddressArray, userNameArray, passwdArray, command);
			} catch (Exception e1) {
				logger.error("删除给企业["+companyId+"]创建的数据库信息时出现异常：",e1);
			}
		}finally{
			// On the failure path the company statement and connection are closed a second time
			// here. Under JDBC, closing an already closed object has no effect.
			if(storageStmt!=null){
				try{
					storageStmt.close();
				}catch(Exception e){
					logger.error(e.toString());
				}
			}
			if(storageConn!=null){
				try{
					storageConn.close();
				}catch(Exception e){
					logger.error(e.toString());
				}
			}
			if(companyStmt!=null){
				try{
					companyStmt.close();
				}catch(Exception e){
					logger.error(e.toString());
				}
			}
			if(companyConn!=null){
				try{
					companyConn.close();
				}catch(Exception e){
					logger.error(e.toString());
				}
			}										
		}				
		return isSucc;
	}
	
	/**
	 * 删除企业数据信息
	 * 1.删除企业存储数据库信息表信息
	 * 2.在数据仓库中删除表空间、数据库用户、数据库
	 * @param companyId      企业代码 
	 */	
	public boolean dropCompanyDB(String companyId, SqlSession dao){
		boolean isSucc = false;
		Connection conn = null;
		Statement stmt = null;			
		try {
			//读取企业所在的物理存储库信息
			DBInfoBean storageBean = dao.selectOne("BaceMapper.queryCompanyStorage", companyId);
			// Without the store row there are no admin credentials, so this case reports failure.
			if(storageBean==null){
				logger.error("没有可供使用的物理存储库，企业编码："+companyId);
				return isSucc;
			}
			//读取企业存储表数据库信息表
			DBInfoBean companyDBBean = dao.selectOne("BaceMapper.queryCompanyDbInfo", companyId);
			// A company that never got storage has nothing to drop, so this counts as success.
			if(companyDBBean==null){
				logger.error("该企业["+companyId+"]没有创建存储数据库信息。");
				isSucc = true;
				return isSucc;
			}			
			String dropTableSpaceSql = "drop tablespace if exists "+companyDBBean.getDbTableSpace();
			String dropUserSql = "drop user if exists "+companyDBBean.getDbUser();
			String dropDBSql = "drop database if exists "+companyDBBean.getDbName();
			// Switches the bean to the store's admin account, since the DDL below needs it. The
			// bean is changed in place.
			storageBean.setDbUser(storageBean.getDbAdminUser());
			storageBean.setDbPassword(storageBean.getDbAdminPwd());
			// The record is deleted before any drop runs. If a drop then fails, the method returns
			// false after this delete has already been issued on dao.
			dao.delete("BaceMapper.deleteCompanyDB", companyId);
			conn = getConnection(storageBean);
			stmt = conn.createStatement();
			// Same order as the rollback in createCompanyDB: database, then user, then tablespace.
			stmt.execute(dropDBSql);
			stmt.execute(dropUserSql);
			stmt.execute(dropTableSpaceSql);			
			isSucc = true;
		} catch (Exception e) {
			logger.error("删除给企业["+companyId+"]创建的数据库信息时出现异常：",e);
		}finally{
			if(stmt!=null){
				try{
					stmt.close();
				}catch(Exception e){
					logger.error(e.toString());
				}
			}
			if(conn!=null){
				try{
					conn.close();
				}catch(Exception e){
					logger.error(e.toString());
				}
			}										
		}				
		return isSucc;
	}	
	
	/**
	 * 转移企业数据信息
	 * @param srcCompanyId    源企业编码
	 * @param toCompanyId     目标企业编码
	 */	
	public boolean transferCompanyData(String srcCompanyId, String toCompanyId, String adminId, SqlSession dao){
		boolean isSucc = false;
		//获取源企业物理数据库信息
		DBInfoBean srcStorageBean = dao.selectOne("BaceMapper.queryCompanyStorage", srcCompanyId);
		if(srcStorageBean==null){
			logger.error("迁移源企业没有可供使用的物理存储库，企业 编码："+srcCompanyId);
			return isSucc;
		}
		//根据源企业物理库信息构建数据库导出命令
		JSONArray srcServerArray = JSONArray.parseArray(srcStorageBean.getServerInfo());
		// Only the first server of the source store is used. The dump, the restore and the file
		// cleanup all run there, so the backup file stays local to one machine.
		JSONObject srcServerBean = srcServerArray.getJSONObject(0);
		String ipAddress = srcServerBean.getString("ipAddress");
		String userName = srcServerBean.getString("userName");
		String passwd = srcServerBean.getString("passwd");
		
		//构建数据导出命令
		StringBuffer dumpShell = new StringBuffer();
		// -w means pg_dump never prompts for a password. -F c writes the custom archive format
		// that pg_restore reads, and -b includes large objects. The file is named after the source
		// database, for example <spaceCatalog>/ab12.backup.
		dumpShell.append(srcServerBean.getString("shellPath")).append("/pg_dump");
		dumpShell.append(" -h ").append(StringTools.getDBUrlIp(srcStorageBean.getDbUrl()));
		dumpShell.append(" -p ").append(StringTools.getDBUrlPort(srcStorageBean.getDbUrl()));
		dumpShell.append(" -U ").append(srcStorageBean.getDbUser());
		dumpShell.append(" ").append(srcStorageBean.getCompanyDBName());
		dumpShell.append(" -n ").append(srcStorageBean.getCompanyDBSchema());
		dumpShell.append(" -w -F c -b -v -f '").append(srcStorageBean.getSpaceCatalog()).append("/");
		dumpShell.append(srcStorageBean.getCompanyDBName()).append(".backup'");
		
		//获取目标企业物理数据库信息
		DBInfoBean toStorageBean = dao.selectOne("BaceMapper.queryCompanyStorage", toCompanyId);
		if(toStorageBean==null){
			logger.error("迁移目标企业没有可供使用的物理存储库，企业 编码："+toCompanyId);
			return isSucc;
		}
		StringBuffer restoreShell = new StringBuffer();
		// The source server's tool path is used because this command also runs on the source
		// server; -h points it at the target database host.
		restoreShell.append(srcServerBean.getString("shellPath")).append("/pg_restore");
		restoreShell.append(" -h ").append(StringTools.getDBUrlIp(toStorageBean.getDbUrl()));
		restoreShell.append(" -p ").append(StringTools.getDBUrlPort(toStorageBean.getDbUrl()));
		restoreShell.append(" -U ").append(toStorageBean.getDbUser());
		restoreShell.append(" -d ").append(toStorageBean.getCompanyDBName());
		restoreShell.append(" -n ").append(toStorageBean.getCompanyDBSchema());
		// -e stops at the first error. -O skips the dump's ownership and --role restores as the
		// target company's user (named as its database), so the restored objects belong to it.
		restoreShell.append(" --role=").append(toStorageBean.getCompanyDBName());
		// Reads the same file path that the dump wrote.
		restoreShell.append(" -e -O -w -v '").append(srcStorageBean.getSpaceCatalog()).append("/");
		restoreShell.append(srcStorageBean.getCompanyDBName()).append(".backup'");
		
		String[] shellArray = new String[2];
		// The profile is sent ahead of each tool command; only the second element changes between
		// the dump and the restore.
		shellArray[0] = "source .bash_profile";
		shellArray[1] = dumpShell.toString();
		boolean exeFlag = SSHUtil.exeLinuxCommands(ipAddress, userName, passwd, shellArray);
		if(!exeFlag){
			logger.error("在服务器["+ipAddress+"]上执行数据导出命令时失败！");
			return isSucc;
		}
		shellArray[1] = restoreShell.toString();
		exeFlag = SSHUtil.exeLinuxCommands(ipAddress, userName, passwd, shellArray);
		if(!exeFlag){
			logger.error("在服务器["+ipAddress+"]上执行数据导入命令时失败！");
			return isSucc;
		}
		// From here on the transfer counts as successful; the later steps only log their failures.
		isSucc = true;
		
		/*
		 * 处理维度数据
		 * 将新加入的维度表dim_XXX的数据转移到现有的dim表中
		 * */
		String dimTable = "DIM_"+srcStorageBean.getCompanyDBName();
		String dbUrl = toStorageBean.getDbUrl();
		int lastSlash = dbUrl.lastIndexOf('/');
		// Temporarily points the bean at the company database, named after the lowered company id
		// as in createCompanyDB. The URL is put back afterwards because the space query below
		// reuses the bean.
		String companyDbUrl = dbUrl.substring(0, lastSlash+1)+(toStorageBean.getCompanyId().toLowerCase());
		toStorageBean.setDbUrl(companyDbUrl);
		if(isexistTable(toStorageBean, dimTable)){
			if(!restoreDimData(toStorageBean,dimTable)){
				logger.error("将新加入用户的维度数据导入到当前企业数据库时出现错误！");
			}
		}
		toStorageBean.setDbUrl(dbUrl);
		
		//删除导出文件
		StringBuffer delDumpbuf = new StringBuffer();
		delDumpbuf.append("rm -f ");
		delDumpbuf.append(srcStorageBean.getSpaceCatalog()).append("/").append(srcStorageBean.getCompanyDBName());
		delDumpbuf.append(".backup");
		exeFlag = SSHUtil.exeLinuxCommand(ipAddress, userName, passwd, delDumpbuf.toString());
		if(!exeFlag){
			logger.error("在服务器["+ipAddress+"]上删除导出数据时出现异常！");
		}		
		//更新企业存储空间大小信息
		toStorageBean.setDbUser(toStorageBean.getDbAdminUser());
		toStorageBean.setDbPassword(toStorageBean.getDbAdminPwd());
		int companyUsedSpace = queryCompanyDBSpace(toStorageBean);
		// Zero also results from a failed query or a size under 1 MB ("512 kB" becomes 0), and in
		// those cases the stored figure is left unchanged.
		if(companyUsedSpace>0){
			toStorageBean.setUsedSpace(companyUsedSpace);
			toStorageBean.setAdminId(adminId);
			toStorageBean.setAdminTime(DateUtil.getToday("yyyy-MM-dd HH:mm:ss"));
			try{
				dao.update("BaceMapper.updateCompanyUsedSpace", toStorageBean);
			}catch(Exception e){
				logger.error("更新企业的已用空间大小时出现异常：",e);
			}
		}
		return isSucc;
	}

	/**
	 * 统计企业的数据库表空间大小
	 * @param storageBean
	 * @return
	 */
	public int queryCompanyDBSpace(DBInfoBean storageBean){
		// Stays 0 on any failure, an empty result or an unrecognised unit.
		int companyDBSpace = 0;
		Connection conn = null;
		Statement stmt = null;
		try{
			conn = getConnection(storageBean);
			stmt = conn.createStatement();
			//查询表空间大小
			String queryTableSpace = "select pg_size_pretty(pg_tablespace_size('"+storageBean.getDbTableSpace()+"'))";
			ResultSet set = stmt.executeQuery(queryTableSpace);
			if(set.next()){
				String spaceStr = set.getString(1);
				companyDBSpace = calcSpace(spaceStr);
			}			
		}catch(Exception e){
			logger.error("查询企业的存储数据库表空间大小时出现异常：",e);
		}finally{
			if(stmt!=null){
				try{
					stmt.close();
				}catch(Exception e){
					logger.error(e.toString());
				}
			}
			if(conn!=null){
				try{
					conn.close();
				}catch(Exception e){
					logger.error(e.toString());
				}
			}
		}
		return companyDBSpace;
	}	
	/**
	 * 根据企业id获取企业的db信息
	 * @param companyId
	 * @return
	 */
	public DBInfoBean queryCompanyDbInfo(SqlSession dao, String companyId){
		DBInfoBean dbInfo = null;
				String dbName = null;
				String dbUrl = null;
				logger.info("companyId:"+companyId);
				// Only the first matching row is used; with no rows the method returns null.
				List<DBInfoBean> dbInfoList = dao.selectList("BaceMapper.queryCompanyDbInfo", companyId);
				if(dbInfoList!=null && dbInfoList.size()>0){
					dbInfo = dbInfoList.get(0);
					dbName = dbInfo.getDbName();
					dbUrl = dbInfo.getDbUrl();
					// Rewrites the stored URL so it targets the company's own database, for
					// example ".../postgres" becomes ".../ab12".
					dbUrl = dbUrl.substring(0,dbUrl.lastIndexOf('/')+1)+dbName;
					dbInfo.setDbUrl(dbUrl);
					
				}
				
				logger.info(dbInfo);
				return dbInfo;
	}	
	/**
	 * 根据数据库URL查询相应的数据库连接
	 * @param dbInfoBean
	 * @return
	 */
	public Connection getLoadConnection(DBInfoBean dbInfoBean){
		// Same checks as getConnection but without the Spark authentication step and without
		// forcing autocommit. Callers must handle a null result.
		Connection conn = null;
		if(dbInfoBean==null){
			logger.error("传入的数据库连接配置信息为空！");
			return null;
		}
		if(dbInfoBean.getDbDriver()==null || dbInfoBean.getDbUrl()==null || dbInfoBean.getDbUser()==null 
				|| dbInfoBean.getDbPassword()==null){
			logger.error("传入的数据库连接配置信息不正确："+dbInfoBean.toString());
			return null;
		}
		try{
			Class.forName(dbInfoBean.getDbDriver());
			conn = DriverManager.getConnection(dbInfoBean.getDbUrl(), dbInfoBean.getDbUser(), dbInfoBean.getDbPassword());
		}catch(Exception e){
			logger.error("获取数据库的连接信息时出现错误！错误信息:"+e.toString()+";"+dbInfoBean.toString());
		}
		return conn;
	}		
	
	/**
	 * 获得数据库连接
	 * @return 数据库连接
	 */
	public Connection getConnection(DBInfoBean dbInfoBean){
		Connection conn = null;
		if(dbInfoBean==null){
			logger.error("传入的数据库连接配置信息为空！");
			return null;
		}
		// All four fields are required; a missing one returns null without attempting a
		// connection.
		if(dbInfoBean.getDbDriver()==null || dbInfoBean.getDbUrl()==null || dbInfoBean.getDbUser()==null 
				|| dbInfoBean.getDbPassword()==null){
			logger.error("传入的数据库连接配置信息不正确："+dbInfoBean.toString());
			return null;
		}
		try{
			Class.forName(dbInfoBean.getDbDriver());
			boolean retVal = true;
			// The extra authentication runs only when Constant.IS_AUTH is 1 and dbType is "spark".
			// If it fails, no connection is made and null is returned.
			if(1 == Constant.IS_AUTH && "spark".equals(dbInfoBean.getDbType())){
				SparkAuth sparkAuth = new SparkAuth();
				retVal = sparkAuth.intiSpark(Constant.AUTH_PATH,dbInfoBean.getDbUser());
			}
			if(retVal){
				conn = DriverManager.getConnection(dbInfoBean.getDbUrl(), dbInfoBean.getDbUser(), dbInfoBean.getDbPassword());
				// Autocommit makes each DDL statement take effect at once; the callers here never
				// call commit.
				conn.setAutoCommit(true);
			}else{
				logger.error("hive认证失败");
			}
		}catch(Exception e){
			logger.error("获取数据库的连接信息时出现错误！错误信息:"+e.toString()+";"+dbInfoBean.toString());
		}
		return conn;
	}	
	
	/**
	 * 查询表是否存在
	 * @param dbInfoBean 数据库连接信息
	 * @param tableName  表名
	 * @return true：存在；false：不存在
	 */
	public boolean isexistTable(DBInfoBean dbInfoBean, String tableName){
		boolean exists = false;

		// getDbType must not return null here, because the call sits outside the try block.
		String dbType = dbInfoBean.getDbType().toUpperCase();
		String schema = dbInfoBean.getCompanyDBSchema();
		// Matches "POSTGRESQL" or "GREENPLUM" and also any substring of them, such as "POSTGRES".
		// Those databases store unquoted names in lower case; other types get upper case.
		if((("POSTGRESQL".indexOf(dbType)>-1)||("GREENPLUM".indexOf(dbType)>-1)))
		{
			schema=schema.toLowerCase();
			tableName=tableName.toLowerCase();
		}else{
			schema=schema.toUpperCase();
			tableName=tableName.toUpperCase();
		}
		
		Connection conn = null;
		try {
			conn = getConnection(dbInfoBean);
			DatabaseMetaData meta=conn.getMetaData();
			// getTables returns at least one row only when a TABLE-type object with that schema
			// and name exists. A null connection throws here and yields false.
			ResultSet res=meta.getTables(null, schema, tableName, new String[]{"TABLE"});
			if(res.next()){
				exists = true;
			}
		} catch (Exception ex) {
			logger.error(ex.toString());
		}finally{
			if(conn!=null){
				try{
					conn.close();
				}catch(Exception e){
					logger.error(e.toString());
				}
			}			
		}		
		
		return exists;
	}
	
	
	/**
	 * Turns pg_size_pretty output into megabytes, with 0 passed as the conversion fallback. For
	 * example "8 kB" gives 0, "120 MB" gives 120 and "12 GB" gives 12288. Only the kB unit is
	 * compared without regard to case; "bytes" or any other unit gives 0.
	 */
	private int calcSpace(String spaceStr){
		int dbSpace = 0;
		String [] spaceArray = spaceStr.split(" ");
		if(spaceArray.length==2){
			if("KB".equalsIgnoreCase(spaceArray[1])){
				dbSpace = StringTools.convertIntoInt(spaceArray[0], 0)/1024;
			}else if("MB".equals(spaceArray[1])){
				dbSpace = StringTools.convertIntoInt(spaceArray[0], 0);
			}else if("GB".equals(spaceArray[1])){
				dbSpace = StringTools.convertIntoInt(spaceArray[0], 0) * 1024;
			}else if("TB".equals(spaceArray[1])){
				dbSpace = StringTools.convertIntoInt(spaceArray[0], 0) * 1024 * 1024;
			}
		}
		return dbSpace;
	}
	/**
	 * 将新加入用户的维度数据导入到当前企业数据表
	 * @param dbInfoBean  数据库连接信息
	 * @param fromDimTable 来自新用户的维度数据表 
	 */
	private boolean restoreDimData(DBInfoBean dbInfoBean, String fromDimTable){
		boolean isSucc = false;
		// Copies the six listed columns into the schema's dim_<company database name> table; any
		// other columns of the source table are ignored.
		StringBuffer insertSqlBuf = new StringBuffer();
		insertSqlBuf.append("insert into ");
		insertSqlBuf.append(dbInfoBean.getCompanyDBSchema()).append(".dim_");
		insertSqlBuf.append(dbInfoBean.getCompanyDBName());
		insertSqlBuf.append("(dim_id, code_value, label_value, order_value, parent_code_value, create_time) ");
		insertSqlBuf.append("select dim_id, code_value, label_value, order_value, parent_code_value, create_time from ");
		insertSqlBuf.append(dbInfoBean.getCompanyDBSchema()).append(".").append(fromDimTable);
		StringBuffer dropSqlBuf = new StringBuffer();
		dropSqlBuf.append("drop table ");
		dropSqlBuf.append(dbInfoBean.getCompanyDBSchema()).append(".").append(fromDimTable);
		Connection conn = null;
		Statement stmt = null;
		try{
			conn = getConnection(dbInfoBean);
			stmt = conn.createStatement();
			// Under autocommit the insert is committed even if the drop that follows fails.
			stmt.execute(insertSqlBuf.toString());
			stmt.execute(dropSqlBuf.toString());
			isSucc = true;
		}catch(Exception ex){
			logger.error(ex.toString());
		}finally{
			if(stmt!=null){
				try{
					stmt.close();
				}catch(Exception e){
					logger.error(e.toString());
				}
			}
			if(conn!=null){
				try{
					conn.close();
				}catch(Exception e){
					logger.error(e.toString());
				}
			}			
		}		
		return isSucc;
	}
	
	
    /**
     * Builds the session factory, hands its pool to this class, and then tries a single connection
     * with fixed settings; the returned connection is discarded.
     */
    public static void main(String[] args) {
        SqlSessionFactoryBuilder.build();
        StorageDBUtil.initMyDBCP(SqlSessionFactoryBuilder.getPooledDataSource());
        
		DBInfoBean dbInfoBean = new DBInfoBean();
        dbInfoBean.setDbUrl("jdbc:db2://192.168.11.5:50000/db2bi");
        dbInfoBean.setDbDriver("com.ibm.db2.jcc.DB2Driver");
        dbInfoBean.setDbUser("db_user");
        dbInfoBean.setDbPassword("db_password");
        
        StorageDBUtil.getIntance().getConnection(dbInfoBean);

    }	
	
}
