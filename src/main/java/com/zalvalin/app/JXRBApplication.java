/*
 * Process-wide setup that runs once at start. It keeps the instance, opens the database helper,
 * reads the push flag and the current network state, notes the cache directory and configures the
 * image loader. Everything is published through static fields that other classes read.
 */
package com.zalvalin.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zalvalin.common.MyOptions;
import com.zalvalin.db.JXRBSQLiteHelper;

/**
 * 全局数据：数据库、图片加载、新闻地址及分页参数
 */
public class JXRBApplication extends BaseApplication {
	private static JXRBApplication instance;
	public static JXRBSQLiteHelper mSQLiteHelper;
	public static String baseURL = "http://www.news.example/";
	public static String t_history = "t_history";
	public static String MaxLength = "10";
	public static String beginIndex = "0";
	public static boolean newsPush = true;
	public static int mNetWorkState = 0;
	public static String APP_CACHE_PATH;

	public static JXRBApplication getInstance() {
		// Returns null until onCreate has run.
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mSQLiteHelper = new JXRBSQLiteHelper(this, "jxrb.db", null, 1);
		// An absent flag reads as 1, so push is on by default.
		newsPush = getSharedPreferences("PUSHFLAG", Context.MODE_PRIVATE).getInt("FLAG", 1) == 1;
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// Set to 1 when a connected network exists at start-up; it is not updated here afterwards.
		mNetWorkState = (info != null && info.isConnected()) ? 1 : 0;
		// CacheSetting writes its news files under this directory.
		APP_CACHE_PATH = getCacheDir().getAbsolutePath();
		// Must run before any displayImage call, such as the list adapters' showImage.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(MyOptions.getListOptions()).build());
	}

	/**
	 * 只在模拟的进程环境中调用：关闭数据库，并撤销 Main 设置的进程级 StrictMode 策略
	 */
	@Override
	public void onTerminate() {
		mSQLiteHelper.close();
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		super.onTerminate();
	}
}
