/*
 * Maps angles and positions for the fisheye meshes; each method is a direct formula of its
 * arguments and keeps no state.
 */
package com.player.util;

import android.graphics.PointF;

import com.player.data.panoramas.Image;

/**
 * Lens model of an image: an equidistant fisheye (image radius grows linearly with the angle from
 * the lens axis) and undistorted pixel positions.
 */
public class DistortiondataStruct {
    public DistortiondataStruct(Image image) {
    }

    /**
     * Image radius for a ray degFromAxis degrees off the lens axis, in the units of the callers'
     * ratio to the radius at the lens' half angle.
     */
    public float GetDistortValue(float degFromAxis, int device) {
        // Returns the angle itself, so the ratios are linear: 45 over a half angle of 95 gives
        // about 0.47.
        return degFromAxis;
    }

    /**
     * Ideal pixel position to the position in the picture.
     */
    public PointF getRealXY(float x, float y) {
        return new PointF(x, y);
    }

    /**
     * Mesh position u, v in -1..1 to a texture coordinate in 0..1.
     */
    public PointF WidegetUV(float u, float v) {
        // Example: -1 maps to 0, 0 to 0.5 and 1 to 1.
        return new PointF((u + 1f) / 2f, (v + 1f) / 2f);
    }
}
