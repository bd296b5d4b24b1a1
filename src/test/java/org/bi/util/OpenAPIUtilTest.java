/*
 * Checks OpenAPIUtil's paging, fetching, parameter encryption and error handling over HTTP on
 * loopback ports. A class-wide setup writes 25 rows to a temporary JSON file and serves them from
 * two OpenAPIStandInServer instances, one built without and one with the DES key. It also starts a
 * JDK HttpServer whose three contexts give a 500, an answer with no BodyResp, and an echo of the
 * raw query string. Tests build requests through api and bothApis, so each assertion runs once
 * against the plain server and once against the encrypted one; rows unwraps BodyResp.RespData and
 * decrypts it with the same key where isDes is "1".
 */
package org.bi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bi.bace.ApiBaseInfoBean;
import org.bi.bace.OpenApiPageBean;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asiainfo.openapi.encrypt.DesUtils;
import com.sun.net.httpserver.HttpServer;

import standin.OpenAPIStandInServer;

/**
 * OpenAPIUtil against the OpenAPI stand-in of stubs/: 25 rows, 10 a page, once in plain JSON
 * (isDes "0") and once DES-encrypted (isDes "1").
 */
public class OpenAPIUtilTest {

	/**
	 * Sent as the access key in every request and also given to the encrypted server and to
	 * DesUtils.decrypt, so requests and the checks here all use the same key.
	 */
	private static final String KEY = "k3y-2026";
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();
	private static OpenAPIStandInServer plain;
	private static OpenAPIStandInServer encrypted;
	/**
	 * Its port is read back through getAddress, since it binds port 0 like the other two servers.
	 */
	private static HttpServer broken;

	@BeforeClass
	public static void startServers() throws Exception {
		JSONArray rows = new JSONArray();
		// Ids run 1 to 25, so at 10 a page the last page holds ids 21 to 25, five rows.
		for (int i = 1; i <= 25; i++) {
			JSONObject row = new JSONObject();
			row.put("id", i);
			row.put("name", "客户" + i);
			rows.add(row);
		}
		File data = folder.newFile("rows.json");
		Files.write(data.toPath(), rows.toJSONString().getBytes(StandardCharsets.UTF_8));
		// Port 0 lets the system pick a free port, and tests read it back through getPort, so
		// bothApis only works after this setup has run.
		plain = new OpenAPIStandInServer(0, data, 10, null);
		encrypted = new OpenAPIStandInServer(0, data, 10, KEY);
		broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/error", exchange -> {
			// A length of -1 sends no body, so OpenAPIUtil sees only the 500 status.
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		broken.createContext("/other", exchange -> {
			// Status 200 with well-formed JSON that has no BodyResp, so the error path must also
			// cover an answer of the wrong shape.
			byte[] body = "{\"Error\":\"no such api\"}".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		broken.createContext("/echo", exchange -> {
			// The raw query is still percent-encoded, so the body shows exactly how OpenAPIUtil
			// encoded each parameter.
			byte[] body = exchange.getRequestURI().getRawQuery().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		broken.start();
	}

	@AfterClass
	public static void stopServers() {
		plain.stop();
		encrypted.stop();
		broken.stop(0);
	}

	/**
	 * Each call returns a new bean with every field OpenAPIUtil is given here; the non-ASCII
	 * reqSystem and paramInfoStr also exercise text encoding on the way out.
	 */
	private static ApiBaseInfoBean api(String url, String isDes) {
		ApiBaseInfoBean bean = new ApiBaseInfoBean();
		bean.setApiUrl(url);
		bean.setIsDes(isDes);
		bean.setAccessKey(KEY);
		bean.setApiCode("customer.query");
		bean.setClientId("bi-client");
		bean.setPassWord("bi-password");
		bean.setReqSystem("BI 系统");
		bean.setParamInfoStr("{\"city\":\"北京\"}");
		bean.setResultInfoStr("id,name");
		return bean;
	}

	/**
	 * Index 0 is the plain server with isDes "0", and index 1 is the encrypted one with isDes "1".
	 */
	private static ApiBaseInfoBean[] bothApis() {
		return new ApiBaseInfoBean[] { api("http://127.0.0.1:" + plain.getPort() + "/customers", "0"),
				api("http://127.0.0.1:" + encrypted.getPort() + "/customers", "1") };
	}

	/** The rows of an answer, decrypted where the API encrypts. */
	private static JSONArray rows(ApiBaseInfoBean api, String answer) {
		Object data = JSONObject.parseObject(answer).getJSONObject("BodyResp").get("RespData");
		// RespData is a JSON array when plain and a cipher string when encrypted, so isDes decides
		// between the cast and decryption.
		return "1".equals(api.getIsDes()) ? JSONArray.parseArray(DesUtils.decrypt((String) data, KEY)) : (JSONArray) data;
	}

	@Test
	public void pageInformation() {
		for (ApiBaseInfoBean api : bothApis()) {
			OpenApiPageBean page = new OpenAPIUtil().getPageInfo(api);
			// 25 rows at 10 a page gives 25 / 10 = 2.5, rounded up to 3 pages.
			assertEquals(3, page.getPageNum());
			assertEquals(10, page.getPageSize());
			assertEquals(25, page.getTotalCount());
			assertEquals(25, OpenAPIUtil.getTotalNum(api));
			assertEquals(3, OpenAPIUtil.getTotalPage(api));
		}
	}

	@Test
	public void allRowsOrOnePage() {
		for (ApiBaseInfoBean api : bothApis()) {
			// Without a page number, all 25 rows come in one answer; the first row's non-ASCII
			// name must survive encoding and, on the encrypted server, decryption.
			JSONArray all = rows(api, OpenAPIUtil.resetFulAPI(api));
			assertEquals(25, all.size());
			assertEquals("客户1", all.getJSONObject(0).getString("name"));
			// Page 3 starts at row (3 - 1) * 10 + 1 = 21 and holds the remaining 25 - 20 = 5 rows.
			JSONArray last = rows(api, OpenAPIUtil.resetFulAPIByPage(api, 3));
			assertEquals(5, last.size());
			assertEquals(21, last.getJSONObject(0).getIntValue("id"));
		}
	}

	@Test
	public void paramEncryptOnlyWhenAsked() {
		// With "1" the value comes back changed and decrypts to the original with the same key;
		// with "0" it comes back unchanged.
		String encryptedValue = OpenAPIUtil.paramEncrypt("1", KEY, "北京");
		assertTrue(!"北京".equals(encryptedValue));
		assertEquals("北京", DesUtils.decrypt(encryptedValue, KEY));
		assertEquals("北京", OpenAPIUtil.paramEncrypt("0", KEY, "北京"));
	}

	@Test
	public void errorStatusOrAnswerWithoutBodyRespTakesTheErrorPath() {
		// A 500 and a 200 without BodyResp must both give null page info and -1 counts rather than
		// an exception.
		for (String path : new String[] { "/error", "/other" }) {
			ApiBaseInfoBean api = api("http://127.0.0.1:" + broken.getAddress().getPort() + path, "0");
			assertNull(new OpenAPIUtil().getPageInfo(api));
			assertEquals(-1, OpenAPIUtil.getTotalNum(api));
			assertEquals(-1, OpenAPIUtil.getTotalPage(api));
		}
		// A request that cannot be built (no request source) takes the same path.
		ApiBaseInfoBean unbuilt = bothApis()[0];
		// bothApis builds new beans on every call, so clearing reqSystem here affects no other
		// test.
		unbuilt.setReqSystem(null);
		assertNull(new OpenAPIUtil().getPageInfo(unbuilt));
		assertEquals(-1, OpenAPIUtil.getTotalNum(unbuilt));
	}

	@Test
	public void credentialsWithReservedCharactersArriveIntact() throws Exception {
		ApiBaseInfoBean api = api("http://127.0.0.1:" + broken.getAddress().getPort() + "/echo", "0");
		// A raw & or = would split or cut a parameter and % would start an escape, so these values
		// show whether each one is URL-encoded and decodes back intact.
		api.setClientId("bi&client");
		api.setPassWord("p%w&d=1");
		Map<String, String> params = new HashMap<String, String>();
		// Splits the echoed query at & and each pair at its first =, decoding only the value; this
		// relies on encoded values holding no raw & or =.
		for (String pair : OpenAPIUtil.resetFulAPI(api).split("&")) {
			params.put(pair.substring(0, pair.indexOf('=')), URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		}
		// ClientId travels as the User parameter.
		assertEquals("bi&client", params.get("User"));
		assertEquals("p%w&d=1", params.get("PassWord"));
	}
}
