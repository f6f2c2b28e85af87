package com.zalvalin.model;

/**
 * 新闻类型（下拉列表项）
 */
public class NewsTypeEntity {
	private Integer newsTypeID;
	private String newsTypeName;
	private String newsTypeDir;
	private int flg;

	public Integer getNewsTypeID() {
		return newsTypeID;
	}

	public void setNewsTypeID(int newsTypeID) {
		this.newsTypeID = newsTypeID;
	}

	public String getNewsTypeName() {
		return newsTypeName;
	}

	public void setNewsTypeName(String newsTypeName) {
		this.newsTypeName = newsTypeName;
	}

	public String getNewsTypeDir() {
		return newsTypeDir;
	}

	public void setNewsTypeDir(String newsTypeDir) {
		this.newsTypeDir = newsTypeDir;
	}

	public int getFlg() {
		return flg;
	}

	public void setFlg(int flg) {
		this.flg = flg;
	}
}
