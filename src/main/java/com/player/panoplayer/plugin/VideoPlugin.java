/*
 * Plays a panoramic video on a sphere model through a VideoPlugin2 player. SetPanoData builds the
 * player and attaches a prepare callback that reads the video size and stream metadata; the render
 * loop then calls startdraw before drawing and enddraw after, which enable and disable the
 * external OES texture target around frame updates. Two paths exist: when image.mediacodec is 1
 * the size comes from the player, otherwise the first captured frame supplies it. setStaticTexture
 * captures a frame into an ordinary texture that startdraw binds whenever no live frame was drawn.
 * Playback controls forward to the player and do nothing, returning 0 where a value is due, once
 * it is released.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;

import com.player.gl.PlayerEvent;
import com.player.gl.VideoPlugin2;
import com.player.mesh.PanoramaRenderer;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.util.TextureES;

import detutv.danmaku.ijk.media.player.IMediaPlayer;
import detutv.danmaku.ijk.media.player.IjkMediaMeta;

public class VideoPlugin extends Plugin {
    private static final String TAG = "PanoPalyer VideoPlugin";

    PanoramaRenderer model;
    TextureES texture;
    private VideoPlugin2 mpPlane;
    private Bitmap mBitmap = null;
    Bitmap rebitmap = null;
    PanoramaData mpanoData;

    /**
     * Guards the one-time initVideoGl call on the captured-frame path.
     */
    private boolean isInitProViedo = false;

    public VideoPlugin(PanoPlayer panoplayer) {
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
        mpanoData = pano;
        // Clearing mBitmap makes startdraw capture a fresh first frame to size the new video.
        mBitmap = null;
        isInitProViedo = false;

        model = pano.image.getGLSphereModel();
        mpPlane = new VideoPlugin2(panoplayer, context, pano);
        mpPlane.setPluginListener(panoplayer.getVideoPluginListener());
        mpPlane.setPrepareCallback(new VideoPlugin2.PrepareCallback() {
            @Override
            public void run(IMediaPlayer player) {
                float width = player.getVideoWidth();
                float height = player.getVideoHeight();
                // Only the mediacodec path takes its size from the player; a zero width or height
                // is skipped so no ratio is computed from it, while 1920 by 1080 gives about 1.78.
                if (mpanoData.image.mediacodec == 1) {
                    panoramaData.image.width = (int) width;
                    panoramaData.image.height = (int) height;
                    if (width > 0 && height > 0) {
                        model.setAspectRatio(width / height);
                    }
                }

                parseMediaMeta();
                if (panoplayer.getListener() != null)
                    panoplayer.getListener().PanoPlayOnLoaded();
            }
        });
        panoplayer.setMode(model);
        mpPlane.openVideo();
    }

    // passes device-specific metadata of the video stream to the image parser
    final void parseMediaMeta() {
        if (panoramaData.image.device > Image.DEVICE_TWOSPHERE) {
            IjkMediaMeta meta = mpPlane.getMediaMeta();

            String str_original_format = null;
            // The metadata key depends on the device: original_format for DEVICE_SPHEREDETUTWINS,
            // description for DEVICE_SPHEREINSTA360; any other device above DEVICE_TWOSPHERE
            // passes null to Parser.
            switch (panoramaData.image.device) {
                case Image.DEVICE_SPHEREDETUTWINS: {
                    str_original_format = meta.getString("original_format");
                    break;
                }
                case Image.DEVICE_SPHEREINSTA360: {
                    str_original_format = meta.getString("description");
                    break;
                }
                default: {
                    break;
                }
            }
            panoramaData.image.Parser(str_original_format);
        }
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
            // Nulling the player turns every control method into a no-op; texture and rebitmap are
            // cleared only when a player existed.
            mpPlane = null;
            texture = null;
            rebitmap = null;
        }
    }

    public void reset(){
        Log.d(TAG, "mpPlane reset");
        if (mpPlane != null) {
            mpPlane.resetPlayer(true);
        }
    }

    public Bitmap getCurrentFrame() {
        Bitmap bitmap = null;
        if (mpPlane != null) {
            bitmap = mpPlane.captureFrame();
        }

        return bitmap;
    }

    public synchronized void startdraw() {
        // Records whether a live frame was updated in this call, which decides the static-texture
        // fallback at the end.
        boolean islive = false;
        if (mpPlane != null) {
            if (mpPlane.isFrameAvailable() && model != null) {
                if (mpanoData.image.mediacodec == 1) {
                    // Model setup happens on the first available frame and is repeated only while
                    // the model reports its image as not loaded.
                    if (!model.isImageLoaded()) {
                        model.loadImage(panoramaData.image);
                        model.initVideoGl(context);
                    }
                    GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                    mpPlane.updateFrame();
                    islive = true;
                } else {
                    // Without mediacodec a frame is captured as a bitmap only to learn the size;
                    // capture is retried each call until it succeeds, then not again until
                    // SetPanoData clears mBitmap. The 1.0f factor forces float division, so 1920
                    // by 1080 gives about 1.78 instead of 1.
                    if (mBitmap == null) {
                        mBitmap = mpPlane.captureFrame();
                        if (mBitmap != null) {
                            panoramaData.image.width = mBitmap.getWidth();
                            panoramaData.image.height = mBitmap.getHeight();
                            panoramaData.image.isfixed = false;
                            panoramaData.image.deviveFilterWithBitmap(mBitmap);
                            model.loadImage(panoramaData.image);
                            model.setAspectRatio(
                                    mBitmap.getWidth() * 1.0f / mBitmap.getHeight());
                            Log.d(TAG, "width = " + mBitmap.getWidth() + ",height" + mBitmap.getHeight());
                        }
                    }
                    if (mBitmap != null) {
                        GLES20.glEnable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                        mpPlane.updateFrame();
                        if (!isInitProViedo) {
                            model.initVideoGl(context);
                            isInitProViedo = true;
                        }
                        islive = true;
                    }
                }
            }
        }

        // fall back to the static texture when no live frame was drawn
        if (texture != null && rebitmap != null && !islive) {
            texture.bind();
            // Clearing the flag makes the next live frame call initVideoGl again, since the static
            // texture was bound in its place.
            isInitProViedo = false;
        }
    }

    public synchronized void enddraw() {
        // Must follow each startdraw so the external OES target enabled there does not stay on for
        // later drawing.
        GLES20.glDisable(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    public synchronized void setStaticTexture() {
        // Any previous static texture is freed first, so at most one is held; if no frame can be
        // captured both fields stay null and startdraw has nothing to fall back to.
        if (texture != null) {
            texture.free();
        }
        rebitmap = null;
        texture = null;
        if (mpPlane != null && mpPlane.isFrameAvailable()) {
            rebitmap = mpPlane.captureFrame();
        }
        if (rebitmap != null) {
            texture = new TextureES();
            // The texture upload and the disposal of the model's image are queued on
            // panoplayer.events rather than run here.
            PlayerEvent event = new PlayerEvent() {

                @Override
                public void run() {
                    texture.bind();
                    texture.textureLoad(rebitmap);
                    model.disposeImage();
                }
            };
            panoplayer.events.add(event);
        }
    }

    public void replayer() {
        if (mpPlane != null) {
            // videoReady is cleared only when no static texture is held; with one, the player
            // model's flag is left as it is before the video is reopened.
            if (texture == null || rebitmap == null) {
                panoplayer.model.videoReady = false;
            }
            mpPlane.reopen();
        }

    }
}
