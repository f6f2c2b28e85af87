/*
 * Runs on a worker thread, blocks there for the fetch, then posts the result to the main looper.
 */
package com.player.gl;

import android.os.Handler;
import android.os.Looper;

/**
 * Fetches a text url on its own thread and hands the text (null on failure) to the callback on
 * the main thread, where the player builds its hotspot views.
 */
class TextLoadTask implements Runnable {
    private final String url;
    private final TextLoader.LoadCallback callback;

    TextLoadTask(String url, TextLoader.LoadCallback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        final String text = TextLoader.fetchUrl(url);
        // A Handler on the main looper moves the callback off this thread, so Success runs on the
        // main thread whether it gets text or null.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.Success(text);
            }
        });
    }
}
