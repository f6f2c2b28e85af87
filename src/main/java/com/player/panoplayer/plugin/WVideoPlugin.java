/*
 * Plays a wide-angle video on a WideAngleMesh through a VideoPlugin2 player, a reduced form of the
 * sphere video path. SetPanoData builds a fresh mesh and player, attaches the listeners, opens the
 * video and then installs the mesh in the player. startdraw waits for an available frame, captures
 * it once to size and set up the mesh, and from then on only refreshes the frame inside the
 * external OES target that enddraw disables again. Playback controls forward to the player and do
 * nothing, or return 0, once release has cleared it.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.player.gl.VideoPlugin2;
import com.player.mesh.WideAngleMesh;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;

import detutv.danmaku.ijk.media.player.IMediaPlayer;

public class WVideoPlugin extends Plugin {
    private static final String TAG = "PanoPalyer WVideoPlugin";

    private WideAngleMesh model;
    private VideoPlugin2 mpPlane;
    /**
     * First captured frame; non-null means the mesh has been sized and its video GL set up, and
     * SetPanoData clears it for each new video.
     */
    private Bitmap mBitmap = null;

    public WVideoPlugin(PanoPlayer panoplayer) {
        super(panoplayer);
    }

    @Override
    public void EnablePlugin() {
        super.EnablePlugin();
    }

    @Override
    public void DisablePlugin() {
        super.DisablePlugin();
        this.release();
    }

    @Override
    public synchronized void SetPanoData(PanoramaData pano) {
        super.SetPanoData(pano);
        mBitmap = null;
        model = new WideAngleMesh();
        mpPlane = new VideoPlugin2(panoplayer, context, pano);
        mpPlane.setPluginListener(panoplayer.getVideoPluginListener());
        mpPlane.setPrepareCallback(new VideoPlugin2.PrepareCallback() {
            @Override
            public void run(IMediaPlayer player) {
                // The prepare callback only forwards the loaded notice; the size is taken from the
                // first frame in startdraw instead.
                if (panoplayer.getListener() != null)
                    panoplayer.getListener().PanoPlayOnLoaded();
            }
        });
        mpPlane.openVideo();
        // Listeners hear of the init before setMode makes the new mesh the player's model.
        if (panoplayer.getVideoPluginListener() != null) {
            panoplayer.getVideoPluginListener().PluginVideoOnInit();
        }
        panoplayer.setMode(model);
    }

    public void setLogLevel(int level) {
        if (mpPlane != null) {
            mpPlane.setLogLevel(level);
        }
    }

    public void setOption(int category, String name, String value) {
        if (mpPlane != null) {
            mpPlane.setOption(category, name, value);
        }
    }

    public void setOption(int category, String name, long value) {
        if (mpPlane != null) {
            mpPlane.setOptionLong(category, name, value);
        }
    }

    public int getCurPosition() {
        int position = 0;
        if (mpPlane != null) {
            position = mpPlane.getCurrentPosition();
        }
        return position;
    }

    public int getDuration() {
        int time = 0;
        if (mpPlane != null) {
            time = mpPlane.getDuration();
        }
        return time;
    }

    public int getBufferingTime() {
        int time = 0;
        if (mpPlane != null) {
            time = mpPlane.getBufferedDuration();
        }
        return time;
    }

    public int getreadBufferingPercent() {
        int percent = 0;
        if (mpPlane != null) {
            percent = mpPlane.getBufferPercent();
        }
        return percent;
    }

    public void pause() {
        if (mpPlane != null) {
            mpPlane.pause();
        }
    }

    public void stop() {
        if (mpPlane != null) {
            mpPlane.stopPlayback();
        }
    }

    public void start() {
        if (mpPlane != null) {
            mpPlane.play();
        }
    }

    public void seekTo(int position) {
        if (mpPlane != null) {
            mpPlane.seekTo(position);
        }
    }

    public void release() {
        Log.d(TAG, "mpPlane release");
        if (mpPlane != null) {
            mpPlane.releaseAll();
            // Clearing the player is what turns the control methods into no-ops; DisablePlugin
            // reaches here as well.
            mpPlane = null;
        }
    }

    public Bitmap getCurrentFrame() {
        Bitmap bitmap = null;
        if (mpPlane != null) {
            bitmap = mpPlane.captureFrame();
        }

        return bitmap;
    }

    /**
     * Synchronized with SetPanoData so the mesh and player are not swapped in the middle of a
     * frame.
     */
    public synchronized void startdraw() {

        if (mpPlane != null && mpPlane.isFrameAvailable()) {
            // Capture is retried each call until it returns a bitmap; a 1920 by 960 frame then
            // gives aspect 2.0, the 1.0f factor forcing float division.
            if (mBitmap == null) {
                mBitmap = mpPlane.captureFrame();
                if (mBitmap != null) {
                    panoramaData.image.width = mBitmap.getWidth();
                    panoramaData.image.height = mBitmap.getHeight();
                    model.setImage(panoramaData.image);
                    model.initVideoGl(context);
                    model.setAspectRatio(mBitmap.getWidth() * 1.0f / mBitmap.getHeight());
                    Log.d(TAG, "width = " + mBitmap.getWidth() + ",height" + mBitmap.getHeight());
                }
            }
            // Frames are refreshed only after setup has succeeded, so no frame is updated before
            // the mesh knows the video size.
            if (mBitmap != null) {
                GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                mpPlane.updateFrame();
            }
        }
    }

    public synchronized void enddraw() {
        // Must be called after each startdraw to turn off the target it enabled.
        GLES20.glDisable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }
}
