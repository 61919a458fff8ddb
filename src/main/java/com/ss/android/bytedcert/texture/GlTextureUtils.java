/*
 * Makes one external OES texture for a camera or SurfaceTexture producer to stream frames into. It
 * uses the GL context that is current on the calling thread and returns the texture's name.
 */
package com.ss.android.bytedcert.texture;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

/**
 * Textures for the camera's frames.
 */
public class GlTextureUtils {
    /** An external OES texture the camera can write its frames into; returns its id. */
    public static int createExternalTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        // External textures accept only linear or nearest filtering and clamp-to-edge wrapping, so
        // these are the settings the target allows.
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // No storage is allocated here; the producer attached to this id supplies every image. The
        // texture is left bound on return.
        return textures[0];
    }
}
