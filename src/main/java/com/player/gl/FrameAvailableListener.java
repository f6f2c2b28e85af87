/*
 * Each time the SurfaceTexture gets a frame, marks the plugin's frame as new and available and
 * clears resumePending; updateFrame later consumes frameDirty.
 */
package com.player.gl;

import android.graphics.SurfaceTexture;

class FrameAvailableListener implements SurfaceTexture.OnFrameAvailableListener {
    final VideoPlugin2 outer;

    FrameAvailableListener(VideoPlugin2 outer) {
        this.outer = outer;
    }
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

        outer.frameDirty = true;
        outer.frameAvailable = true;
        if (outer.resumePending) {
            outer.resumePending = false;


        }

    }
}
