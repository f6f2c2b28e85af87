/*
 * Shows a still wide-angle image on a WideAngleMesh, reusing the player's current mesh when it
 * already is one. A normal URL is queued for loading and onLoadingComplete puts the bitmap on the
 * mesh; the URL "sequenceframe" skips loading and expects frames through setModelImage instead.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.player.gl.PlayerEvent;
import com.player.mesh.WideAngleMesh;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;

public class WideAngleImgPLugin extends Plugin implements QueueImageLoadingListener {

    WideAngleMesh model;
    String pathURL;

    public WideAngleImgPLugin(PanoPlayer panoplayer) {
        super(panoplayer);
    }

    @Override
    public void EnablePlugin() {
        super.EnablePlugin();

    }

    @Override
    public void setModelImage(final Bitmap bmp) {
        if (bmp != null && model != null) {
            // setImage runs only while the mesh reports no image loaded; later frames just swap
            // the bitmap.
            if (!model.isImageLoaded()) {
                model.setImage(panoramaData.image);
            }
            PlayerEvent event = new PlayerEvent() {

                @Override
                public void run() {
                    model.setBitmap(bmp);
                    // bmp is recycled right after it is handed over, so callers must not reuse it.
                    bmp.recycle();
                }
            };
            panoplayer.events.add(event);
        }

    }

    @Override
    public void DisablePlugin() {
        super.DisablePlugin();
    }

    @Override
    public void SetPanoData(PanoramaData pano) {
        super.SetPanoData(pano);
        panoramaData = pano;
        // An existing WideAngleMesh in the player is kept across panoramas; otherwise a new one is
        // made.
        if(this.panoplayer.model instanceof WideAngleMesh)
             model =(WideAngleMesh)this.panoplayer.model;
        if(!(this.panoplayer.model instanceof WideAngleMesh))
         model = new WideAngleMesh();
        this.panoplayer.setMode(model);
        // For "sequenceframe" the listener is told at once, since no load is queued.
        if (panoramaData.image.url.equals("sequenceframe")) {
            if (panoplayer.getListener() != null)
                panoplayer.getListener().PanoPlayOnLoaded();
        } else {
            PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
            Log.d("PanoPlayer", "SpherePath:" + pathURL);
            pathURL = panoramaData.image.url;
            queue.addqueue(pathURL);
            queue.start();
        }
    }

    @Override
    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {

        Log.d("", "imageUri loaded" + imageUri);

        PlayerEvent event = new PlayerEvent() {

            @Override
            public void run() {
                // Only a load matching pathURL, the latest requested URL, updates the mesh, so a
                // load finishing after a newer SetPanoData is ignored; the listener below is
                // notified either way.
                if (imageUri != null && imageUri.equals(pathURL)) {
                    model.setBitmap(loadedImage);
                    model.setImage(panoramaData.image);
                    model.initGl(context);
                }
            }
        };
        panoplayer.events.add(event);
        if (panoplayer.getListener() != null)
            panoplayer.getListener().PanoPlayOnLoaded();
    }
}
