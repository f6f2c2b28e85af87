/*
 * Creates and tracks the hotspot views for one panorama. AddPanoData builds two views per hotspot,
 * one main view (hashMap) and one right-eye copy (hashMapVR), and chooses the view class from the
 * hotspot style. Both views are added hidden to the player's hot layout, with the hotspot's
 * ath/atv as their map value. Render dispatches each frame by render mode. ClearHot empties both
 * maps, releases the main views and removes every child of the layout.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import com.player.data.panoramas.Hotspot;
import com.player.data.panoramas.PanoramaData;
import com.player.gl.GLPanoPlayer;
import com.player.panoplayer.PanoPlayer;

import java.util.concurrent.ConcurrentHashMap;

public class HotspotManager {
    /**
     * Bound to the Looper of the thread that creates the manager; Render posts the default-mode
     * updates of the VR views through it.
     */
    Handler handler=new Handler();
    RelativeLayout layout;
    PanoramaData mdata;
    /**
     * Keys are views and values the hotspot angle (ath, atv); one PointF is shared by both views
     * of a hotspot. Concurrent maps let ClearHot remove entries while iterating keySet.
     */
    ConcurrentHashMap<HotspotView,PointF> hashMap;
    ConcurrentHashMap<HotspotView,PointF> hashMapVR;
    Context mcontext;
    PanoPlayer panoPlayer;
    public HotspotManager(Context context, PanoPlayer panoPlayer) {
        super();
        this.mcontext=context;
        this.panoPlayer=panoPlayer;
        this.hashMap=new ConcurrentHashMap<HotspotView,PointF>();
        this.hashMapVR=new ConcurrentHashMap<HotspotView,PointF>();
    }

    public void AddPanoData(PanoramaData data){
        mdata=data;
        // Without a hot layout nothing is added, but mdata is still replaced.
        if(this.panoPlayer.getHotLayout()==null)
            return;
        else
            layout=this.panoPlayer.getHotLayout();
        for(int i=0;i<mdata.hotspotList.size();i++){
            // A hotspot whose name is the literal string "null" is skipped.
            if(mdata.hotspotList.get(i).name.equals("null"))
                continue;
            addHotspot(mdata.hotspotList.get(i));
        }
    }

    private void addHotspot(Hotspot hot){
        HotspotView hotSpot =createHotspotView(hot);
        PointF key=new PointF(hot.ath,hot.atv);
        hotSpot.setVisibility(View.GONE);
        layout.addView(hotSpot);
        hashMap.put(hotSpot, key);
        // create vr hotspot
        HotspotView hotSpot1 =createHotspotView(hot);
        hotSpot1.setVisibility(View.GONE);
        layout.addView(hotSpot1);
        hashMapVR.put(hotSpot1, key);
    }

    private HotspotView createHotspotView(Hotspot hot) {
        HotspotView hotspot=null;
        // Styles other than "graphic" and "linkpoint" fall back to the default view; a null style
        // throws NullPointerException.
        if(hot.style.equals("graphic"))
            hotspot =new HotpotGraphicStyleView(mcontext,this.panoPlayer,hot);
        else if(hot.style.equals("linkpoint"))
            hotspot =new HotpotLinkPointStyleView(mcontext,this.panoPlayer,hot);
        else
            hotspot =new HotpotDefaultStyleView(mcontext,this.panoPlayer,hot);
        return hotspot;
    }

    public void Render(GLPanoPlayer.RenderMode modeType){
        // Nothing is drawn until at least one hotspot has been added.
        if(hashMap==null||hashMap.size()==0)
            return;
        // In default mode both sets use the plain projection: VR views through a posted Render
        // call, main views through HotRender, which calls Render.
        if(modeType== GLPanoPlayer.RenderMode.GLPLAYERRENDERMODELTYPE_DEFAULTEYE){
            if(hashMapVR!=null&&hashMapVR.size()!=0){
            for(final HotspotView hotspotView:hashMapVR.keySet()){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hotspotView.Render();
                    }
                });
                }
            }
            for(HotspotView hotspotView:hashMap.keySet()) {
                hotspotView.HotRender(modeType);
            }
        }
        else if(modeType== GLPanoPlayer.RenderMode.GLPLAYERRENDERMODELTYPE_LEFTEYE){
            for(HotspotView hotspotView:hashMap.keySet()) {
                hotspotView.HotRender(modeType);
            }
        }
        else if(modeType== GLPanoPlayer.RenderMode.GLPLAYERRENDERMODELTYPE_RIGHTEYE){
            if(hashMapVR!=null&&hashMapVR.size()!=0){
            for(HotspotView hotspotView:hashMapVR.keySet()) {
                hotspotView.HotRender(modeType);
            }
            }
        }
    }
    public void ClearHot(){
        if(hashMap!=null&&layout!=null){
            // VR views are dropped from their map, but release is called only on the main views.
            if(hashMapVR!=null&&hashMapVR.size()!=0) {
                for(HotspotView hotviewvr:hashMapVR.keySet()) {
                    hashMapVR.remove(hotviewvr);
                }
            }
            for(HotspotView hotspotView:hashMap.keySet()) {
                hashMap.remove(hotspotView);
                hotspotView.release();
            }
            // The maps and layout stay in place, so AddPanoData can fill them again afterwards.
            mdata=null;
            if(layout.getChildCount()!=0)
                layout.removeAllViews();
        }
    }
}
