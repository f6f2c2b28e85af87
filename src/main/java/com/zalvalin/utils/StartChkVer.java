/*
 * Runs the version check at most once per calendar day, tracked by a date row in the local
 * database, and can also report a device login.
 */
package com.zalvalin.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.zalvalin.db.JXRBSQLiteUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *每日检查一次版本更新
 */
public class StartChkVer{
	
	@SuppressLint("SimpleDateFormat")
	public void starChkVer(Context context, int type){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM/dd");
		Date d = new Date();  
		String dates = sdf.format(d);
		JXRBSQLiteUtils sqLiteUtils = new JXRBSQLiteUtils();
		int count = sqLiteUtils.getChkVerCount(dates);
		// No row for today means no check has run yet. The row is inserted before checking, so a
		// failed check is not retried that day.
		if(count == 0){
			new JXRBSQLiteUtils().insertChkVer(dates);
			PageTaskVer pageTaskVer = new PageTaskVer(context);
			pageTaskVer.checkVer();
		}
		// Only type 1 sends the login report, and it does so on every call, whether or not the
		// daily check ran.
		if(type == 1){
			PageLoginTask pageLoginTask = new PageLoginTask(context);
			pageLoginTask.execute("");
		}
	}
}
