/*
 * Downloads XML news feeds and JSON lists over HTTP and turns them into NewsInfo, Convenience and
 * Ad objects, using JXRBSQLiteUtils as a local cache. getXmlFromUrl fetches a feed as text,
 * getDomElement strips its declaration and parses it, and getValue with getElementValue reads one
 * tag's text from a news element. getNewsInfoList chooses between the cached copy and a fresh
 * download by the stored date, builds one NewsInfo per news element, then fetches read counts for
 * the joined article ids. getPushNewsInfo and getTimeStamp take only the first news element.
 * getConvList and getAdList read JSON arrays through HttpUntils.
 */
package com.zalvalin.http;

import android.annotation.SuppressLint;

import com.zalvalin.db.JXRBSQLiteUtils;
import com.zalvalin.model.Ad;
import com.zalvalin.model.Convenience;
import com.zalvalin.model.NewsInfo;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * url数据获取类
 * 
 */
public class HttpData {

	/**
	 * 从url获取xml字符串
	 * 
	 * @param url
	 * @return
	 */
	public static String getXmlFromUrl(String url) {
		// Stays null when any exception is caught, so callers get null rather than an exception,
		// and getDomElement then returns null for it.
		String xml = null;

		try {
			// defaultHttpClient
			DefaultHttpClient httpClient = new SystemDefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			// 做出响应
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			// EntityUtils applies "utf-8" only when the response does not name its own charset.
			xml = EntityUtils.toString(httpEntity, "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return xml;
	}

	public static Document getDomElement(String xml) {
		Document doc = null;
		// Keeps only the text after the first "?>", so the XML declaration is dropped before
		// parsing. No input, or input without a declaration, gives null like a parse failure; text
		// after a second "?>" is dropped too.
		String[] strs = xml == null ? new String[0] : xml.split("\\?>");
		if (strs.length < 2)
			return null;
		// For "<?xml version=\"1.0\"?><news/>" the split gives two parts and xmlSec is "<news/>".
		String xmlSec = strs[1];
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 不解析外部实体
		try {
			// Turning these features off stops the parser from loading external entities; a parser
			// that rejects a feature is left at its default.
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性
		}
		dbf.setExpandEntityReferences(false);

		try {
			DocumentBuilder db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(xmlSec));
			// Any parse or setup failure below returns null, the same result as a missing
			// declaration.
			doc = db.parse(is);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return null;
		} catch (SAXException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// return DOM
		return doc;
	}

	/**
	 * Returns the value of the first direct child that is a plain text node; a null node, a node
	 * without children, or one whose children are only elements or CDATA gives "".
	 */
	public static String getElementValue(Node elem) {
		Node child;
		if (elem != null) {
			if (elem.hasChildNodes()) {
				for (child = elem.getFirstChild(); child != null; child = child
						.getNextSibling()) {
					if (child.getNodeType() == Node.TEXT_NODE) {
						return child.getNodeValue();
					}

				}
			}

		}

		return "";
	}

	public static NewsInfo getPushNewsInfo(String url, String tableName) {
		NewsInfo newsInfo;
		try {
			newsInfo = new NewsInfo();
			String xml = getXmlFromUrl(url);
			// The flag from the database decides what happens: 0 stores the download, 2 deletes
			// the cached row first and then stores it, and any other value makes the method return
			// null.
			int flag = JXRBSQLiteUtils.getPushColumn(tableName, url, xml);
			if (flag == 0 || flag == 2) {
				if (flag == 0) {
					JXRBSQLiteUtils.insertHistoryData(tableName, url, xml, "0");
				} else if (flag == 2) {
					JXRBSQLiteUtils.deleteCacheData(tableName, url, "0");
					JXRBSQLiteUtils.insertHistoryData(tableName, url, xml, "0");
				}
				// Resetting flag to 0 reuses it as a counter, so only the first news element fills
				// newsInfo and later ones are skipped.
				flag = 0;
				// When the download or parse fails doc is null, the next call throws inside the
				// try, and the catch returns null.
				Document doc = getDomElement(xml);

				String KEY_ITEM = "news";
				String KEY_title = "title";
				String KEY_url = "url";
				String KEY_group = "group";
				String KEY_wapurl = "wapurl";
				String KEY_smalpicurl = "smalpicurl";
				String KEY_middlepicurl = "middlepicurl";
				String KEY_articleId = "articleId";
				String KEY_nodeId = "nodeId";
				String KEY_nodeName = "nodeName";
				String KEY_date = "date";
				NodeList nl = doc.getElementsByTagName(KEY_ITEM);
				for (int i = 0; i < nl.getLength(); i++) {
					if (flag == 0) {
						// 普通获取Dom节点
						Element e = (Element) nl.item(i);
						newsInfo.setTitle(getValue(e, KEY_title));
						newsInfo.setGroup(getValue(e, KEY_group));
						newsInfo.setUrl(getValue(e, KEY_url));
						newsInfo.setWapurl(getValue(e, KEY_wapurl));
						newsInfo.setSmalpicurl(getValue(e, KEY_smalpicurl));
						newsInfo.setMiddlepicurl(getValue(e, KEY_middlepicurl));
						newsInfo.setDate(getValue(e, KEY_date));
						newsInfo.setArticleId(getValue(e, KEY_articleId));
						newsInfo.setNodeId(getValue(e, KEY_nodeId));
						newsInfo.setNodeName(getValue(e, KEY_nodeName));
						flag++;
					}
				}
			} else {
				newsInfo = null;
			}
		} catch (Exception e) {
			newsInfo = null;
		}
		return newsInfo;

	}

	/**
	 * getElementsByTagName searches all descendants, not only direct children, and the first match
	 * in document order is used; no match gives "" through getElementValue.
	 */
	public static String getValue(Element item, String str) {
		NodeList n = item.getElementsByTagName(str);
		return getElementValue(n.item(0));
	}

	@SuppressLint("SimpleDateFormat")
	public static List<NewsInfo> getNewsInfoList(String url, String type,
			String tableName, int isVR) {
		List<NewsInfo> newsInfoList = new ArrayList<NewsInfo>();
		String xml;
		// Type "0" always downloads; any other type first looks at the cached row's stored date.
		if (!type.equals("0")) {
			// 获取数据库中的时间，判断当前时间是否与数据库时间相差一小时，如果超过1小时，删除记录从服务器里面读取，否则从缓存里面读取
			String strDate = JXRBSQLiteUtils.getHistoryColumn(tableName, url,
					type, "date");
			// 说明数据库缓存里面有数据，则对比当前时间，是否超过1小时
			if (strDate != null && !strDate.equals("")) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd hh:mm:ss");
				Date nowDate = new Date();
				Date lastdate = null;
				try {
					lastdate = sdf.parse(strDate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Age is in milliseconds: a row stored 30 minutes ago gives 1,800,000, below
				// 3,600,000, so the cached content is used; after 61 minutes it is deleted and the
				// feed is downloaded again.
				long diff = nowDate.getTime() - lastdate.getTime();
				if (diff < 60 * 60 * 1000) {// 小于一个小时
					xml = JXRBSQLiteUtils.getHistoryColumn(tableName, url,
							type, "content");
				} else { // 超过一个小时了，从服务器中重新读取一次
					JXRBSQLiteUtils.deleteCacheData(tableName, url, type);
					xml = getXmlFromUrl(url);
				}
			} else {
				// 说明数据库中没有缓存面数据，则重新从服务器中读取数据
				xml = getXmlFromUrl(url);
			}
		} else {
			xml = getXmlFromUrl(url);
		}
		// For type "0" the fresh download is checked against the cache, and the cached copy is
		// replaced only when getHistoryData returns 0.
		if (type.equals("0")) {
			int flag1 = JXRBSQLiteUtils.getHistoryData(tableName, url, xml,
					type);
			if (flag1 == 0) {
				JXRBSQLiteUtils.deleteCacheData(tableName, url, type);
				JXRBSQLiteUtils.insertHistoryData(tableName, url, xml, "0");
			}
		}

		try {
			// A null document makes the next call throw; the catch then returns whatever the list
			// holds, which is empty here.
			Document doc = getDomElement(xml);

			String KEY_ITEM = "news";
			String KEY_title = "title";
			String KEY_url = "url";
			String KEY_group = "group";
			String KEY_wapurl = "wapurl";
			String KEY_smalpicurl = "smalpicurl";
			String KEY_middlepicurl = "middlepicurl";
			String KEY_articleId = "articleId";
			String KEY_nodeId = "nodeId";
			String KEY_nodeName = "nodeName";
			String KEY_date = "date";
			String KEY_vrpicurl = "vrpicurl";

			NodeList nl = doc.getElementsByTagName(KEY_ITEM);
			// Ids are joined with commas and no trailing comma: items with ids 11, 12 and 13 give
			// "11,12,13"; a feed with no news elements gives "".
			String articleIds = "";
			for (int i = 0; i < nl.getLength(); i++) {

				NewsInfo newsInfo = new NewsInfo();
				Element e = (Element) nl.item(i);
				newsInfo.setTitle(getValue(e, KEY_title));
				newsInfo.setGroup(getValue(e, KEY_group));
				newsInfo.setUrl(getValue(e, KEY_url));
				newsInfo.setWapurl(getValue(e, KEY_wapurl));
				newsInfo.setSmalpicurl(getValue(e, KEY_smalpicurl));
				newsInfo.setMiddlepicurl(getValue(e, KEY_middlepicurl));
				newsInfo.setDate(getValue(e, KEY_date));

				newsInfo.setArticleId(getValue(e, KEY_articleId));
				newsInfo.setNodeId(getValue(e, KEY_nodeId));
				newsInfo.setNodeName(getValue(e, KEY_nodeName));
				if (isVR == 1) {
					newsInfo.setVrpicurl(getValue(e, KEY_vrpicurl));
				} else {
					newsInfo.setVrpicurl("");
				}
				if (i == nl.getLength() - 1) {
					articleIds += getValue(e, KEY_articleId);
				} else {
					articleIds = articleIds + getValue(e, KEY_articleId) + ",";
				}
				newsInfoList.add(newsInfo);
			}

			// 获取新闻的阅读数
			HttpUntils untils = new HttpUntils();
			// The read-count request is sent after every item is built, so items are already in
			// the list even if it fails.
			JSONArray jarray = untils
					.httpDataGet("http://203.0.113.29:8080/news/rest/readcount/" + articleIds);
			if (jarray != null && jarray.length() > 0) {
				// The i-th count goes to the i-th item, so this relies on the response listing
				// counts in the same order as articleIds; an index past the list end throws, and
				// the catch keeps the counts set so far.
				for (int i = 0; i < jarray.length(); i++) {
					JSONObject obj = jarray.getJSONObject(i);
					newsInfoList.get(i).setReadNum(
							obj.getInt("num") + "");
				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		}
		return newsInfoList;
	}

	/**
	 * Same request as getXmlFromUrl; the raw body is used by getTimeStamp as a timestamp value and
	 * may be null on failure.
	 */
	public static String getTimeStampByUrl(String url) {
		String xml = null;

		try {
			// defaultHttpClient
			DefaultHttpClient httpClient = new SystemDefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);

			// 做出响应
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity httpEntity = httpResponse.getEntity();
			xml = EntityUtils.toString(httpEntity, "utf-8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return xml;
	}

	public static NewsInfo getTimeStamp(String url) {
		NewsInfo newsInfo = null;
		String strTime = getTimeStampByUrl(url);
		JXRBSQLiteUtils sqLiteUtils = new JXRBSQLiteUtils();
		// Only when the database reports no entry for this timestamp is the push feed downloaded;
		// otherwise null is returned.
		int count = sqLiteUtils.getNewspushlistCount(strTime);
		if (count <= 0) {
			String xml = getXmlFromUrl("http://media.example/Attachment_Ex/App/app/PushNews/pushnews.xml");
			Document doc = getDomElement(xml);
			// A failed download or a feed that does not parse gives no push item this time.
			if (doc == null)
				return null;
			String KEY_ITEM = "news";
			String KEY_title = "title";
			String KEY_wapurl = "wapurl";
			NodeList nl = doc.getElementsByTagName(KEY_ITEM);
			for (int i = 0; i < nl.getLength(); i++) {

				// Only the first news element is read, so later elements never change the result.
				if (i == 0) {
					Element e = (Element) nl.item(i);
					newsInfo = new NewsInfo();
					newsInfo.setTitle(getValue(e, KEY_title));
					newsInfo.setWapurl(getValue(e, KEY_wapurl));
					newsInfo.setMiddlepicurl("pushnews");
				}

			}
			if (newsInfo != null) {
				// The timestamp is recorded only when an item was built, so an empty feed leaves
				// nothing stored.
				sqLiteUtils.insertNewspushlist(strTime);
			}

		}

		return newsInfo;

	}

	/**
	 * 获取生活便民列表
	 * 
	 * @return
	 */
	public static ArrayList<Convenience> getConvList() {
		ArrayList<Convenience> convList = null;
		JXRBSQLiteUtils dBSqLiteUtils = new JXRBSQLiteUtils();
		// 当数据库中没有数据，从服务器中读取
		convList = dBSqLiteUtils.getAllConv();

		// The server is asked only when the database gives null or an empty list.
		if (convList == null || convList.size() == 0) {
			HttpUntils untils = new HttpUntils();
			String url = "http://203.0.113.29:8080/news/rest/conviphone/conv";
			JSONArray jArray = untils.httpDataGet(url);
			if (jArray != null && jArray.length() > 0) {
				convList = new ArrayList<Convenience>();
				for (int i = 0; i < jArray.length(); i++) {
					Convenience convenience = new Convenience();
					try {
						// Keys are mapped as they stand: "AppURLSchemes" goes to setAppLabel and
						// "AppLabel" to setAppName.
						convenience.setID(jArray.getJSONObject(i).getInt("ID"));
						convenience
								.setAppLabel(jArray.getJSONObject(i)
										.getString("AppURLSchemes").trim());
						convenience.setAppName(jArray.getJSONObject(i)
								.getString("AppLabel").trim());
						convenience
								.setAppDownloadUrl(jArray.getJSONObject(i)
										.getString("AppDownloadUrl").trim());
						// An entry missing any key throws before this add and is skipped without
						// notice.
						convList.add(convenience);
					} catch (JSONException e) {
					}
				}
				// The downloaded list is stored even when some entries were skipped; an empty or
				// failed response stores nothing and returns the database result.
				dBSqLiteUtils.insertAllConv(convList);
			}
		}
		return convList;
	}

	/**
	 * 
	 * @param type 0 为小图广告，其他为大图广告
	 * @param bigColumn
	 * @param smallColumn
	 */
	public static ArrayList<Ad> getAdList(int type, int bigColumn,
			int smallColumn) {
		// Stays null, not an empty list, when the response is null or empty.
		ArrayList<Ad> AdList = null;
		JSONArray jArray;
		// Type 0 requests small ads by both column ids; any other type requests big ads and does
		// not use smallColumn.
		if (type == 0) {
			HttpUntils untils = new HttpUntils();
			String url = "http://203.0.113.29:8080/news/rest/appad/small/" + bigColumn + "/"
					+ smallColumn;
			jArray = untils.httpDataGet(url);
		} else {
			HttpUntils untils = new HttpUntils();
			String url = "http://203.0.113.29:8080/news/rest/appad/big/" + bigColumn;
			jArray = untils.httpDataGet(url);
			System.out.println("http://203.0.113.29:8080/news/rest/appad/big/"
					+ bigColumn);
		}

		if (jArray != null && jArray.length() > 0) {
			AdList = new ArrayList<Ad>();
			for (int i = 0; i < jArray.length(); i++) {
				Ad ad = new Ad();
				try {
					ad.setId(jArray.getJSONObject(i).getInt("ID"));
					ad.setAdContentURL(jArray.getJSONObject(i)
							.getString("AdContentURL").trim());
					ad.setBigColumnId(jArray.getJSONObject(i).getInt(
							"BigColumnId"));
					ad.setIntranetPath(jArray.getJSONObject(i)
							.getString("IntranetPath").trim());
					ad.setIntranetURL(jArray.getJSONObject(i)
							.getString("IntranetURL").trim());
					ad.setPosition(jArray.getJSONObject(i).getInt("Position"));
					ad.setSequence(jArray.getJSONObject(i).getInt("Sequence"));
					AdList.add(ad);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return AdList;
	}

}
