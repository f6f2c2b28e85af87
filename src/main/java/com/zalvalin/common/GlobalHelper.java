/*
 * Holds app-wide settings: the request URL prefix, news page size, changeable local and server
 * version numbers, the update download directory, and a call returning the device's Android API
 * level.
 */
package com.zalvalin.common;

import android.os.Build;

public class GlobalHelper {

	/** 当前数据请求地址前缀 */
	public static final String BASEURL = "http://wapnews.portal.example/default.aspx?xml=http://www.portal.example/weixin_client/";
	
	
	/** 新闻列表每页显示条数 */
	public static final int pagesize = 5;
	
	/** 本地软件版本号*/
	public static int localVersion = 0;
	
	/** 服务器软件版本号*/
	public static int serverVersion = 0;
	
	/** 版本更新 文件下载目录  */
	public static String downloadDir = "app/download/";
	
	/** 获取手机的 安卓系统版本*/
	public static int getSDK_Version(){
		return Build.VERSION.SDK_INT;
	}
	
}
