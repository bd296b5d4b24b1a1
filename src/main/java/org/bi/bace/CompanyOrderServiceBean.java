/*
 * Holds one company's order for a service as a mutable bean: who ordered what and when, quantity,
 * discount and amounts, usage period, state and audit fields. Dates, times and status-like codes
 * are all plain strings, so nothing here parses, compares or checks them. Amounts and counts are
 * ints that default to 0 and are stored as given, so a never-set count cannot be told apart from a
 * real zero.
 */
package org.bi.bace;

public class CompanyOrderServiceBean {
  private String companyName;      //公司名称
  private String orderTime;        //服务订购时间
  private String orderId ;             //订购ID
  private String companyId;        //公司ID
  private String serviceId;        //服务ID
  private int orderNum;            //订购数量
  /**
   * As an int it cannot hold a fractional discount. This class does not decide how the number maps
   * to a price.
   */
  private int orderDiscount;       //订单折扣
  /**
   * orderStartDate/orderEndDate and orderDateStart/orderDateEnd further down are four independent
   * fields. Setting one pair leaves the other untouched, and no check keeps a start before its
   * end.
   */
  private String orderStartDate;   //起始使用时间
  private String orderEndDate;     //结束使用时间
  /**
   * Like orderType and valid below, this field takes any string, null included, and the codes
   * named in the comments are not enforced.
   */
  private String serviceState;     //服务状态（0:已停用； 1:使用中）
  private String adminId;          //操作人员
  private String adminTime;        //操作时间
  private int vantAges;            //优惠点数
  private String orderType;        //订单类型--0-拖消费；1-自动充值；2-定时充值
  /**
   * constIntegral and sumConstIntegral are separate ints. This class never adds one into the
   * other, and both accept any int, negatives included.
   */
  private int constIntegral;       //金额
  private int sumConstIntegral;    //消费总额
  private String acycId;           //管理账户
  private String serviceShowName;  //服务权限名称
  
  /**
   * Separate from orderNum above, and neither field is derived from the other here.
   */
  private int orderCount; //订购总数
  
  private String valid; //1为过期
  
  private String orderDateStart;   //服务日期开始
  private String orderDateEnd;      //服务日期结束
  
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getOrderTime() {
		return orderTime;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getCompanyId() {
		return companyId;
	}
	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public int getOrderNum() {
		return orderNum;
	}
	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}
	public int getOrderDiscount() {
		return orderDiscount;
	}
	public void setOrderDiscount(int orderDiscount) {
		this.orderDiscount = orderDiscount;
	}
	public String getOrderStartDate() {
		return orderStartDate;
	}
	public void setOrderStartDate(String orderStartDate) {
		this.orderStartDate = orderStartDate;
	}
	public String getOrderEndDate() {
		return orderEndDate;
	}
	public void setOrderEndDate(String orderEndDate) {
		this.orderEndDate = orderEndDate;
	}
	public String getServiceState() {
		return serviceState;
	}
	public void setServiceState(String serviceState) {
		this.serviceState = serviceState;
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
	public int getVantAges() {
		return vantAges;
	}
	public void setVantAges(int vantAges) {
		this.vantAges = vantAges;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public int getConstIntegral() {
		return constIntegral;
	}
	public void setConstIntegral(int constIntegral) {
		this.constIntegral = constIntegral;
	}
	public int getSumConstIntegral() {
		return sumConstIntegral;
	}
	public void setSumConstIntegral(int sumConstIntegral) {
		this.sumConstIntegral = sumConstIntegral;
	}
	public String getAcycId() {
		return acycId;
	}
	public void setAcycId(String acycId) {
		this.acycId = acycId;
	}
	public String getServiceShowName() {
		return serviceShowName;
	}
	public void setServiceShowName(String serviceShowName) {
		this.serviceShowName = serviceShowName;
	}
	
	public int getOrderCount() {
		return orderCount;
	}
	public void setOrderCount(int orderCount) {
		this.orderCount = orderCount;
	}
	
	public String getValid() {
		return valid;
	}
	public void setValid(String valid) {
		this.valid = valid;
	}
	
	public String getOrderDateStart() {
		return orderDateStart;
	}
	public void setOrderDateStart(String orderDateStart) {
		this.orderDateStart = orderDateStart;
	}
	
public String getOrderDateEnd() {
		return orderDateEnd;
	}
	public void setOrderDateEnd(String orderDateEnd) {
		this.orderDateEnd = orderDateEnd;
	}
	
	/**
	 * Concatenates all twenty-two fields in declaration order. Unset strings print as "null" and
	 * unset ints as 0, so the text alone cannot show whether a count was ever set.
	 */
	@Override
	public String toString() {
		return "CompanyOrderServiceBean [companyName=" + companyName
				+ ", orderTime=" + orderTime + ", orderId=" + orderId
				+ ", companyId=" + companyId + ", serviceId=" + serviceId
				+ ", orderNum=" + orderNum + ", orderDiscount=" + orderDiscount
				+ ", orderStartDate=" + orderStartDate + ", orderEndDate="
				+ orderEndDate + ", serviceState=" + serviceState
				+ ", adminId=" + adminId + ", adminTime=" + adminTime
				+ ", vantAges=" + vantAges + ", orderType=" + orderType
				+ ", constIntegral=" + constIntegral + ", sumConstIntegral="
				+ sumConstIntegral + ", acycId=" + acycId
				+ ", serviceShowName=" + serviceShowName + ", orderCount="
				+ orderCount + ", valid=" + valid + ", orderDateStart=" + orderDateStart
				+", orderDateEnd=" + orderDateEnd+"]";
	}
	
}
