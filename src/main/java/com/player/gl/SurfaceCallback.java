/*
 * Ties playback to the PanoView's surface: creating the surface stores its holder and calls play,
 * destroying it clears the holder and pauses, and size changes are ignored.
 */
package com.player.gl;

import android.util.Log;
import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {
    final VideoPlugin2 outer;

    SurfaceCallback(VideoPlugin2 outer) {
        this.outer = outer;
    }
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        outer.surfaceHolder = surfaceHolder;
        // play does nothing until the player is prepared, so a surface created earlier does not
        // start playback.
        outer.play();

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int var2, int var3, int var4) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.d("IjkMediaPanoPalyer VideoPlugin", "surfaceDestroyed ");
        outer.surfaceHolder= null;
        outer.pause();
    }

}
