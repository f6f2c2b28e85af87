/*
 * Lays out a link-point hotspot from an inflated layout. initview reads a thumbnail URL, a tunnel
 * image URL, a threshold and offsets from the hotspot's JSON stylearg, sizes a translucent square
 * mask, and starts loading both images. When the tunnel image arrives, onLoadingComplete scales it
 * by hotspot.scale and density. Its size becomes sw and sh, which layoutViews, SetMaskProcess and
 * the inherited positioning code all use. SetMaskProcess widens the sroProg strip in proportion to
 * a timer count to show progress, and the three-argument constructor also registers a gaze trigger
 * through initEvent.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.player.data.panoramas.Hotspot;
import com.player.panoplayer.PanoPlayer;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;
import com.player.util.ResUtil;
import com.player.util.barview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotLinkPointStyleView extends HotspotView implements QueueImageLoadingListener {
    ImageView thumbimageview;
    ImageView tunnelimageview;
    HorizontalScrollView sroProg;
    CircleImageView progress;
    String tunnel;
    String hotimg;
    int tunnelimageW=0;
    int tunnelimageH=0;
    int threshold;
    int offsetX;
    int offsetY;
    /**
     * Display density truncated to an int, so 1.5 becomes 1 and 2.75 becomes 2; it multiplies both
     * the mask size and the tunnel view size.
     */
    int density=0;
    public HotpotLinkPointStyleView(Context context) {
        super(context);
        initview();
    }
    public HotpotLinkPointStyleView(Context context, PanoPlayer panoPlayer, Hotspot hotspot) {
        super(context,panoPlayer,hotspot);
        initview();
        this.initEvent();
    }
    @Override
    public void initview() {
        super.initview();
        // sw and sh stay 0 until the tunnel image loads, so layout and progress have zero width
        // before then.
        sw=0;
        sh=0;
        density=(int)mcontext.getResources().getDisplayMetrics().density;
        LayoutInflater inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // All lookups below go through view, so they depend on this inflation having run.
        if (inflater != null) {
            view = inflater.inflate(
                    ResUtil.getLayoutId(mcontext, "linkpointstyleview"), this,
                    true);
            scrollview=(HorizontalScrollView)view.findViewById(ResUtil.getId(mcontext, "scrolllink"));
            contentview1=(RelativeLayout)view.findViewById(ResUtil.getId(mcontext, "contentview1"));
        }
        try {
            // A missing key leaves its field at null or 0; a JSON error is only logged, and keys
            // not yet read keep those defaults.
            JSONObject json =new JSONObject(hotspot.stylearg);
            if(json.has("thumb"))
                hotimg=json.getString("thumb");
            if(json.has("tunnel"))
                tunnel=json.getString("tunnel");
            if(json.has("th"))
                threshold=(int)json.getDouble("th");
            if(json.has("tx")) {
                offsetX=(int)json.getDouble("tx");
                // tx is truncated before scaling, so tx 10.9 with scale 1.5 gives (int)(10*1.5) =
                // 15.
                offsetX=(int)(offsetX*hotspot.scale);
            }
            if(json.has("ty")) {
                offsetY=(int)json.getDouble("ty");
                offsetY=(int)(offsetY*hotspot.scale);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On density 2 and 4 screens, fixed offsets replace any tx/ty from the JSON; at density 2
        // with scale 1.5 this gives offsetX 24 and offsetY (int)28.5 = 28.
        if(density==2){
        offsetX=(int)(16*hotspot.scale);
        offsetY=(int)(19*hotspot.scale);
        }
        if(density==4){
            offsetX=(int)(33*hotspot.scale);
            offsetY=(int)(35*hotspot.scale);
        }
        thumbimageview=(ImageView) view.findViewById(ResUtil.getId(mcontext, "hotimage"));
        tunnelimageview=(ImageView) view.findViewById(ResUtil.getId(mcontext, "hottunnel"));
        progress=(CircleImageView) view.findViewById(ResUtil.getId(mcontext, "progress"));
        sroProg=(HorizontalScrollView)view.findViewById(ResUtil.getId(mcontext, "scrollprogress"));
        // The mask side is threshold*density*scale, truncated: th 40 at density 2 and scale 1.5
        // gives a 120 px square.
        maskW=(int)(threshold*density*hotspot.scale);
        maskH=(int)(threshold*density*hotspot.scale);
        // The same params, size and margins, are given to both the progress mask and the
        // thumbnail, so both sit at the same offset.
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(maskW, maskH);
        lp.leftMargin=offsetX;
        lp.topMargin=offsetY;
        progress.setLayoutParams(lp);
        // Without a threshold the mask has no size, so it gets no bitmap.
        if(threshold>0)
            progress.setImageBitmap(createMaskBitmap(threshold));
        progress.setAlpha(100);
        // The mask stays hidden until SetMaskProcess first runs.
        progress.setVisibility(View.GONE);
        if(hotimg!=null){
            // The thumbnail goes straight into its view, while the tunnel goes through the queue
            // so its size can be read in onLoadingComplete.
            ImageLoader.getInstance().displayImage(hotimg, thumbimageview);
            thumbimageview.setLayoutParams(lp);
        }
        if(tunnel!=null) {
            PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
            queue.addqueue(tunnel);
            queue.start();
        }
    }
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if(imageUri!=null&&imageUri.equals(this.tunnel)){
            Bitmap mBitmapTunnel=loadedImage;
            // At scale 1 the bitmap is used as is; otherwise a scaled copy is made, e.g. 100x50 at
            // scale 0.5 becomes 50x25.
            if(hotspot.scale!=1){
            Matrix matrix = new Matrix();
            matrix.postScale(hotspot.scale,hotspot.scale); //长和宽放大缩小的比例
            mBitmapTunnel = Bitmap.createBitmap(mBitmapTunnel,0,0,mBitmapTunnel.getWidth(),mBitmapTunnel.getHeight(),matrix,true);
            }
            // The view size multiplies the bitmap size by density again: a 50x25 bitmap at density
            // 2 gives a 100x50 view.
            tunnelimageW=mBitmapTunnel.getWidth()*density;
            tunnelimageH=mBitmapTunnel.getHeight()*density;
            RelativeLayout.LayoutParams lp =
                    new RelativeLayout.LayoutParams(tunnelimageW, tunnelimageH);
            tunnelimageview.setLayoutParams(lp);
            tunnelimageview.setImageBitmap(mBitmapTunnel);
            // alpha is multiplied by 255 and truncated, so 0.5 gives 127.
            tunnelimageview.setAlpha((int)(hotspot.alpha*255));
            sw=tunnelimageW;
            sh=tunnelimageH;
            layoutViews();
        }
    }

    @Override
    public void SetMaskProcess(int progres){
        // Progress is a fraction of TIIMER_COUNT computed in float, since integer division would
        // give 0; progres 1500 with sw 200 gives a 100-wide strip at full height sh.
        float p=progres*1.0f/TIIMER_COUNT;
        int vp=(int)(p*sw);
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(vp, sh);
        sroProg.setLayoutParams(lp);
        progress.setVisibility(View.VISIBLE);
    }

    /**
     * Sizes scrollview and contentview1 to the tunnel image and resets the progress strip to zero
     * width.
     */
    private void layoutViews() {
        RelativeLayout.LayoutParams lp =
                new RelativeLayout.LayoutParams(sw, sh);
        scrollview.setLayoutParams(lp);
        RelativeLayout.LayoutParams lpp =
                new RelativeLayout.LayoutParams(0, sh);
        sroProg.setLayoutParams(lpp);
        RelativeLayout.LayoutParams lpl =
                new RelativeLayout.LayoutParams(sw, sh);
        contentview1.setLayoutParams(lpl);
    }

    /**
     * threshold must be positive: a value of 0 (what "th" missing or unreadable gives, which
     * initview skips) makes Bitmap.createBitmap throw.
     */
    private Bitmap createMaskBitmap(int threshold){
        // Allocates threshold*threshold pixels, all the same green at alpha 100; threshold 40
        // gives 1600 pixels.
        int[] array =new int[threshold*threshold];
        for(int i=0;i<array.length;i++){
            array[i]=Color.argb(100, 50, 255, 50);
        }
        return Bitmap.createBitmap(array,threshold,threshold,
                Bitmap.Config.ARGB_8888);
    }
}
