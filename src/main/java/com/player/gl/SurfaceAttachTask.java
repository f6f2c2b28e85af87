/*
 * Creates the plugin's SurfaceTexture and, if a player exists, makes the player render into a
 * Surface on that texture; the GL calls need a current context when this runs.
 */
package com.player.gl;

import android.view.Surface;

class SurfaceAttachTask implements PlayerEvent {
    final VideoPlugin2 outer;

    SurfaceAttachTask(VideoPlugin2 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        synchronized (this) {

            outer.frameDirty = false;
            outer.surfaceTexture = outer.createSurfaceTexture();

            if (outer.player != null) {
                outer.player.setSurface(new Surface(outer.surfaceTexture));
            }
        }
    }
}
