/*
 * Wraps an IjkMediaPlayer so decoded video lands in an OpenGL external texture for the panorama
 * renderer. openVideo configures the player and prepares it asynchronously. onPrepared then queues
 * a SurfaceAttachTask on the PanoPlayer's event list, which creates the SurfaceTexture and gives
 * the player a Surface over it. Each frame marks frameDirty through FrameAvailableListener, and
 * updateFrame latches it into the texture, sets the model's videoReady flag and pushes status and
 * progress to the plugin listener. state tracks the player's lifecycle and gates most calls
 * through hasPlayer, while pluginStatus is what listeners are told.
 */
package com.player.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.SurfaceHolder;

import com.player.data.panoramas.Image;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.IPanoPlayerVideoPluginListener;
import com.player.panoplayer.PanoPlayer;

import detutv.danmaku.ijk.media.player.IMediaPlayer;
import detutv.danmaku.ijk.media.player.IjkMediaMeta;
import detutv.danmaku.ijk.media.player.IjkMediaPlayer;

import java.io.IOException;

public class VideoPlugin2 implements IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnPreparedListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnVideoSizeChangedListener {
    public final static int VALUE_0 = 0;
    public final static int VALUE_1 = 1;
    public final static int VALUE_2 = 2;
    public final static int VALUE_3 = 3;

    /**
     * Texture target that a SurfaceTexture's backing texture must use, shared by
     * createSurfaceTexture and updateFrame.
     */
    public static final int GL_TEXTURE_EXTERNAL_OES = 36197;

    /**
     * hasPlayer treats ERROR, IDLE and OPENED as having no usable player, and every other value as
     * usable while player is set.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_OPENED = 1;

    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;
    private static final int STATE_WAITING = 6;
    private static final int STATE_READY = 7;
    private static final int STATE_RELEASED = 8;
    /**
     * state is the player's current lifecycle step; targetState records what callers last asked
     * for, or the terminal state that was reached.
     */
    private int state = STATE_IDLE;
    private int targetState = STATE_IDLE;
    /**
     * OpenGL name of the external texture; -1 until createSurfaceTexture runs, and again after
     * releaseAll deletes it.
     */
    private int textureName = -1;
    private static final String TAG = "IjkMediaPanoPalyer VideoPlugin";
    private Context context;
    private PanoramaData panoramaData;
    /**
     * Set on every frame by FrameAvailableListener and cleared only by openVideo, so
     * isFrameAvailable stays true after frames stop.
     */
    boolean frameAvailable = false;
    /**
     * Last bufferpercent from onBufferingUpdate; its readers truncate it to an int.
     */
    private float bufferPercent = 0;
    int renderCount = 0;
    /**
     * Whether updateFrame has latched a frame since openVideo; gates the one-time PLAYING report
     * and buffering updates.
     */
    private boolean started = false;
    /**
     * Reset by openVideo; while it is 0, updateFrame keeps videoReady false for the first latched
     * frame.
     */
    private int renderCountPending = 0;
    private PanoPlayer panoPlayer;
    IjkMediaPlayer player;
    /**
     * Created by SurfaceAttachTask after prepare; null before that and after releaseAll.
     */
    SurfaceTexture surfaceTexture;

    /**
     * Set when the SurfaceTexture reports a frame and cleared by updateFrame, which calls
     * updateTexImage only while it is set.
     */
    boolean frameDirty;
    private PlayerEvent playerEvent;
    private PrepareCallback prepareCallback;
    private IPanoPlayerVideoPluginListener pluginListener;
    private PanoPlayer.PanoVideoPluginStatus pluginStatus;

    public VideoPlugin2(PanoPlayer panoPlayer, Context context, PanoramaData panoramaData) {

        init(panoPlayer, context, panoramaData);
    }

    /**
     * Builds panoramaData holding only an image URL, so other Image fields, such as mediacodec,
     * keep whatever Image sets by default.
     */
    public VideoPlugin2(PanoPlayer panoPlayer, Context context, String name) {
        PanoramaData panoramaData = new PanoramaData();
        panoramaData.image = new Image();
        panoramaData.image.url = name;
        init(panoPlayer, context, panoramaData);
    }

    /**
     * Resets both states to IDLE and stores the collaborators without touching an existing player,
     * so hasPlayer turns false until the next prepare.
     */
    public void init(PanoPlayer panoPlayer, Context context, PanoramaData panoramaData) {
        state = STATE_IDLE;
        targetState = STATE_IDLE;
        this.panoPlayer = panoPlayer;
        this.context = context;
        this.panoramaData = panoramaData;

    }


    /**
     * Set and cleared by SurfaceCallback; resume reads it.
     */
    SurfaceHolder surfaceHolder = null;

    /**
     * One callback instance per plugin, registered on the PanoView's holder by every openVideo.
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    /**
     * Releases any earlier player, even one still preparing or failed, clears per-playback flags
     * and starts an async prepare.
     */
    public synchronized void openVideo() {

        if (player != null) {
            releasePlayer(false);
        }
        started = false;
        frameAvailable = false;
        frameDirty = false;
        renderCountPending = 0;

        // Registered so that surface creation starts playback and surface destruction pauses it.
        panoPlayer.getPanoView().getHolder().addCallback(surfaceCallback);

        Log.d(TAG, "openVideo start");
        try {
            // onPrepared does not change this, so it stays UNPREPARED until play, the first
            // latched frame or another callback moves it.
            pluginStatus = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_UNPREPARED;

            player = new IjkMediaPlayer();

            // mediacodec comes from the image data; like the options below, it is set before
            // prepareAsync, which reads them.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", panoramaData.image.mediacodec);
            // RV32 pixel format
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);

            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
            // With start-on-prepared the player also starts by itself once prepared, besides the
            // explicit start in onPrepared.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

            // 5 * 1024 * 1024 = 5,242,880 bytes for sources that are not rtsp.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 5 * 1024 * 1024);
            // Any URL starting with "rtsp", including "rtsps", gets a low-latency set that gives
            // framedrop and max-buffer-size their own values (10 and 1 MB). A null url throws here
            // and is caught below.
            if (panoramaData.image.url.startsWith("rtsp")) {


                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "rtsp_transport", "udp");
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user-agent", "detu-mediaplay");

                // ffmpeg's max_delay is in microseconds, so this allows half a second.
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "max_delay", 500000L);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-pictq-size", 3L);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", 1024 * 1024);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "timeout", 2L);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "buffer_size", 1024 * 1024L);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1L);


                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 10);
            }

            // This listener comes from panoPlayer, not from the pluginListener field set by
            // setPluginListener.
            if (panoPlayer.getVideoPluginListener() != null) {
                panoPlayer.getVideoPluginListener().PluginVideoOnInit();
            }

            // Keeps a wake lock of this level while the player plays.
            player.setWakeMode(context, PowerManager.SCREEN_BRIGHT_WAKE_LOCK);

            Uri uri = Uri.parse(panoramaData.image.url);
            player.setDataSource(context, uri);

            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnBufferingUpdateListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnInfoListener(this);

            // OPENED lasts until onPrepared, so play, pause and seekTo do nothing while preparing.
            state = STATE_OPENED;
            player.prepareAsync();

            Log.d(TAG, "openVideo end");
        } catch (RuntimeException ex) {
            state = STATE_ERROR;
            targetState = STATE_ERROR;
            ex.printStackTrace();
        } catch (IOException ex) {
            state = STATE_ERROR;
            targetState = STATE_ERROR;
            ex.printStackTrace();
        }

    }


    /**
     * Static call that sets the native library's log level, not just this player's.
     */
    public void setLogLevel(int i) {
        IjkMediaPlayer.native_setLogLevel(i);
    }

    /**
     * Applies only to the current player: openVideo builds a new IjkMediaPlayer, so options set
     * earlier are lost, and with no player yet this throws a NullPointerException.
     */
    public void setOption(int category, String name, String value) {
        player.setOption(category, name, value);
    }

    public void setOptionLong(int category, String name, long value) {
        player.setOption(category, name, value);
    }

    public void setPluginListener(IPanoPlayerVideoPluginListener p) {
        this.pluginListener = p;
    }

    /**
     * Starts only once hasPlayer holds, that is after onPrepared; calls during preparation are
     * dropped, not deferred.
     */
    public synchronized void play() {
        if (player == null) {
            return;
        }
        if (hasPlayer()) {
            state = STATE_PLAYING;
            targetState = STATE_PLAYING;
            player.start();
            pluginStatus = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
            if (pluginListener != null) {
                pluginListener.PluginVideoOnStatusChanged(pluginStatus);
            }
        }
    }

    /**
     * Pauses and reports only when the player is actually playing, but with any player present
     * targetState becomes PAUSED, even during preparation.
     */
    public synchronized void pause() {
        if (player == null) {
            return;
        }
        if (hasPlayer()) {
            if (player.isPlaying()) {
                state = STATE_PAUSED;
                player.pause();
                pluginStatus = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PAUSE;
                if (pluginListener != null) {
                    pluginListener.PluginVideoOnStatusChanged(pluginStatus);
                }
            }

        }
        targetState = STATE_PAUSED;
    }

    // 释放播放器资源
    public void stopPlayer() {
        // releasePlayer sets state to IDLE first; RELEASED is written after it so that resume
        // knows to reopen.
        if (hasPlayer()) {
            releasePlayer(false);
            state = STATE_RELEASED;
        }
    }

    // 从暂停、停止状态恢复播放器资源并播放
    public void resume() {
        // WAITING with no surface only records READY as the target, and RELEASED rebuilds the
        // player from panoramaData; other states are left as they are.
        if (surfaceHolder == null && state == STATE_WAITING) {
            targetState = STATE_READY;
        } else if (state == STATE_RELEASED) {
            openVideo();
        }
    }

    public boolean isPlaying() {
        return hasPlayer() && player.isPlaying();
    }

    /**
     * True from PREPARED onward (PLAYING, PAUSED, COMPLETED and the rest) while a player object
     * exists.
     */
    protected boolean hasPlayer() {
        return player != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_OPENED;
    }

    /*
     * Returns the IjkMediaMeta of the current player, or null if the player
     * is not prepared or no stream information is available.
     */
    public synchronized IjkMediaMeta getMediaMeta() {
        // Also null when parsing yields no stream list, so a non-null result always has mStreams.
        if (!hasPlayer())
            return null;
        Bundle bundle = player.getMediaMeta();
        if (bundle == null)
            return null;
        IjkMediaMeta mediaMeta = IjkMediaMeta.parse(bundle);
        if (mediaMeta == null || mediaMeta.mStreams == null)
            return null;

        return mediaMeta;
    }

    /**
     * Rebuilds the player from scratch, so playback restarts from the beginning.
     */
    public synchronized void reopen() {
        openVideo();
    }

    /**
     * Stops without releasing. state IDLE then makes hasPlayer false, so play, seekTo and the
     * getters return early until openVideo runs again.
     */
    public synchronized void stopPlayback() {
        if (player != null) {
            player.stop();
            state = STATE_IDLE;
            targetState = STATE_IDLE;
            pluginStatus = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_STOP;
            if (pluginListener != null) {
                pluginListener.PluginVideoOnStatusChanged(pluginStatus);
            }
        }
    }

    public synchronized void seekTo(int msec) {
        // 0 counts as no request; any other seek also needs a prepared player.
        if (msec == 0) {
            return;
        }
        if (hasPlayer()) {
            player.seekTo(msec);
        }
    }

    /**
     * Duration in milliseconds narrowed to int; 0 before prepare or after an error.
     */
    public synchronized int getDuration() {
        if (hasPlayer()) {
            return (int) player.getDuration();
        }

        return 0;
    }

    /**
     * After completion this reports the full duration so progress shows the end; before prepare or
     * after an error it returns 0.
     */
    public synchronized int getCurrentPosition() {
        if (hasPlayer() && state != STATE_COMPLETED) {
            return (int) player.getCurrentPosition();
        } else if (state == STATE_COMPLETED) {
            return (int) player.getDuration();
        }
        return 0;
    }

    public synchronized PanoPlayer.PanoVideoPluginStatus getStatus() {
        return pluginStatus;
    }

    /**
     * Every GLES20 call here needs a current GL context on the calling thread. Each call generates
     * a new texture and stores its name in textureName.
     */
    final synchronized SurfaceTexture createSurfaceTexture() {

        int[] textures = new int[1];

        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textures[0]);
        // External textures accept only clamp-to-edge wrapping and non-mipmap filtering, so these
        // are clamp and linear.
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        textureName = textures[0];
        Log.d(TAG, "createSurfaceTexture textureName:" + textureName);
        SurfaceTexture texture = new SurfaceTexture(textures[0]);
        // New frames mark this plugin dirty, and updateFrame then latches them.
        texture.setOnFrameAvailableListener(new FrameAvailableListener(this));

        return texture;
    }

    public boolean isFrameAvailable() {
        return this.frameAvailable;
    }

    /**
     * Returns null until the video size is known (width 0) or when the native copy fails;
     * otherwise a new ARGB_8888 bitmap, e.g. 3840x1920 takes 3840*1920*4 = 29,491,200 bytes.
     */
    public Bitmap captureFrame() {
        if (player != null) {
            if (player.getVideoWidth() == 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(player.getVideoWidth(), player.getVideoHeight(), Bitmap.Config.ARGB_8888);
            if (player.getCurrentFrame(bitmap)) {
                return bitmap;
            }
        }

        return null;
    }


    /**
     * updateTexImage must run on the thread whose GL context owns the texture, so this belongs in
     * the render pass.
     */
    public void updateFrame() {
        synchronized (this) {
            // A frame is latched only if one was signalled since the last call; otherwise only the
            // bind at the end runs and the previous image stays.
            if (this.frameDirty) {
                this.frameDirty = false;


                if (this.surfaceTexture != null) {
                    surfaceTexture.updateTexImage();
                    if (panoPlayer.model != null) {
                        // The first latched frame after openVideo keeps videoReady false and bumps
                        // the counter, and later frames set it true; frames 1, 2, 3 give false,
                        // true, true.
                        if (renderCountPending != 0) {

                            panoPlayer.model.videoReady = true;
                        } else {
                            panoPlayer.model.videoReady = false;
                            renderCountPending++;
                        }
                    }


                }


                // Runs once per openVideo and reports PLAYING unless that was already reported,
                // e.g. by play().
                if (!started) {
                    if (pluginListener != null && pluginStatus != PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING) {
                        pluginStatus = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
                        pluginListener.PluginVideoOnStatusChanged(pluginStatus);
                    }
                    started = true;
                }
                if (pluginListener != null) {
                    // Progress goes out with every latched frame, with the buffered time derived
                    // from the latest buffer percent.
                    if (hasPlayer()) {
                        pluginListener.PluginVideoOnProgressChanged(getCurrentPosition(), getBufferedDuration(), getDuration());
                    }
                }

            }
            // Binds even without a new frame, so the renderer samples this texture on every call.
            GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, this.textureName);
        }
    }

    public synchronized int getBufferedDuration() {


        // The cast applies to bufferPercent alone, so 42.7% of a 60000 ms video gives 42 * 60000 /
        // 100 = 25200 ms.
        return (int) bufferPercent * getDuration() / 100;
    }


    public synchronized int getBufferPercent() {
        return (int) bufferPercent;
    }

    /**
     * Releases the player and resets targetState, then frees the GL objects; glDeleteTextures
     * needs the GL context current.
     */
    public synchronized void releaseAll() {
        releasePlayer(true);

        // GL never hands out 0 and -1 means none, so only a real name is deleted.
        if (this.textureName > 0) {
            int[] textureNames = new int[]{this.textureName};
            GLES20.glDeleteTextures(1, textureNames, 0);
            this.textureName = -1;
        }

        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
    }

    /**
     * Listeners are detached before release, and exceptions from release are ignored; player is
     * cleared either way, and only stopTarget also resets targetState.
     */
    public synchronized void releasePlayer(boolean stopTarget) {
        if (player != null) {
            Log.d(TAG, "release start");
            try {

                player.resetListeners();
                player.release();
            } catch (Exception e) {

            }
            player = null;
            state = STATE_IDLE;
            Log.d(TAG, "release end");

            if (stopTarget) {
                targetState = STATE_IDLE;
            }
        }
    }

    /**
     * Like releasePlayer, but keeps the IjkMediaPlayer object. With state IDLE and listeners
     * cleared, it needs a new data source, listeners and prepare before hasPlayer holds again.
     */
    public synchronized void resetPlayer(boolean stopTarget) {
        if (player != null) {
            Log.d(TAG, "reset start");
            try {
                player.resetListeners();
                player.reset();
            } catch (Exception e) {

            }
            state = STATE_IDLE;
            Log.d(TAG, "reset end");

            if (stopTarget) {
                targetState = STATE_IDLE;
            }
        }
    }


    public void setPrepareCallback(PrepareCallback prepareCallback) {
        this.prepareCallback = prepareCallback;
    }

    /**
     * Texture creation needs the GL context, so it is queued as a SurfaceAttachTask on
     * panoPlayer.events rather than done here.
     */
    @Override
    public synchronized void onPrepared(IMediaPlayer player) {
        Log.d(TAG, "onPrepared");
        playerEvent = new SurfaceAttachTask(this);
        panoPlayer.events.add(playerEvent);

        this.player.getMediaInfo();

        // PREPARED makes hasPlayer true, so later play, pause and seekTo calls take effect.
        state = STATE_PREPARED;


        // Playback starts before the surface is attached, and pluginStatus is left alone, so
        // listeners hear PLAYING only from play() or the first latched frame.
        if (this.player != null) {
            this.player.start();
        }

        // The callback gets the prepared player after start has been issued.
        if (prepareCallback != null) {
            prepareCallback.run(player);
        }


    }

    /**
     * Cleared by FrameAvailableListener when a frame arrives.
     */
    public boolean resumePending = false;

    /**
     * Reports FINISH only once; state COMPLETED makes getCurrentPosition return the duration.
     */
    @Override
    public synchronized void onCompletion(IMediaPlayer player) {
        Log.d(TAG, "onCompletion");
        state = STATE_COMPLETED;
        targetState = STATE_COMPLETED;
        if (pluginListener != null && pluginStatus != PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_FINISH) {
            pluginStatus = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_FINISH;
            pluginListener.PluginVideoOnStatusChanged(pluginStatus);
        }
    }

    /**
     * percent 100 moves BUFFER_EMPTY back to PLAYING, and anything lower moves PLAYING to
     * BUFFER_EMPTY. Updates are ignored before the first latched frame and after stopPlayback, and
     * bufferpercent feeds getBufferedDuration.
     */
    @Override
    public synchronized void onBufferingUpdate(IMediaPlayer player, int percent, int bufferpercent) {

        if (started && pluginStatus != PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_STOP) {
            this.bufferPercent = bufferpercent;
            if (percent == 100) {
                if (pluginListener != null && pluginStatus == PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY) {
                    pluginStatus = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
                    pluginListener.PluginVideoOnStatusChanged(pluginStatus);
                }
            } else {
                if (pluginListener != null && pluginStatus == PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING) {
                    pluginStatus = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY;
                    pluginListener.PluginVideoOnStatusChanged(pluginStatus);
                }
            }
        }
    }


    /**
     * Every player error is reported as a network error with one generic message; state ERROR
     * keeps hasPlayer false until openVideo.
     */
    @Override
    public boolean onError(IMediaPlayer player, int what, int extra) {
        Log.d(TAG, "mediaplayer error");
        state = STATE_ERROR;
        targetState = STATE_ERROR;

        if (pluginListener != null) {
            pluginListener.PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "视频格式错误，或者网络异常");
        }

        // Handled, so the player does not follow the error with onCompletion.
        return true;
    }


    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Log.d(TAG, "onSeekComplete" + mp.getCurrentPosition());
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // After stopPlayback no info codes are forwarded.
        if (pluginStatus != PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_STOP) {
            // IO and timeout codes become network errors and the unsupported code a format error,
            // while buffering start and end switch between PLAYING and BUFFER_EMPTY, as
            // onBufferingUpdate does.
            switch (what) {
                case (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START): {
                    // Video rendering has started.
                    Log.e(TAG, "video rendering start");
                    break;
                }
                case (MediaPlayer.MEDIA_ERROR_IO): {
                    if (pluginListener != null) {
                        pluginListener.PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "网络异常");
                    }
                    break;
                }
                case (MediaPlayer.MEDIA_ERROR_UNSUPPORTED): {
                    if (pluginListener != null) {
                        pluginListener.PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_FORMAT, "视频格式错误");
                    }
                    break;
                }
                case (MediaPlayer.MEDIA_ERROR_TIMED_OUT): {
                    if (pluginListener != null) {
                        pluginListener.PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus.ERRORSTATUS_NERWORK, "网络异常");
                    }
                    break;
                }
                case (IjkMediaPlayer.MEDIA_INFO_BUFFERING_START): {
                    if (pluginListener != null && pluginStatus == PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING) {
                        pluginStatus = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY;
                        pluginListener.PluginVideoOnStatusChanged(pluginStatus);
                    }
                    break;
                }
                case (IjkMediaPlayer.MEDIA_INFO_BUFFERING_END): {
                    if (pluginListener != null && pluginStatus == PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_BUFFER_EMPTY) {
                        pluginStatus = PanoPlayer.PanoVideoPluginStatus.VIDEO_STATUS_PLAYING;
                        pluginListener.PluginVideoOnStatusChanged(pluginStatus);
                    }
                    break;
                }
            }


        }

        // false: info events are never reported as consumed.
        return false;

    }


    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int w, int h, int sarNum, int sarDen) {
        Log.d(TAG, "onVideoSizeChanged");

    }

    /**
     * The default does nothing; override run to act once the player is prepared.
     */
    public static class PrepareCallback {
        public void run(IMediaPlayer player) {

        }
    }
}
