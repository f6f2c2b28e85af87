/*
 * Shows a still panorama on a sphere model: SetPanoData takes the model from the image data, hands
 * it to the player, and queues the preview URL and then the full image URL for loading. Each
 * finished load arrives in onLoadingComplete, which records the bitmap size, parses EXIF metadata
 * for device types above DEVICE_TWOSPHERE, and rebuilds the model from the bitmap. setShowImage is
 * a second way in: it builds the model on its first bitmap and only swaps bitmaps after that. Work
 * on the model is wrapped in PlayerEvent objects and added to panoplayer.events instead of being
 * run by the caller.
 */
package com.player.panoplayer.plugin;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.player.gl.PlayerEvent;
import com.player.mesh.PanoramaRenderer;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.PanoramaData;
import com.player.panoplayer.PanoPlayer;
import com.player.panoplayer.Plugin;
import com.player.util.PLImageLoaderQueue;
import com.player.util.QueueImageLoadingListener;
import com.player.util.ViewMode;

import it.sephiroth.android.library.exif2.ExifInterface;

import java.io.File;
import java.io.IOException;

public class SpherePlugin extends Plugin implements QueueImageLoadingListener {
    PanoramaRenderer model;
    protected Handler handler = new Handler();
    /**
     * Set once setShowImage has fully built the model; SetPanoData clears it so a new panorama
     * gets a full build on its first bitmap instead of a bare bitmap swap.
     */
    boolean isthetasinit = false;

    public SpherePlugin(PanoPlayer panoplayer) {
        super(panoplayer);
    }

    @Override
    public void SetPanoData(PanoramaData pano) {
        super.SetPanoData(pano);

        isthetasinit = false;
        model = pano.image.getGLSphereModel();
        panoplayer.setMode(model);

        // load the preview first, then the full image
        PLImageLoaderQueue queue = new PLImageLoaderQueue(this);
        // Queue order is load order, so the preview is requested before the full image that later
        // replaces it.
        queue.addqueue(pano.preview.url);
        queue.addqueue(pano.image.url);
        queue.start();
    }

    public ViewMode getViewMode() {
        return model.viewMode;
    }

    @Override
    public void setShowImage(final Bitmap bmp) {
        if (bmp != null && model != null) {
            PlayerEvent event = new PlayerEvent() {

                @Override
                public void run() {
                    if (!isthetasinit) {
                        panoramaData.image.width = bmp.getWidth();
                        panoramaData.image.height = bmp.getHeight();
                        panoramaData.image.isfixed = false;
                        isthetasinit = true;
                        panoramaData.image.deviveFilterWithBitmap(bmp);
                        model.setBitmap(bmp);
                        model.loadImage(panoramaData.image);
                        model.initGl(context);
                    } else {
                        model.setBitmap(bmp);
                    }
                    // The bitmap is recycled right after it is handed to the model, so callers
                    // must not use bmp once it has been passed here.
                    bmp.recycle();
                }
            };
            panoplayer.events.add(event);
        }
    }

    // Reads the camera model (or make) from the image's EXIF data
    public String GetBmpExif(String picpath) {
        File file = null;
        // Local paths have the scheme stripped and are opened directly; any other URI is looked up
        // in the image loader's disk cache.
        if( picpath.startsWith("file://")) {
            picpath = picpath.replace("file://", "");
            file = new File(picpath);
        }else {
            file = ImageLoader.getInstance().getDiskCache().get(picpath);
        }
        String msgstr = null;
        try {
             ExifInterface exif = new ExifInterface();
            exif.readExif(file.getAbsolutePath(), 63);
            msgstr = exif.getTagStringValue(ExifInterface.TAG_MODEL);
            String thetaOneMake = "2_";
            // When the model tag is missing or lacks the thetaOneMake prefix, the make tag is
            // returned instead; an IOException leaves the result null.
            if (msgstr == null || !msgstr.startsWith(thetaOneMake)) {
                msgstr = exif.getTagStringValue(ExifInterface.TAG_MAKE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return msgstr;
    }

    @Override
    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
        PlayerEvent event = new PlayerEvent() {

            @Override
            public void run() {
                if (imageUri != null && !imageUri.isEmpty()) {
                    // Preview and full image take the same steps; a URI matching neither skips
                    // them but still rebuilds the model below.
                    if (imageUri.equals(panoramaData.preview.url)) {
                        panoramaData.image.width = loadedImage.getWidth();
                        panoramaData.image.height = loadedImage.getHeight();
                        if(panoramaData.image.device > Image.DEVICE_TWOSPHERE){
                            String imagestr = GetBmpExif(imageUri);
                            panoramaData.image.Parser(imagestr);
                        }
                        panoramaData.image.deviveFilterWithBitmap(loadedImage);
                    } else if (imageUri.equals(panoramaData.image.url)) {
                        panoramaData.image.width = loadedImage.getWidth();
                        panoramaData.image.height = loadedImage.getHeight();
                        if(panoramaData.image.device > Image.DEVICE_TWOSPHERE) {
                            String imagestr = GetBmpExif(imageUri);
                            panoramaData.image.Parser(imagestr);
                        }
                        panoramaData.image.deviveFilterWithBitmap(loadedImage);
					}

					panoramaData.image.isfixed = false;
					model.setBitmap(loadedImage);
                    model.loadImage(panoramaData.image);
                    model.initGl(context);
                }

            }
        };
        panoplayer.events.add(event);
        // Only the full image's arrival notifies the listener, and it does so here rather than
        // inside the queued event, so the notice can come before the model holds the new bitmap.
        if (!imageUri.isEmpty() && imageUri.equals(panoramaData.image.url))
            if (panoplayer.getListener() != null)
                panoplayer.getListener().PanoPlayOnLoaded();
    }
}
