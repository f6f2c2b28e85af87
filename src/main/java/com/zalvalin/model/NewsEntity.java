package com.zalvalin.model;

import java.util.List;

/**
 * 报料稿件
 */
public class NewsEntity {
	private int killed;
	private int refenced;
	private int refrencedCount;
	private int scoreAmount;
	private int id;
	private int newsId;
	private int commentNum;
	private int imgRefenced;
	private int videoRefenced;
	private Integer mark;
	private Integer newsTypeID;
	private String title;
	private String summary;
	private String contentText;
	private String leaveMessage;
	private String newsType;
	private String publishTime;
	private String picOne;
	private String picTwo;
	private String picThr;
	private String flg;
	private boolean collectStatus;
	private boolean interestedStatus;
	private boolean readStatus;
	private boolean isLarge;
	private float paymentAmount;
	private List<NewsImgVideoEntity> picList;
	private String local;
	private String comment;

	public int getKilled() {
		return killed;
	}

	public void setKilled(int killed) {
		this.killed = killed;
	}

	public int getRefenced() {
		return refenced;
	}

	public void setRefenced(int refenced) {
		this.refenced = refenced;
	}

	public int getRefrencedCount() {
		return refrencedCount;
	}

	public void setRefrencedCount(int refrencedCount) {
		this.refrencedCount = refrencedCount;
	}

	public void setScoreAmount(int scoreAmount) {
		this.scoreAmount = scoreAmount;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getNewsId() {
		return newsId;
	}

	public void setNewsId(int newsId) {
		this.newsId = newsId;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getImgRefenced() {
		return imgRefenced;
	}

	public void setImgRefenced(int imgRefenced) {
		this.imgRefenced = imgRefenced;
	}

	public int getVideoRefenced() {
		return videoRefenced;
	}

	public void setVideoRefenced(int videoRefenced) {
		this.videoRefenced = videoRefenced;
	}

	public Integer getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public Integer getNewsTypeID() {
		return newsTypeID;
	}

	public void setNewsTypeID(int newsTypeID) {
		this.newsTypeID = newsTypeID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getContentText() {
		return contentText;
	}

	public void setContentText(String contentText) {
		this.contentText = contentText;
	}

	public String getLeaveMessage() {
		return leaveMessage;
	}

	public void setLeaveMessage(String leaveMessage) {
		this.leaveMessage = leaveMessage;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public void setPicOne(String picOne) {
		this.picOne = picOne;
	}

	public void setPicTwo(String picTwo) {
		this.picTwo = picTwo;
	}

	public void setPicThr(String picThr) {
		this.picThr = picThr;
	}

	public String getFlg() {
		return flg;
	}

	public void setFlg(String flg) {
		this.flg = flg;
	}

	public boolean getCollectStatus() {
		return collectStatus;
	}

	public void setCollectStatus(boolean collectStatus) {
		this.collectStatus = collectStatus;
	}

	public void setInterestedStatus(boolean interestedStatus) {
		this.interestedStatus = interestedStatus;
	}

	public boolean getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(boolean readStatus) {
		this.readStatus = readStatus;
	}

	public boolean getIsLarge() {
		return isLarge;
	}

	public void setIsLarge(boolean isLarge) {
		this.isLarge = isLarge;
	}

	public void setPaymentAmount(float paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public List<NewsImgVideoEntity> getPicList() {
		return picList;
	}

	public void setPicList(List<NewsImgVideoEntity> picList) {
		this.picList = picList;
	}

	public String getLocal() {
		return local;
	}

	public String getComment() {
		return comment;
	}
}
