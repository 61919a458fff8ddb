/*
 * Allocates a batch of empty RGBA textures of one size, ready to be render targets. It works on
 * the GL context that is current on the calling thread.
 */
package com.ss.android.bytedcert.texture;

import android.opengl.GLES20;

/**
 * Creates the RGBA textures the renderers draw processed frames into.
 */
public class GlCheckUtils {
    /** Fills ids with new width x height textures of the target. */
    public static void createTextures(int width, int height, int[] ids, int target) {
        // The new names are written back into ids in place, one per element, so an empty array
        // makes no textures.
        GLES20.glGenTextures(ids.length, ids, 0);
        for (int id : ids) {
            GLES20.glBindTexture(target, id);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            // A null pixel buffer reserves width x height x 4 bytes of storage without filling it.
            // The last texture in ids stays bound when the method returns.
            GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
    }
}
