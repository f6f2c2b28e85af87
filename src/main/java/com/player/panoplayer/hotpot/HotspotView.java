/*
 * Base view for a hotspot drawn over the panorama. It keeps the hotspot data, the player and the
 * content size sw/sh, and repositions itself on screen from the hotspot's angles. HotRender routes
 * by render mode to Render, RenderLeft or RenderRight. Each of these posts work to the handler
 * that asks the player for a window point, then moves the view and shows or hides it. In the
 * stereo modes the inner scrollview is clipped against the middle of the surface. initEvent
 * registers a gaze trigger at the hotspot angle, and dispatchHotpotEvent notifies the listener and
 * loads the target of a link event.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.player.data.panoramas.Hotspot;
import com.player.gl.GLPanoPlayer;
import com.player.mesh.PanoramaRenderer;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.event.VrEventObject;
import com.player.util.ViewMode;

import org.json.JSONException;
import org.json.JSONObject;

public class HotspotView extends RelativeLayout{
    /**
     * Full length of the mask timer; values passed to SetMaskProcess are read as fractions of it.
     */
    public final int TIIMER_COUNT =3000;
    /**
     * Content width and height in px, 0 until a subclass sets them; used to center the view on its
     * projected point and to clip it in stereo.
     */
    protected int sw;
    protected int sh;
    protected Context mcontext;
    protected Hotspot hotspot;
    public HorizontalScrollView scrollview;
    protected View contentview1;
    View view;
    protected PanoPlayer mpanoplayer;
    int mode=0;
    /**
     * Every positioning step is posted here, so view changes run on this handler's thread rather
     * than the caller's.
     */
    protected Handler handler = new Handler();
    int maskW = 0;
    int maskH = 0;
    public HotspotView(Context context){
        super(context);
        mcontext=context;
    }
    public HotspotView(Context context, PanoPlayer panoPlayer, Hotspot hotspot) {
        super(context);
        mcontext=context;
        mpanoplayer=panoPlayer;
        this.hotspot=hotspot;
    }
    public void initview(){

    }

    public void initEvent(){
        // An empty eventtype means no interaction, so no trigger is registered.
        if(!hotspot.eventtype.equals("")){
        // ath is shifted by 90 degrees, or 180 with a PanoramaRenderer model, and wrapped before
        // conversion; ath 300 gives (300+90)%360 = 30 degrees.
        float yaw=(float)Math.toRadians((hotspot.ath+90)%360);
            if(mpanoplayer.model instanceof PanoramaRenderer) {
                yaw=(float)Math.toRadians((hotspot.ath+90+90)%360);
            }
            float pitch=(float)Math.toRadians(hotspot.atv);
            VrEventObject vrob=new VrEventObject(this);
            vrob.yaw=yaw;
            vrob.pitch=pitch;
            this.mpanoplayer.getTriggerDetector().addVrEvent(vrob);
        }
    }

    public void dispatchHotpotEvent(){
        // The listener hears of every tap first, whatever the event type.
        this.mpanoplayer.getHotpotListener().PanoPlayOnTapBeforeHotPot(hotspot);
        if(hotspot.eventtype.equals("link")){
            String target=null;
            try {
                // Only "link" events read eventarg; on a JSON error target stays null, so no
                // panorama loads.
                JSONObject jsons =new JSONObject(hotspot.eventarg);
                if(jsons.has("target"))
                    target=jsons.getString("target");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (target != null && !target.equals(""))
                this.mpanoplayer.loadPano(target);
        }
    }

    public void SetMaskProcess(int progres){
    }

    public void OnTapAfterHotPot(Hotspot hotspot){
        this.mpanoplayer.getHotpotListener().PanoPlayOnTapAfterHotPot(hotspot);
    }

    public void HotRender(GLPanoPlayer.RenderMode modeType){
        if(modeType== GLPanoPlayer.RenderMode.GLPLAYERRENDERMODELTYPE_DEFAULTEYE)
            this.Render();
        else if(modeType== GLPanoPlayer.RenderMode.GLPLAYERRENDERMODELTYPE_LEFTEYE)
            this.RenderLeft();
        else if(modeType== GLPanoPlayer.RenderMode.GLPLAYERRENDERMODELTYPE_RIGHTEYE)
            this.RenderRight();
    }
    public void  Render(){
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             if(mpanoplayer!=null) {
                                 PointF pointF;
                                 // A PanoramaRenderer model needs ath offset by 90 degrees here,
                                 // in line with the extra 90 initEvent adds for it.
                                 if (mpanoplayer.model instanceof PanoramaRenderer){
                                     pointF = mpanoplayer.calWinPointByDeg(
                                             hotspot.ath+90, hotspot.atv, sw, sh);
                                 }
                                 else{
                                     pointF = mpanoplayer.calWinPointByDeg(
                                             hotspot.ath, hotspot.atv, sw, sh);
                                     }
                                 setPosition(pointF);
                             }
                         }
                     }
        );
    }
    public void  RenderLeft(){
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             if(mpanoplayer!=null) {
                                 PointF pointF=null;
                                 if (mpanoplayer.model instanceof PanoramaRenderer){
                                 pointF = mpanoplayer.calWinPointByDegLeftEye(
                                         hotspot.ath+90, hotspot.atv, sw, sh);
                                 }
                                 else
                                     pointF = mpanoplayer.calWinPointByDegLeftEye(
                                             hotspot.ath, hotspot.atv, sw, sh);

                                 // Clips the left-eye copy once its right edge reaches the middle:
                                 // w = surfaceWidth/2 + sw/2 - x. With surface 2000, sw 200 and x
                                 // 950, w is 1000+100-950 = 150; a negative w means it lies wholly
                                 // past the middle, so it is hidden.
                                 setPosition(pointF);
                                 if(pointF.x!=Integer.MIN_VALUE&&(pointF.x+sw)>=(mpanoplayer.model.surfaceWidth /2) ){
                                     int w = mpanoplayer.model.surfaceWidth /2+sw/2-(int) pointF.x;
                                     if(w<0){
                                         HotspotView.this.setVisibility(View.GONE);
                                     }
                                     else {
                                         RelativeLayout.LayoutParams lp =
                                                 new RelativeLayout.LayoutParams(w, sh);
                                         scrollview.setLayoutParams(lp);
                                     }
                                 }
                                 else{
                                     // Otherwise the full width is restored, undoing any earlier
                                     // clip.
                                     RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(sw, sh);
                                     scrollview.setLayoutParams(lp);
                                 }
                             }
                         }
                     }
        );
    }

    public void  RenderRight(){
        handler.post(new Runnable() {
                         @Override
                         public void run() {
                             if(mpanoplayer!=null) {
                                 PointF pointF=null;
                                 if(mpanoplayer.model instanceof PanoramaRenderer) {
                                     pointF = mpanoplayer.calWinPointByDegRightEye(
                                             hotspot.ath+90, hotspot.atv, sw, sh);
                                 }
                                 else
                                     pointF = mpanoplayer.calWinPointByDegRightEye(
                                             hotspot.ath, hotspot.atv, sw, sh);
                                 setPosition(pointF);
                                 // Right eye keeps only the part from the middle rightwards: w = x
                                 // + sw/2 - surfaceWidth/2. With surface 2000, sw 200 and x 1050,
                                 // w is 150, so the scrollview is 150 wide and scrolled and
                                 // shifted by 50 to show the content's right end; w at or above sw
                                 // shows it unclipped.
                                 if(pointF.x!=Integer.MIN_VALUE&&(pointF.x+sw/2)>=(mpanoplayer.model.surfaceWidth /2) ){
                                     int w=(int)(pointF.x+sw/2-mpanoplayer.model.surfaceWidth /2);
                                     if(w>=sw){
                                         RelativeLayout.LayoutParams lp =
                                                 new RelativeLayout.LayoutParams(sw, sh);
                                         scrollview.setLayoutParams(lp);
                                         scrollview.scrollTo(0,0);
                                         scrollview.setX(0);
                                     }
                                     else {
                                         RelativeLayout.LayoutParams lp =
                                                 new RelativeLayout.LayoutParams(w, sh);
                                         scrollview.setLayoutParams(lp);
                                         scrollview.scrollTo(sw-w,0);
                                         scrollview.setX(sw-w);
                                     }
                                 }
                                 else{
                                     // A center left of the middle belongs to the left half, so
                                     // the right-eye copy is hidden.
                                     HotspotView.this.setVisibility(View.GONE);
                                 }
                             }
                         }
                     }
        );
    }

    /**
     * pointF must not be null; x is the view center, so the view is placed sw/2 and sh/2 up and
     * left of it.
     */
    private void setPosition(PointF pointF) {
        if (mpanoplayer.getPlayer_viewmodel() == ViewMode.VIEWMODE_PLANE
                || mpanoplayer.getPlayer_viewmodel() == ViewMode.VIEWMODEL_LINEFLAT){
            HotspotView.this.setVisibility(View.GONE);
        }
        else if (pointF.x != Integer.MIN_VALUE || pointF.y != Integer.MIN_VALUE) {
            HotspotView.this.setX(pointF.x -sw / 2);
            HotspotView.this.setY(pointF.y -sh / 2);
            HotspotView.this.setVisibility(View.VISIBLE);
        } else {
            HotspotView.this.setVisibility(View.GONE);
        }
    }

    public void release(){
    }
}
