/*
 * Keys the cache file by the hash of the full URL and records it in the database only after the
 * file is written, so a failed write records nothing.
 */
package com.zalvalin.cache;

import com.zalvalin.app.JXRBApplication;
import com.zalvalin.db.JXRBSQLiteUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 把网页新闻列表的 JSON 存入缓存文件，并在 t_newsList 中记下地址、文件和时间
 */
public class CacheSetting {
	public static void setUrlCache(String json, String url, String fullurl) {
		try {
			// The same fullurl always maps to the same file name, so a newer list overwrites the
			// older file.
			File file = new File(JXRBApplication.APP_CACHE_PATH, "news_" + fullurl.hashCode() + ".json");
			FileOutputStream out = new FileOutputStream(file);
			out.write(json.getBytes("UTF-8"));
			out.close();
			JXRBSQLiteUtils.insertNewsListData(url, fullurl, file.getAbsolutePath(),
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
