/*
 * Builds a frame thumbnail for a local video and optionally scales it.
 */
package com.zalvalin.common;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

/**
 * 本地视频缩略图
 */
public class BitmapThumbnail {

	/**
	 * 取本地视频的缩略图并缩放到 width×height（kind 为 MediaStore.Video.Thumbnails 的 MINI_KIND/MICRO_KIND）
	 */
	public Bitmap getVideoThumbnail(String videoPath, int width, int height, int kind) {
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		// A null thumbnail, or a width or height of 0 or less, returns the unscaled result.
		if (bitmap != null && width > 0 && height > 0) {
			// extractThumbnail crops to the target aspect ratio and recycles the unscaled bitmap.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}
}
