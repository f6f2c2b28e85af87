/*
 * The news side of the server stand-in (see NewsServer): the weixin_client feeds built from the
 * news store, the wap article pages and their pictures, the panorama pictures, scene files and
 * videos of the VR feeds, read counts, ads, the version check and its download, the device
 * report, the convenience services and the plain web pages of pages.txt.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.NewsServer.Req;
import server.NewsServer.Res;

class News {
	/** The portal host the feeds' relative paths hang from (the app's baseURL). */
	static final String BASE = "http://www.news.example/";
	static final String[] FEED_HOSTS = { "www.news.example", "news.example", "www.news-site.example",
			"www.newsportal.example", "www.news-portal.example", "www.portal.example" };
	static final String API10 = "203.0.113.10:8080", API29 = "203.0.113.29:8080";

	/** One news item of news.txt. */
	static class Item {
		String feed, id, nodeId, nodeName, group, small, vr, title;
		int day;
	}

	private final List<Item> items = new ArrayList<Item>();
	private final Map<String, Integer> reads = new HashMap<String, Integer>();
	private final List<String[]> ads, services;
	private final String[] app;
	private final Map<String, String[]> pages = new LinkedHashMap<String, String[]>();
	private final Map<String, List<String[]>> pageLinks = new HashMap<String, List<String[]>>();
	private final List<Map<String, Object>> logins = new ArrayList<Map<String, Object>>();

	News(File dir) throws IOException {
		// feed, articleId, day offset, nodeId, nodeName, group, small picture, VR file, reads, title
		for (String[] r : NewsServer.rows(dir, "news.txt")) {
			Item it = new Item();
			it.feed = r[0];
			it.id = r[1];
			it.day = Integer.parseInt(r[2]);
			it.nodeId = r[3];
			it.nodeName = r[4];
			it.group = r[5];
			it.small = r[6].equals("-") ? "" : r[6];
			it.vr = r[7].equals("-") ? "" : r[7];
			it.title = r[9];
			items.add(it);
			reads.put(it.id, Integer.parseInt(r[8]));
		}
		ads = NewsServer.rows(dir, "ads.txt");
		services = NewsServer.rows(dir, "services.txt");
		app = NewsServer.rows(dir, "app.txt").get(0);
		// a page line: URL TAB title; the indented lines under it: text TAB link, or a paragraph
		String page = null;
		for (String[] r : NewsServer.rows(dir, "pages.txt")) {
			if (!r[0].startsWith(" ")) {
				page = key(r[0]);
				pages.put(page, r);
				pageLinks.put(page, new ArrayList<String[]>());
			} else {
				pageLinks.get(page).add(new String[] { r[0].trim(), r.length > 1 ? r[1] : null });
				if (r.length > 1 && NewsServer.isPicture(r[1]) && !pages.containsKey(key(r[1])))
					pages.put(key(r[1]), new String[] { r[1], r[0].trim() });
			}
		}
	}

	Res route(Req q) throws IOException {
		if (q.on(FEED_HOSTS) && q.is("/weixin_client/*") && q.seg[1].endsWith(".xml"))
			return feed(q.seg[1].substring(0, q.seg[1].length() - 4));
		if (q.on("media.example") && q.path.equals("/Attachment_Ex/App/app/PushNews/pushnews.xml"))
			return feed("pushnews");
		if (q.on("www.news.example")) {
			Res r = portal(q);
			if (r != null)
				return r;
		}
		if (q.on(API29)) {
			if (q.is("/news/rest/readcount/*"))
				return readCounts(q.seg[3]);
			if (q.is("/news/rest/appad/big/*"))
				return ads(q.seg[4], null);
			if (q.is("/news/rest/appad/small/*/*"))
				return ads(q.seg[4], q.seg[5]);
			if (q.is("/news/rest/conviphone/conv"))
				return services(false);
			if (q.is("/news/upload/ad/*"))
				return adPicture(q.seg[3]);
		}
		if (q.on(API10, API29)) {
			if (q.is("/jxnhwb/rest/app/ver"))
				return version();
			if (q.is("/jxnhwb/rest/convenience/conv"))
				return services(true);
			if (q.is("/jxnhwb/rest/readcount/*/*/*/*/*"))
				return read(q.seg[4]);
			if (q.is("/jxnhwb/rest/logindata/add"))
				return deviceReport(q);
		}
		if (q.on(API10)) {
			if (q.is("/ads/rest/top"))
				return topAd();
			if (q.is("/app/download/*") && q.seg[2].equals(app[1]))
				return NewsServer.file(app[1], apk());
		}
		return page(q);
	}

	// ---- feeds ----

	static String date(int day) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + day * 86400000L));
	}

	static String wapurl(Item it) {
		return it.feed + "/wap_content/" + it.id + ".htm";
	}

	private Res feed(String name) {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<newslist>\n");
		int n = 0;
		for (Item it : items) {
			if (!it.feed.equals(name))
				continue;
			n++;
			b.append("<news>");
			tag(b, "title", it.title);
			tag(b, "url", BASE + wapurl(it));
			tag(b, "group", it.group);
			tag(b, "wapurl", wapurl(it));
			tag(b, "smalpicurl", it.small);
			tag(b, "middlepicurl", it.small.replace("smallpic", "middlepic"));
			tag(b, "date", date(it.day));
			tag(b, "articleId", it.id);
			tag(b, "nodeId", it.nodeId);
			tag(b, "nodeName", it.nodeName);
			if (!it.vr.isEmpty())
				tag(b, "vrpicurl", BASE + it.vr);
			b.append("</news>\n");
		}
		return n == 0 ? null : NewsServer.xml(b.append("</newslist>\n").toString());
	}

	private static void tag(StringBuilder b, String name, String value) {
		b.append('<').append(name).append('>').append(NewsServer.esc(value)).append("</").append(name).append('>');
	}

	private Item item(String id) {
		for (Item it : items)
			if (it.id.equals(id))
				return it;
		return null;
	}

	// ---- read counts ----

	private synchronized Res readCounts(String ids) {
		List<Object> counts = new ArrayList<Object>();
		if (!ids.isEmpty())
			for (String id : ids.split(",", -1)) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("num", reads.containsKey(id) ? reads.get(id) : 0);
				counts.add(m);
			}
		return NewsServer.json(counts);
	}

	/** One read of the article: its count goes up by one and is returned. */
	private synchronized Res read(String id) {
		if (!reads.containsKey(id))
			return null;
		reads.put(id, reads.get(id) + 1);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("num", reads.get(id));
		return NewsServer.json(m);
	}

	// ---- the portal host: wap pages, pictures, VR files, ad pages, web pages ----

	private Res portal(Req q) {
		String[] s = q.seg;
		if (q.path.equals("/")) {
			// the portal's home page: today's items of every feed
			StringBuilder b = new StringBuilder();
			for (Item it : items)
				if (it.day == 0)
					b.append("<p><a href=\"").append(BASE).append(wapurl(it)).append("\">").append(NewsServer.esc(it.title))
							.append("</a></p>\n");
			return NewsServer.html(pageHtml("掌上嘉兴", null, b.toString()));
		}
		if (s.length == 3 && s[1].equals("wap_content") && s[2].endsWith(".htm")) {
			Item it = item(s[2].substring(0, s[2].length() - 4));
			return it != null && it.feed.equals(s[0]) ? NewsServer.html(wapPage(it)) : null;
		}
		String rel = q.path.substring(1);
		for (Item it : items) {
			if (!it.small.isEmpty() && rel.equals(it.small))
				return NewsServer.file(rel, NewsServer.picture(it.id, rel, 160, 120));
			if (!it.small.isEmpty() && rel.equals(it.small.replace("smallpic", "middlepic")))
				return NewsServer.file(rel, NewsServer.picture(it.id, rel, 480, 320));
			if (!it.vr.isEmpty() && rel.equals(it.vr)) {
				if (rel.endsWith(".xml"))
					return NewsServer.xml(scene(it));
				if (rel.endsWith(".mp4"))
					return NewsServer.file(rel, NewsServer.video(it.id));
				return NewsServer.file(rel, NewsServer.panorama(it.id, rel, 1024));
			}
			if (it.vr.endsWith(".xml") && s.length == 3 && s[0].equals("vr")) {
				String base = it.vr.substring(it.vr.lastIndexOf('/') + 1).replace(".xml", "");
				if ((s[1].equals("pano") || s[1].equals("preview")) && s[2].matches(base + "_[12]\\.jpg"))
					return NewsServer.file(rel, NewsServer.panorama(it.id + s[2], rel, s[1].equals("pano") ? 1024 : 256));
			}
		}
		// the hotspot's icon holds two 54x54 halves (its crop), the backgrounds one each
		if (q.is("/vr/icon/*") && s[2].matches("(link|bgl|bgr)\\.png"))
			return NewsServer.file(rel, NewsServer.picture(s[2], rel, s[2].equals("link.png") ? 108 : 54, 54));
		if (q.is("/ad/*") && s[1].endsWith(".htm")) {
			String[] ad = ad(s[1].replace(".htm", ""));
			return ad == null ? null : NewsServer.html(pageHtml(ad[5], null,
					"<p><img src=\"" + adUrl(ad) + "\"></p><p>" + NewsServer.esc(ad[5]) + "</p>"));
		}
		return null;
	}

	private static String wapPage(Item it) {
		StringBuilder b = new StringBuilder();
		b.append("<p><font color=\"#666666\">").append(date(it.day)).append("&nbsp;&nbsp;").append(NewsServer.esc(it.group))
				.append("</font></p>\n");
		if (!it.small.isEmpty())
			b.append("<p><img src=\"").append(it.small.substring(it.small.indexOf("smallpic")).replace("smallpic", "middlepic"))
					.append("\" width=\"100%\"></p>\n");
		b.append("<p>").append(NewsServer.esc(it.title)).append("。</p>\n<p>本报讯（").append(NewsServer.esc(it.group))
				.append("）").append(date(it.day)).append("，").append(NewsServer.esc(it.title)).append("。</p>\n");
		return pageHtml(it.title, null, b.toString());
	}

	/**
	 * Two scenes of the item, each with a link hotspot to the other. The player follows a link when
	 * the viewer's gaze rests on it, which it watches in VR view only.
	 */
	private static String scene(Item it) {
		String base = it.vr.substring(it.vr.lastIndexOf('/') + 1).replace(".xml", "");
		String icon = BASE + "vr/icon/";
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<DetuVr>\n");
		b.append(" <settings init=\"scene1\" initmode=\"default\" enablevr=\"true\" title=\"").append(NewsServer.esc(it.title))
				.append("\"/>\n <scenes>\n");
		for (int i = 1; i <= 2; i++) {
			int other = 3 - i;
			String style = "{\"path\":\"" + icon + "link.png\",\"bgl\":\"" + icon + "bgl.png\",\"bgr\":\"" + icon
					+ "bgr.png\",\"text\":\"场景" + other + "\",\"bgcolor\":\"80000000\",\"h\":\"30\",\"crop\":\"0|0|54|54\"}";
			b.append("  <scene name=\"scene").append(i).append("\" title=\"").append(NewsServer.esc(it.title)).append(" 场景")
					.append(i).append("\" thumburl=\"").append(BASE).append("vr/preview/").append(base).append('_').append(i)
					.append(".jpg\">\n");
			b.append("   <preview type=\"CUBESTRIP\" url=\"").append(BASE).append("vr/preview/").append(base).append('_')
					.append(i).append(".jpg\"/>\n");
			b.append("   <image type=\"sphere\" url=\"").append(BASE).append("vr/pano/").append(base).append('_').append(i)
					.append(".jpg\"/>\n");
			b.append("   <view hlookat=\"0\" vlookat=\"0\" fov=\"90\" fovmin=\"30\" fovmax=\"130\" viewmode=\"vr\" gyroEnable=\"false\"/>\n");
			b.append("   <hotspot name=\"to_scene").append(other).append("\" ath=\"").append(i == 1 ? 30 : -30)
					.append("\" atv=\"0\" alpha=\"1\" scale=\"1\" locdata=\"\" eventtype=\"link\" eventarg=\"")
					.append(NewsServer.esc("{\"target\":\"scene" + other + "\"}")).append("\" style=\"default\" stylearg=\"")
					.append(NewsServer.esc(style)).append("\"/>\n");
			b.append("  </scene>\n");
		}
		return b.append(" </scenes>\n</DetuVr>\n").toString();
	}

	// ---- ads ----

	/** ads.txt: ID, big column (or "top"), small columns ("-" for the big-column strip), picture type, sequence, title. */
	private String[] ad(String id) {
		for (String[] a : ads)
			if (a[0].equals(id))
				return a;
		return null;
	}

	private static String adUrl(String[] a) {
		return "http://" + API29 + "/news/upload/ad/" + a[0] + "." + a[3];
	}

	private Res ads(String big, String small) {
		List<Object> list = new ArrayList<Object>();
		for (String[] a : ads) {
			boolean match = a[1].equals(big) && (small == null ? a[2].equals("-")
					: !a[2].equals("-") && ("," + a[2] + ",").contains("," + small + ","));
			if (!match)
				continue;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ID", Integer.parseInt(a[0]));
			m.put("AdContentURL", BASE + "ad/" + a[0] + ".htm");
			m.put("BigColumnId", Integer.parseInt(big));
			m.put("IntranetPath", "/news/upload/ad/" + a[0] + "." + a[3]);
			m.put("IntranetURL", adUrl(a));
			m.put("Position", small == null ? 0 : Integer.parseInt(small));
			m.put("Sequence", Integer.parseInt(a[4]));
			list.add(m);
		}
		return NewsServer.json(list);
	}

	private Res topAd() {
		for (String[] a : ads)
			if (a[1].equals("top")) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("IntranetURL", adUrl(a));
				m.put("Url", BASE + "ad/" + a[0] + ".htm");
				return NewsServer.json(m);
			}
		return null;
	}

	private Res adPicture(String file) {
		int dot = file.lastIndexOf('.');
		String[] a = dot < 0 ? null : ad(file.substring(0, dot));
		if (a == null || !file.substring(dot + 1).equals(a[3]))
			return null;
		return NewsServer.file(file, NewsServer.picture("ad" + a[0], file, 640, a[1].equals("top") ? 120 : 100));
	}

	// ---- version check, its download and the device report ----

	/** app.txt: version code, download file name, description. */
	private Res version() {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("AppVersionCode", Integer.parseInt(app[0]));
		m.put("AppVersionDescript", app[2]);
		m.put("AppDownloadUrl", "http://" + API10 + "/app/download/" + app[1]);
		return NewsServer.json(m);
	}

	/** The download: a small package (a zip holding a note of the version it stands for). */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("version.txt"));
		zip.write(("versionCode=" + app[0] + "\n" + app[2] + "\n").getBytes(StandardCharsets.UTF_8));
		zip.close();
		return out.toByteArray();
	}

	/** Stores the posted JSON report and answers its number. */
	@SuppressWarnings("unchecked")
	private synchronized Res deviceReport(Req q) {
		if (!q.method.equals("POST"))
			return null;
		try {
			logins.add((Map<String, Object>) NewsServer.parseJson(q.text()));
		} catch (RuntimeException e) {
			return NewsServer.text(-1);
		}
		return NewsServer.text(logins.size());
	}

	// ---- convenience services ----

	/** services.txt: ID, channel, name, page URL; each endpoint with the keys its caller reads. */
	private Res services(boolean list) {
		List<Object> out = new ArrayList<Object>();
		for (String[] s : services) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("ID", Integer.parseInt(s[0]));
			if (!list)
				m.put("AppURLSchemes", s[1]);
			m.put("AppLabel", s[2]);
			if (list)
				m.put("AppName", s[2]);
			m.put("AppDownloadUrl", s[3]);
			out.add(m);
		}
		return NewsServer.json(out);
	}

	// ---- the plain web pages of pages.txt ----

	private static String key(String url) {
		String k = url.replaceFirst("^http://", "").replaceFirst("#.*$", "");
		return k.contains("/") ? k : k + "/";
	}

	private Res page(Req q) {
		String k = q.host + q.path;
		String[] p = q.query != null && pages.containsKey(k + "?" + q.query) ? pages.get(k + "?" + q.query) : pages.get(k);
		if (p == null)
			return null;
		k = key(p[0]);
		if (NewsServer.isPicture(q.path))
			return NewsServer.file(q.path, NewsServer.picture(k, q.path, 320, 200));
		StringBuilder b = new StringBuilder();
		for (String[] l : pageLinks.containsKey(k) ? pageLinks.get(k) : new ArrayList<String[]>()) {
			if (l[1] == null)
				b.append("<p>").append(NewsServer.esc(l[0])).append("</p>\n");
			else if (NewsServer.isPicture(l[1]))
				b.append("<p><img src=\"").append(NewsServer.esc(l[1])).append("\" alt=\"").append(NewsServer.esc(l[0]))
						.append("\"></p>\n");
			else
				b.append("<p><a href=\"").append(NewsServer.esc(l[1])).append("\">").append(NewsServer.esc(l[0])).append("</a></p>\n");
		}
		return NewsServer.html(pageHtml(p.length > 1 ? p[1] : "", null, b.toString()));
	}

	static String pageHtml(String title, String head, String body) {
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
				+ NewsServer.esc(title) + "</title>" + (head == null ? "" : head) + "</head><body>\n<h3>" + NewsServer.esc(title)
				+ "</h3>\n" + body + "</body></html>\n";
	}
}
