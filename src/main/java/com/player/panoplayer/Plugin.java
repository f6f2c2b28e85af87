/*
 * Base class for add-ons bound to a PanoPlayer: it keeps the player, its Context and the current
 * PanoramaData, while enable, disable and the two bitmap setters are empty hooks for subclasses to
 * override.
 */
package com.player.panoplayer;

import android.content.Context;
import android.graphics.Bitmap;

import com.player.data.panoramas.PanoramaData;

public class Plugin {
    public PanoPlayer panoplayer;
    public PanoramaData panoramaData;
    public Context context;

    public Plugin(PanoPlayer pp) {
        panoplayer = pp;
        context = pp.getContext();

    }

    public void SetPanoData(PanoramaData data) {
        panoramaData = data;
    }

    public void EnablePlugin() {

    }

    public void DisablePlugin() {

    }

    public void setModelImage(Bitmap modelbitmap) {
    }

    public void setShowImage(Bitmap showbitmap) {
    }

}
