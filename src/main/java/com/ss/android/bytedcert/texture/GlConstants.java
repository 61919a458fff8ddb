package com.ss.android.bytedcert.texture;

/**
 * Geometry shared by the camera renderers.
 */
public class GlConstants {
    /** A full-screen quad as a triangle strip, in normalised device coordinates. */
    public static final float[] VERTEX_COORDS = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
}
