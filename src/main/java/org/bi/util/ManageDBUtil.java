/*
 * Handles company-level database work through MyBatis statements in the BaceMapper namespace: it
 * looks up a company's admins, recomputes the storage a company uses beyond its initial allowance,
 * computes the points left after orders are charged by days used, and deletes a report together
 * with its dependent rows. Every method works inside the caller's SqlSession and never commits or
 * closes it, so the caller decides the transaction boundaries.
 */
package org.bi.util;

import java.math.BigDecimal;
import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.CompanyOrderServiceBean;
import org.bi.bace.DBInfoBean;
import org.bi.bace.UserBaceBean;
import org.bi.db.StorageDBUtil;

/**
 * 数据库相关处理
 * 
 *
 */
public class ManageDBUtil {

	private static Logger logger = LogManager.getLogger(ManageDBUtil.class);
	
	/**
	 * 查询企业ID对应的管理员
	 * 
	 * @param companyId
	 * @return
	 */
	public static List<UserBaceBean> queryCompanyAdmin(String companyId, SqlSession dao) {
		UserBaceBean userBean = new UserBaceBean();
		userBean.setCompanyId(companyId);
		// The company id and the job id "A" go into a single bean, which is passed as the one
		// parameter object of the query.
		userBean.setJobId("A");
		List<UserBaceBean> adminList = dao.selectList("BaceMapper.queryCompanyAdmin", userBean);
		return adminList;
	}
	
	/**
	 * 更新企业已使用的空间
	 * 
	 * @param companyId
	 * @param dao
	 */
	public static int updateCompanyUsedSpace(String companyId, SqlSession dao) {
		StorageDBUtil storageDBUtil = null;
		DBInfoBean dBInfoBeanDes = null;
		int usedSpace = 0;
		storageDBUtil = StorageDBUtil.getIntance();
		// This row supplies the admin database credentials and the initial space. The same bean is
		// then filled in and reused as the parameter of the update below.
		DBInfoBean dBInfoBeanAdmin = dao.selectOne("BaceMapper.queryCompanyStorage", companyId);
		if (dBInfoBeanAdmin == null) {
			logger.info("找不到企业ID["+companyId+"]的管理员账号信息");
			// A missing row returns 0 and writes nothing, so callers cannot tell "nothing found"
			// apart from "no space used".
			return 0;
		}
		// The connection info for the company's own storage database is fetched separately. Its
		// user and password are then replaced by the admin ones, so the space query runs under the
		// admin account.
		dBInfoBeanDes = storageDBUtil.queryCompanyDbInfo(dao, companyId);
		if (dBInfoBeanDes == null) {
			logger.info("找不到企业ID["+companyId+"]的存储数据库信息");
			return 0;
		}
		dBInfoBeanDes.setDbUser(dBInfoBeanAdmin.getDbAdminUser());
		dBInfoBeanDes.setDbPassword(dBInfoBeanAdmin.getDbAdminPwd());
		usedSpace = storageDBUtil.queryCompanyDBSpace(dBInfoBeanDes);
		int initSpace = dBInfoBeanAdmin.getInitSpace();
		// Only the space beyond the initial space counts as used.
		if (usedSpace > initSpace) {
			// For example, a measured 1500 MB with initSpace 1024 stores 476, while a measured 800
			// stores 0, so the stored value never goes negative.
			usedSpace = usedSpace - initSpace;
		} else {
			usedSpace = 0;
		}
		// The admin bean now carries the new used space, the admin id and the time as a formatted
		// string, and it goes to the update as is.
		dBInfoBeanAdmin.setUsedSpace(usedSpace);
		dBInfoBeanAdmin.setAdminId(Constant.ADMIN_ID);
		dBInfoBeanAdmin.setAdminTime(DateUtil.getDateTime("yyyy-MM-dd HH:mm:ss"));
		dao.update("BaceMapper.updateCompanyUsedSpace", dBInfoBeanAdmin);
		logger.info("更新数据库存库空间,已使用的空间:" + usedSpace + "MB");
		return usedSpace;
	}
		
	/**
	 * Returns -1 when the company has no order rows. Otherwise it returns the first row's vantAges
	 * minus the points each order consumes in the month of futureDay, scaled by its discount and
	 * by the share of that month's days counted so far.
	 */
	private static int commonSurplusIntegral(String companyId, String futureDay, SqlSession dao) {
		int integral = 0;
		List<CompanyOrderServiceBean> orderServiceList = dao.selectList("BaceMapper.selectIntegralByCompanyId", companyId);
		if (orderServiceList == null || orderServiceList.isEmpty()) {
			return -1;
		} else {
			long distanceDays = 0L;
			String startMonth = null;
			String nowMonth = DateUtil.formatDateTime(futureDay, "yyyy-MM");
			int days = DateUtil.daysOfByMonth(nowMonth);
			String firstDay = nowMonth + "-01";
			double orderDiscount = 0;  //1代表100%折扣
			double daysOrderDiscount = 0.0;
			int usedConstIntegral = 0;  //计算已开通报表消耗的积分
			BigDecimal bg = null;
			String orderStartDate = null;
			for (CompanyOrderServiceBean companyOrderServiceBean : orderServiceList) {
				// The discount is stored as a percentage, so 80 becomes 0.8.
				orderDiscount = companyOrderServiceBean.getOrderDiscount()/100.0;
				orderStartDate = companyOrderServiceBean.getOrderStartDate();
				startMonth = DateUtil.formatDateTime(orderStartDate, "yyyy-MM");
				// The months are compared as "yyyy-MM" strings. An order that started in the
				// target month is counted from its start date, and any older order from the first
				// of the month.
				if (startMonth.equals(nowMonth)) {
					// The +1 makes the count inclusive: a start on the 10th with futureDay on the
					// 15th gives 6 days.
					distanceDays = DateUtil.dataDistanceDay(orderStartDate, futureDay, "yyyy-MM-dd") + 1;
				} else {
					distanceDays = DateUtil.dataDistanceDay(firstDay, futureDay, "yyyy-MM-dd") + 1;
				}
				// For example, 15 days in a 30-day month gives 0.5, which turns a 0.8 discount
				// into 0.4.
				daysOrderDiscount = (double) distanceDays/days;
				orderDiscount = orderDiscount * daysOrderDiscount;
				bg = new BigDecimal(orderDiscount);
				// The factor is rounded half-up to two decimals before use, so 0.2667 becomes
				// 0.27.
				orderDiscount = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				// intValue truncates toward zero: constIntegral 100 times orderNum 3 times 0.27 is
				// 81.0 and adds 81, and any fraction is dropped per order.
				usedConstIntegral += new Double(companyOrderServiceBean.getConstIntegral()*companyOrderServiceBean.getOrderNum()*orderDiscount).intValue();
			}
			// Only the first row's vantAges is read. The other rows contribute only their
			// consumption.
			CompanyOrderServiceBean companyOrderServiceBean = orderServiceList.get(0);
			integral = companyOrderServiceBean.getVantAges() - usedConstIntegral;
			return integral;
		}
	}
	
	/**
	 * 查询企业当前剩余积分[按折扣计算]
	 * 
	 * @param companyId
	 * @param futureDay [格式yyyy-MM-dd]
	 * @return
	 */
	public static int querySurplusIntegral(String companyId, String futureDay, SqlSession dao) {
		return commonSurplusIntegral(companyId, futureDay, dao);
	}
	
	/**
	 * 查询企业当前剩余积分[按折扣计算]
	 * 
	 * @param companyId
	 * @return
	 */
	public static int querySurplusIntegral(String companyId, SqlSession dao) {
		// Uses the current day as the cutoff for the prorated consumption.
		String today = DateUtil.getToday("yyyy-MM-dd");
		return commonSurplusIntegral(companyId, today, dao);
	}
	
	/**
	 * 删除报表信息
	 * 
	 * @param dao
	 * @param reportId
	 */
	public static void deleteReport(SqlSession dao, String reportId) {
		// The report row itself goes through an update statement, while its dependent rows are
		// deleted. All four run in the caller's session with no commit here.
		dao.update("BaceMapper.deleteReport", reportId);
		dao.delete("BaceMapper.deleteReportGbInfo", reportId);
		dao.delete("BaceMapper.deleteReportOutliner", reportId);
		dao.delete("BaceMapper.deleteNavi", reportId);
	}
}
