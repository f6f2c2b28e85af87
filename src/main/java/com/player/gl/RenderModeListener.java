/*
 * Callback interface that receives a GLPanoPlayer.RenderMode value.
 */
package com.player.gl;

public interface RenderModeListener {
    void renderModeType(GLPanoPlayer.RenderMode models);
}
