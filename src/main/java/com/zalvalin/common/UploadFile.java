/*
 * Posts form fields and files as one multipart/form-data body over HttpURLConnection and returns
 * the reply read by HttpUntils.response. Fields come first, then files, then the closing boundary.
 * The whole body is written before the response is read, and the connection is always
 * disconnected.
 */
package com.zalvalin.common;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

import com.zalvalin.http.HttpUntils;

/**
 * 以multipart/form-data方式POST表单字段和文件，返回服务器的应答文本
 */
public class UploadFile {
	private static final String BOUNDARY = "----UploadFileBoundary7d4a6d158c9";
	private static final String CRLF = "\r\n";

	public String uploadFile(String url, Map<String, File> files, List<NameValuePair> params) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			if (params != null) {
				for (NameValuePair p : params) {
					// Each part opens with "--" and the boundary, then its headers, a blank line
					// and the value. A field a=1 becomes the boundary line, its disposition line,
					// the text type line, an empty line, then 1.
					out.write(("--" + BOUNDARY + CRLF
							+ "Content-Disposition: form-data; name=\"" + p.getName() + "\"" + CRLF
							+ "Content-Type: text/plain; charset=UTF-8" + CRLF + CRLF
							+ p.getValue() + CRLF).getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (Map.Entry<String, File> f : files.entrySet()) {
					out.write(("--" + BOUNDARY + CRLF
							+ "Content-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
							+ f.getValue().getName() + "\"" + CRLF
							+ "Content-Type: application/octet-stream" + CRLF + CRLF).getBytes("UTF-8"));
					InputStream in = new FileInputStream(f.getValue());
					byte[] b = new byte[8192];
					// Copies the file in 8 KB chunks.
					for (int n; (n = in.read(b)) > 0;)
						out.write(b, 0, n);
					in.close();
					// Ends the file's bytes with CRLF so that the next boundary starts on its own
					// line.
					out.write(CRLF.getBytes("UTF-8"));
				}
			}
			// The trailing "--" marks the end of the body; with no fields and no files, this line
			// is the whole body.
			out.write(("--" + BOUNDARY + "--" + CRLF).getBytes("UTF-8"));
			out.close();
			return HttpUntils.response(conn);
		} finally {
			conn.disconnect();
		}
	}
}
