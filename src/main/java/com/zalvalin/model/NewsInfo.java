package com.zalvalin.model;

/**
 * 新闻列表项（来自 weixin_client 的 XML）
 */
public class NewsInfo {
	private String title;
	private String group;
	private String url;
	private String wapurl;
	private String smalpicurl;
	private String middlepicurl;
	private String date;
	private String articleId;
	private String nodeId;
	private String nodeName;
	private String vrpicurl;
	private String readNum;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getWapurl() {
		return wapurl;
	}

	public void setWapurl(String wapurl) {
		this.wapurl = wapurl;
	}

	public String getSmalpicurl() {
		return smalpicurl;
	}

	public void setSmalpicurl(String smalpicurl) {
		this.smalpicurl = smalpicurl;
	}

	public String getMiddlepicurl() {
		return middlepicurl;
	}

	public void setMiddlepicurl(String middlepicurl) {
		this.middlepicurl = middlepicurl;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getArticleId() {
		return articleId;
	}

	public void setArticleId(String articleId) {
		this.articleId = articleId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getVrpicurl() {
		return vrpicurl;
	}

	public void setVrpicurl(String vrpicurl) {
		this.vrpicurl = vrpicurl;
	}

	public String getReadNum() {
		return readNum;
	}

	public void setReadNum(String readNum) {
		this.readNum = readNum;
	}
}
