package com.zalvalin.model;

/**
 * 广告
 */
public class Ad {
	private int id;
	private String adContentURL;
	private int bigColumnId;
	private String intranetPath;
	private String intranetURL;
	private int position;
	private int sequence;

	public void setId(int id) {
		this.id = id;
	}

	public String getAdContentURL() {
		return adContentURL;
	}

	public void setAdContentURL(String adContentURL) {
		this.adContentURL = adContentURL;
	}

	public void setBigColumnId(int bigColumnId) {
		this.bigColumnId = bigColumnId;
	}

	public void setIntranetPath(String intranetPath) {
		this.intranetPath = intranetPath;
	}

	public String getIntranetURL() {
		return intranetURL;
	}

	public void setIntranetURL(String intranetURL) {
		this.intranetURL = intranetURL;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
}
