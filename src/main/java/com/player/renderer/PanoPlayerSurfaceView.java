/*
 * Configures a GLSurfaceView for OpenGL ES 2.0 from both constructors.
 */
package com.player.renderer;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The surface a PanoPlayer draws on; the player sets itself as its renderer and touch listener.
 * The GL context is kept over pause, so the uploaded pictures survive it.
 */
public class PanoPlayerSurfaceView extends GLSurfaceView {

    public PanoPlayerSurfaceView(Context context) {
        super(context);
        init();
    }

    public PanoPlayerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Set in the constructor because GLSurfaceView needs the client version before setRenderer
        // is called.
        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);
    }
}
