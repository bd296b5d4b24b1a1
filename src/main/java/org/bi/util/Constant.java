/*
 * Holds the codes that the rest of the program compares against: flags, states, type codes,
 * database names, suffixes, limits and labels. Most are public static final. Some, such as the
 * SERVICE_CODE_* fields, STORAGE_DB_TYPE, IS_AUTH, AUTH_PATH, the DATA_ATTR_* and SEARCH_RESULT_*
 * fields and NET_TYPE, are plain public static, so any code can reassign them at run time and
 * every reader sees the change. Codes are compared as strings and values repeat across groups;
 * ATTR_TYPE_NUM and FILTER_TYPE_DIM are both "1", and ATTR_ORIGINAL_SUFFIX and TABLE_TMP_SUFFIX
 * are both "_TMP". A value is therefore meaningful only within its own group. dateTypeArray is a
 * final reference, but its elements can still be overwritten. The nested REPORT_IMPORT interface's
 * fields are implicitly public static final.
 */
package org.bi.util;

/**
 * @Description: 系统常量类
 */
public class Constant {
	// 产品版本名称
	public static final String SAAS_PROJECTNAME = "bi-saas";
	// 关键字
	public static final String SAAS_KEYWORDS = "大数据,BI,报表";
	// 描述
	public static final String SAAS_DESCRIPTION = "Example最牛叉最智能的大数据分析工具";
	// 作者
	public static final String SAAS_AUTHOR = "Example Group";
	// 用户或者工作组对应操作关系为浏览
	public static final String VIEW_OPER = "VIEW";
	// 用户或者工作组对应操作关系为授权
	public static final String GRANT_OPER = "GRANT";
	// 应用区消息为一般消息
	public static final String PORTAL_MSG_LEVEL_NORMAL = "1";
	// 应用区消息为重要消息
	public static final String PORTAL_MSG_LEVEL_IMPORTANT = "2";
	// 应用区消息为紧急消息
	public static final String PORTAL_MSG_LEVEL_URGENCY = "3";
	// 消息未读
	public static final String PORTAL_MSG_UNREAD = "0";
	// 消息已读
	public static final String PORTAL_MSG_READ = "1";
	// 系统管理岗
	public static final String JOBID_SUPER_MANAGER = "A";
	// 系统一般岗
	public static final String JOBID_NORMAL_MANAGER = "B";
	// 业务实施岗
	public static final String JOBID_NORMAL_USER = "C";
	// 系统允许最大查询数量
	public static final int FETCH_SIZE = 1000;
	// 指标属性为数值型
	public static final String ATTR_TYPE_NUM = "1";
	// 指标属性为时间型
	public static final String ATTR_TYPE_TIME = "2";
	// 指标属性为字符型
	public static final String ATTR_TYPE_CHAR = "3";
	// 任务状态待调度
	public static final String TASK_STATE_WAIT_DISPATCH = "0";
	// 任务状态等待
	public static final String TASK_STATE_WAIT = "1";
	// 任务状态运行
	public static final String TASK_STATE_RUN = "2";
	// 任务状态失败
	public static final String TASK_STATE_FAIL = "7";
	// 任务状态成功
	public static final String TASK_STATE_SUCC = "9";
	// 循环调度任务状态标示
	public static final String TASK_STATE_EVERY = "A";
	// 后台任务主线程减速时间(秒)
	public static final int JOB_MAIN_DELAY_SECOND = 5;
	// 后台任务子线程减速时间(秒)
	public static final int JOB_DELAY_SECOND = 1;
	// 分割字符 使用","
	public static final String SPLIT_MARK = ",";
	// 数值类型精度
	public static final int DECIMAL_NUM = 25;
	// 筛选条件维度/层级型
	public static final String FILTER_TYPE_DIM = "1";
	// 筛选条件区间型
	public static final String FILTER_TYPE_INTERVAL = "2";
	// 筛选条件精确型
	public static final String FILTER_TYPE_PRECISE = "3";
	// 筛选条件分月型
	public static final String FILTER_TYPE_MONTH = "4";
	// 筛选条件分年型
	public static final String FILTER_TYPE_YEAR = "5";
	// 筛选条件分天型
	public static final String FILTER_TYPE_DATE = "6";
	// 筛选条件时间型
	public static final String FILTER_TYPE_TIME = "7";
	// 筛空型
	public static final String FILTER_TYPE_NULL = "8";
	// 筛模糊型
	public static final String FILTER_TYPE_FUZZY = "9";
	// 省
	public static final String FILTER_TYPE_PROVINCE = "A";
	// 市
	public static final String FILTER_TYPE_CITY = "B";
	// 区县
	public static final String FILTER_TYPE_COUNTY = "C";
	// 数据更新周期:实时更新
	public static final String UPDATE_PERIOD_IMMEDIATE = "I";
	// 数据更新周期:单次调度
	public static final String UPDATE_PERIOD_ONE = "S";
	// 数据更新周期:天更新
	public static final String UPDATE_PERIOD_DAY = "D";
	// 数据更新周期:周更新
	public static final String UPDATE_PERIOD_WEEK = "W";
	// 数据更新周期:月更新
	public static final String UPDATE_PERIOD_MONTH = "M";
	// 数字正则表达式
	public static final String NUMBER_REGEX = "^-?\\d*(\\.)?\\d*$";
	// 关联方式:内等值连接
	public static final String LINK_TYPE_EQUAL = "1";
	// 关联方式:外左链接
	public static final String LINK_TYPE_LEFTJOIN = "2";
	// 管理人员账号
	public static final String ADMIN_ID = "ADMIN";
	// 管理人员名称
	public static final String ADMIN_NAME = "系统管理员";
	// 关联关系:>或<
	public static final String LEVEL_TYPE_GLT = "1";
	// 关联关系:>=或<=
	public static final String LEVEL_TYPE_GLE = "2";
	// 关联关系:=
	public static final String LEVEL_TYPE_EQ = "3";
	// 文件编码:GBK
	public static final String FILE_ENCODE_GBK = "GBK";
	// 文件编码:UTF-8
	public static final String FILE_ENCODE_UTF = "UTF-8";
	// 文件编码:ISO_8859_1
	public static final String FILE_ENCODE_ISO = "ISO_8859_1";
	// 平台节点编码
	public static final String BI_WEB_PLATFORM = "BI_WEB_PLATFORM";
	// 管理中心节点编码
	public static final String BI_WEB_MANAGE = "BI_WEB_MANAGE";
	// SSO节点编码
	public static final String BI_WEB_SSO = "BI_WEB_SSO";
	// 后台节点编码
	public static final String BI_APP_BACE = "BI_APP_BACE";
	// 有效
	public static final String AVAILABLE = "1";
	// 无效
	public static final String UN_AVAILABLE = "0";
	// 表分表标识
	public static final String TABLE_SPLIT = "$";
	// 发布设置一次性处理数量
	public static final int APP_TASK_NUM = 50;
	// 每页显示行数
	public static final int PAGE_ROWS_DATA = 9;
	// 展示类型:分页
	public static final String LINK_SHOW_PAGE = "1";
	// 线上语句 in 数量
	public static final String LINK_SHOW_LIMIT = "10";
	// Oracle数据库
	public static final String DB_TYPE_ORACLE = "oracle";
	// DB2数据库
	public static final String DB_TYPE_DB2 = "db2";
	// Mysql数据库
	public static final String DB_TYPE_MYSQL = "mysql";
	// GBase数据库
	public static final String DB_TYPE_GBASE = "gbase";
	// VERTICA数据库
	public static final String DB_TYPE_VERTICA = "vertica";
	// postgresql数据库
	public static final String DB_TYPE_POSTGRESQL = "postgresql";
	// greenplum数据库
	public static final String DB_TYPE_GREENPLUM = "greenplum";
	// spark数据库
	public static final String DB_TYPE_SPARK = "spark";
	// hive数据库
	public static final String DB_TYPE_HIVE = "hive";
	// 扩展字段后缀
	public static final String ATTR_ORIGINAL_SUFFIX = "_TMP";
	// 临时表后缀
	public static final String TABLE_TMP_SUFFIX = "_TMP";
	// 文件导入
	public static final String DATA_TYPE_FILE = "1";
	// 表
	public static final String DATA_TYPE_TABLE = "2";
	// 链接
	public static final String DATA_TYPE_LINK = "3";
	// OpenApi
	public static final String DATA_TYPE_OPENAPI = "4";
	// Connect
	public static final String DATA_TYPE_CONNECT = "5";
	// DACP
	public static final String DATA_TYPE_DACP = "6";
	// 视图
	public static final String DATA_TYPE_VIEW = "7";
	// 不覆盖上传
	public static final String FILE_IMPORT_UPLOAD_NO = "1";
	// 覆盖上传
	public static final String FILE_IMPORT_UPLOAD_NEW = "2";
	// 续传
	public static final String FILE_IMPORT_UPLOAD_APPEND = "3";
	// 功能菜单
	public static final String FUNC_TYPE = "1";
	// 文件夹菜单
	public static final String FOLDER_TYPE = "2";
	// 系统菜单
	public static final String SYS_TYPE = "3";
	// 装数文件扩展名
	public static final String LOAD_FILE_EXTENSION = ".dat";
	// 导入的表列数最多的阈值
	public static final int IMPORT_DATA_COLUMNS_MAX = 500;
	// 数据库表空间利用率阈值
	public static final double DB_SPACE_WARN = 0.9;
	// 相同表合并节点名称
	public static final String TAB_COUNT_LABEL = "合计";
	// XLS 2003格式
	public static final String FILE_EXTENSION_XLS_2003 = "xls";
	// XLS 2010格式
	public static final String FILE_EXTENSION_XLS_2010 = "xlsx";
	// CSV格式
	public static final String FILE_EXTENSION_CSV = "csv";
	// TXT格式
	public static final String FILE_EXTENSION_TXT = "txt";
	// 特殊属性
	public static final String SPECIAL_COLUMN = "biselfcolumn";
	// 图形名称省缩维度数
	public static final int TAB_FOLER_SCALE_NUM = 2;
	// 默认召回函数分割类型:不分割
	public static final String SPLIT_TYPE_NO = "0";
	// 默认召回函数分割类型:月份
	public static final String SPLIT_TYPE_MONTH = "4";
	// 默认召回函数分割类型:日期
	public static final String SPLIT_TYPE_DATE = "1";
	// 默认召回函数分割类型:数字
	public static final String SPLIT_TYPE_DIGIT = "2";
	// 默认召回函数分割类型:字母
	public static final String SPLIT_TYPE_LETTER = "3";
	// redis保存的保持时间，以分钟为单位
	public static final int REDIS_KEEP_TIME = 180;

	// 日期类型
	public static final String[] dateTypeArray = { "DATE", "TIMESTMP",
			"TIMESTAMP", "TIMESTAMP WITH TIME ZONE",
			"TIMESTAMP WITHOUT TIME ZONE", "DATETIME" };
	// 存储空间服务编码
	public static String SERVICE_CODE_STORAGE = "FW10001";
	// 用户数服务编码
	public static String SERVICE_CODE_USERNUM = "FW10002";
	// 数同时在线数服务编码
	public static String SERVICE_CODE_USERONLINE = "FW10003";

	/**
	 * Same literal as SERVICE_CODE_STORAGE, but final, so it keeps this value even if that
	 * non-final field is reassigned.
	 */
	public static final String FW10001 = "FW10001";
	/**
	 * Same literal as SERVICE_CODE_USERNUM, kept fixed by final.
	 */
	public static final String FW10002 = "FW10002";
	/**
	 * Same literal as SERVICE_CODE_USERONLINE, kept fixed by final.
	 */
	public static final String FW10003 = "FW10003";
	// 日志操作标识:不允许
	public static final String OPERFLAG_NO = "0";
	// 日志操作标识:允许
	public static final String OPERFLAG_YES = "1";

	// 居左模式最大列数
	public static final int MAX_COLS_NUM = 100;
	// 居左模式最大行数
	public static final int MAX_ROWS_NUM = 1000;

	// 维度导入方式:txt
	public static final String DIM_IMPORT_TXT = "1";
	// 维度导入方式:已选好的表导入
	public static final String DIM_IMPORT_DATA = "2";
	// 维度导入方式:sql
	public static final String DIM_IMPORT_SQL = "3";
	// 维度导入缓存维度值长度
	public static final int DIM_CACHE_CODE_LEN = 100;
	// 维度导入缓存标签值长度
	public static final int DIM_CACHE_LABEL_LEN = 200;
	// 维度导入缓存父维度值长度
	public static final int DIM_CACHE_PARENT_LEN = 100;
	// 文件操作下载标记下载表示:txt 文件
	public static final String DOWNLAD_FILE_TXT = "1";
	// 文件操作下载标记下载表示:csv 文件
	public static final String DOWNLAD_FILE_CSV = "2";
	// 文件操作下载标记下载表示:Excel文件
	public static final String DOWNLAD_FILE_EXCEL = "3";
	// 文件操作下载标记下载表示:PDF文件
	public static final String DOWNLAD_FILE_PDF = "4";
	// 中文的大小
	public static final int CHN_CHAR_LEN = 3;
	// 下载文件管理表状态:WAIT
	public static final String DOWNLOAD_FILE_STATE_WAIT = "0";
	// 下载文件管理表状态:RUN
	public static final String DOWNLOAD_FILE_STATE_RUN = "1";
	// 下载文件管理表状态:SUCC
	public static final String DOWNLOAD_FILE_STATE_SUCC = "2";
	// 下载文件管理表状态:FAIL
	public static final String DOWNLOAD_FILE_STATE_FAIL = "4";
	// 下载文件管理表状态:DELETE
	public static final String DOWNLOAD_FILE_STATE_DELETE = "7";
	// 统一处理文件时文件存储方式:hdfs
	public static final int FILE_HANDLE_MODE_HDFS = 0;
	// 统一处理文件时文件存储方式:ftp
	public static final int FILE_HANDLE_MODE_FTP = 1;
	// 统一处理文件时文件存储方式:文件存储系统
	public static final int FILE_HANDLE_MODE_FASTDFS = 2;
	// FASTDFS存储路径标记
	public static final String FASTDS_PRE = "fdfs";
	// API接口导入类型
	public static final String IMPORT_TYPE_API = "7";

	// 数据库类型
	public static String STORAGE_DB_TYPE = "1";
	// 公共数据导入类型:pgxl
	public static final String STORAGE_DB_PGXL = "0";
	// 公共数据导入类型:pg
	public static final String STORAGE_DB_PG = "1";
	// 报表所属类型:报表
	public static final String REPORT_APPTYPE_REPORT = "0";
	// 报表所属类型:OpenAPI
	public static final String REPORT_APPTYPE_OPENAPI = "1";
	// 认证模块开启标识
	public static int IS_AUTH = 0;
	// 认证配置路径
	public static String AUTH_PATH = "auth";
	// 认证用户principal
	public static String AUTH_USERPRINCIPAL = "example_user";
	// 数据属性分类.共性
	public static String DATA_ATTR_CLASS_COMMON = "0";
	// 数据属性分类.定制
	public static String DATA_ATTR_CLASS_CUSTOM = "1";
	// 数据属性分类.报表
	public static String DATA_ATTR_CLASS_REPORT = "2";
	// 数据属性分类.格式化
	public static String DATA_ATTR_CLASS_FORMAT = "3";
	// 数据属性分类.个性化
	public static String DATA_ATTR_CLASS_PERSONAL = "4";
	// 筛选条件格式:YYYY
	public static final String FILTER_TYPE_FORMAT_YEAR = "YYYY";
	// 筛选条件格式:YYYY-MM
	public static final String FILTER_TYPE_FORMAT_MONTH = "YYYY-MM";
	// 筛选条件格式:YYYY-MM-DD
	public static final String FILTER_TYPE_FORMAT_DAY = "YYYY-MM-DD";
	// 属性标识前缀:数据属性
	public static String DATA_ATTR_PREFIX = "D";
	// 属性标识前缀:检索结果
	public static String SEARCH_RESULT_ATTR = "0";
	// 属性标识前缀:常量
	public static String SEARCH_RESULT_CONSTANT = "1";
	// 属性标识前缀:检索空属性
	public static String SEARCH_RESULT_NULL = "2";
	// Echarts:指标可视化
	public static String ECHARTS_TYPE_INDICATOR = "indicator";
	// Echarts:treemap
	public static String ECHARTS_TYPE_TREEMAP = "treemap";
	// 操作类型:增加
	public static String OPTYPE_ADD = "add";
	// 操作类型:编辑
	public static String OPTYPE_EDIT = "edit";
	// 接口类型:commom
	public static String INTERFACE_FLAG_COMMON = "0";
	// 接口类型:dacp
	public static String INTERFACE_FLAG_DACP = "1";
	// 接口类型:connect
	public static String INTERFACE_FLAG_CONNECT = "2";
	// 网络数据传输类型:rpc
	public static String NET_TYPE = "rpc";

	/** 报表属性类型 */
	public static enum REPORT_ATTR_TYPE {
		// 报表设计.可视化图形
		REPORT_ATTR_STAT,
		// 报表设计.可视化维度
		REPORT_ATTR_DIM,
		// 报表设计.显示字段
		REPORT_ATTR_CASE,
		// 报表设计.筛选条件
		REPORT_ATTR_FILTER,
		// 指标调用接口
		REPORT_ATTR_INDICATOR;
	}

	/** 网络数据传输类型 */
	public enum NetTypeEnum {
		// rpc
		RPC("rpc"),
		// kafka
		KAFKA("kafka");
		// 类型值
		private final String value;

		/**
		 * Each constant stores its lowercase transport name here once, at class initialisation.
		 */
		NetTypeEnum(String value) {

			this.value = value;
		}

		/**
		 * Returns the stored lowercase text, which differs from name(): KAFKA gives "kafka" here
		 * but "KAFKA" from name(). RPC's value is the same text as the default NET_TYPE.
		 */
		public String getValue() {
			return value;
		}
	}

	/** 指标格式化的常量 */
	public class Indicator {
		// 整型
		public static final String ATTR_FORMAT_INT = "1";
		// 千分位
		public static final String ATTR_FORMAT_THOUSAND = "2";
		// 百分比
		public static final String ATTR_FORMAT_PERCENT = "3";
		// 千分位转百分比
		public static final String ATTR_FORMAT_PERCENT_THOUSAND = "4";
		// 一位小数百分比
		public static final String ATTR_FORMAT_PERCENT_DOUBLE = "5";
		// 千分位一位小数百分比
		public static final String ATTR_FORMAT_PERCENT_ALL = "6";
	}

	/** 报表导入常量相关 */
	public interface REPORT_IMPORT {
		// 新建表前缀
		String TABLE_PREFIX = "R";
		// 相同表合并计算字段:求和
		String FUNCTION_SUM = "SUM";
		// 相同表合并计算字段:计数
		String FUNCTION_COUNT = "COUNT";
		// 相同表合并计算字段:平均值
		String FUNCTION_AVG = "AVG";
		// 相同表合并计算字段:最大值
		String FUNCTION_MAX = "MAX";
		// 相同表合并计算字段:最小值
		String FUNCTION_MIN = "MIN";
		// 维度信息后缀
		String ATTR_DIM_SUFFIX = "_DIM";
		// 筛选条件信息后缀
		String ATTR_FILTER_SUFFIX = "_FILTER";
		// 分摊所用的字段名称
		String SUBMETER_FIELD = "BI_SUBMETER";
		// 分摊字段的数据类型
		String SUBMETER_FIELD_COLUMN = "VARCHAR(30)";
		// 统计属性
		String REPORT_ATTR_STAT = "0";
		// 维度属性
		String REPORT_ATTR_DIM = "1";
		// 筛选条件属性
		String REPORT_ATTR_FILTER = "2";
		// 表分割字符
		String FIELD_DIVISION = "_";
	}

}
