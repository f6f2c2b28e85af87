/*
 * Builds a graphic hotspot from a JSON style argument and a list of lon/lat points. initview reads
 * "path" and "type" from the hotspot's stylearg, turns each point of locdata into a sphere
 * position stored in a direct float buffer, and prepares fixed texture coordinates. A "video" type
 * creates a GLVideoPlayer on the path. An "img" type queues the path for loading;
 * onLoadingComplete then hands the GL texture upload to the player's events list instead of
 * calling GL inside the loader callback. release frees only the video player.
 */
package com.player.panoplayer.hotpot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.view.View;

import com.player.data.panoramas.Hotspot;
import com.player.gl.AngleUtils;
import com.player.gl.GLPanoPlayer;
import com.player.gl.GLVideoPlayer;
import com.player.panoplayer.PanoPlayer;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;
import com.player.util.TextureES;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.json.JSONException;
import org.json.JSONObject;

public class HotpotGraphicStyleView extends HotspotView implements QueueImageLoadingListener {
    String path;
    String type;
    TextureES texture;
    GLVideoPlayer mediaPlayer;
    Bitmap mBitmap=null;
    /**
     * Number of lon/lat pairs in locdata; vectorPoint holds three floats per pair, so it has
     * vectorPointCount*3 entries.
     */
    int vectorPointCount;
    float[] vectorPoint;
    /**
     * Direct, native-order copies of vectorPoint and of the four-corner UV table, both built by
     * bufferUtil.
     */
    FloatBuffer planePoint;
    FloatBuffer planeTexcoods;
    public HotpotGraphicStyleView(Context context){
        super(context);
        mcontext=context;
        initview();
    }
    public HotpotGraphicStyleView(Context context, PanoPlayer panoPlayer, Hotspot hotspot) {
        super(context);
        mcontext=context;
        mpanoplayer=panoPlayer;
        // hotspot must be assigned before initview runs, since initview reads its stylearg and
        // locdata.
        this.hotspot=hotspot;
        initview();
    }
    @Override
    public void initview() {
        texture=new TextureES();
        try {
            // A malformed stylearg is only logged; path and type then stay null, so neither the
            // video nor the image branch below runs.
            JSONObject json =new JSONObject(hotspot.stylearg);
            if(json.has("path"))
                path=json.getString("path");
            if(json.has("type"))
                type=json.getString("type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String locdata= hotspot.locdata;
        // locdata: "lon,lat|lon,lat|..."
        if (!locdata.contains("|")){
            // The input needs at least one separator; split drops trailing empty pieces, so
            // "10,20|" still yields a single point.
            throw new IllegalArgumentException("String " + locdata + " does not contain |");
        }
        String[] arrstr = locdata.split("\\|");
        vectorPointCount= arrstr.length;
        vectorPoint =new float[vectorPointCount*3];
        for (int i=0;i< vectorPointCount;i++){
            String p=arrstr[i];
            // Each piece must be "lon,lat" in degrees: without a comma par[1] throws
            // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
            String[] par=p.split(",");
            float lon=Float.parseFloat(par[0]);
            float lat=Float.parseFloat(par[1]);
            // Longitude is shifted by a quarter turn before conversion, so lon 0, lat 0 becomes
            // the angle pair (PI/2, 0).
            float[] loc=AngleUtils.sphericalToCartesian(new float[]{(float) (Math.toRadians(lon)+Math.PI/2),(float)Math.toRadians(lat)});
            vectorPoint[i*3+0]=loc[0];
            vectorPoint[i*3+1]=loc[1];
            vectorPoint[i*3+2]=loc[2];
        }
        planePoint=bufferUtil(vectorPoint);
        this.initPlaneTexcoords();

        if("video".equals(type))
            mediaPlayer=new GLVideoPlayer(this.mpanoplayer,this.mcontext,path);
        else if("img".equals(type)){
            PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
            queue.addqueue(path);
            queue.start();
        }
    }
    private void initPlaneTexcoords() {
        // Corners in (u,v) order (0,0), (1,0), (0,1), (1,1).
        float planeUV[] = { 0, 0, 1, 0, 0, 1, 1, 1 };
        planeTexcoods=bufferUtil(planeUV);
    }
    /**
     * Copies arr into a direct, native-byte-order buffer at 4 bytes per float (8 UV floats take 32
     * bytes), then rewinds to position 0 so readers start at the first value.
     */
    public static FloatBuffer bufferUtil(float[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer mBuffer = bb.asFloatBuffer();
        mBuffer.put(arr);
        ((Buffer) mBuffer).position(0);
        return mBuffer;
    }
    @Override
    public void HotRender(GLPanoPlayer.RenderMode modeType){
    }
    @Override
    public void release() {
        // Only a video hotspot holds a player to free; image hotspots release nothing here.
        if(mediaPlayer!=null){
            mediaPlayer.releaseAll();
        }
    }
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Only the image queued for this.path is handled; other URIs and a null URI are ignored.
        if(imageUri!=null&&imageUri.equals(this.path)){
            // set() copies the URI and bitmap into the anonymous class's own fields and returns
            // the Runnable, so it can be built and filled in one expression.
            this.mpanoplayer.events.add(new Runnable(){
                String imageUri; Bitmap loadedImage;
                public Runnable set(String imageUri, Bitmap loadedImage){
                    this.imageUri=imageUri;this.loadedImage=loadedImage;
                    return this;
                }
                @Override
                public void run() {
                    if(loadedImage!=null){
                    mBitmap = loadedImage;
               //初始化
                    int textureid[] = new int[1];
                    // Generates one texture name, binds it with linear min and mag filtering, and
                    // uploads the bitmap as mip level 0.
                    GLES20.glGenTextures(1, textureid, 0);
                    int texture = textureid[0];
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                    GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                    GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBitmap, 0);
                        // A vertically flipped copy is made and the source recycled; the copy is
                        // itself recycled a few lines later, so no bitmap is kept once run() ends.
                        Matrix mtrix = new Matrix();
                        mtrix.postScale(1, -1);    //镜像垂直翻转
                        mBitmap = Bitmap.createBitmap(
                                loadedImage, 0, 0, loadedImage.getWidth(), loadedImage.getHeight(),
                                mtrix, true);
                        if (loadedImage.isRecycled() == false) {
                            loadedImage.recycle();
                        }

                    // 释放内存
                    mBitmap.recycle();
                    mBitmap=null;
                    }

                }
            }.set(imageUri,loadedImage));
        }
    }
}
