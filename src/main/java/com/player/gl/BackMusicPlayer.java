/*
 * Wraps one MediaPlayer that is prepared asynchronously from the scene's music URL. The prepared
 * and playWhenPrepared flags let play and pause be called at any time: before preparation they
 * only record the wish, which onPrepared then honours. After release every method does nothing.
 */
package com.player.gl;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.player.data.panoramas.PanoramaData;

/**
 * Background music of a scene (backgroundmusic url). It starts once prepared when the scene asks
 * for autoplay; an mp3 hotspot plays and pauses it.
 */
public class BackMusicPlayer {
    private static final String TAG = "PanoPlayer BackMusic";
    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenPrepared;

    public BackMusicPlayer(Context context, PanoramaData data) {
        // data.backmp3 must be set; its autoplay flag is the first wish.
        playWhenPrepared = data.backmp3.isautoplay;
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playWhenPrepared) {
                    mp.start();
                }
            }
        });
        try {
            player.setDataSource(context, Uri.parse(data.backmp3.url));
            player.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "cannot open " + data.backmp3.url, e);
        }
    }

    public void setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
        }
    }

    /**
     * volume in 0..100.
     */
    public void setVolume(float volume) {
        if (player != null) {
            // Clamped, then scaled: 150 gives 1.0, 50 gives 0.5 and -10 gives 0.
            float v = Math.max(0f, Math.min(100f, volume)) / 100f;
            player.setVolume(v, v);
        }
    }

    /**
     * Plays (once prepared, if not yet).
     */
    public void play() {
        // Recorded before the check so that a call made before preparation starts playback in
        // onPrepared.
        playWhenPrepared = true;
        if (player != null && prepared && !player.isPlaying()) {
            player.start();
        }
    }

    /**
     * Pauses.
     */
    public void pause() {
        playWhenPrepared = false;
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            // Nulling the player makes every later call a no-op.
            player = null;
            prepared = false;
        }
    }
}
