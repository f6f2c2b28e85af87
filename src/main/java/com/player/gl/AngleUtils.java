/*
 * Converts longitude and latitude to unit-sphere points, and look-at degrees to camera radians;
 * all three conversion names run the same formula.
 */
package com.player.gl;

/**
 * Angle conversions shared by the meshes, the hotspots and the camera. Points on the unit sphere
 * use y up: x = cos(lat)cos(lon), y = sin(lat), z = cos(lat)sin(lon), so seen from the centre a
 * growing longitude moves to the right.
 */
public class AngleUtils {

    /**
     * {lon, lat} in radians to a point on the unit sphere.
     */
    public static float[] lonLatToCartesian(float[] lonLat) {
        double lon = lonLat[0];
        double lat = lonLat[1];
        // For example, lon 0 and lat 0 give (1, 0, 0), and lon π/2 gives (0, 0, 1).
        return new float[]{(float) (Math.cos(lat) * Math.cos(lon)), (float) Math.sin(lat),
                (float) (Math.cos(lat) * Math.sin(lon))};
    }

    public static float[] toCartesian(float[] lonLat) {
        return lonLatToCartesian(lonLat);
    }

    public static float[] sphericalToCartesian(float[] lonLat) {
        return lonLatToCartesian(lonLat);
    }

    /**
     * A horizontal look-at angle in degrees to the camera's longitude in radians. The sphere
     * meshes turn the image a quarter turn, so ath 0 (the middle of the picture) lies at 90
     * degrees of longitude.
     */
    public static float athToRadians(float ath) {
        // ath -90 gives 0 radians and ath 90 gives π.
        return (float) Math.toRadians(ath + 90);
    }
}
