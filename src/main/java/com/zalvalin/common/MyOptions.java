/*
 * Builds a new set of image-loading options on each call, caching images in memory and on disk.
 */
package com.zalvalin.common;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 列表图片的显示参数（内存与磁盘缓存）
 */
public class MyOptions {
	public static DisplayImageOptions getListOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
