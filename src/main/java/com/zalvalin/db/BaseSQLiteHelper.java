/*
 * Base database helper. Subclasses fill mCreateSqls in InitCreateSql, and onCreate runs those
 * statements in list order. onUpgrade calls InitUpgradeSql and then the create path again. Both
 * getters add a reference to the database they return.
 */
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

	/** 每次取库都加一次引用：调用者 close() 只放掉自己的引用，其他线程仍在用的库不会被关掉 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		SQLiteDatabase db = super.getReadableDatabase();
		db.acquireReference();
		return db;
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = super.getWritableDatabase();
		db.acquireReference();
		return db;
	}

	public abstract void InitCreateSql();

	public abstract void InitUpgradeSql();

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Cleared first so that a second run, such as from onUpgrade, does not execute each
		// statement twice.
		mCreateSqls.clear();
		InitCreateSql();
		for (String sql : mCreateSqls) {
			// Run in list order, so a table must be added after any table its statement depends
			// on.
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		InitUpgradeSql();
		onCreate(db);
	}
}
