/*
 * Reads one row and one column through the bitmap's centre and finds the first and last pixel
 * brighter than THRESHOLD on each. A centre and radius come from those spans, and a missing or
 * too-small result falls back to the circle stored on the image.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.player.data.panoramas.Image;
import com.player.util.structs.CircleStruct;

/**
 * Finds the image circle of a one-lens fisheye picture: the lit span of the middle row and of the
 * middle column against the dark border around the circle.
 */
public class GLDeviceImageInfo {
    /**
     * Brightness (0..255) above which a pixel counts as inside the circle.
     */
    private static final int THRESHOLD = 24;

    /**
     * Returns the circle found in the bitmap, or the image's preset centre and dr when no
     * circle of at least half the preset size is found.
     */
    public CircleStruct getDeviceImageInfo(Bitmap bitmap, Image image) {
        CircleStruct preset = new CircleStruct(image.centerx, image.centery, image.dr);
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return preset;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] row = new int[w];
        bitmap.getPixels(row, 0, w, 0, h / 2, w, 1);
        int[] col = new int[h];
        // A stride of 1 with a rectangle one pixel wide reads the middle column, top to bottom,
        // into col.
        bitmap.getPixels(col, 0, 1, w / 2, 0, 1, h);
        int[] spanX = litSpan(row);
        int[] spanY = litSpan(col);
        if (spanX == null || spanY == null) {
            return preset;
        }
        // The longer span sets the radius. Example: a row lit from 100 to 1900 and a column lit
        // from 20 to 1060 give spans of 1800 and 1040, dr 900 and centre (1000, 540). A preset dr
        // of 2000 would reject this, since 900 < 1000.
        float dr = Math.max(spanX[1] - spanX[0], spanY[1] - spanY[0]) / 2f;
        if (dr < image.dr / 2f) {
            return preset;
        }
        return new CircleStruct((spanX[0] + spanX[1]) / 2f, (spanY[0] + spanY[1]) / 2f, dr);
    }

    private static int[] litSpan(int[] pixels) {
        int first = -1;
        int last = -1;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // A plain mean of red, green and blue; alpha is ignored.
            int brightness = (Color.red(p) + Color.green(p) + Color.blue(p)) / 3;
            if (brightness > THRESHOLD) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        return first < 0 ? null : new int[]{first, last};
    }
}
