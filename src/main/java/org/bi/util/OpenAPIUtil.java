/*
 * Calls a signed OpenAPI REST endpoint with a plain HTTP GET and reads back its JSON body. The
 * page-info entry asks for paging metadata (PageCode=1), and the other two entries ask for data.
 * Each entry writes the URL prefix and a page flag into the passed bean before commonResetFulAPI
 * appends the signed query and commonConnection reads the body. getPageInfo and analyzePage parse
 * the metadata, decrypting RespData with the bean's accessKey when isDes is "1". Because the bean
 * is mutated, it carries whichever mode was set last.
 */
package org.bi.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asiainfo.openapi.encrypt.DesUtils;
import com.asiainfo.openapi.encrypt.SignCheck;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.bi.bace.ApiBaseInfoBean;
import org.bi.bace.OpenApiPageBean;

/**
 * OpenAPI接口统一调用
 * 
 *
 */
public class OpenAPIUtil {

	private static Logger logger = LogManager.getLogger(OpenAPIUtil.class);
	
	private static final String FILE_ENCODE = "UTF-8";
	private static final String ERROR_UNUSUAL = "调用OpenAPI出错,返回值异常";
	/**
	 * These are the keys read from each record of the paging metadata array.
	 */
	private static final String TOTAL_COUNT = "total_count";
	private static final String PAGE_NUM = "page_num";
	private static final String PAGE_SIZE = "page_size";
	
	/**
	 * 获取分页相关信息[总页数,总条数]
	 * 
	 * @param apiBaseInfoBean
	 * @return
	 */
	public OpenApiPageBean getPageInfo(ApiBaseInfoBean apiBaseInfoBean) {
		String returnJson = resetFulAPIPageInfo(apiBaseInfoBean);
		logger.info("callRestAPI-pageJson:" + returnJson);
		// A failed HTTP call yields an empty string and an exception while building the request
		// yields null; both end here. The check is a plain substring search for the quoted key,
		// done before any parsing.
		if (returnJson == null || returnJson.indexOf("\"BodyResp\"") < 0) {
			logger.error(ERROR_UNUSUAL);
			return null;
		}
		OpenApiPageBean openApiPageBean = new OpenApiPageBean();
		JSONObject jsonObject = JSONObject.parseObject(returnJson);
		JSONObject subJsonObject = (JSONObject) jsonObject.get("BodyResp");
		JSONArray array = null;
		// isDes must not be null. It is trimmed, so " 1" still selects decryption.
		String isDes = apiBaseInfoBean.getIsDes().trim();
		logger.info("isDes:" + isDes);
		if ("1".equals(isDes)) {
			// In encrypted mode RespData is a ciphertext string, decrypted with accessKey into
			// JSON array text. In plain mode it is already an array.
			String str = DesUtils.decrypt(subJsonObject.get("RespData").toString(), apiBaseInfoBean.getAccessKey());
			logger.info("decrypt:" + str);
			array = JSONObject.parseArray(str);
		} else {
			 array = subJsonObject.getJSONArray("RespData");
		}
		logger.info("analyzePage-RespData:" + array.toJSONString());
		// Each element overwrites all three fields, so the last record wins. An empty array
		// returns a bean whose fields keep their defaults.
		for (Object ob : array) {
			JSONObject t = JSONObject.parseObject(ob.toString());
			// A missing key becomes the text "null", and Integer.valueOf then throws
			// NumberFormatException.
			openApiPageBean.setPageNum(Integer.valueOf(String.valueOf(t.get(PAGE_NUM))));
			openApiPageBean.setPageSize(Integer.valueOf(String.valueOf(t.get(PAGE_SIZE))));
			openApiPageBean.setTotalCount(Integer.valueOf(String.valueOf(t.get(TOTAL_COUNT))));
		}
		return openApiPageBean;
	}
	
	/**
	 * 获取总条数
	 * 
	 * @param apiBaseInfoBean
	 * @return
	 */
	public static int getTotalNum(ApiBaseInfoBean apiBaseInfoBean) {
		return analyzePage(apiBaseInfoBean, TOTAL_COUNT);
	}
	
	/**
	 * 获取总页数
	 * 
	 * @param apiBaseInfoBean
	 * @return
	 */
	public static int getTotalPage(ApiBaseInfoBean apiBaseInfoBean) {
		// Each getter makes its own HTTP request, so reading both the total count and the page
		// number costs two calls. getPageInfo gets all three values in one call.
		return analyzePage(apiBaseInfoBean, PAGE_NUM);
	}
	
	/**
	 * Returns -1 when the response lacks BodyResp, 0 when the array is empty, and otherwise the
	 * value of key type taken from the last element.
	 */
	private static int analyzePage(ApiBaseInfoBean apiBaseInfoBean, String type) {
		int retVal = 0;
		String returnJson = resetFulAPIPageInfo(apiBaseInfoBean);
		logger.info("callRestAPI-pageJson:" + returnJson);
		if (returnJson == null || returnJson.indexOf("\"BodyResp\"") < 0) {
			logger.error(ERROR_UNUSUAL);
			return -1;
		}
		JSONObject jsonObject = JSONObject.parseObject(returnJson);
		JSONObject subJsonObject = (JSONObject) jsonObject.get("BodyResp");
		JSONArray array = null;
		String isDes = apiBaseInfoBean.getIsDes().trim();
		logger.info("isDes:" + isDes);
		if ("1".equals(isDes)) {
			String str = DesUtils.decrypt(subJsonObject.get("RespData").toString(), apiBaseInfoBean.getAccessKey());
			logger.info("decrypt:" + str);
			array = JSONObject.parseArray(str);
		} else {
			 array = subJsonObject.getJSONArray("RespData");
		}
		logger.info("analyzePage-RespData:" + array.toJSONString());
		for (Object ob : array) {
			JSONObject t = JSONObject.parseObject(ob.toString());
			retVal = Integer.valueOf(String.valueOf(t.get(type)));
		}
		return retVal;
	}
	
	/**
	 * OpenAPI[RESTFUL]统一调用入口,获取分页信息
	 * 
	 * @param apiBaseInfoBean
	 * @return
	 */
	public static String resetFulAPIPageInfo(ApiBaseInfoBean apiBaseInfoBean) {
		// Page flag 0 marks metadata mode, which also makes commonResetFulAPI send RespFields
		// empty.
		String url = apiBaseInfoBean.getApiUrl() + "?PageCode=1&PageNum=0";
		apiBaseInfoBean.setUrlPrefixion(url); //RESTFUL请求头部
		apiBaseInfoBean.setPageFlag(0); //请求分页标志
		return commonResetFulAPI(apiBaseInfoBean);
	}
	
	/**
	 * OpenAPI[RESTFUL]统一调用入口
	 * 
	 * @param apiBaseInfoBean
	 * @return
	 */
	public static String resetFulAPI(ApiBaseInfoBean apiBaseInfoBean) {
		// Builds the same URL that resetFulAPIByPage builds for pageNum 0.
		String url = apiBaseInfoBean.getApiUrl() + "?PageCode=0&PageNum=0";
		apiBaseInfoBean.setUrlPrefixion(url); //RESTFUL请求头部
		apiBaseInfoBean.setPageFlag(1); //请求分页标志
		return commonResetFulAPI(apiBaseInfoBean);
	}
	
	/**
	 * OpenAPI[RESTFUL]统一调用入口,指定页面
	 * 
	 * @param apiBaseInfoBean
	 * @param pageNum [指定返回哪一页的数据]
	 * @return
	 */
	public static String resetFulAPIByPage(ApiBaseInfoBean apiBaseInfoBean, int pageNum) {
		String url = apiBaseInfoBean.getApiUrl() + "?PageCode=0&PageNum=" + pageNum;
		apiBaseInfoBean.setUrlPrefixion(url); //RESTFUL请求头部
		apiBaseInfoBean.setPageFlag(1); //请求分页标志
		return commonResetFulAPI(apiBaseInfoBean);
	}
	
	/**
	 * Any exception thrown while building or sending the request is logged and turns into null,
	 * whereas commonConnection's own failures give an empty string.
	 */
	private static String commonResetFulAPI(ApiBaseInfoBean apiBaseInfoBean) {
		String selectJson = null; //返回值
		try {
			String ReqTime;
			String ReqVersion;
			String Method;
			String MesFormat;
			String ReqParams;
			String RespFields;
			String User;
			String PassWord;
			String ReqSource;
			String Sign;
			// The same ReqTime, to the second, feeds both the signature and the URL, so the two
			// always match.
			ReqTime = DateUtil.getToday("yyyyMMddHHmmss");
			ReqVersion = apiBaseInfoBean.getReqVersion();
			Method = apiBaseInfoBean.getApiCode();
			MesFormat = "json";
			ReqParams = apiBaseInfoBean.getParamInfoStr();
			RespFields = apiBaseInfoBean.getResultInfoStr();
			// The credentials are URL-encoded as UTF-8. A null value throws inside the try, and
			// the method then returns null.
			User = URLEncoder.encode(apiBaseInfoBean.getClientId(), FILE_ENCODE);
			PassWord = URLEncoder.encode(apiBaseInfoBean.getPassWord(), FILE_ENCODE);
			ReqSource = apiBaseInfoBean.getReqSystem();
			// The signature covers only the request time, the method code and a fixed key, not the
			// other parameters.
			Sign = SignCheck.getSigh(ReqTime, Method, "SIGN_SECRET_PLACEHOLDER");
			ReqSource = URLEncoder.encode(ReqSource, FILE_ENCODE);
			if (StringTools.isEmpty(ReqParams)) {
				ReqParams = ""; //请求参数值,可以为空
			} else {
				ReqParams = URLEncoder.encode(ReqParams, FILE_ENCODE);
			}
			// In metadata mode RespFields is sent empty whatever the bean holds.
			if (apiBaseInfoBean.getPageFlag() == 0) {
				RespFields = ""; //返回字段值,可以为空
			} else {
				RespFields = URLEncoder.encode(RespFields, FILE_ENCODE); //返回字段值,可以为空
			}
			//以下是构建请求url的格式。
			StringBuilder urlSb = new StringBuilder();
			// The prefix already contains '?', so every further pair starts with '&'. Sign,
			// ReqVersion and ReqMethod are appended without encoding, and TokenCode is always sent
			// empty.
			urlSb.append(apiBaseInfoBean.getUrlPrefixion());
			urlSb.append("&Sign=" + Sign);
			urlSb.append("&ReqTime=" + ReqTime);
			urlSb.append("&ReqVersion=" + ReqVersion);
			urlSb.append("&ReqMethod=" + Method);
			urlSb.append("&MesFormat=" + MesFormat);
			urlSb.append("&RespParams=" + ReqParams);
			urlSb.append("&RespFields=" + RespFields);
			urlSb.append("&User=" + User);
			urlSb.append("&PassWord=" + PassWord);
			urlSb.append("&ReqSource=" + ReqSource);
			urlSb.append("&TokenCode=");
			// 日志中隐藏密码
			logger.info("commonResetFulAPI-urlSb.toString():" + urlSb.toString().replace("&PassWord=" + PassWord, "&PassWord=******"));
			selectJson = commonConnection(urlSb.toString());
		} catch (Exception e) {
			logger.error("error:", e);
		}
		return selectJson;
	}
	
	/**
	 * Joins the response lines with no separator, so line breaks are lost. Any status of 300 or
	 * more returns an empty string, and an exception returns whatever was read before it.
	 */
	private static String commonConnection(String url) {
		StringBuffer resultBuffer = new StringBuffer();
		InputStream inputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader reader = null;
		try {
			URL localURL = new URL(url);
			URLConnection connection = localURL.openConnection();
			HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
			httpURLConnection.setRequestProperty("Accept-Charset", FILE_ENCODE);
			httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String tempLine = null;
			if (httpURLConnection.getResponseCode() >= 300) {
				logger.error("HTTP Request is not success, Response code is " + httpURLConnection.getResponseCode());
				return resultBuffer.toString();
			}
			inputStream = httpURLConnection.getInputStream();
			inputStreamReader = new InputStreamReader(inputStream, FILE_ENCODE);
			reader = new BufferedReader(inputStreamReader);
			while ((tempLine = reader.readLine()) != null) {
				resultBuffer.append(tempLine);
			}
		} catch (Exception e) {
			logger.error("error:", e);
		} finally {
			// The reader, the inner reader and the stream are closed in that order, each in its
			// own try, so a failing close does not skip the others.
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
			}
			if (inputStreamReader != null) {
				try {
					inputStreamReader.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (Exception e) {
					logger.error("error:", e);
				}
			}
		}
		return resultBuffer.toString();
	}
	
	/**
	 * 如果需要加密，加密传入的参数
	 * 
	 * @param isDes [0:没加密;1:加密]
	 * @param accessKey
	 * @param value
	 * @return
	 */
	public static String paramEncrypt(String isDes, String accessKey, String value) {
		// Only the exact string "1" triggers encryption, with no trim, unlike the response side.
		if ("1".equals(isDes)) {
			logger.info("paramEncrypt-before:" + value + "," + "accessKey:" + "******");
			value = DesUtils.encrypt(value, accessKey);
			logger.info("paramEncrypt-before:" + value);
		}
		return value;
	}
	
	public static void main(String[] args) throws UnsupportedEncodingException {
		
		// tApiBaseInfoBean is a second reference to the same object, so both lines print the empty
		// value set last.
		ApiBaseInfoBean apiBaseInfoBean = new ApiBaseInfoBean();
		apiBaseInfoBean.setResultInfoStr("111");
		ApiBaseInfoBean tApiBaseInfoBean = apiBaseInfoBean;
		tApiBaseInfoBean.setResultInfoStr("");
		System.out.println("tApiBaseInfoBean:" + tApiBaseInfoBean.getResultInfoStr());
		System.out.println("apiBaseInfoBean:" + apiBaseInfoBean.getResultInfoStr());
		
	}
}
