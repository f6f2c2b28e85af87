/*
 * cal_sphere_xyz leaves its result in dx, dy and dz instead of returning it, so read them before
 * the next call. Rotation turns a Vector3 in place by Rodrigues' formula.
 */
package com.player.util;

import com.player.gl.Vector3;

/**
 * Grid points of the sphere mesh and rotations about an axis. cal_sphere_xyz gives the same point
 * as AngleUtils.lonLatToCartesian for the grid's longitude and latitude.
 */
public class SphereUtil {
    public float dx;
    public float dy;
    public float dz;
    private final int columns;
    private final int rows;

    public SphereUtil(int columns, int rows) {
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * Column col runs over 2π of longitude and row row from latitude π/2 (row 0) down to -π/2.
     */
    public void cal_sphere_xyz(int col, int row) {
        // Example with 64 columns and 32 rows: col 16, row 16 gives lon π/2, lat 0 and the point
        // (0, 0, 1). Row 0 gives (0, 1, 0) at any column.
        double lon = col * 2 * Math.PI / columns;
        double lat = Math.PI / 2 - row * Math.PI / rows;
        dx = (float) (Math.cos(lat) * Math.cos(lon));
        dy = (float) Math.sin(lat);
        dz = (float) (Math.cos(lat) * Math.sin(lon));
    }

    /**
     * Rotates v in place by angle radians about axis (right-handed) and returns it.
     */
    public Vector3 Rotation(Vector3 axis, float angle, Vector3 v) {
        // The axis is normalised here, so any non-zero length works; a zero axis gives 0/0 and
        // fills v with NaN.
        double len = Math.sqrt(axis.x * axis.x + axis.y * axis.y + axis.z * axis.z);
        double kx = axis.x / len;
        double ky = axis.y / len;
        double kz = axis.z / len;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        double dot = kx * v.x + ky * v.y + kz * v.z;
        // Example: axis (0, 1, 0), angle π/2 and v (1, 0, 0) give (0, 0, -1).
        double x = v.x * cos + (ky * v.z - kz * v.y) * sin + kx * dot * (1 - cos);
        double y = v.y * cos + (kz * v.x - kx * v.z) * sin + ky * dot * (1 - cos);
        double z = v.z * cos + (kx * v.y - ky * v.x) * sin + kz * dot * (1 - cos);
        v.x = (float) x;
        v.y = (float) y;
        v.z = (float) z;
        return v;
    }
}
