/*
 * Stand-in for the servers the app talks to: the news portal that publishes the weixin_client
 * feeds, the wap article pages and their pictures (under several host names), the REST back ends
 * at 203.0.113.10:8080 and 203.0.113.29:8080 (read counts, ads, version check, device report,
 * convenience services, the citizen reporters' accounts and manuscripts with their uploads), the
 * account portal, the e-paper sites and the plain web pages the WebView screens open.
 *
 * It is reached as an HTTP proxy (requests carry the absolute URI) or directly (host from the
 * Host header), and answers by host and path. State lives in memory, seeded from the files in
 * stubs/server/data (system property server.data), read relative to the working directory.
 * Run: javac -d /tmp/srv stubs/server/java/server/*.java && java -cp /tmp/srv server.NewsServer 18080
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class NewsServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("news server stand-in on port " + server.getAddress().getPort()
				+ " (use it as the HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="
				+ server.getAddress().getPort() + ")");
	}

	/** Starts the server on the port (0 = a free one) with the seed data loaded. */
	public static HttpServer start(int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		File dir = new File(System.getProperty("server.data", "stubs/server/data"));
		final News news = new News(dir);
		final Paper paper = new Paper(dir);
		final Reporter reporter = new Reporter(dir);
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", ex -> {
			try {
				Req q = new Req(ex);
				Res r = reporter.route(q);
				if (r == null)
					r = news.route(q);
				if (r == null)
					r = paper.route(q);
				send(ex, r != null ? r : new Res(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8)));
			} catch (Exception e) {
				e.printStackTrace();
				send(ex, new Res(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8)));
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "news-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	private static void send(HttpExchange ex, Res r) throws IOException {
		if (r.type != null)
			ex.getResponseHeaders().set("Content-Type", r.type);
		if (r.location != null)
			ex.getResponseHeaders().set("Location", r.location);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : head ? -1 : r.body.length);
		if (r.body.length > 0 && !head) {
			OutputStream out = ex.getResponseBody();
			out.write(r.body);
			out.close();
		}
		ex.close();
	}

	// ---- request and response ----

	/** One request: method, host (with a port other than 80), decoded path segments, parameters, body. */
	static class Req {
		final String method, host, path, query;
		final String[] seg;
		final Map<String, String> params = new HashMap<String, String>();
		final byte[] body;
		final String contentType;

		Req(HttpExchange ex) throws IOException {
			method = ex.getRequestMethod();
			URI u = ex.getRequestURI();
			String h = u.getHost() != null ? u.getHost() + (u.getPort() > 0 ? ":" + u.getPort() : "")
					: ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.toLowerCase().replaceFirst(":80$", "");
			String raw = u.getRawPath() == null || u.getRawPath().isEmpty() ? "/" : u.getRawPath();
			String[] parts = raw.substring(1).split("/", -1);
			seg = new String[parts.length];
			for (int i = 0; i < parts.length; i++)
				seg[i] = decode(parts[i]);
			path = "/" + String.join("/", seg);
			query = u.getRawQuery();
			body = readAll(ex.getRequestBody());
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			params.putAll(form(u.getRawQuery()));
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
				params.putAll(form(new String(body, StandardCharsets.UTF_8)));
		}

		boolean on(String... hosts) {
			for (String h : hosts)
				if (host.equals(h))
					return true;
			return false;
		}

		/** The path matches the pattern's segments, "*" standing for any one segment. */
		boolean is(String pattern) {
			String[] p = pattern.substring(1).split("/", -1);
			if (p.length != seg.length)
				return false;
			for (int i = 0; i < p.length; i++)
				if (!p[i].equals("*") && !p[i].equals(seg[i]))
					return false;
			return true;
		}

		int num(int i) {
			try {
				return Integer.parseInt(seg[i]);
			} catch (RuntimeException e) {
				return Integer.MIN_VALUE;
			}
		}

		String text() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	static class Res {
		final int status;
		final String type;
		final byte[] body;
		String location;

		Res(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	static Res json(Object value) {
		return new Res(200, "application/json; charset=utf-8", toJson(value).getBytes(StandardCharsets.UTF_8));
	}

	static Res text(Object value) {
		return new Res(200, "text/plain; charset=utf-8", String.valueOf(value).getBytes(StandardCharsets.UTF_8));
	}

	static Res html(String page) {
		return new Res(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	static Res xml(String doc) {
		return new Res(200, "text/xml; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
	}

	static Res redirect(String url) {
		Res r = new Res(302, "text/plain; charset=utf-8", new byte[0]);
		r.location = url;
		return r;
	}

	/** A file's bytes, typed by its name. */
	static Res file(String name, byte[] bytes) {
		String n = name.toLowerCase();
		String type = n.endsWith(".png") ? "image/png" : n.endsWith(".gif") ? "image/gif"
				: n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg" : n.endsWith(".mp4") ? "video/mp4"
				: n.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		return new Res(200, type, bytes);
	}

	// ---- small codecs ----

	static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty())
			return m;
		for (String kv : s.split("&")) {
			int eq = kv.indexOf('=');
			try {
				m.put(URLDecoder.decode(eq < 0 ? kv : kv.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
			} catch (Exception e) {
				// a malformed pair is left out
			}
		}
		return m;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0;)
			out.write(b, 0, n);
		in.close();
		return out.toByteArray();
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String toJson(Object v) {
		if (v == null)
			return "null";
		if (v instanceof Number || v instanceof Boolean)
			return v.toString();
		if (v instanceof Map) {
			StringBuilder b = new StringBuilder("{");
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet())
				b.append(b.length() > 1 ? "," : "").append(toJson(e.getKey().toString())).append(':').append(toJson(e.getValue()));
			return b.append('}').toString();
		}
		if (v instanceof List) {
			StringBuilder b = new StringBuilder("[");
			for (Object o : (List<?>) v)
				b.append(b.length() > 1 ? "," : "").append(toJson(o));
			return b.append(']').toString();
		}
		StringBuilder b = new StringBuilder("\"");
		for (char c : v.toString().toCharArray()) {
			if (c == '"' || c == '\\')
				b.append('\\').append(c);
			else if (c < 0x20)
				b.append(String.format("\\u%04x", (int) c));
			else
				b.append(c);
		}
		return b.append('"').toString();
	}

	/** Parses JSON text into maps, lists, strings, numbers (Long or Double), booleans and null. */
	static Object parseJson(String s) {
		int[] at = { 0 };
		Object v = value(s, at);
		if (skip(s, at) < s.length())
			throw new IllegalArgumentException("trailing text in JSON");
		return v;
	}

	private static int skip(String s, int[] at) {
		while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0])))
			at[0]++;
		return at[0];
	}

	private static Object value(String s, int[] at) {
		char c = s.charAt(skip(s, at));
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			at[0]++;
			if (s.charAt(skip(s, at)) == '}') {
				at[0]++;
				return m;
			}
			while (true) {
				skip(s, at);
				String key = (String) value(s, at);
				if (s.charAt(skip(s, at)) != ':')
					throw new IllegalArgumentException("':' expected in JSON");
				at[0]++;
				m.put(key, value(s, at));
				char d = s.charAt(skip(s, at));
				at[0]++;
				if (d == '}')
					return m;
				if (d != ',')
					throw new IllegalArgumentException("',' expected in JSON");
			}
		}
		if (c == '[') {
			List<Object> l = new ArrayList<Object>();
			at[0]++;
			if (s.charAt(skip(s, at)) == ']') {
				at[0]++;
				return l;
			}
			while (true) {
				l.add(value(s, at));
				char d = s.charAt(skip(s, at));
				at[0]++;
				if (d == ']')
					return l;
				if (d != ',')
					throw new IllegalArgumentException("',' expected in JSON");
			}
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
				char d = s.charAt(at[0]);
				if (d == '\\') {
					d = s.charAt(++at[0]);
					if (d == 'u') {
						d = (char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16);
						at[0] += 4;
					} else if (d == 'n')
						d = '\n';
					else if (d == 't')
						d = '\t';
					else if (d == 'r')
						d = '\r';
					else if (d == 'b')
						d = '\b';
					else if (d == 'f')
						d = '\f';
				}
				b.append(d);
			}
			at[0]++;
			return b.toString();
		}
		int start = at[0];
		while (at[0] < s.length() && "{}[],:".indexOf(s.charAt(at[0])) < 0 && !Character.isWhitespace(s.charAt(at[0])))
			at[0]++;
		String word = s.substring(start, at[0]);
		if (word.equals("true") || word.equals("false"))
			return Boolean.valueOf(word);
		if (word.equals("null"))
			return null;
		return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
	}

	/** One part of a multipart/form-data body. */
	static class Part {
		String name, filename;
		byte[] data;
	}

	static List<Part> multipart(Req q) {
		List<Part> parts = new ArrayList<Part>();
		if (q.contentType == null || !q.contentType.contains("boundary="))
			return parts;
		String boundary = q.contentType.substring(q.contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] b = q.body;
		int pos = indexOf(b, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < b.length && b[start] == '-' && b[start + 1] == '-')
				break;
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(b, delim, start);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			Part p = new Part();
			p.name = attr(head, "name");
			p.filename = attr(head, "filename");
			int end = next - 2; // the CRLF before the delimiter
			p.data = java.util.Arrays.copyOfRange(b, headEnd + 4, Math.max(headEnd + 4, end));
			parts.add(p);
			pos = next;
		}
		return parts;
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] b, byte[] what, int from) {
		outer: for (int i = from; i <= b.length - what.length; i++) {
			for (int j = 0; j < what.length; j++)
				if (b[i + j] != what[j])
					continue outer;
			return i;
		}
		return -1;
	}

	// ---- data files ----

	/** The tab-separated rows of a data file; blank lines and lines starting with # are left out. */
	static List<String[]> rows(File dir, String name) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8))
			if (!line.trim().isEmpty() && !line.startsWith("#"))
				rows.add(line.split("\t", -1));
		return rows;
	}

	// ---- generated pictures ----

	private static final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	/** A plain picture of one colour, chosen by the key, encoded as the file name's type. */
	static synchronized byte[] picture(String key, String fileName, int w, int h) {
		String k = key + "|" + fileName + "|" + w + "x" + h;
		byte[] b = pictures.get(k);
		if (b == null) {
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(colour(key));
			g.fillRect(0, 0, w, h);
			g.dispose();
			pictures.put(k, b = encode(img, fileName));
		}
		return b;
	}

	/** A plain 2:1 equirectangular panorama: sky above the horizon, ground below, a post at every 90 degrees. */
	static synchronized byte[] panorama(String key, String fileName, int w) {
		String k = "pano|" + key + "|" + fileName + "|" + w;
		byte[] b = pictures.get(k);
		if (b == null) {
			int h = w / 2;
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x9cc8ef));
			g.fillRect(0, 0, w, h / 2);
			g.setColor(colour(key).darker());
			g.fillRect(0, h / 2, w, h - h / 2);
			Color[] posts = { Color.RED, Color.YELLOW, Color.GREEN, Color.MAGENTA };
			for (int i = 0; i < 4; i++) {
				g.setColor(posts[i]);
				g.fillRect(i * w / 4, h / 4, Math.max(2, w / 64), h / 2);
			}
			g.dispose();
			pictures.put(k, b = encode(img, fileName));
		}
		return b;
	}

	static Color colour(String key) {
		return Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
	}

	private static byte[] encode(BufferedImage img, String fileName) {
		String n = fileName.toLowerCase();
		String format = n.endsWith(".png") ? "png" : n.endsWith(".gif") ? "gif" : "jpg";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, format, out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Stands in for a video file: an MP4 file-type box followed by a free box of filler. No
	 * encoder is at hand, so it holds no decodable frames.
	 */
	static byte[] video(String key) {
		byte[] b = new byte[1024];
		byte[] head = { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1',
				0, 0, 1000 >> 8, (byte) (1000 & 0xff), 'f', 'r', 'e', 'e' };
		System.arraycopy(head, 0, b, 0, head.length);
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(k, 0, b, head.length, Math.min(k.length, b.length - head.length));
		return b;
	}

	static boolean isPicture(String name) {
		return name.toLowerCase().matches(".*\\.(jpg|jpeg|png|gif)$");
	}
}
