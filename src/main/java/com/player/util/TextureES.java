/*
 * Holds one OpenGL ES 2.0 texture name and reuses it. The first upload generates the name, and
 * later uploads replace the image under that same name. bind makes the texture current on unit 0
 * for drawing, and free deletes it. A textureId of 0 means "no texture", a value GL never hands
 * out, so every method tests for it.
 */
package com.player.util;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

/**
 * One 2D texture. Uploads run at once on the calling thread, which must hold the GL context, so
 * the caller may recycle the bitmap afterwards.
 */
public class TextureES {
    private int textureId = 0;

    public TextureES() {
    }

    public void setPhoto(Bitmap bitmap) {
        textureLoad(bitmap);
    }

    /**
     * Uploads the bitmap scaled to a size x size square.
     */
    public void setPhoto(Bitmap bitmap, int size) {
        // This may return bitmap itself when it is already size x size, hence the identity test
        // before recycling, so the caller's bitmap is never recycled here.
        Bitmap square = Bitmap.createScaledBitmap(bitmap, size, size, true);
        textureLoad(square);
        if (square != bitmap) {
            square.recycle();
        }
    }

    /**
     * Makes the texture on first use, binds it and uploads the bitmap at level 0.
     */
    public void textureLoad(Bitmap bitmap) {
        if (textureId == 0) {
            int[] ids = new int[1];
            GLES20.glGenTextures(1, ids, 0);
            textureId = ids[0];
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Linear filtering without mipmaps and clamp-to-edge wrapping keep the texture complete in
        // ES 2.0, even when its sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /**
     * Binds the texture to unit 0; false when nothing has been uploaded.
     */
    public boolean bind() {
        if (textureId == 0) {
            return false;
        }
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        return true;
    }

    public void free() {
        if (textureId != 0) {
            // Reset to 0 so that a later textureLoad generates a fresh name instead of binding the
            // deleted one.
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
    }
}
