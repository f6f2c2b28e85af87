/*
 * One callback per bitmap; PLImageLoaderQueue never calls it with a null bitmap.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Receives each image a PLImageLoaderQueue has loaded, on the main thread.
 */
public interface QueueImageLoadingListener {
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
