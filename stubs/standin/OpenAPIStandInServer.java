/*
 * Stand-in for the OpenAPI service (a server that cannot be had here), written from OpenAPIUtil's
 * GET requests: it answers {"BodyResp":{"RespData":[...]}} from the rows of a JSON data file.
 * PageCode=1 answers the page information (page_num = number of pages, page_size, total_count);
 * otherwise the rows of page PageNum, or every row for PageNum=0. Started with a key, it sends
 * RespData DES-encrypted with it, as OpenAPIUtil expects when isDes is "1".
 *
 * By hand: java standin.OpenAPIStandInServer PORT DATA_FILE PAGE_SIZE [KEY]
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.asiainfo.openapi.encrypt.DesUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class OpenAPIStandInServer {
	private final HttpServer server;
	private final JSONArray rows;
	private final int pageSize;
	private final String key;

	/** Serves on 127.0.0.1:port (0 takes a free port); key null sends RespData as plain JSON. */
	public OpenAPIStandInServer(int port, File dataFile, int pageSize, String key) throws IOException {
		this.rows = JSONArray.parseArray(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		this.pageSize = pageSize;
		this.key = key;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for (String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		JSONArray data = new JSONArray();
		int pageNum = Integer.parseInt(query.getOrDefault("PageNum", "0"));
		if ("1".equals(query.get("PageCode"))) {
			JSONObject page = new JSONObject();
			page.put("page_num", (rows.size() + pageSize - 1) / pageSize);
			page.put("page_size", pageSize);
			page.put("total_count", rows.size());
			data.add(page);
		} else if (pageNum == 0) {
			data.addAll(rows);
		} else {
			int from = Math.min(rows.size(), (pageNum - 1) * pageSize);
			data.addAll(rows.subList(from, Math.min(rows.size(), from + pageSize)));
		}
		JSONObject body = new JSONObject();
		body.put("RespData", key == null ? data : DesUtils.encrypt(data.toJSONString(), key));
		JSONObject response = new JSONObject();
		response.put("BodyResp", body);
		byte[] bytes = response.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	public static void main(String[] args) throws Exception {
		OpenAPIStandInServer server = new OpenAPIStandInServer(Integer.parseInt(args[0]), new File(args[1]),
				Integer.parseInt(args[2]), args.length > 3 ? args[3] : null);
		System.out.println("OpenAPI stand-in on http://127.0.0.1:" + server.getPort() + "/");
	}
}
