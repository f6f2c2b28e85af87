/*
 * A listener that touches views from PanoPlayOnLoaded has to move that work to the main thread
 * itself, since the call may come from another thread.
 */
package com.player.panoplayer;

import com.player.data.panoramas.PanoramaData;

/**
 * Receives the player's loading steps and errors. PanoPlayOnLoaded may arrive on a loader or
 * player thread.
 */
public interface IPanoPlayerListener {
    void PanoPlayOnLoading();

    void PanoPlayOnEnter(PanoramaData data);

    void PanoPlayOnLoaded();

    void PanoPlayOnError(PanoPlayer.PanoPlayerErrorCode errorCode);
}
