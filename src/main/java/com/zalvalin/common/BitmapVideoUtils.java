/*
 * Takes one frame of a video file or network stream with MediaMetadataRetriever, and optionally
 * crops and scales it.
 */
package com.zalvalin.common;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;

import java.util.HashMap;

/**
 * 视频（本地路径或网络地址）的一帧作为缩略图
 */
public class BitmapVideoUtils {

	public Bitmap createVideoThumbnail(String url, int width, int height) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Any URL starting with http, https included, goes through the headers overload used
			// for network sources.
			if (url.startsWith("http")) {
				retriever.setDataSource(url, new HashMap<String, String>());
			} else {
				retriever.setDataSource(url);
			}
			bitmap = retriever.getFrameAtTime();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				// Released in finally on both success and failure; errors from release are
				// ignored.
				retriever.release();
			} catch (Exception e) {
			}
		}
		if (bitmap != null && width > 0 && height > 0) {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
}
