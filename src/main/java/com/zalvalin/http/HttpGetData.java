/*
 * Fetches web pages with Jsoup and turns their markup into News objects, rewritten HTML snippets
 * or plain text. parseNews first checks a SQLite-backed cache keyed by url. A row stored today and
 * less than an hour old is returned through DataFromCache; otherwise the row is deleted, the page
 * is scraped, and the entries are stored as a bracketed string through CacheSetting. parsePushNews
 * keeps only the first news table and records it in t_pushnews when its content url is new. Each
 * static parser assigns the shared static doc field before reading from it.
 */
package com.zalvalin.http;

import android.annotation.SuppressLint;
import android.util.Log;

import com.zalvalin.cache.CacheSetting;
import com.zalvalin.cache.DataFromCache;
import com.zalvalin.db.JXRBSQLiteUtils;
import com.zalvalin.model.News;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.jsoup.Jsoup;
import org.jsoup.helper.W3CDom;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.w3c.dom.Node;

/**
 * Http请求类
 *
 */
public class HttpGetData {

	/**
	 * Holds the most recently parsed page; every parser reassigns it right after fetching, so no
	 * value carries over between calls that the code reads.
	 */
	static Document doc;
	// 设置获取新闻API时间间隔
	public static final int NEWS_REFRESH_TIMEOUT = 3600000;

	/*******************************************************************
	 * 获取更多新闻
	 * 
	 * 
	 *******************************************************************/
	@SuppressLint("SimpleDateFormat")
	public static List<News> parseNews(String url) {

		// 如果缓存中存在url且缓存未过期则从缓存中获取数据
		try {
			List<News> newsList = new ArrayList<News>();

			JXRBSQLiteUtils.getCountData("t_newsList", "fullurl", url);
			// A positive count means a cached row exists for this url, and its stored timestamp
			// decides whether it can be reused.
			if (JXRBSQLiteUtils.getCountData("t_newsList", "fullurl", url) > 0) {

				SimpleDateFormat simpleDateFormat1;
				SimpleDateFormat simpleDateFormat2;

				String strDate = JXRBSQLiteUtils.getFileDateData("t_newsList",
						"fullurl", url);
				simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
				simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd");

				// 数据上次存储时间
				Date filedate = simpleDateFormat1.parse(strDate);
				// 当前时间
				Date nowDate = new Date();

				// 上次存储数据日期
				Date dayfiledate = simpleDateFormat2.parse(strDate);
				// 当前日期
				Date daynowDate = new Date();
				// 当前日期格式化
				String strdaynowDate = simpleDateFormat2.format(daynowDate);
				// Formatting and reparsing with the date-only pattern truncates the current time
				// to midnight, so the comparison below works by calendar day rather than by exact
				// instant.
				Date daynow_date = simpleDateFormat2.parse(strdaynowDate);

				// The cache is considered only when it was stored today; a row stored yesterday
				// falls to the else branch and is deleted.
				if (daynow_date.getTime() <= dayfiledate.getTime()) {
					// 已到期判断
					if (nowDate.getTime() - filedate.getTime() < NEWS_REFRESH_TIMEOUT) {
						// When the row is from today and is younger than NEWS_REFRESH_TIMEOUT
						// (3600000 ms, one hour), the cached list is returned with no network
						// access. For example, a row stored 40 minutes ago is served from the
						// cache.
						newsList = DataFromCache.getDataFromCache(
								"t_newsList", url);
						return newsList;
					} else {
						// The stale row is removed so that the cache entry written after the fresh
						// scrape replaces it.
						JXRBSQLiteUtils.deleteData("t_newsList", "fullurl",
								url);
					}
				} else {
					JXRBSQLiteUtils
							.deleteData("t_newsList", "fullurl", url);

				}

			}
			newsList = new ArrayList<News>();
			try {
				// Fetches with a 5000 ms timeout; a failed fetch returns null, which callers can
				// tell apart from an empty list when no tables match.
				doc = Jsoup.parse(new URL(url), 5000);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			String strjson = "";

			strjson += "[";

			Elements es = doc.select("table");
			for (Element e : es) {
				News news = new News();
				// Only tables whose height attribute is exactly "58" count as news entries; the
				// News created for any other table is discarded.
				if (e.attr("height").equals("58")) {

					news.setNewsTitle(e.getElementsByTag("a").text());
					news.setNewsDate(e.getElementsByTag("font").text());
					// abs:href resolves the link against the page url, so relative links become
					// absolute.
					news.setNewsContentUrl(e.getElementsByTag("a").attr(
							"abs:href"));
					String imgUrl = e.getElementsByTag("img").attr("abs:src");
					// These two fixed image urls are excluded, so an entry without its own picture
					// never gets an image list set.
					if (!imgUrl
							.equals("http://wap.example/images/jiantou.png")
							&& !imgUrl
									.equals("http://wap.example/images/005.gif")) {
						List<String> imgs = new ArrayList<String>();
						imgs.add(imgUrl);
						news.setNewsImg(imgs);
					}
					Log.i("url", imgUrl);
					newsList.add(news);

					// retNews supplies each entry's serialized form for the cache string built
					// alongside the list.
					strjson += news.retNews() + ",";
				}

			}
			// Each entry is appended with a trailing comma, so that comma is dropped before closing
			// the array. For example, "[a,b," becomes "[a,b" and then "[a,b]"; no entry gives "[]".
			String strArray = strjson.endsWith(",") ? strjson.substring(0, strjson.length() - 1) : strjson;

			strArray += "]";

			// The cache is written even when no entries matched, which stores "[]".
			CacheSetting.setUrlCache(strArray, url, url);
			return newsList;

		} catch (Exception e) {
			// Any other failure, including an unparseable cached timestamp, also yields null.
			return null;
		}
	}

	/*******************************************************************
	 * 获取推送新闻数据
	 * 
	 * 
	 *******************************************************************/
	public static News parsePushNews(String url) {
		News news = new News();
		try {
			doc = Jsoup.parse(new URL(url), 5000);
		} catch (Exception e1) {
			return null;

		}

		Elements es = doc.select("table");
		int count = 0;

		for (Element e : es) {
			// count becomes 1 after the first matching table, so only that first height-58 table
			// fills the news object.
			if (count == 0) {
				if (e.attr("height").equals("58")) {

					news.setNewsTitle(e.getElementsByTag("a").text());
					news.setNewsDate(e.getElementsByTag("font").text());
					news.setNewsContentUrl(e.getElementsByTag("a").attr(
							"abs:href"));
					String imgUrl = e.getElementsByTag("img").attr("abs:src");
					if (!imgUrl
							.equals("http://wap.example/images/jiantou.png")
							&& !imgUrl
									.equals("http://wap.example/images/005.gif")) {
						List<String> imgs = new ArrayList<String>();
						imgs.add(imgUrl);
						news.setNewsImg(imgs);
					}
					count++;

				}
			}

		}

		if (news != null) {
			try {
				// Counts existing push rows with the same content url, which decides whether this
				// item is new.
				int num = JXRBSQLiteUtils.getCountData3("t_pushnews",
						"contenturl", news.getNewsContentUrl());

				if (num == 0) {
					// The table is cleared before inserting, so t_pushnews holds only the latest
					// push item.
					JXRBSQLiteUtils.deleteTable("t_pushnews");

					if (news.getNewsImg() != null && !news.getNewsImg().isEmpty()
							&& news.getNewsImg().size() > 0) {
						// Only the first image url is stored; with no image, null is inserted
						// instead.
						JXRBSQLiteUtils.insertCommonData("t_pushnews",
								news.getNewsTitle(), news.getNewsContentUrl(), news
										.getNewsImg().get(0), news.getNewsDate());
						return news;
					}
					JXRBSQLiteUtils.insertCommonData("t_pushnews",
							news.getNewsTitle(), news.getNewsContentUrl(), null,
							news.getNewsDate());
					return news;
				}
			} catch (Exception e) {
				return null;
			}
			// An already recorded item returns null, so the caller can tell that nothing new was
			// found.
			news = null;

		}
		return news;

	}

	/*******************************************************************
	 * 获取电子报刊导航
	 * 
	 * 
	 *******************************************************************/
	public static String parseDataPager(String url,
			ArrayList<HashMap<String, Object>> listItem) {
		String s = "";
		try {
			doc = Jsoup.parse(new URL(url), 5000);
		} catch (Exception e1) {

			// A failed fetch returns the empty string, and listItem is left unchanged.
			return s;

		}

		String areaListStr;

		Elements es = doc.select(".Ltd1");
		Elements esArea = doc.select("area");
		doc.select("map").first();

		String imgSrc = "";
		String strimg = "";
		areaListStr = "";

		// Only the image of the last .Ltd1 element is kept, because each iteration overwrites
		// imgSrc.
		for (Element e : es) {
			imgSrc = e.getElementsByTag("img").attr("abs:src");
		}
		for (Element e : esArea) {
			String area = e.getElementsByTag("area").toString();
			int len = area.indexOf("href");
			// The area tag's text up to "href" is kept, and the absolute href is appended after
			// it. This turns relative links into absolute ones. An area without a link is left out.
			if (len == -1)
				continue;
			String arearel = area.substring(0, len);

			String areaHref = e.getElementsByTag("area").attr("abs:href");
			areaListStr += arearel + "href=\"" + areaHref + "\">";
		}
		// The usemap value must match the map name built below, or the page image loses its
		// clickable regions.
		strimg = new StringBuilder("<img src=\"").append(imgSrc).append(
				"\" border=\"0\" usemap=\"#pagepicmap\">").toString();

		Elements AList = doc.select("a#pageLink");

		for (Element e : AList) {
			String name = e.text();

			// Links whose text contains 第 are skipped; each of the other links adds a name and url
			// map to the caller's list, which must not be null.
			if (name.indexOf("第") == -1) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				try {
					map.put("navdata_itemname", name);
					map.put("navdata_itemurl", e.attr("abs:href"));
				} catch (Exception e1) {

					e1.printStackTrace();
				}
				listItem.add(map);
			}

		}

		// The result is the map of rebuilt areas followed by the image that uses it.
		s = new StringBuilder("<map name=\"pagepicmap\">").append(areaListStr)
				.append("</map>").append(strimg).toString();

		return s;
	}

	/**
	 * Builds the same image-map HTML as parseDataPager but collects no navigation links.
	 */
	public static String parseDataPager2(String url) {
		String s = "";
		try {
			doc = Jsoup.parse(new URL(url), 5000);
		} catch (Exception e1) {

			return s;

		}

		String areaListStr;

		Elements es = doc.select(".Ltd1");
		Elements esArea = doc.select("area");
		doc.select("map").first();
		String imgSrc = "";
		String strimg = "";
		areaListStr = "";
		for (Element ltd : es) {
			imgSrc = ltd.getElementsByTag("img").attr("abs:src");

		}

		for (Element e : esArea) {
			String area = e.getElementsByTag("area").toString();
			int len = area.indexOf("href");
			if (len == -1)
				continue;
			String arearel = area.substring(0, len);

			String areaHref = e.getElementsByTag("area").attr("abs:href");
			areaListStr += arearel + "href=\"" + areaHref + "\">";
		}
		strimg = "<img src=\"" + imgSrc
				+ "\" border=\"0\" usemap=\"#pagepicmap\">";

		s = "<map name=\"pagepicmap\">" + areaListStr + "</map>" + strimg;

		return s;
	}

	/*******************************************************************
	 * 获取报刊内容
	 * 
	 * @param url
	 *******************************************************************/
	public static String parseContentPager(String url, int type) {
		String s = "";
		try {

			doc = Jsoup.parse(new URL(url), 5000);
			Elements es = doc.select("td[width=602]").select("table");
			// The sixth and seventh tables inside the 602-wide cell are the heading and the body.
			// A page with fewer tables throws, and the exception is caught, so "" is returned.
			Element heading = es.get(5);
			Element body = es.get(6);
			// Drops the body's last table row before its HTML is taken.
			body.select("tr").last().remove();

			body.html();
			String bodyHtml = body.toString();

			String host = "";

			// type 0 or 1 picks the host that replaces the "../../.." prefix of relative links;
			// any other type replaces that prefix with an empty string.
			if (type == 0) {
				host = "http://daily.example";
			} else if (type == 1) {
				host = "http://weekly.example";
			}

			s = bodyHtml.replace("../../..", host);
			// Replacing the fixed 572 width with centre alignment lets the content fit the screen;
			// the heading gets the same change.
			s = s.replace("width=\"572\"", "align=\"center\"");

			String headingHtml = heading.toString();
			headingHtml = headingHtml.replace("width=\"572\"", "align=\"center\"");

			s = "<html><body>" + headingHtml + s + "</body></html>";

		} catch (Exception e) {

		}

		return s;
	}

	/*******************************************************************
	 * 获取页面内容并加入阅读量
	 * 
	 * @param url
	 *******************************************************************/
	public static String parsePager(String url, int readCount) {

		String s = "";
		try {

			doc = Jsoup.parse(new URL(url), 5000);
			String html = doc.html();

			// String.replace inserts the count before every such font tag. For example, readCount
			// 12 adds "阅读量:12&nbsp;&nbsp;".
			html = html.replace("<font color=\"#666666\">",
					"<font color=\"#666666\">阅读量:" + readCount + "&nbsp;&nbsp;");
			s = html;
		} catch (Exception e) {

		}

		// Returns the empty string when fetching or parsing fails.
		return s;
	}

	public static String parseIMGPager(String url, int readCount,
			String frontHTML) {

		String s = "";
		try {

			doc = Jsoup.parse(new URL(url), 5000);
			String html = doc.html();
			html = html.replace("middlepic", frontHTML + "middlepic");

			html = html.replace("<font color=\"#666666\">",
					"<font color=\"#666666\">阅读量:" + readCount + "&nbsp;&nbsp;");

			s = html;
		} catch (Exception e) {

		}

		return s;
	}

	/*******************************************************************
	 * 
	 * 获取XML数据
	 * 
	 * @param url
	 *******************************************************************/

	// 利用HTTP协议从服务器上获取XML
	public static String getXmlFromUrl(String url) {
		String xml = null;
		try {
			// Sends a POST with no body; every caught exception is printed, and null is returned.
			DefaultHttpClient httpClient = new SystemDefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity httpEntity = httpResponse.getEntity();
			// The response body is decoded as UTF-8.
			xml = EntityUtils.toString(httpEntity, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// return XML
		return xml;
	}

	/**
	 * Returns the value of the first direct text child; it returns "" when elem is null, has no
	 * children or has no text child, and nested elements are not searched.
	 */
	public final String getElementValue(Node elem) {
		Node kid;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (kid = elem.getFirstChild(); kid != null; kid = kid
						.getNextSibling()) {
					if (kid.getNodeType() == Node.TEXT_NODE) {
						return kid.getNodeValue();
					}
				}
			}

		}
		return "";
	}

	// 得到节点的值
	public String getValue(Element item, String str) {
		Elements n = item.getElementsByTag(str);
		W3CDom dom = new W3CDom();
		// The first element with tag str is converted to its W3C node; when no such element
		// exists, null is passed, and the result is "".
		return this.getElementValue(n.isEmpty() ? null : dom.contextNode(dom.fromJsoup(n.first())));
	}

	// 利用Jsoup解析抽里内容

	public static String parseHTML(String url) {
		String text = "";
		try {
			doc = Jsoup.parse(new URL(url), 5000);
		} catch (Exception e1) {

			return null;

		}
		// Each paragraph's text is appended after one space, so a non-empty result starts with a
		// space; a failed fetch returns null.
		Elements es = doc.select("p");

		for (Element e : es) {
			text += " " + e.text();

		}
		return text;
	}

}
