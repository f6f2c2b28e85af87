/*
 * Narrows Runnable to a named type; run takes no arguments and returns nothing.
 */
package com.player.gl;

/**
 * A piece of work queued on GLPanoPlayer.events; it runs on the GL thread at the start of the
 * next frame.
 */
public interface PlayerEvent extends Runnable {
    @Override
    void run();
}
