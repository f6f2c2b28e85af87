/*
 * Turns news data into NewsEntity and NewsImgVideoEntity objects for display. getNewsList and
 * getNews fetch JSON through HttpUntils and copy its fields; getNewsListForLite rebuilds items
 * from rows read by JXRBSQLiteUtils and fills defaults; getImgVideoList fetches the pictures or
 * videos of one manuscript. The list builders pick at most three preview URLs into picOne, picTwo
 * and picThr, gather media entities into a pic list, and store a mark from the constants below. A
 * JSONException inside one item is printed and that item is skipped, so a returned list can be
 * shorter than the response.
 */
package com.zalvalin.common;

import com.zalvalin.db.JXRBSQLiteUtils;
import com.zalvalin.http.HttpUntils;
import com.zalvalin.model.NewsEntity;
import com.zalvalin.model.NewsImgVideoEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Constants {

	/**
	 * Values passed to setMark. getNewsList chooses one per item from the Submit, Killed, Refenced
	 * and media counts; getNewsListForLite gives every item mark_favor.
	 */
	public static final int mark_recom = 0;// 是否是推荐
	public static final int mark_hot = 1;// 是否是好评
	public static final int mark_frist = 2;// 是否是头条
	public static final int mark_exclusive = 3;// 是否是独家
	public static final int mark_favor = 4;// 收藏

	/**
	 * 新闻列表转换
	 */
	public static ArrayList<NewsEntity> getNewsList(String url, List<NameValuePair> params) {
		// A new HttpUntils per call, so nothing is shared between requests.
		HttpUntils unit = new HttpUntils();
		ArrayList<NewsEntity> newsList = new ArrayList<NewsEntity>();
		// If the response is null or an empty array, the loop is skipped and an empty list, not
		// null, is returned.
		JSONArray changeJson = unit.httpDataGetParam(url, params);
		if (null != changeJson) {
			if (changeJson.length() > 0) {
				for (int i = 0; i < changeJson.length(); i++) {
					// The try wraps one item, so a missing key or wrong type drops only that news
					// entry and the loop goes on.
					try {
						NewsEntity news = new NewsEntity();
						news.setKilled(changeJson.getJSONObject(i).getInt("Killed"));
						news.setRefenced(changeJson.getJSONObject(i).getInt("Refenced"));
						news.setRefrencedCount(changeJson.getJSONObject(i).getInt("RefrencedCount"));
						// Read with get().toString(), so a numeric value and a numeric string both
						// parse, e.g. 12 gives 12.0f and "12.5" gives 12.5f.
						news.setPaymentAmount(Float.parseFloat(changeJson.getJSONObject(i).get("PaymentAmount")
								.toString()));
						news.setScoreAmount(changeJson.getJSONObject(i).getInt("ScoreAmount"));
						news.setNewsTypeID(changeJson.getJSONObject(i).getInt("NewsTypeID"));
						news.setNewsType(changeJson.getJSONObject(i).getString("NewsTypeName"));
						// ID fills both id and newsId.
						news.setId(changeJson.getJSONObject(i).getInt("ID"));
						news.setNewsId(changeJson.getJSONObject(i).getInt("ID"));
						news.setCollectStatus(false);// 默认进来是没有收藏的
						news.setCommentNum(0);// 默认传0
						news.setInterestedStatus(false);
						news.setTitle(changeJson.getJSONObject(i).get("Title").toString());
						news.setSummary(changeJson.getJSONObject(i).get("Summary").toString());
						news.setContentText(changeJson.getJSONObject(i).get("ContentText").toString());
						news.setLeaveMessage(changeJson.getJSONObject(i).get("LeaveMessage").toString());
						// WriteTime is taken as epoch milliseconds and formatted in the device's
						// default time zone, e.g. 0 in UTC gives "1970-01-01 00:00:00".
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						long writeTime = changeJson.getJSONObject(i).getLong("WriteTime");
						Date date = new Date(writeTime);
						news.setPublishTime(sdf.format(date));
						// pic and video hold a JSON array encoded as a string; an empty string
						// leaves the array null, which the branches below treat as no media.
						String strPic = changeJson.getJSONObject(i).getString("pic");
						JSONArray jPicArray = null;
						if (!strPic.equals("")) {
							jPicArray = new JSONArray(strPic);
						}
						String strVideo = changeJson.getJSONObject(i).getString("video");
						JSONArray jVideoArray = null;
						if (!strVideo.equals("")) {
							jVideoArray = new JSONArray(strVideo);
						}
						// Collects the media entities for this item; pictures get type 0 and
						// videos type 1.
						List<NewsImgVideoEntity> url_list = new ArrayList<NewsImgVideoEntity>();
						// Sums of RefenceCount used later to pick the mark.
						int imgRefenced = 0;
						int videoRefenced = 0;
						// Picture branch: with one or two pictures, it takes them plus the first
						// video; with three or more, it takes the first three pictures and ignores
						// the videos.
						if (jPicArray != null && jPicArray.length() > 0) {
							// 表示有图片，存在视频情况直接取视频第一张
							if (jPicArray.length() < 3) {
								// Only j 0 and 1 are handled, which covers every index since this
								// branch has fewer than three pictures.
								for (int j = 0; j < jPicArray.length(); j++) {
									if (j == 0) {
										news.setPicOne(jPicArray.getJSONObject(0).getString("Big_IntranetURL"));
										NewsImgVideoEntity imgEntity = new NewsImgVideoEntity();
										imgEntity.setBig_IntranetURL(jPicArray.getJSONObject(0).getString(
												"Big_IntranetURL"));
										imgEntity.setDescript(jPicArray.getJSONObject(0).getString("Descript"));
										// FilePath takes the small URL, used as the thumbnail in
										// the list.
										imgEntity.setFilePath(jPicArray.getJSONObject(0).getString("Small_IntranetURL"));
										imgEntity.setSmall_IntranetURL(jPicArray.getJSONObject(0).getString(
												"Small_IntranetURL"));
										imgEntity.setDisplayOrder(jPicArray.getJSONObject(0).getInt("DisplayOrder"));
										imgEntity.setFileSize(Float.parseFloat(jPicArray.getJSONObject(0).getString(
												"FileSize")));
										imgEntity.setHeight(jPicArray.getJSONObject(0).getString("Height"));
										imgEntity.setWidth(jPicArray.getJSONObject(0).getString("Width"));
										imgEntity.setImgvideoId(jPicArray.getJSONObject(0).getInt("ID"));
										imgEntity.setMainPic(jPicArray.getJSONObject(0).getInt("MainPic"));
										imgEntity.setManuscripID(jPicArray.getJSONObject(0).getInt("ManuscripID"));
										imgEntity.setRefenceCount(jPicArray.getJSONObject(0).getInt("RefenceCount"));
										imgEntity.setRefenced(jPicArray.getJSONObject(0).getInt("Refenced"));
										imgEntity.setType(0);
										url_list.add(imgEntity);
									} else if (j == 1) {
										news.setPicTwo(jPicArray.getJSONObject(1).getString("Big_IntranetURL"));
										NewsImgVideoEntity imgEntity = new NewsImgVideoEntity();
										imgEntity.setBig_IntranetURL(jPicArray.getJSONObject(1).getString(
												"Big_IntranetURL"));
										imgEntity.setDescript(jPicArray.getJSONObject(1).getString("Descript"));
										imgEntity.setFilePath(jPicArray.getJSONObject(1).getString("Small_IntranetURL"));
										imgEntity.setSmall_IntranetURL(jPicArray.getJSONObject(1).getString(
												"Small_IntranetURL"));
										imgEntity.setDisplayOrder(jPicArray.getJSONObject(1).getInt("DisplayOrder"));
										imgEntity.setFileSize(Float.parseFloat(jPicArray.getJSONObject(1).getString(
												"FileSize")));
										imgEntity.setHeight(jPicArray.getJSONObject(1).getString("Height"));
										imgEntity.setWidth(jPicArray.getJSONObject(1).getString("Width"));
										imgEntity.setImgvideoId(jPicArray.getJSONObject(1).getInt("ID"));
										imgEntity.setMainPic(jPicArray.getJSONObject(1).getInt("MainPic"));
										imgEntity.setManuscripID(jPicArray.getJSONObject(1).getInt("ManuscripID"));
										imgEntity.setRefenceCount(jPicArray.getJSONObject(1).getInt("RefenceCount"));
										imgEntity.setRefenced(jPicArray.getJSONObject(1).getInt("Refenced"));
										imgEntity.setType(0);
										url_list.add(imgEntity);
									}
								}

								// Example: two pictures and two videos give url_list [picture 0,
								// picture 1, video 0] and picThr set to that video's IntranetURL.
								if (jVideoArray != null && jVideoArray.length() > 0) {
									news.setPicThr(jVideoArray.getJSONObject(0).getString("IntranetURL"));
									NewsImgVideoEntity videoEntity = new NewsImgVideoEntity();
									videoEntity.setDescript(jVideoArray.getJSONObject(0).getString("Descript"));
									videoEntity.setFilePath(jVideoArray.getJSONObject(0).getString("Small_IntranetURL")); // 列表取视频cover路径
									videoEntity.setSmall_IntranetURL(jVideoArray.getJSONObject(0).getString("Small_IntranetURL"));
									videoEntity.setIntranetURL(jVideoArray.getJSONObject(0).getString("IntranetURL"));
									videoEntity.setDisplayOrder(jVideoArray.getJSONObject(0).getInt("DisplayOrder"));
									videoEntity.setFileSize(Float.parseFloat(jVideoArray.getJSONObject(0).getString(
											"FileSize")));
									videoEntity.setImgvideoId(jVideoArray.getJSONObject(0).getInt("ID"));
									videoEntity.setManuscripID(jVideoArray.getJSONObject(0).getInt("ManuscripID"));
									videoEntity.setRefenceCount(jVideoArray.getJSONObject(0).getInt("RefenceCount"));
									videoEntity.setRefenced(jVideoArray.getJSONObject(0).getInt("Refenced"));
									videoEntity.setType(1);
									url_list.add(videoEntity);
								}

							} else {
								// Example: five pictures give three entities and picOne to picThr;
								// the other two pictures count only toward imgRefenced.
								for (int j = 0; j < 3; j++) {
									if (j == 0) {
										news.setPicOne(jPicArray.getJSONObject(0).getString("Big_IntranetURL"));

									} else if (j == 1) {
										news.setPicTwo(jPicArray.getJSONObject(1).getString("Big_IntranetURL"));

									} else if (j == 2) {
										news.setPicThr(jPicArray.getJSONObject(2).getString("Big_IntranetURL"));
									}
									NewsImgVideoEntity imgEntity = new NewsImgVideoEntity();
									imgEntity.setBig_IntranetURL(jPicArray.getJSONObject(j).getString(
											"Big_IntranetURL"));
									imgEntity.setDescript(jPicArray.getJSONObject(j).getString("Descript"));
									imgEntity.setFilePath(jPicArray.getJSONObject(j).getString("Small_IntranetURL"));
									imgEntity.setSmall_IntranetURL(jPicArray.getJSONObject(j).getString(
											"Small_IntranetURL"));
									imgEntity.setDisplayOrder(jPicArray.getJSONObject(j).getInt("DisplayOrder"));
									imgEntity.setFileSize(Float.parseFloat(jPicArray.getJSONObject(j).getString(
											"FileSize")));
									imgEntity.setHeight(jPicArray.getJSONObject(j).getString("Height"));
									imgEntity.setWidth(jPicArray.getJSONObject(j).getString("Width"));
									imgEntity.setImgvideoId(jPicArray.getJSONObject(j).getInt("ID"));
									imgEntity.setMainPic(jPicArray.getJSONObject(j).getInt("MainPic"));
									imgEntity.setManuscripID(jPicArray.getJSONObject(j).getInt("ManuscripID"));
									imgEntity.setRefenceCount(jPicArray.getJSONObject(j).getInt("RefenceCount"));
									imgEntity.setRefenced(jPicArray.getJSONObject(j).getInt("Refenced"));
									imgEntity.setType(0);
									url_list.add(imgEntity);
								}
							}
							// Adds RefenceCount over every picture, not only the three shown.
							for (int j = 0; j < jPicArray.length(); j++) {
								imgRefenced += jPicArray.getJSONObject(j).getInt("RefenceCount");

							}
						} else {
							// 无图片
							if (jVideoArray != null && jVideoArray.length() > 0) {
								// No-picture branch: every video becomes an entity, but only the
								// first three set picOne to picThr. videoRefenced is summed only
								// here, so it stays 0 whenever pictures exist.
								for (int j = 0; j < jVideoArray.length(); j++) {
									if (j == 0) {
										news.setPicOne(jVideoArray.getJSONObject(0).getString("IntranetURL"));
									} else if (j == 1) {
										news.setPicTwo(jVideoArray.getJSONObject(1).getString("IntranetURL"));
									} else if (j == 2) {
										news.setPicThr(jVideoArray.getJSONObject(2).getString("IntranetURL"));
									}
									videoRefenced += jVideoArray.getJSONObject(j).getInt("RefenceCount");
									NewsImgVideoEntity videoEntity = new NewsImgVideoEntity();
									videoEntity.setDescript(jVideoArray.getJSONObject(j).getString("Descript"));
									videoEntity.setFilePath(jVideoArray.getJSONObject(j).getString("Small_IntranetURL")); // 列表取视频cover路径
									videoEntity.setIntranetURL(jVideoArray.getJSONObject(j).getString("IntranetURL"));
									videoEntity.setSmall_IntranetURL(jVideoArray.getJSONObject(j).getString("Small_IntranetURL"));
									videoEntity.setDisplayOrder(jVideoArray.getJSONObject(j).getInt("DisplayOrder"));
									videoEntity.setFileSize(Float.parseFloat(jVideoArray.getJSONObject(j).getString(
											"FileSize")));
									videoEntity.setImgvideoId(jVideoArray.getJSONObject(j).getInt("ID"));
									videoEntity.setManuscripID(jVideoArray.getJSONObject(j).getInt("ManuscripID"));
									videoEntity.setRefenceCount(jVideoArray.getJSONObject(j).getInt("RefenceCount"));
									videoEntity.setRefenced(jVideoArray.getJSONObject(j).getInt("Refenced"));
									videoEntity.setType(1);
									url_list.add(videoEntity);
								}
							}
						}

						news.setImgRefenced(imgRefenced);
						news.setVideoRefenced(videoRefenced);
						news.setPicList(url_list);
						news.setReadStatus(false);// 默认进来是未读的
						// "1" marks a server item; getNewsListForLite uses "0".
						news.setFlg("1");// 新闻来源（服务器）
						// 这里处理 mark
						if (changeJson.getJSONObject(i).getInt("Submit") == 0) { // 0：不投送预收藏的 --> 网络读取投送状态，不用加入sqlite
							news.setMark(mark_favor);
						} else {// 1：投送新闻
							if (changeJson.getJSONObject(i).getInt("Killed") > 0) { // 是否头条
																					// （0：不是，非0：是）
								news.setMark(mark_frist);
							} else {// 不是头条
								if (changeJson.getJSONObject(i).getInt("Refenced") > 0) { // 是否推荐文章
																							// （0：不是，非0：是）
									news.setMark(mark_recom);
								} else {
									if (imgRefenced > 0 || videoRefenced > 0) { // 是否独家图片和视频（0：不是，非0：是）
										news.setMark(mark_recom);
									} else {// 都不是，判定为独家
										news.setMark(mark_exclusive);
									}
								}
							}
						}

						// 对列表图片集合进行处理
						if (!url_list.isEmpty() && url_list.size() == 1) {
							news.setIsLarge(false);
						} else {
							news.setIsLarge(false);
						}

						newsList.add(news);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return newsList;
	}

	/**
	 * 从持久化中调取列表
	 */
	public static ArrayList<NewsEntity> getNewsListForLite() {
		// Every stored news row is loaded first, then each is completed with its own picture and
		// video rows.
		JXRBSQLiteUtils sqlLite = new JXRBSQLiteUtils();
		ArrayList<NewsEntity> newsList = sqlLite.getAllData();
		for (int i = 0; i < newsList.size(); i++) {
			NewsEntity news = newsList.get(i);
			news.setCollectStatus(false);// 默认进来是没有收藏的
			news.setCommentNum(0);
			news.setInterestedStatus(false);

			List<NewsImgVideoEntity> url_list = new ArrayList<NewsImgVideoEntity>();
			// Two more table reads per news item, keyed by the item's id, each through a new
			// JXRBSQLiteUtils.
			List<NewsImgVideoEntity> retImgUrlList = new JXRBSQLiteUtils().getAllDataById(
					"t_NewsManuPic", newsList.get(i).getId());
			List<NewsImgVideoEntity> retVideoUrlList = new JXRBSQLiteUtils().getAllDataById(
					"t_NewsManuVideo", newsList.get(i).getId());

			// Same choice as the server path: one or two pictures plus the first video, the first
			// three of three or more pictures, or, without pictures, the first three videos.
			// Preview fields take FilePath.
			if (retImgUrlList != null && !retImgUrlList.isEmpty()) {
				// 表示有图片，存在视频情况直接取视频第一张
				if (retImgUrlList.size() < 3) {
					for (int j = 0; j < retImgUrlList.size(); j++) {
						if (j == 0) {
							news.setPicOne(retImgUrlList.get(0).getFilePath());
							// Stored entries get type, display order, main picture flag and
							// reference fields set to 0, so local media, videos included, all
							// carry type 0.
							retImgUrlList.get(0).setType(0);
							retImgUrlList.get(0).setDisplayOrder(0);
							retImgUrlList.get(0).setMainPic(0);
							retImgUrlList.get(0).setRefenceCount(0);
							retImgUrlList.get(0).setRefenced(0);
							url_list.add(retImgUrlList.get(0));
						} else if (j == 1) {
							news.setPicTwo(retImgUrlList.get(1).getFilePath());
							retImgUrlList.get(1).setType(0);
							retImgUrlList.get(1).setDisplayOrder(0);
							retImgUrlList.get(1).setMainPic(0);
							retImgUrlList.get(1).setRefenceCount(0);
							retImgUrlList.get(1).setRefenced(0);
							url_list.add(retImgUrlList.get(1));
						}
					}

					if (retVideoUrlList != null && !retVideoUrlList.isEmpty()) {
						news.setPicThr(retVideoUrlList.get(0).getFilePath());
						retVideoUrlList.get(0).setType(0);
						retVideoUrlList.get(0).setDisplayOrder(0);
						retVideoUrlList.get(0).setRefenceCount(0);
						retVideoUrlList.get(0).setRefenced(0);
						url_list.add(retVideoUrlList.get(0));
					}
				} else {
					for (int j = 0; j < 3; j++) {
						if (j == 0) {
							news.setPicOne(retImgUrlList.get(0).getFilePath());
						} else if (j == 1) {
							news.setPicTwo(retImgUrlList.get(1).getFilePath());
						} else if (j == 2) {
							news.setPicThr(retImgUrlList.get(2).getFilePath());
						}
						retImgUrlList.get(j).setType(0);
						retImgUrlList.get(j).setDisplayOrder(0);
						retImgUrlList.get(j).setMainPic(0);
						retImgUrlList.get(j).setRefenceCount(0);
						retImgUrlList.get(j).setRefenced(0);
						url_list.add(retImgUrlList.get(j));
					}
				}
			} else {
				// 无图片
				if (retVideoUrlList != null && !retVideoUrlList.isEmpty()) {
					// The loop runs over every video, but only j 0 to 2 add an entity, so at most
					// three are kept.
					for (int j = 0; j < retVideoUrlList.size(); j++) {
						if (j == 0) {
							news.setPicOne(retVideoUrlList.get(0).getFilePath());
							retVideoUrlList.get(0).setType(0);
							retVideoUrlList.get(0).setDisplayOrder(0);
							retVideoUrlList.get(0).setRefenceCount(0);
							retVideoUrlList.get(0).setRefenced(0);
							url_list.add(retVideoUrlList.get(0));
						} else if (j == 1) {
							news.setPicTwo(retVideoUrlList.get(1).getFilePath());
							retVideoUrlList.get(1).setType(0);
							retVideoUrlList.get(1).setDisplayOrder(0);
							retVideoUrlList.get(1).setRefenceCount(0);
							retVideoUrlList.get(1).setRefenced(0);
							url_list.add(retVideoUrlList.get(1));
						} else if (j == 2) {
							news.setPicThr(retVideoUrlList.get(2).getFilePath());
							retVideoUrlList.get(2).setType(0);
							retVideoUrlList.get(2).setDisplayOrder(0);
							retVideoUrlList.get(2).setRefenceCount(0);
							retVideoUrlList.get(2).setRefenced(0);
							url_list.add(retVideoUrlList.get(2));
						}
					}

				}
			}

			news.setPicList(url_list);
			// Stores "1" rather than a formatted time.
			news.setPublishTime("1");
			news.setReadStatus(false);// 默认进来是未读的
			// Every local item becomes mark_favor with source flag "0", whatever its stored
			// values.
			news.setMark(mark_favor);// 预收藏
			news.setFlg("0");// 新闻来源（本地获取）

			// A single media entry makes the item large; zero or two or more do not.
			if (!url_list.isEmpty() && url_list.size() == 1) {
				news.setIsLarge(true);
			} else {
				news.setIsLarge(false);
			}
		}
		return newsList;

	}

	/**
	 * 调用图片和视频列表（参数：0或1，同时传新闻id）
	 */
	public static ArrayList<NewsImgVideoEntity> getImgVideoList(int type, int ManuscripID) {
		// type 0 asks for the manuscript's pictures; any other value asks for its videos.
		HttpUntils unit = new HttpUntils();
		ArrayList<NewsImgVideoEntity> newsImgVideoList = new ArrayList<NewsImgVideoEntity>();
		String url = null;
		if (type == 0) {
			url = "http://203.0.113.10:8080/jxnhwb/rest/image/" + ManuscripID;
		} else {
			url = "http://203.0.113.10:8080/jxnhwb/rest/video/" + ManuscripID;
		}

		JSONArray changeJson = unit.httpDataGet(url);
		if (changeJson != null && changeJson.length() > 0) {
			for (int i = 0; i < changeJson.length(); i++) {
				try {
					NewsImgVideoEntity news = new NewsImgVideoEntity();
					news.setImgvideoId(changeJson.getJSONObject(i).getInt("ID"));
					// Pictures carry both URLs, size and main flag; videos carry IntranetURL.
					// FilePath takes Small_IntranetURL in both cases.
					if (type == 0) {
						news.setBig_IntranetURL(changeJson.getJSONObject(i).getString("Big_IntranetURL"));
						news.setSmall_IntranetURL(changeJson.getJSONObject(i).getString("Small_IntranetURL"));
						news.setHeight(changeJson.getJSONObject(i).getString("Height"));
						news.setWidth(changeJson.getJSONObject(i).getString("Width"));
						news.setMainPic(changeJson.getJSONObject(i).getInt("MainPic"));
						news.setFilePath(changeJson.getJSONObject(i).getString("Small_IntranetURL"));
					} else {
						news.setSmall_IntranetURL(changeJson.getJSONObject(i).getString("Small_IntranetURL"));
						news.setIntranetURL(changeJson.getJSONObject(i).getString("IntranetURL"));
						news.setFilePath(changeJson.getJSONObject(i).getString("Small_IntranetURL"));
					}

					news.setDescript(changeJson.getJSONObject(i).getString("Descript"));
					news.setTitle(changeJson.getJSONObject(i).getString("Title"));
					news.setManuscripID(changeJson.getJSONObject(i).getInt("ManuscripID"));
					news.setRefenceCount(changeJson.getJSONObject(i).getInt("RefenceCount"));
					news.setRefenced(changeJson.getJSONObject(i).getInt("Refenced"));
					// Stores type as passed, so a value such as 2 fetches videos but keeps type 2.
					news.setType(type);
					news.setFileSize(Float.parseFloat(changeJson.getJSONObject(i).getString("FileSize")));
					news.setDisplayOrder(changeJson.getJSONObject(i).getInt("DisplayOrder"));
					newsImgVideoList.add(news);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		// Empty, not null, when the request fails or has no entries.
		return newsImgVideoList;
	}

	/**
	 * 按新闻id获取单条新闻，失败时返回null
	 */
	public static NewsEntity getNews(int newsId) {
		// Fetches one object and copies only the text, counts and time; media, mark, source flag
		// and read status stay unset.
		HttpUntils unit = new HttpUntils();
		String url = "http://203.0.113.10:8080/jxnhwb/rest/newsmanu/newsId/" + newsId;
		JSONObject changeJson = unit.httpDataById(url);
		NewsEntity news = null;
		if (null != changeJson) {
			try {
				news = new NewsEntity();
				news.setKilled(changeJson.getInt("Killed"));
				news.setRefenced(changeJson.getInt("Refenced"));
				news.setRefrencedCount(changeJson.getInt("RefrencedCount"));
				news.setPaymentAmount(Float.parseFloat(changeJson.get("PaymentAmount").toString()));
				news.setScoreAmount(changeJson.getInt("ScoreAmount"));
				news.setNewsTypeID(changeJson.getInt("NewsTypeID"));
				news.setNewsType(changeJson.getString("NewsTypeName"));
				news.setId(changeJson.getInt("ID"));
				news.setNewsId(changeJson.getInt("ID"));
				news.setTitle(changeJson.get("Title").toString());
				news.setSummary(changeJson.get("Summary").toString());
				news.setContentText(changeJson.get("ContentText").toString());
				news.setLeaveMessage(changeJson.get("LeaveMessage").toString());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				long writeTime = changeJson.getLong("WriteTime");
				Date date = new Date(writeTime);
				news.setPublishTime(sdf.format(date));
			} catch (JSONException e) {
				e.printStackTrace();
				// Drops the partly filled entity so callers see null for any JSON failure as for a
				// failed request.
				news = null;
			}
		}
		return news;
	}
}
