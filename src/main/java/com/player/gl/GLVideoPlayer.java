/*
 * Constructs a VideoPlugin2 for the given player, context and path, adding and overriding nothing.
 */
package com.player.gl;

import android.content.Context;

import com.player.panoplayer.PanoPlayer;

/**
 * The video of a graphic hotspot: a VideoPlugin2 on a bare url.
 */
public class GLVideoPlayer extends VideoPlugin2 {

    public GLVideoPlayer(PanoPlayer panoPlayer, Context context, String path) {
        super(panoPlayer, context, path);
    }
}
