/*
 * Holds the description and request settings of one interface as a plain mutable bean: identifying
 * codes and URL, client and credential fields, parameter, result and dimension definitions kept as
 * strings, paging values and audit fields. Getters and setters only move values in and out, and no
 * method validates, parses or combines them. Several fields start with set defaults, so a freshly
 * built bean already carries a version string, paging switched on and an existence flag of zero.
 */
package org.bi.bace;

public class ApiBaseInfoBean {
	/**
	 * The explicit null equals the default. This field is separate from apiId further down, and
	 * setting one never changes the other.
	 */
	private String serviceApiId = null;     //接口ID
	private String apiName;                 //接口名称
	private String apiCode;                 //接口编码
	private String apiUrl;                  //接口Url
	private String apiDesc;                 //接口描述
	private String clientId;                //接口客户端ID
	private String sysId;                   //系统ID
	private String passWord;                //密钥
	private String paramInfoStr;            //参数说明定义
	private String resultInfoStr;           //结果集说明定义
	private String dimInfoStr;              //接口支持的查询维度定义
	private String reqSystem;               //系统名称
	private String reqTime;                 //请求时间
	/**
	 * Every new instance starts with this version string and keeps it unless setReqVersion
	 * replaces it, and the setter also accepts null.
	 */
	private String reqVersion = "2.0.0";    //接口版本号
	private String sign;                    //数字签名
	private String tokenCode;               //凭证
	private String pageCode;                //分区code
	/**
	 * pageNum, totalCount and pageSize default to 0 and accept any int, negatives included,
	 * because their setters store values unchecked.
	 */
	private int pageNum;                    //页码
	/**
	 * The capital letter in the field name lets setSelect_Field assign it without "this.": its
	 * parameter select_Field differs in case and so does not shadow the field. Refer_Filed below
	 * uses the same pattern.
	 */
	private String Select_Field;            //跳转字段
	private String Refer_Filed;             //引用字段
	/**
	 * Defaults to 0. As a plain int it is not limited to two values.
	 */
	private int isExist = 0;                //是否已经存在
	private int totalCount;                 //总条数
	private int pageSize;                   //分页每页最大请求条数
	private String adminId;                 //操作人ID
	private String adminTime;               //操作时间  
	private String apiId;                   //接口ID
	/**
	 * Defaults to 1. The setter stores any int, so values other than 1 and 0 are possible and are
	 * not rejected here.
	 */
	private int pageFlag = 1;               //是否分页  1：分页   0：不分页
	/**
	 * Starts as an empty string rather than null, so getUrlPrefixion returns a non-null value
	 * until a caller explicitly sets null.
	 */
	private String urlPrefixion ="";        //添加访问串
	/**
	 * Kept as a String, not a boolean, so its meaning depends entirely on the text callers store.
	 */
	private String isDes;                    //是否加密
	private String accessKey;                //访问通道
	/**
	 * Accessors for the last four declared fields come first, ahead of those for earlier fields.
	 * Their order has no effect on behavior.
	 */
	public String getIsDes() {
		return isDes;
	}
	public void setIsDes(String isDes) {
		this.isDes = isDes;
	}
	public String getAccessKey() {
		return accessKey;
	}
	public void setAccessKey(String accessKey) {
		this.accessKey = accessKey;
	}
	public String getUrlPrefixion() {
		return urlPrefixion;
	}
	public void setUrlPrefixion(String urlPrefixion) {
		this.urlPrefixion = urlPrefixion;
	}
	public int getPageFlag() {
		return pageFlag;
	}
	public void setPageFlag(int pageFlag) {
		this.pageFlag = pageFlag;
	}
	public String getSysId() {
		return sysId;
	}
	public void setSysId(String sysId) {
		this.sysId = sysId;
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
	public String getApiId() {
		return apiId;
	}
	public void setApiId(String apiId) {
		this.apiId = apiId;
	}
	public String getServiceApiId() {
		return serviceApiId;
	}
	public void setServiceApiId(String serviceApiId) {
		this.serviceApiId = serviceApiId;
	}
	public String getApiName() {
		return apiName;
	}
	public void setApiName(String apiName) {
		this.apiName = apiName;
	}
	public String getApiCode() {
		return apiCode;
	}
	public void setApiCode(String apiCode) {
		this.apiCode = apiCode;
	}
	public String getApiUrl() {
		return apiUrl;
	}
	public void setApiUrl(String apiUrl) {
		this.apiUrl = apiUrl;
	}
	public String getApiDesc() {
		return apiDesc;
	}
	public void setApiDesc(String apiDesc) {
		this.apiDesc = apiDesc;
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}
	public String getParamInfoStr() {
		return paramInfoStr;
	}
	public void setParamInfoStr(String paramInfoStr) {
		this.paramInfoStr = paramInfoStr;
	}
	public String getResultInfoStr() {
		return resultInfoStr;
	}
	public void setResultInfoStr(String resultInfoStr) {
		this.resultInfoStr = resultInfoStr;
	}
	public String getDimInfoStr() {
		return dimInfoStr;
	}
	public void setDimInfoStr(String dimInfoStr) {
		this.dimInfoStr = dimInfoStr;
	}
	public String getReqSystem() {
		return reqSystem;
	}
	public void setReqSystem(String reqSystem) {
		this.reqSystem = reqSystem;
	}
	public String getReqTime() {
		return reqTime;
	}
	public void setReqTime(String reqTime) {
		this.reqTime = reqTime;
	}
	public String getReqVersion() {
		return reqVersion;
	}
	public void setReqVersion(String reqVersion) {
		this.reqVersion = reqVersion;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public String getTokenCode() {
		return tokenCode;
	}
	public void setTokenCode(String tokenCode) {
		this.tokenCode = tokenCode;
	}
	public String getPageCode() {
		return pageCode;
	}
	public void setPageCode(String pageCode) {
		this.pageCode = pageCode;
	}
	public int getPageNum() {
		return pageNum;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public String getSelect_Field() {
		return Select_Field;
	}
	public void setSelect_Field(String select_Field) {
		Select_Field = select_Field;
	}
	public String getRefer_Filed() {
		return Refer_Filed;
	}
	public void setRefer_Filed(String refer_Filed) {
		Refer_Filed = refer_Filed;
	}
	public int getIsExist() {
		return isExist;
	}
	public void setIsExist(int isExist) {
		this.isExist = isExist;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	/**
	 * Concatenates every one of the thirty fields in declaration order, printing null references
	 * as "null" and ints in decimal. A new field appears in this text only if it is added to this
	 * expression as well.
	 */
	@Override
	public String toString() {
		return "ApiBaseInfoBean [serviceApiId=" + serviceApiId + ", apiName="
				+ apiName + ", apiCode=" + apiCode + ", apiUrl=" + apiUrl
				+ ", apiDesc=" + apiDesc + ", clientId=" + clientId
				+ ", sysId=" + sysId + ", passWord=" + passWord
				+ ", paramInfoStr=" + paramInfoStr + ", resultInfoStr="
				+ resultInfoStr + ", dimInfoStr=" + dimInfoStr
				+ ", reqSystem=" + reqSystem + ", reqTime=" + reqTime
				+ ", reqVersion=" + reqVersion + ", sign=" + sign
				+ ", tokenCode=" + tokenCode + ", pageCode=" + pageCode
				+ ", pageNum=" + pageNum + ", Select_Field=" + Select_Field
				+ ", Refer_Filed=" + Refer_Filed + ", isExist=" + isExist
				+ ", totalCount=" + totalCount + ", pageSize=" + pageSize
				+ ", adminId=" + adminId + ", adminTime=" + adminTime
				+ ", apiId=" + apiId + ", pageFlag=" + pageFlag
				+ ", urlPrefixion=" + urlPrefixion + ", isDes=" + isDes
				+ ", accessKey=" + accessKey + "]";
	}
	

}
