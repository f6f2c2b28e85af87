/*
 * Declares the app's local SQLite schema on top of BaseSQLiteHelper. InitCreateSql queues one
 * CREATE TABLE IF NOT EXISTS statement per table into the inherited list mCreateSqls, covering
 * news, users, comments, favourites, pushes, history, manuscripts with their pictures and videos,
 * user profile, version checks and services. InitUpgradeSql queues nothing.
 */
package com.zalvalin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Adds no state of its own; it only fills the statement lists through the two overridden hooks.
 */
public class JXRBSQLiteHelper extends BaseSQLiteHelper { 
  	/**
  	 * Passes every argument through unchanged, so the database name and version are chosen by the
  	 * caller.
  	 */
  	public JXRBSQLiteHelper(Context context,String name, SQLiteDatabase.CursorFactory factory, int version) {
   		super(context, name, factory, version);
  	}

  	/**
  	 * Because every statement uses IF NOT EXISTS, running the list against a database that already
  	 * has these tables skips them instead of failing or dropping rows. Dates are stored as
  	 * varchar(100) text, not numbers.
  	 */
  	@Override
  	public void InitCreateSql() {
   		// 列表
   		String sql = "create table if not exists t_newsList(id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,fullurl TEXT,filepath TEXT,date varchar(100))";
   		mCreateSqls.add(sql);
   	
   		// 用户
   		sql = "create table if not exists t_user(id INTEGER PRIMARY KEY AUTOINCREMENT,usercode varchar(100),password varchar(100),username TEXT,date varchar(100))";
   		mCreateSqls.add(sql);
   		
   		// 新闻
   		sql = "create table if not exists t_newsinfo(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,contenturl TEXT,img TEXT,date varchar(100))";
   		mCreateSqls.add(sql);
   		
   		// 评论
   		sql = "create table if not exists t_comment(id INTEGER PRIMARY KEY AUTOINCREMENT,content TEXT,usercode varchar(100),username TEXT,date varchar(100),newsid INTEGER)";
   		mCreateSqls.add(sql);
   		
   		// 收藏
   		sql = "create table if not exists t_collect(id INTEGER PRIMARY KEY AUTOINCREMENT,usercode varchar(100),username TEXT,date varchar(100),newsid INTEGER)";
   		mCreateSqls.add(sql);
   		
   		// 消息推送
   		sql = "create table if not exists t_pushnews(id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,content TEXT,wapurl TEXT,type varchar(100),date varchar(100))";
   		mCreateSqls.add(sql);
   		
   		// 建言献策
   		sql = "create table if not exists t_lifenews(id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,content TEXT,username TEXT,date varchar(100),typenew varchar(100))";
   		mCreateSqls.add(sql);
   		
   		// 查看历史
   		sql = "create table if not exists t_history(id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,content TEXT,wapurl TEXT,smallpicurl TEXT,type varchar(100),date varchar(100))";
   		mCreateSqls.add(sql);
   		
   		// 稿件
   		sql = "create table if not exists t_NewsManuscrip(id INTEGER PRIMARY KEY AUTOINCREMENT,NewsID INTEGER,Title TEXT,Summary TEXT,ContentText TEXT,NewsTypeID INTEGER)";
   		mCreateSqls.add(sql);
   		
   		// 稿件图片
   		sql = "create table if not exists t_NewsManuPic(id INTEGER PRIMARY KEY AUTOINCREMENT,PicVideoID INTEGER, ManuscripID INTEGER,Title TEXT,Descript TEXT,filePath TEXT,Width TEXT,Height TEXT,FileSize varchar(100))";
   		mCreateSqls.add(sql);
   		
   		// 稿件视频
   		sql = "create table if not exists t_NewsManuVideo(id INTEGER PRIMARY KEY AUTOINCREMENT,PicVideoID INTEGER,ManuscripID INTEGER,Title TEXT,Descript TEXT,filePath TEXT,Width TEXT,Height TEXT,FileSize varchar(100))";
   		mCreateSqls.add(sql);
   		
   		// 用户个人信息
   		sql = "create table if not exists t_userinfo(id INTEGER PRIMARY KEY AUTOINCREMENT,userID INTEGER,Name TEXT,NickName TEXT,LoginName TEXT,Password TEXT,IconUrl TEXT,MailBox TEXT,Status INTEGER,PostNo TEXT,Address TEXT,Phone TEXT,UserTypeID INTEGER,CompanyID INTEGER,DepartmentID INTEGER,IconPath TEXT,DisplayOrder INTEGER,RoleID INTEGER)";
   		mCreateSqls.add(sql);
   		
   		// 版本检测
   		sql = "create table if not exists t_checkver(id INTEGER PRIMARY KEY AUTOINCREMENT,chkdate varchar(100))";
   		mCreateSqls.add(sql);
   		
   		// 消息推送信息 
   		sql = "create table if not exists t_newspushlist(id INTEGER PRIMARY KEY AUTOINCREMENT,pushdate varchar(100))";
   		mCreateSqls.add(sql);
   		
   		// 应用服务
   		sql = "create table if not exists t_services(id INTEGER PRIMARY KEY AUTOINCREMENT,servicesID INTEGER,AppLabel TEXT,AppName TEXT,AppDownloadUrl TEXT)";
   		mCreateSqls.add(sql);
  	}

  	/**
  	 * Adds no statements, so a version bump currently changes no schema.
  	 */
  	@Override
  	public void InitUpgradeSql() {
  	}
}
