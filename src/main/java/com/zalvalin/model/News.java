package com.zalvalin.model;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页新闻条目
 */
public class News {
	private String newsTitle;
	private String newsDate;
	private String newsContentUrl;
	private List<String> newsImg;

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}

	public String getNewsContentUrl() {
		return newsContentUrl;
	}

	public void setNewsContentUrl(String newsContentUrl) {
		this.newsContentUrl = newsContentUrl;
	}

	public List<String> getNewsImg() {
		return newsImg;
	}

	public void setNewsImg(List<String> newsImg) {
		this.newsImg = newsImg;
	}

	/**
	 * 转为 JSON 对象文本，缓存时拼成数组
	 */
	public String retNews() {
		JSONObject obj = new JSONObject();
		try {
			obj.put("newsTitle", newsTitle);
			obj.put("newsDate", newsDate);
			obj.put("newsContentUrl", newsContentUrl);
			if (newsImg != null)
				obj.put("newsImg", new JSONArray(newsImg));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj.toString();
	}

}
