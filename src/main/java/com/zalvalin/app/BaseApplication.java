/*
 * Reads the installed package's versionCode from the package manager once, in onCreate, into a
 * static field.
 */
package com.zalvalin.app;

import android.app.Application;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 应用基类：记录当前安装包的版本号，供版本检测比较
 */
public class BaseApplication extends Application {
	/**
	 * Stays 0 when the package lookup fails.
	 */
	public static int mVersionCode = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			mVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
