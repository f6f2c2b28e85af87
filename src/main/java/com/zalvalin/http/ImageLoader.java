package com.zalvalin.http;

import android.widget.ImageView;

import com.zalvalin.common.MyOptions;

/**
 * 轮播图片加载：把网络图片显示到 ImageView（经 Universal Image Loader，带缓存）
 */
public class ImageLoader {
	private static ImageLoader instance;

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	public void loadImage(String url, ImageView imageView, String tag) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView,
				MyOptions.getListOptions());
	}
}
