/*
 * Animates the player's view with the Universal Tween Engine. Each method starts a Quart in-out
 * tween on the GLPanoPlayer through GLPlayerViewAccessor, keyed by a tween type number. The player
 * itself is registered as the completion callback. All tweens share one manager and advance only
 * when that manager's update is called.
 */
package com.player.panoplayer;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Quart;

import com.player.gl.AngleUtils;
import com.player.gl.GLPanoPlayer;
import com.player.gl.GLPlayerViewAccessor;
import com.player.util.ViewMode;

public class GradAnimation {

    public GLPanoPlayer glPlayerView;
    public TweenManager manager = new TweenManager();
    public GradAnimation(GLPanoPlayer glPlayerView) {
        // The combined-attribute limit must be at least 5 because SetAnimation targets five
        // values. Accessor registration is global for the GLPanoPlayer class.
        Tween.setCombinedAttributesLimit(5);
        Tween.registerAccessor(GLPanoPlayer.class, new GLPlayerViewAccessor());
        this.glPlayerView = glPlayerView;
    }

    /**
     * Type 6 tweens five values over 2000 time units: fov, vertical angle in radians, horizontal
     * angle via athToRadians wrapped modulo 2π, distance and scale. For example, a converted 7
     * radians becomes about 0.72; Java's % keeps the sign of negative angles. Nothing happens
     * while the player has no model.
     */
    public void SetAnimation(ViewMode distortiontype, float xfov, float xatv, float  xath, float distance, float scale){
        if(this.glPlayerView.model!=null){

            Tween tween = Tween.to(this.glPlayerView, 6, 2000).
                    target( xfov, (float) Math.toRadians(xatv), (float) (AngleUtils.athToRadians(xath)%(2*Math.PI)), distance, scale).ease(Quart.INOUT).
                    start(this.manager);
            if (tween != null) {
                tween.setCallback(this.glPlayerView);
                tween.setCallbackTriggers(TweenCallback.COMPLETE);
            }

        }

    }

    /**
     * Type 4 variant without scale; it starts even when the player has no model.
     */
    public void SetfisheyeAnimation(float xfov, float xatv, float xath, float distance) {

        Tween tween = Tween.to(this.glPlayerView, 4, 2000).
                target( xfov, (float) Math.toRadians(xatv), (float) (AngleUtils.athToRadians(xath)%(2*Math.PI))  , distance).ease(Quart.INOUT).
                start(this.manager);
        if (tween != null) {
            tween.setCallback(this.glPlayerView);
            tween.setCallbackTriggers(TweenCallback.COMPLETE);
        }



    }

    /**
     * Type 7 tweens only the two pan offsets, over the caller's duration.
     */
    public void SetxyAnimation(float panX, float panY, int duration) {
        if(this.glPlayerView.model!=null){

            Tween tween = Tween.to(this.glPlayerView, 7, duration).
                    target( panX, panY).ease(Quart.INOUT).
                    start(this.manager);
            if (tween != null) {
                tween.setCallback(this.glPlayerView);
                tween.setCallbackTriggers(TweenCallback.COMPLETE);
            }

        }

    }
}
