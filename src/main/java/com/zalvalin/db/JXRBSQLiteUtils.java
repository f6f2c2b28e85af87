/*
 * Wraps the application's shared SQLite helper, reached through JXRBApplication.mSQLiteHelper, in
 * methods that insert, count, look up and delete rows for cached news pages, users, comments,
 * collections, life posts, history, push records, version checks, the stored user profile and
 * service entries. Each method opens its own readable or writable handle, runs one or a few
 * queries, and closes its cursors and handles before returning, so no connection state carries
 * over between calls. Comments and collections hang off a t_newsinfo row found by title plus
 * contenturl: operateCommentData and operateCollectData create that row on first use, and the
 * count, list, rank and collect-check methods find it the same way.
 */
package com.zalvalin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalvalin.app.JXRBApplication;
import com.zalvalin.model.Convenience;
import com.zalvalin.model.NewsEntity;
import com.zalvalin.model.NewsImgVideoEntity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JXRBSQLiteUtils {
	
	/**
	 * Adds one t_newsList row tying a url and full url to a local file path and date. No existence
	 * check is made, so a repeated url adds another row, and the row id or -1 that db.insert
	 * returns is discarded.
	 */
	public static void insertNewsListData(String url,String fullurl,String filePath,String date) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("fullurl", fullurl);
		values.put("filepath", filePath);
		values.put("date", date);
		db.insert("t_newsList", null, values);
		db.close();
	}
	
	/**
	 * Stores a t_user row as given. The password goes into the table exactly as the caller passes
	 * it, and a repeated usercode simply adds another row.
	 */
	public static void insertUser(String usercode,String password,String username,String date) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("usercode", usercode);
		values.put("password", password);
		values.put("username", username);
		values.put("date", date);
		db.insert("t_user", null, values);
		db.close();
	}
	
	/**
	 * Returns a flat list holding username then password for every t_user row whose usercode
	 * matches. One match gives [username, password], two matches give four entries, and no match
	 * gives an empty list rather than null.
	 */
	public static List<String> chechUser(String usercode,String password) {
		List<String> user = new ArrayList<String>();
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.query("t_user", new String[] { "username","password" }, "usercode=?", 
				new String[] { String.valueOf(usercode) }, null, null, null);
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
		// never runs; the same idiom is used by every lookup loop below.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			user.add(cursor.getString(0));
			user.add(cursor.getString(1));
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return user;
	}
	
	/**
	 * The column named by param is pasted into the where clause, while the value is bound as an
	 * argument. Because String.valueOf of a null reference yields the text "null", a null url
	 * matches rows holding that literal text, not SQL NULL.
	 */
	public static int getCountData(String tableName,String param,String fullurl) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, new String[] { "id" }, param+"=?", new String[] { String.valueOf(fullurl) }, null, null, null);
		int ret = cursor.getCount();
		cursor.close();
		db.close();
		return ret;
	}
	
	/**
	 * param is ignored and the filter is always contenturl. The result is a presence flag, not a
	 * count: three matching rows still return 1, none return 0.
	 */
	public static int getCountData3(String tableName,String param,String paramurl) {
		int ret = 0;
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, new String[] { "id" }, "contenturl=?", new String[] { String.valueOf(paramurl) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ret = 1;
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return ret;
	}
	
	/**
	 * param is ignored here too; rows are matched on fullurl and the real number of matches is
	 * returned.
	 */
	public static int getCountData2(String tableName,String param,String fullurl) {
		SQLiteDatabase db1 = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor1 = db1.query(tableName, new String[] { "id" }, "fullurl=?", new String[] { String.valueOf(fullurl) }, null, null, null);
		int ret = cursor1.getCount();
		cursor1.close();
		db1.close();
		return ret;
	}
	
	/**
	 * Returns the filepath of the last matching row, since each pass of the loop overwrites ret,
	 * or null when nothing matches.
	 */
	public static String getFilePathData(String tableName,String param,String paramurl) {
		String ret = null;
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, new String[] { "filepath" }, param+"=?", new String[] { String.valueOf(paramurl) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ret =cursor.getString(0);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return ret;
	}
	
	/**
	 * Same pattern as getFilePathData but reads the date column: the last match wins, and null
	 * means no row.
	 */
	public static String getFileDateData(String tableName,String param,String paramurl) {
		String ret = null;
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, new String[] { "date" }, param+"=?", new String[] { String.valueOf(paramurl) }, null, null, null);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ret =cursor.getString(0);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return ret;
	}
	
	/**
	 * Removes the files recorded for the matching rows before removing the rows. The order
	 * matters, because once the rows are deleted their paths can no longer be read. File.delete
	 * returns false for a missing file and that result is ignored, so absent files do not stop the
	 * row deletion.
	 */
	public static void deleteData(String tableName,String paramName,String paramUrl) {
		SQLiteDatabase db1 = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor1 = db1.query(tableName, new String[] { "filepath" }, paramName+"=?", new String[] { String.valueOf(paramUrl) }, null, null, null);
		cursor1.moveToFirst();
		while (!cursor1.isAfterLast()) {
			String url = cursor1.getString(0);
			File file = new File(url);
			file.delete();
			cursor1.moveToNext();
		}
		cursor1.close();
		db1.close();
		
		// The column name is concatenated into the statement and the value is bound, as in the
		// lookup methods above.
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
        String sql = "delete from "+tableName+" where "+paramName+" = ?";
        db.execSQL(sql, new Object[]{paramUrl});
        db.close();
	}
	
	/**
	 * Records a comment against a news item, first finding or creating its t_newsinfo row keyed by
	 * title and contenturl. If several rows match, the loop keeps the id of the last one.
	 */
	public static void operateCommentData(String title, String contentURL, String img,String date,String commentContent,String usercode,String username) {
		int id = -1;
		
		SQLiteDatabase db1 = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor1 = db1.query("t_newsinfo", new String[] { "id" }, "title=? and contenturl=?", new String[] { String.valueOf(title),String.valueOf(contentURL) }, null, null, null);
		cursor1.moveToFirst();
		while (!cursor1.isAfterLast()) {
			id = cursor1.getInt(0);
			cursor1.moveToNext();
		}
		cursor1.close();
		db1.close();
		
		// When no row exists, one is inserted and then read back by the same key to learn its id,
		// because the row id db.insert returns is not used. If that insert failed, the re-query
		// finds nothing and id stays -1.
		if (id == -1) {
			SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("contenturl", contentURL);
			values.put("img", img);
			values.put("date", date);
			db.insert("t_newsinfo", null, values);
			db.close();
			
			SQLiteDatabase db2 = JXRBApplication.mSQLiteHelper.getReadableDatabase();
			Cursor cursor2 = db2.query("t_newsinfo", new String[] { "id" }, "title=? and contenturl=?", new String[] { String.valueOf(title),String.valueOf(contentURL) }, null, null, null);
			cursor2.moveToFirst();
			while (!cursor2.isAfterLast()) {
				id = cursor2.getInt(0);
				cursor2.moveToNext();
			}
			cursor2.close();
			db2.close();
		}
		
		// The comment row stores the resolved id as newsid, which is the link that
		// getCommentCountData, getCommentList and the type 0 rank query follow.
		SQLiteDatabase db3 = JXRBApplication.mSQLiteHelper.getWritableDatabase();
		ContentValues values3 = new ContentValues();
		values3.put("usercode", usercode);
		values3.put("username", username);
		values3.put("newsid", id);
		values3.put("content", commentContent);
		values3.put("date", date);
		db3.insert("t_comment", null, values3);
		db3.close();
	}
	
	/**
	 * Counts rows in tableName whose newsid points at the news item identified by title and
	 * contenturl. An unknown item yields 0 without running the second query.
	 */
	public static int getCommentCountData(String tableName,String title, String contentURL) {
		int ret = 0;
		int id = -1;
		
		SQLiteDatabase db1 = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor1 = db1.query("t_newsinfo", new String[] { "id" }, "title=? and contenturl=?", new String[] { String.valueOf(title),String.valueOf(contentURL) }, null, null, null);
		cursor1.moveToFirst();
		while (!cursor1.isAfterLast()) {
			id = cursor1.getInt(0);
			cursor1.moveToNext();
		}
		cursor1.close();
		db1.close();
		
		if (id != -1) {
			SQLiteDatabase db2 = JXRBApplication.mSQLiteHelper.getReadableDatabase();
			Cursor cursor2 = db2.query(tableName, new String[] { "id" }, "newsid=?", new String[] {String.valueOf(id) }, null, null, null);
			ret = cursor2.getCount();
			cursor2.close();
			db2.close();
		}
		return ret;
	}
	
	/**
	 * Mirrors operateCommentData for t_collect, without a content column. Each call adds a collect
	 * row even if this user already collected the item; checkisCollect reports how many such rows
	 * exist.
	 */
	public static void operateCollectData(String title, String contentURL, String img,String date,String usercode,String username) {
		int id = -1;
		
		SQLiteDatabase db1 = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor1 = db1.query("t_newsinfo", new String[] { "id" }, "title=? and contenturl=?", new String[] { String.valueOf(title),String.valueOf(contentURL) }, null, null, null);
		cursor1.moveToFirst();
		while (!cursor1.isAfterLast()) {
			id = cursor1.getInt(0);
			cursor1.moveToNext();
		}
		cursor1.close();
		db1.close();
		
		if (id == -1) {
			SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("title", title);
			values.put("contenturl", contentURL);
			values.put("img", img);
			values.put("date", date);
			db.insert("t_newsinfo", null, values);
			db.close();
			
			SQLiteDatabase db2 = JXRBApplication.mSQLiteHelper.getReadableDatabase();
			Cursor cursor2 = db2.query("t_newsinfo", new String[] { "id" }, "title=? and contenturl=?", new String[] { String.valueOf(title),String.valueOf(contentURL) }, null, null, null);
			cursor2.moveToFirst();
			while (!cursor2.isAfterLast()) {
				id = cursor2.getInt(0);
				cursor2.moveToNext();
			}
			cursor2.close();
			db2.close();
		}
		
		SQLiteDatabase db3 = JXRBApplication.mSQLiteHelper.getWritableDatabase();
		ContentValues values3 = new ContentValues();
		values3.put("usercode", usercode);
		values3.put("username", username);
		values3.put("newsid", id);
		values3.put("date", date);
		db3.insert("t_collect", null, values3);
		db3.close();
	}
	
	/**
	 * Lists the comments for one news item as maps keyed username_comment, tvDate_comment and
	 * content_comment. It returns null when the item has no t_newsinfo row, but an empty list when
	 * the item exists and simply has no comments, so callers must handle both cases.
	 */
	public static ArrayList<HashMap<String, String>> getCommentList(String title, String contenturl) {
		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String, String>>();
		int newsid = -1;
		
		SQLiteDatabase db2 = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor2 = db2.query("t_newsinfo", new String[] { "id" }, "title=? and contenturl=?", new String[] { String.valueOf(title),String.valueOf(contenturl) }, null, null, null);
		cursor2.moveToFirst();
		while (!cursor2.isAfterLast()) {
			newsid = cursor2.getInt(0);
			cursor2.moveToNext();
		}
		cursor2.close();
		db2.close();
		
		if (newsid == -1) {
			return null;
		} else {
			SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
			// Rows come back in whatever order SQLite returns them, since no ordering is
			// requested.
			Cursor cursor = db.query("t_comment", new String[] { "content","username","date" }, "newsid=?", new String[] { String.valueOf(newsid) }, null, null, null);
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("username_comment", cursor.getString(1));
				hm.put("tvDate_comment", cursor.getString(2));
				hm.put("content_comment", cursor.getString(0));
				ret.add(hm);
				cursor.moveToNext();
			}
			cursor.close();
			db.close();
		}
		return ret;
	}
	
	/**
	 * Builds a ranking of news items by comment count (type 0) or collect count (type 1). Only
	 * items with at least one comment or collect appear, and the correlated subquery counts them.
	 * For example, if item A has 3 comments and item B has 1, A comes first with count "评论:3" and
	 * B follows with "评论:1". Only 0 and 1 build a query.
	 */
	public static ArrayList<HashMap<String, String>> getRankList(int type) {
		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db1 = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		
		String sql = "";
		if (type == 0)
			sql = "select distinct a.title,a.contenturl,a.img,a.date,(select count(*) from t_comment b where b.newsid=a.id) as count_a "+
					"from t_newsinfo a where a.id in (select distinct newsid from t_comment) " +
					"order by count_a desc";
		else if (type == 1)
			sql = "select distinct a.title,a.contenturl,a.img,a.date,(select count(*) from t_collect b where b.newsid=a.id) as count_a "+
					"from t_newsinfo a where a.id in (select distinct newsid from t_collect) " +
					"order by count_a desc";
		Cursor cursor1 = db1.rawQuery(sql, new String[] {});  
		cursor1.moveToFirst();
		while (!cursor1.isAfterLast()) {
			HashMap<String, String> hm = new HashMap<String, String>();
			// Column positions follow the select list, so "url" takes contenturl (index 1) and
			// "uri" takes img (index 2), not the order in which the keys are put.
			hm.put("title", cursor1.getString(0));
			hm.put("date", cursor1.getString(3));
			hm.put("url", cursor1.getString(1));
			hm.put("uri", cursor1.getString(2));
			if (type == 0)
				hm.put("count", "评论:"+cursor1.getInt(4));
			else if (type == 1)
				hm.put("count", "收藏:"+cursor1.getInt(4));
			ret.add(hm);
			cursor1.moveToNext();
		}
		cursor1.close();
		db1.close();
		return ret;
	}
	
	/**
	 * Returns how many t_collect rows link this usercode to the news item, so 0 means not
	 * collected. An item missing from t_newsinfo gives 0 without running the second query.
	 */
	public static int checkisCollect(String title, String contentURL,String usercode) {
		int result = 0;
		int id = -1;
		
		SQLiteDatabase db1 = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor1 = db1.query("t_newsinfo", new String[] { "id" }, "title=? and contenturl=?", new String[] { String.valueOf(title),String.valueOf(contentURL) }, null, null, null);
		cursor1.moveToFirst();
		while (!cursor1.isAfterLast()) {
			id = cursor1.getInt(0);
			cursor1.moveToNext();
		}
		
		// cursor1 and db1 stay open while the second query runs, and both are closed only after it
		// finishes.
		if (id != -1) {
			SQLiteDatabase db2 = JXRBApplication.mSQLiteHelper.getReadableDatabase();
			Cursor cursor2 = db2.query("t_collect", new String[] { "id" }, "usercode=? and newsid=?", new String[] {String.valueOf(usercode),String.valueOf(id) }, null, null, null);
			result = cursor2.getCount();
			cursor2.close();
			db2.close();
		}
		
		cursor1.close();
		db1.close();
		return result;
	}
	
	/**
	 * Deletes every row of the named table while leaving the table itself in place.
	 */
	public static void deleteTable(String tableName) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
        String sql = "delete from "+tableName;
        db.execSQL(sql, new Object[]{});
        db.close();
	}
	
	/**
	 * Inserts a title, contenturl, img and date row into any table that has those columns.
	 * Duplicates are not checked.
	 */
	public static void insertCommonData(String tableName,String title, String contentURL, String img,String date) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("contenturl", contentURL);
		values.put("img", img);
		values.put("date", date);
		db.insert(tableName, null, values);
		db.close();
	}
	
	/**
	 * Stores a user-written life post; typenew is the category that getLifeList later filters on.
	 */
	public static void insertLifeData(String title, String content, String username,String date,String typenew) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("content", content);
		values.put("username", username);
		values.put("date", date);
		values.put("typenew", typenew);
		db.insert("t_lifenews", null, values);
		db.close();
	}
	
	/**
	 * Lists life posts of one typenew category. Each map gets "uri" set to an empty string, so
	 * every entry carries the same keys as the news maps even though posts have no image.
	 */
	public static ArrayList<HashMap<String, String>> getLifeList(String type) {
		ArrayList<HashMap<String, String>> ret = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db1 = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor1 = db1.query("t_lifenews", new String[] { "title","content","username","date" }, "typenew=?", new String[] { String.valueOf(type) }, null, null, null);  
		cursor1.moveToFirst();
		while (!cursor1.isAfterLast()) {
			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("title", cursor1.getString(0));
			hm.put("content", cursor1.getString(1));
			hm.put("username", cursor1.getString(2));
			hm.put("date", cursor1.getString(3));
			hm.put("uri", "");
			ret.add(hm);
			cursor1.moveToNext();
		}
		cursor1.close();
		db1.close();
		return ret;
	}
	
	/**
	 * Stamps the row with the current time, formatted as yyyy-MM-dd HH:mm:ss in the device's
	 * default time zone, rather than taking a date from the caller.
	 */
	public static void insertHistoryData(String tableName,String url, String content, String type) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = new Date();
		String strdate = sdf.format(date);
		
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("url", url);
		values.put("content", content);
		values.put("type", type);
		values.put("date", strdate);
		db.insert(tableName, null, values);
		db.close();
	}
	
	/**
	 * Counts rows where url, content and type all match, so a 0 result means this exact entry has
	 * not been recorded yet.
	 */
	public static int getHistoryData(String tableName,String url,String content,String type) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, new String[] { "id" }, "url=? and content=? and type=?", new String[] { String.valueOf(url),String.valueOf(content),String.valueOf(type) }, null, null, null);
		int ret = cursor.getCount();
		cursor.close();
		db.close();
		return ret;
	}
	
	/**
	 * Deletes rows matching both url and type; content plays no part, unlike the lookup in
	 * getHistoryData.
	 */
	public static void deleteCacheData(String tableName,String url,String type) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
        String sql = "delete from "+tableName+" where url=? and type=?";
        db.execSQL(sql, new Object[]{url, type});
        db.close();
	}
	
	/**
	 * ret names the column to read, not a result. The value comes from the last row matching url
	 * and type, or null when nothing matches.
	 */
	public static String getHistoryColumn(String tableName,String url,String type,String ret) {
		String result = null;
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.query(tableName, new String[] { ret }, "url=? and type=?", new String[] { String.valueOf(url),String.valueOf(type) }, null, null, null);  
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			result = cursor.getString(0);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return result;
	}
	
	/**
	 * Returns a three-way status: 0 when the table has no rows at all, 2 when it has rows but none
	 * match this url and content, and 1 when a match exists. For example, an empty table gives 0
	 * even for a new url, while a table with ten other entries gives 2.
	 */
	public static int getPushColumn(String tableName,String url,String content) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		// A full select is run only to count rows, so its cost grows with the size of the table.
		Cursor cursor = db.rawQuery("select * from "+tableName, new String[] {});
		int i = cursor.getCount();
		cursor.close();
		db.close();
		
		int ret = 0;
		if (i == 0)
			ret = 0;  //表还没有数据
		else {
			db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
			Cursor cursor2 = db.query(tableName, new String[] { "id" }, "url=? and content=?", new String[] { String.valueOf(url),String.valueOf(content) }, null, null, null);
			if (cursor2.getCount() == 0)
				ret = 2;  //表有数据，但是没有这条新闻
			else
				ret = 1;
			cursor2.close();
			db.close();
		}
		return ret;
	}
	
	/**
	 * KeyList and valueList are parallel, pairing entry i of one with entry i of the other. Each
	 * map needs "intorstr" and "value": "0" stores the value as an int, and anything else stores
	 * it as text. For example, key Status with {intorstr "0", value "3"} stores the integer 3.
	 * valueList must be at least as long as KeyList, a non-numeric value marked "0" throws
	 * NumberFormatException, and the returned row id is -1 on failure.
	 */
	public long insertData(String tableName,ArrayList<String> KeyList,List<Map<String, Object>> valueList){
        SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
        ContentValues values = new ContentValues();

        for (int i = 0; i < KeyList.size(); i++) {
        	if (valueList.get(i).get("intorstr").toString().equals("0"))
        		values.put(KeyList.get(i), Integer.parseInt(valueList.get(i).get("value").toString()));
        	else
        		values.put(KeyList.get(i), valueList.get(i).get("value").toString());
		}
        long keyId = db.insert(tableName, null, values);
        db.close();
        return keyId;
	}
	
	/**
	 * Column names come from the cursor's metadata, so they are returned even when the table has
	 * no rows.
	 */
	public String[] getTableColumnName(String tableName) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		String[] ret;
		Cursor cursor = db.rawQuery("select * from "+tableName, new String[] {});  
		ret = cursor.getColumnNames();
		cursor.close();
		db.close();
		return ret;
	}

	/**
	 * Fields are read by column position 0 through 5, so this depends on the column order of
	 * t_NewsManuscrip rather than on column names.
	 */
	public ArrayList<NewsEntity> getAllData() {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		ArrayList<NewsEntity> ret = new ArrayList<NewsEntity>();
		Cursor cursor = db.rawQuery("select * from t_NewsManuscrip", new String[] {});  
		// A new cursor sits before the first row, so moveToNext alone visits every row and ends
		// the loop on an empty result.
		while (cursor.moveToNext()) {
			NewsEntity news = new NewsEntity();
			news.setId(cursor.getInt(0));
			news.setNewsId(cursor.getInt(1));
			news.setTitle(cursor.getString(2));
			news.setSummary(cursor.getString(3));
			news.setContentText(cursor.getString(4));
			news.setNewsTypeID(cursor.getInt(5));
			ret.add(news);
		}
		cursor.close();
		db.close();	  
		return ret;
	}
	
	/**
	 * ManuscripID is an int concatenated into the SQL. Columns 0 through 5 are mapped by position
	 * onto the entity.
	 */
	public List<NewsImgVideoEntity> getAllDataById(String tableName, int ManuscripID) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		List<NewsImgVideoEntity> ret = new ArrayList<NewsImgVideoEntity>();
		Cursor cursor = db.rawQuery("select * from "+tableName+" where ManuscripID="+ManuscripID, new String[] {});  
		while (cursor.moveToNext()) {
			NewsImgVideoEntity entity = new NewsImgVideoEntity();
			entity.setDataId(cursor.getInt(0));
			entity.setImgvideoId(cursor.getInt(1));
			entity.setManuscripID(cursor.getInt(2));
			entity.setTitle(cursor.getString(3));
			entity.setDescript(cursor.getString(4));
			entity.setFilePath(cursor.getString(5));
			ret.add(entity);
		}
		cursor.close();
		db.close();	  
		return ret;
	}
	
	/**
	 * Always returns an entity: when no row has this id, the caller gets a fresh NewsEntity with
	 * its default field values instead of null, and if rows repeat the last one wins.
	 */
	public NewsEntity getNewsDataById(int id) {
		NewsEntity retMapData = new NewsEntity();
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from t_NewsManuscrip where id="+id, new String[] {});  
		while (cursor.moveToNext()) {
			retMapData.setId(cursor.getInt(0));
			retMapData.setNewsId(cursor.getInt(1));
			retMapData.setTitle(cursor.getString(2));
			retMapData.setSummary(cursor.getString(3));
			retMapData.setContentText(cursor.getString(4));
			retMapData.setNewsTypeID(cursor.getInt(5));
		}
		cursor.close();
		db.close();	  
		return retMapData;
	}
	
	/**
	 * Deletes rows whose paramId column equals value, with the column name concatenated and the
	 * value bound.
	 */
	public void deleteDataById(String tableName,String paramId,int value) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
        String sql = "delete from "+tableName+" where "+paramId+" = ?";
        db.execSQL(sql, new Object[]{value});
        db.close();
	}
	
	/**
	 * Reads the stored profile into a map keyed by field name, using column positions 0 through
	 * 17. An empty table gives an empty map, and if several rows exist, each later row overwrites
	 * the earlier keys.
	 */
	public Map<String, Object> getUser(){
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		Map<String, Object> ret = new HashMap<String, Object>();
				
		Cursor cursor = db.rawQuery("select * from t_userinfo", new String[] {});  
		while (cursor.moveToNext()) {
			ret.put("id", cursor.getInt(0));
			ret.put("userID", cursor.getInt(1));
			ret.put("Name", cursor.getString(2));
			ret.put("NickName", cursor.getString(3));
			ret.put("LoginName", cursor.getString(4));
			ret.put("Password", cursor.getString(5));
			ret.put("IconUrl", cursor.getString(6));
			ret.put("MailBox", cursor.getString(7));
			ret.put("Status", cursor.getInt(8));
			ret.put("PostNo", cursor.getString(9));
			ret.put("Address", cursor.getString(10));
			ret.put("Phone", cursor.getString(11));
			ret.put("UserTypeID", cursor.getInt(12));
			ret.put("CompanyID", cursor.getInt(13));
			ret.put("DepartmentID", cursor.getInt(14));
			ret.put("IconPath", cursor.getString(15));
			ret.put("DisplayOrder", cursor.getInt(16));
			ret.put("RoleID", cursor.getInt(17));
		}
		cursor.close();
		db.close();	  
		return ret;
	}
	
	/**
	 * Clears t_userinfo and then inserts one row, so on success the table holds only this profile,
	 * which is the row getUser reads. execSQL throws on an SQL error, so the method either returns
	 * true or throws and never returns false.
	 */
	public boolean insertUser(int userID,String Name,String NickName,String LoginName,String Password,String IconUrl,String MailBox,
			int Status,String PostNo,String Address,String Phone,int UserTypeID,int CompanyID,int DepartmentID,String IconPath,
			int DisplayOrder,int RoleID){
		
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
        String sql = "delete from t_userinfo";
        db.execSQL(sql, new Object[]{});
        db.close();
        
        // A fresh writable handle is opened because the previous one was closed right after the
        // delete.
        db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
        db.execSQL("insert into t_userinfo(userID,Name,NickName,LoginName,Password,IconUrl,MailBox,Status,PostNo,Address,Phone,UserTypeID" +
        		",CompanyID,DepartmentID,IconPath,DisplayOrder,RoleID) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {userID,Name,NickName,
        		LoginName,Password,IconUrl,MailBox,Status,PostNo,Address,Phone,UserTypeID,CompanyID,DepartmentID,IconPath,DisplayOrder,RoleID});
        
        db.close();
		return true;
	}
	
	/**
	 * Clears the named table and returns true; an SQL error surfaces as an exception rather than a
	 * false result.
	 */
	public boolean deleteData(String tableName) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
        String sql = "delete from "+tableName;
        db.execSQL(sql, new Object[]{});
        db.close();		
		return true;
	}
	
	/**
	 * Finds the local row id for userID, then updates one column named by param. If no row
	 * matches, dataid stays 0 and the update targets id 0. With type 0, value must be an Integer
	 * and is concatenated into the SQL; any other type casts it to String and binds it. A
	 * mismatched object throws ClassCastException.
	 */
	public boolean updateUser(int userID, String param, Object value,int type) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		int dataid = 0;
		Cursor cursor = db.rawQuery("select id from t_userinfo where userID="+userID, new String[] {});  
		while (cursor.moveToNext()) {
			dataid = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		
		db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
		String sql = ""; 
		Object[] args = new Object[]{};
		if (type == 0)
			sql = "update t_userinfo set "+param+"="+(int)value+" where id="+dataid;
		else {
			sql = "update t_userinfo set "+param+"=? where id="+dataid;
			args = new Object[]{(String)value};
		}
		db.execSQL(sql, args);
		db.close();		
	    return true;
	}
	/**
	 * Counts t_checkver rows for this chkdate; paired with insertChkVer, a 0 result means this
	 * date has not been recorded yet.
	 */
	public int getChkVerCount(String param){
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();		
		Cursor cursor = db.query("t_checkver", new String[] { "id" }, "chkdate=?", new String[] { String.valueOf(param) }, null, null, null);
		int ret = cursor.getCount();
		cursor.close();
		db.close();
		return ret;
	}
	/**
	 * Records one chkdate row. Repeats are not prevented here, so a repeated date adds another
	 * row.
	 */
	public void insertChkVer(String param){
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();		
		ContentValues values = new ContentValues();
		values.put("chkdate", param);
		db.insert("t_checkver", null, values);
		db.close();
	}
	/**
	 * Counts t_newspushlist rows with this pushdate, mirroring getChkVerCount for push records.
	 */
	public int getNewspushlistCount(String param){
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();		
		Cursor cursor = db.query("t_newspushlist", new String[] { "id" }, "pushdate=?", new String[] { String.valueOf(param) }, null, null, null);
		int ret = cursor.getCount();
		cursor.close();
		db.close();
		return ret;
	}
	/**
	 * Records one pushdate row; as with insertChkVer, duplicates are possible.
	 */
	public void insertNewspushlist(String param){
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();		
		ContentValues values = new ContentValues();
		values.put("pushdate", param);
		db.insert("t_newspushlist", null, values);
		db.close();
	}
	
	/**
	 * Builds Convenience objects from column positions 1 through 4, skipping column 0, so the
	 * table's column order must stay as it is.
	 */
	public ArrayList<Convenience> getAllConv() {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getReadableDatabase();
		ArrayList<Convenience> ret = new ArrayList<Convenience>();
		Cursor cursor = db.rawQuery("select * from t_services", new String[] {});  
		while (cursor.moveToNext()) {
			Convenience conv = new Convenience();
			conv.setID(cursor.getInt(1));
			conv.setAppLabel(cursor.getString(2));
			conv.setAppName(cursor.getString(3));
			conv.setAppDownloadUrl(cursor.getString(4));
			ret.add(conv);
		}
		cursor.close();
		db.close();	  
		return ret;
	}
	/**
	 * Inserts one t_services row per list entry; a null or empty list inserts nothing but still
	 * opens and closes the handle. Each insert stands alone with no enclosing transaction, and a
	 * failed insert returns -1 silently while the loop continues.
	 */
	public void insertAllConv(ArrayList<Convenience> ConList) {
		SQLiteDatabase db = JXRBApplication.mSQLiteHelper.getWritableDatabase();
		if (ConList != null && ConList.size() > 0) {
			for (int i = 0; i < ConList.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("servicesID", ConList.get(i).getID());
				values.put("AppLabel", ConList.get(i).getAppLabel());
				values.put("AppName", ConList.get(i).getAppName());
				values.put("AppDownloadUrl", ConList.get(i).getAppDownloadUrl());
				db.insert("t_services", null, values);
			}
		}
		db.close();
	}   
}
