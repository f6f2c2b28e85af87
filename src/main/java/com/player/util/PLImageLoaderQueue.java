/*
 * start takes the url at the head of the list and loads it, and every outcome (loaded, failed or
 * cancelled) calls start again. One call therefore works through the whole list and stops when
 * poll finds it empty. Each start begins its own chain, so calling it while a chain runs loads two
 * urls at a time, and urls added after a chain ends wait for the next start.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.LinkedList;

/**
 * Loads its urls one after another through Universal Image Loader, so an image queued first (a
 * preview) arrives first. Each loaded bitmap goes to the listener on the main thread; empty urls
 * are left out and a failed load moves on to the next url. Files stay in the disk cache, where
 * the EXIF of a picture is read.
 */
public class PLImageLoaderQueue {
    /**
     * Pictures are decoded down (by powers of two) to fit this size, a texture size most GPUs
     * take.
     */
    private static final ImageSize TARGET_SIZE = new ImageSize(4096, 4096);

    private final QueueImageLoadingListener listener;
    private final LinkedList<String> urls = new LinkedList<>();
    /**
     * With no memory cache each load decodes from the disk cache. ARGB_8888 keeps full colour and
     * alpha, and the main-looper handler is where the callbacks run.
     */
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .handler(new Handler(Looper.getMainLooper()))
            .build();

    public PLImageLoaderQueue(QueueImageLoadingListener listener) {
        this.listener = listener;
    }

    public void addqueue(String url) {
        if (url != null && !url.isEmpty()) {
            urls.add(url);
        }
    }

    public void start() {
        // poll returns null on an empty list, which ends the chain.
        String url = urls.poll();
        if (url == null) {
            return;
        }
        // Each load gets its own target id: with the url as id (UIL's default for loadImage) a
        // second queue loading the same url at the same time would cancel the first.
        NonViewAware target = new NonViewAware(url, TARGET_SIZE, ViewScaleType.CROP) {
            @Override
            public int getId() {
                // The id comes from this target object rather than from the url.
                return System.identityHashCode(this);
            }
        };
        ImageLoader.getInstance().displayImage(url, target, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // A null bitmap is not passed on, but the chain still moves to the next url.
                if (loadedImage != null) {
                    listener.onLoadingComplete(imageUri, view, loadedImage);
                }
                // The next load starts only after the listener has returned.
                start();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                start();
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                start();
            }
        });
    }
}
