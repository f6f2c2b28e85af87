/*
 * Takes each loaded bitmap before SpherePlugin does. A six-face strip is resampled into a new
 * equirectangular bitmap, the strip is recycled, and the result goes on as an ordinary sphere
 * picture. For every output pixel the resampling turns longitude and latitude into a direction,
 * picks the cube face that the direction hits and reads the nearest strip pixel.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.view.View;

import com.player.gl.AngleUtils;
import com.player.panoplayer.PanoPlayer;

/**
 * Shows a cube panorama given as a strip of six square faces, left to right: left, front, right,
 * back, up, down (up seen with the front below it, down with the front above it). Each loaded
 * strip is turned into an equirectangular picture and shown as a sphere panorama; a picture that
 * is not six times as wide as high is shown as it is.
 */
public class CubePlugin extends SpherePlugin {
    private static final int MAX_WIDTH = 2048;

    public CubePlugin(PanoPlayer panoplayer) {
        super(panoplayer);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only an exact 6:1 ratio counts as a strip: 6144 by 1024 qualifies, 6000 by 1024 does
        // not.
        if (loadedImage.getWidth() == 6 * loadedImage.getHeight()) {
            Bitmap sphere = stripToEquirectangular(loadedImage);
            // The strip's pixels were already copied into an array, so the strip is recycled
            // before the new bitmap is passed on.
            loadedImage.recycle();
            loadedImage = sphere;
        }
        super.onLoadingComplete(imageUri, view, loadedImage);
    }

    private static Bitmap stripToEquirectangular(Bitmap strip) {
        int face = strip.getHeight();
        int stripWidth = strip.getWidth();
        int[] src = new int[stripWidth * face];
        strip.getPixels(src, 0, stripWidth, 0, 0, stripWidth, face);
        // Four faces span the 2π of longitude, so the picture is four faces wide, capped at 2048,
        // and half as high. A 1024 face gives 2048 by 1024; a 256 face gives 1024 by 512.
        int width = Math.min(4 * face, MAX_WIDTH);
        int height = width / 2;
        int[] dst = new int[width * height];
        for (int j = 0; j < height; j++) {
            float lat = (float) (Math.PI / 2 - (j + 0.5) * Math.PI / height);
            for (int i = 0; i < width; i++) {
                float lon = (float) ((i + 0.5) * 2 * Math.PI / width);
                // The picture's middle (longitude π) is the front, -x; longitude grows to the
                // right: right -z, back +x, left +z.
                float[] d = AngleUtils.lonLatToCartesian(new float[]{lon, lat});
                float x = d[0], y = d[1], z = d[2];
                float ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
                int index;
                float u;
                float v;
                // The largest component chooses the face, and dividing by it projects the
                // direction onto that face at -1..1. Example: the middle pixel of a 2048 by 1024
                // output points near (-1, 0, 0), so it lands on face 1 (front) with u and v near
                // 0.
                if (ax >= ay && ax >= az) {
                    if (x < 0) {
                        index = 1;
                        u = -z / ax;
                    } else {
                        index = 3;
                        u = z / ax;
                    }
                    v = -y / ax;
                } else if (az >= ay) {
                    if (z < 0) {
                        index = 2;
                        u = x / az;
                    } else {
                        index = 0;
                        u = -x / az;
                    }
                    v = -y / az;
                } else {
                    u = -z / ay;
                    if (y > 0) {
                        index = 4;
                        v = -x / ay;
                    } else {
                        index = 5;
                        v = x / ay;
                    }
                }
                // u and v in -1..1 map to pixels 0..face, and the clamp keeps a u or v of exactly
                // 1 inside the face. With a 1024 face, the example above reads column 1*1024 + 512
                // = 1536, row 512.
                int px = Math.min(face - 1, Math.max(0, (int) ((u + 1) / 2 * face)));
                int py = Math.min(face - 1, Math.max(0, (int) ((v + 1) / 2 * face)));
                dst[j * width + i] = src[py * stripWidth + index * face + px];
            }
        }
        return Bitmap.createBitmap(dst, width, height, Bitmap.Config.ARGB_8888);
    }
}
