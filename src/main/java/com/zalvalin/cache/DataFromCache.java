/*
 * Finds the cached file for a full URL through the database, reads it whole as UTF-8 JSON, and
 * rebuilds News objects from each array element.
 */
package com.zalvalin.cache;

import com.zalvalin.db.JXRBSQLiteUtils;
import com.zalvalin.model.News;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 读回 CacheSetting 存下的网页新闻列表
 */
public class DataFromCache {
	public static List<News> getDataFromCache(String table, String url) {
		List<News> list = new ArrayList<News>();
		try {
			File file = new File(JXRBSQLiteUtils.getFilePathData(table, "fullurl", url));
			byte[] b = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			in.read(b);
			in.close();
			// Any failure, from a missing row to bad JSON, leaves the list empty or holding only
			// the items parsed before it.
			JSONArray array = new JSONArray(new String(b, "UTF-8"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				News news = new News();
				// optString gives an empty string for a missing key, so an entry without a date
				// gets "".
				news.setNewsTitle(obj.optString("newsTitle"));
				news.setNewsDate(obj.optString("newsDate"));
				news.setNewsContentUrl(obj.optString("newsContentUrl"));
				JSONArray imgs = obj.optJSONArray("newsImg");
				// Without a newsImg array the News keeps no image list, which NewsAdapter shows as
				// no picture.
				if (imgs != null) {
					List<String> img = new ArrayList<String>();
					for (int j = 0; j < imgs.length(); j++)
						img.add(imgs.getString(j));
					news.setNewsImg(img);
				}
				list.add(news);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
