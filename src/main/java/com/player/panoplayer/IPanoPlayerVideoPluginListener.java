/*
 * Status changes arrive as PanoVideoPluginStatus values, errors carry both a PanoPlayerErrorStatus
 * and a text message, and progress gives three positions in one call.
 */
package com.player.panoplayer;

/**
 * Receives the video plugin's state, progress (milliseconds) and errors.
 */
public interface IPanoPlayerVideoPluginListener {
    void PluginVideoOnInit();

    void PluginVideoOnStatusChanged(PanoPlayer.PanoVideoPluginStatus status);

    void PluginVideoOnProgressChanged(int currentMs, int bufferedMs, int durationMs);

    void PluginVideOnPlayerError(PanoPlayer.PanoPlayerErrorStatus status, String message);
}
