/*
 * Wraps one Bitmap; crop returns a new PLImage of the x, y, width and height rectangle, made by
 * Bitmap.createBitmap.
 */
package com.player.util;

import android.graphics.Bitmap;

public class PLImage {
    private final Bitmap bitmap;

    public PLImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public PLImage crop(int x, int y, int width, int height) {
        return new PLImage(Bitmap.createBitmap(bitmap, x, y, width, height));
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
