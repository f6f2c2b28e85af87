/*
 * A plain holder of three public float values, set by the constructor and freely changeable
 * afterwards.
 */
package com.player.util.structs;

/**
 * The image circle of a fisheye lens, in pixels.
 */
public class CircleStruct {
    public float cx;
    public float cy;
    public float dr;

    public CircleStruct(float cx, float cy, float dr) {
        this.cx = cx;
        this.cy = cy;
        this.dr = dr;
    }
}
