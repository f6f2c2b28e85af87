package com.zalvalin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 建表语句由子类在 InitCreateSql 中加入 mCreateSqls
 */
public abstract class BaseSQLiteHelper extends SQLiteOpenHelper {
	protected List<String> mCreateSqls = new ArrayList<String>();

	public BaseSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public abstract void InitCreateSql();

	public abstract void InitUpgradeSql();

	@Override
	public void onCreate(SQLiteDatabase db) {
		mCreateSqls.clear();
		InitCreateSql();
		for (String sql : mCreateSqls) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		InitUpgradeSql();
		onCreate(db);
	}
}
