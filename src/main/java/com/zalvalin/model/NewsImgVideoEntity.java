package com.zalvalin.model;

/**
 * 稿件的图片或视频
 */
public class NewsImgVideoEntity {
	private int manuscripID;
	private int displayOrder;
	private int mainPic;
	private int refenceCount;
	private int refenced;
	private int type;
	private int dataId;
	private Integer imgvideoId;
	private String big_IntranetURL;
	private String small_IntranetURL;
	private String intranetURL;
	private String filePath;
	private String descript;
	private String title;
	private String height;
	private String width;
	private float fileSize;

	public void setManuscripID(int manuscripID) {
		this.manuscripID = manuscripID;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setMainPic(int mainPic) {
		this.mainPic = mainPic;
	}

	public void setRefenceCount(int refenceCount) {
		this.refenceCount = refenceCount;
	}

	public int getRefenced() {
		return refenced;
	}

	public void setRefenced(int refenced) {
		this.refenced = refenced;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	public Integer getImgvideoId() {
		return imgvideoId;
	}

	public void setImgvideoId(int imgvideoId) {
		this.imgvideoId = imgvideoId;
	}

	public String getBig_IntranetURL() {
		return big_IntranetURL;
	}

	public void setBig_IntranetURL(String big_IntranetURL) {
		this.big_IntranetURL = big_IntranetURL;
	}

	public String getSmall_IntranetURL() {
		return small_IntranetURL;
	}

	public void setSmall_IntranetURL(String small_IntranetURL) {
		this.small_IntranetURL = small_IntranetURL;
	}

	public String getIntranetURL() {
		return intranetURL;
	}

	public void setIntranetURL(String intranetURL) {
		this.intranetURL = intranetURL;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setFileSize(float fileSize) {
		this.fileSize = fileSize;
	}
}
