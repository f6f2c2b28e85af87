package com.zalvalin.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 访问后台 REST 接口：GET 返回 JSON，POST 返回服务器给出的整数结果（新建的 id、0 为已更新、负数为拒绝）。
 * 失败时 GET 返回 null，POST 返回 -1。
 */
public class HttpUntils {
	private static final int TIMEOUT = 10000;

	public JSONArray httpDataGet(String url) {
		try {
			return new JSONArray(request(url, "GET", null, null));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public JSONArray httpDataGetParam(String url, List<NameValuePair> params) {
		try {
			StringBuilder query = new StringBuilder();
			for (NameValuePair p : params) {
				query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
						.append("=").append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			return new JSONArray(request(url + query, "GET", null, null));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public JSONObject httpDataById(String url) {
		try {
			return new JSONObject(request(url, "GET", null, null));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public int httpDataPost(String url, JSONObject json) {
		try {
			return Integer.parseInt(request(url, "POST", json.toString().getBytes("UTF-8"), "application/json; charset=utf-8").trim());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int httpDataPostById(String url) {
		try {
			return Integer.parseInt(request(url, "POST", new byte[0], null).trim());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	private String request(String url, String method, byte[] body, String type) throws Exception {
		// 路径中的中文等字符按 URL 规则编码后再请求
		HttpURLConnection conn = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			if (body != null) {
				conn.setDoOutput(true);
				if (type != null)
					conn.setRequestProperty("Content-Type", type);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			return response(conn);
		} finally {
			conn.disconnect();
		}
	}

	/** 应答文本；非 200 时抛出异常 */
	public static String response(HttpURLConnection conn) throws Exception {
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new Exception("HTTP " + conn.getResponseCode() + " " + conn.getURL());
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		in.close();
		return buf.toString("UTF-8");
	}
}
