/*
 * Plays a set of panoramas on top of GLPanoPlayer. Play hands a PanoPlayerUrl to its parser. The
 * parsed ManagerData is then validated, and the start node is chosen by settings.panoinit.
 * loadCurrentPanorama switches to the plugin named by the image type, restarts background music,
 * applies the view data and re-adds hotspots. loadPano repeats that switch for another node found
 * by name. Video plugins wrap every draw, and renderModeType draws hotspots and, with VR enabled,
 * triggers. Listeners receive loading, enter and error events.
 */
package com.player.panoplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import com.player.data.ManagerData;
import com.player.data.panoramas.PanoramaData;
import com.player.gl.AngleUtils;
import com.player.gl.BackMusicPlayer;
import com.player.gl.GLPanoPlayer;
import com.player.panoplayer.event.TriggerDetector;
import com.player.panoplayer.hotpot.HotspotManager;
import com.player.panoplayer.plugin.CubePlugin;
import com.player.panoplayer.plugin.SpherePlugin;
import com.player.panoplayer.plugin.VideoPlugin;
import com.player.panoplayer.plugin.WVideoPlugin;
import com.player.panoplayer.plugin.WideAngleImgPLugin;
import com.player.renderer.PanoPlayerSurfaceView;
import com.player.util.ViewMode;

import java.util.HashMap;

public class PanoPlayer extends GLPanoPlayer {
    private static final String TAG = "PanoPlayer";
    private PanoramaData currentPanoramaData;
    private ManagerData managerData;
    private TriggerDetector triggerDetector;
    private Plugin curPlugin;
    private HotspotManager hotspotManager;
    private Context mcontext;
    private IPanoPlayerListener listener;
    private IPanoPlayerVideoPluginListener videopluginlistener;
    private IPanoPlayerHotpotListener hotpotlistener;
    Handler handler = new Handler();
    BackMusicPlayer backgmp3;
    /**
     * One plugin per image-type key, created once in the constructor. The same instances are
     * reused on every panorama switch.
     */
    private HashMap<String, Plugin> plugindic = new HashMap<>();

    private RelativeLayout hotlayout;//放置热点 热点热区 等可点击热区

    @Override
    public PanoPlayerSurfaceView getPanoView() {
        return panoView;
    }

    public RelativeLayout getHotLayout() {
        return hotlayout;
    }

    /**
     * 提供ui交互的监听
     */
    public void setListener(IPanoPlayerListener listener) {
        this.listener = listener;
    }

    public IPanoPlayerListener getListener() {
        return listener;
    }

    public void setVideoPluginListener(IPanoPlayerVideoPluginListener videopluginlistener) {
        this.videopluginlistener = videopluginlistener;
    }

    public IPanoPlayerVideoPluginListener getVideoPluginListener() {
        return this.videopluginlistener;
    }

    public void setHotpotListener(IPanoPlayerHotpotListener hotpotlistener) {
        this.hotpotlistener = hotpotlistener;
    }

    public IPanoPlayerHotpotListener getHotpotListener() {
        return this.hotpotlistener;
    }

    public PanoPlayer(PanoPlayerSurfaceView panoView, Context context) {
        this(panoView, context, null);
    }

    /**
     * hotlayout is null when the two-argument constructor is used, and getHotLayout then returns
     * null.
     */
    public PanoPlayer(PanoPlayerSurfaceView panoView, Context context, RelativeLayout hotlayout) {
        super(panoView, context);
        plugindic.put("video", new VideoPlugin(this));
        plugindic.put("cube", new CubePlugin(this));
        plugindic.put("sphere", new SpherePlugin(this));
        plugindic.put("wangle", new WideAngleImgPLugin(this));
        plugindic.put("wvideo", new WVideoPlugin(this));
        mcontext = context;
        triggerDetector = new TriggerDetector(this);
        hotspotManager = new HotspotManager(mcontext, this);
        this.hotlayout = hotlayout;
    }

    /**
     * 开始播放数据源或者播放地址
     */
    public void Play(final PanoPlayerUrl playerurl) {
        // A null url returns without an error callback. An existing model is released before
        // parsing begins. Only the parser's Success callback is handled, and it runs
        // applyManagerData.
        if (playerurl == null) {
            return;
        }
        if (model != null) {
            release();
        }
        playerurl.ParserManagerData(new PanoPlayerUrl.PanoPlayerParserCallBack() {
            @Override
            public void Success(ManagerData data) {
                applyManagerData(data);
            }
        });
    }

    /**
     * 全景视频从新播放
     */
    public void rePlay() {

        // Only the plain video plugin restarts; every other plugin, wvideo included, ignores the
        // call.
        if (curPlugin == null) {
            return;
        }

        if (curPlugin instanceof VideoPlugin) {
            ((VideoPlugin) curPlugin).replayer();
        }
    }

    /**
     * The new data is stored before validation, so getManagerData returns it even when a check
     * fails. Each failed check reports one error code, if a listener is set, and loads nothing.
     */
    final void applyManagerData(ManagerData managerData) {
        this.managerData = managerData;
        if (this.managerData == null) {
            if (listener != null) {
                listener.PanoPlayOnError(PanoPlayerErrorCode.PANO_PLAY_MANAGER_DATA_IS_EMPTY);
            }
            return;
        }
        if (this.managerData.settings == null) {
            if (listener != null) {
                listener.PanoPlayOnError(PanoPlayerErrorCode.PANO_SETTING_DATA_IS_EMPTY);
            }
            return;
        }
        // The list starts empty in ManagerData, so an empty list rather than a null one is the
        // expected failure.
        if (this.managerData.panoramalist.size() == 0) {
            if (listener != null) {
                listener.PanoPlayOnError(PanoPlayerErrorCode.PANO_PANORAMALIST_IS_EMPTY);
            }
            return;
        }
        PanoramaData data = null;
        // data is reset to null after each mismatch, so a search with no match leaves it null. For
        // list [a, b], panoinit "b" loads b and panoinit "c" loads a. panoinit must be non-null,
        // because equals is called on it.
        for (int i = 0; i < managerData.panoramalist.size(); i++) {
            data = managerData.panoramalist.get(i);
            if (managerData.settings.panoinit.equals(data.name)) {
                break;
            }
            data = null;
        }
        currentPanoramaData = data == null ? managerData.panoramalist.get(0) : data;
        loadCurrentPanorama();
    }

    /**
     * Old state is torn down first: triggers cleared, old plugin disabled, music released,
     * hotspots cleared. Then the new plugin is enabled and given the node, view data is applied,
     * and hotspots are added. image and image.type must be non-null. A type outside the five keys
     * selects nothing new, so curPlugin keeps its previous value.
     */
    private void loadCurrentPanorama() {
        if (listener != null) {
            listener.PanoPlayOnLoading();
            listener.PanoPlayOnEnter(currentPanoramaData);
        }
        Log.d(TAG, "current paly " + currentPanoramaData.image.type);
        String type = currentPanoramaData.image.type;
        triggerDetector.clear();

        if (curPlugin != null) {
            curPlugin.DisablePlugin();
        }

        if (backgmp3 != null) {
            backgmp3.release();
            backgmp3 = null;
        }
        hotspotManager.ClearHot();
        if (type.equals("cube")) {
            curPlugin = plugindic.get("cube");
        } else if (type.equals("sphere")) {
            curPlugin = plugindic.get("sphere");
        } else if (type.equals("video")) {
            curPlugin = plugindic.get("video");
        } else if (type.equals("wangle")) {
            curPlugin = plugindic.get("wangle");
        } else if (type.equals("wvideo")) {
            curPlugin = plugindic.get("wvideo");
        }
        curPlugin.EnablePlugin();

        curPlugin.SetPanoData(currentPanoramaData);

        // Music starts only when both backmp3 and its url are present. It loops at the node's
        // volume, which BackMusic defaults to 20.
        if (currentPanoramaData.backmp3 != null && currentPanoramaData.backmp3.url != null) {
            backgmp3 = new BackMusicPlayer(mcontext, currentPanoramaData);
            backgmp3.setLooping(true);
            backgmp3.setVolume(currentPanoramaData.backmp3.volume);
        }

        setImageViewData(currentPanoramaData.imageViewData);
        hotspotManager.AddPanoData(currentPanoramaData);
    }

    public ManagerData getManagerData() {
        return managerData;
    }

    /**
     * The model is released before the name is looked up. An unknown name therefore leaves the
     * player released, with the old node still current and nothing reloaded. managerData must
     * already have been set by Play.
     */
    public void loadPano(String name) {
        if (model != null) {
            release();
        }
        PanoramaData data = null;
        for (int i = 0; i < managerData.panoramalist.size(); i++) {
            data = managerData.panoramalist.get(i);
            if (data.name.equals(name)) {
                break;
            }
            data = null;
        }
        if (data == null) {
            return;
        }
        currentPanoramaData = data;
        loadCurrentPanorama();
    }

    public TriggerDetector getTriggerDetector() {
        return triggerDetector;
    }

    public PanoramaData getCurrentPanoramaData() {
        return currentPanoramaData;
    }

    public BackMusicPlayer getBackmp3() {
        return backgmp3;
    }

    /**
     * Null bitmaps, and calls made before any plugin is chosen, are ignored. Otherwise the bitmap
     * goes to the current plugin.
     */
    public void SetSequenceImage(Bitmap mbitmap) {

        if (mbitmap == null) {
            return;
        }
        if (curPlugin == null) {
            return;
        }
        curPlugin.setModelImage(mbitmap);
    }

    public void setShowImage(Bitmap mbitmap) {

        if (mbitmap == null) {
            return;
        }
        if (curPlugin == null) {
            return;
        }
        curPlugin.setShowImage(mbitmap);
    }


    /**
     * Ignored until both gesture and model exist. The same radians go to both, keeping them in
     * step. The horizontal angle goes through athToRadians, while the vertical angle uses plain
     * toRadians.
     */
    public void setHLookAt(float fath) {
        if (gesture == null) {
            return;
        }

        if (model == null) {
            return;
        }

        gesture.horizontalAngle = AngleUtils.athToRadians(fath);
        model.horizontalAngle = AngleUtils.athToRadians(fath);
    }

    /**
     * Plain degree conversion: 45 gives about 0.785 radians.
     */
    public void setVLookAt(float fatv) {
        if (gesture == null) {
            return;
        }

        if (model == null) {
            return;
        }

        gesture.verticalAngle = (float) Math.toRadians(fatv);
        model.verticalAngle = (float) Math.toRadians(fatv);
    }

    /**
     * The fov value goes unconverted to both the gesture and the model.
     */
    public void setFov(float ffov) {
        if (gesture == null) {
            return;
        }

        if (model == null) {
            return;
        }

        gesture.setFov(ffov);
        model.fov = ffov;
    }

    public enum PanoPlayerErrorStatus {
        ERRORSTATUS_NERWORK, //网路问题
        ERRORSTATUS_FORMAT //头部文件格式问题
    }

    public enum PanoVideoPluginStatus {
        VIDEO_STATUS_PLAYING, //正在播放
        VIDEO_STATUS_PAUSE, //暂停..
        VIDEO_STATUS_STOP, //停止缓冲
        VIDEO_STATUS_FINISH, //播放完成
        VIDEO_STATUS_BUFFER_EMPTY,
        VIDEO_STATUS_PREPARED, //播放就绪
        VIDEO_STATUS_UNPREPARED //未就绪
    }

    //视角模式(球面,平面)
    public enum PanoPlayerModel {
        PANO_MODEL_DEFAULT,
        PANO_MODEL_FISHEYE,
        PANO_MODEL_VR,
        PANO_MODEL_STEREOGRAPHIC
    }

    public enum PanoPlayerErrorCode {
        PANO_PLAY_SUCCESS,
        PANO_PLAY_MANAGER_DATA_IS_EMPTY,
        PANO_SETTING_DATA_IS_EMPTY,
        PANO_PANORAMALIST_IS_EMPTY,
        PANO_PLAY_URL_IS_EMPTY
    }

    /**
     * Clears model and flatTouch, and always releases the video plugin, whichever plugin is
     * current. Play and loadPano call this before switching.
     */
    public void release() {
        model = null;
        flatTouch = null;
        ((VideoPlugin)plugindic.get("video")).release();
    }

    public Plugin getCurPlugin() {
        return curPlugin;
    }
    /**
     * For video and wvideo plugins, the base draw runs between that plugin's startdraw and
     * enddraw. Other plugins draw directly.
     */
    @Override
    protected void draw() {
        if (curPlugin != null && curPlugin instanceof VideoPlugin) {
            VideoPlugin videoplugin = (VideoPlugin) curPlugin;
            videoplugin.startdraw();
            {
                super.draw();
            }
            videoplugin.enddraw();
        } else if (curPlugin != null && curPlugin instanceof WVideoPlugin) {
            WVideoPlugin videoplugin = (WVideoPlugin) curPlugin;
            videoplugin.startdraw();
            {
                super.draw();
            }
            videoplugin.enddraw();
        } else {
            super.draw();
        }
    }
    
    /**
     * Does nothing until data with settings has been loaded. Hotspots render only in view modes
     * other than plane, line-flat and wide-angle. Triggers render only when settings.enablevr is
     * true.
     */
    @Override
    public void renderModeType(RenderMode modeltype) {
        if (managerData==null||managerData.settings == null)
        {
            return;
        }
        if (hotspotManager!=null&&model != null && (model.viewMode != ViewMode.VIEWMODE_PLANE &&model.viewMode != ViewMode.VIEWMODEL_LINEFLAT &&model.viewMode != ViewMode.VIEWMODEL_WIDE_ANGLE) ) {
            hotspotManager.Render(modeltype);
        }
        if ( managerData!=null&&managerData.settings!=null&&managerData.settings.enablevr) {
            triggerDetector.render(modeltype);
        }
    }
}
