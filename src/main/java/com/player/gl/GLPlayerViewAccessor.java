/*
 * Lets the tween engine animate a GLPanoPlayer's camera and flat pan. getValues copies the current
 * values into the engine's array and reports how many slots it filled, and setValues writes the
 * interpolated values back on each step. Both switch on the same tween types, so a type added to
 * one needs the same slot order in the other.
 */
package com.player.gl;

import android.graphics.PointF;

import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween values of a GLPanoPlayer, by type: 4 = fov, vertical and horizontal angle (radians),
 * camera distance; 6 = the same plus the flat scale; 7 = the flat pan x and y.
 */
public class GLPlayerViewAccessor implements TweenAccessor<GLPanoPlayer> {

    @Override
    public int getValues(GLPanoPlayer target, int tweenType, float[] returnValues) {
        GLPanoPlayer.Gesture gesture = target.gesture;
        switch (tweenType) {
            case 4:
            case 6:
                returnValues[0] = gesture.fov;
                returnValues[1] = gesture.verticalAngle;
                returnValues[2] = gesture.horizontalAngle;
                returnValues[3] = gesture.distance;
                // Type 4 stops after four slots; type 6 falls through and adds the scale as slot
                // 4, five values in all.
                if (tweenType == 4) {
                    return 4;
                }
                // With no model the scale reads as 1, and setValues then drops it.
                returnValues[4] = target.model != null ? target.model.scale : 1f;
                return 5;
            case 7:
                PointF pan = target.flatTouch;
                returnValues[0] = pan != null ? pan.x : 0f;
                returnValues[1] = pan != null ? pan.y : 0f;
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public void setValues(GLPanoPlayer target, int tweenType, float[] newValues) {
        GLPanoPlayer.Gesture gesture = target.gesture;
        switch (tweenType) {
            case 4:
            case 6:
                gesture.setFov(newValues[0]);
                gesture.verticalAngle = newValues[1];
                gesture.horizontalAngle = newValues[2];
                gesture.distance = newValues[3];
                if (tweenType == 6 && target.model != null) {
                    target.model.scale = newValues[4];
                }
                break;
            case 7:
                // A new PointF on each step, so flatTouch is non-null after any type 7 step, even
                // if it started null.
                target.flatTouch = new PointF(newValues[0], newValues[1]);
                break;
            default:
                break;
        }
    }
}
