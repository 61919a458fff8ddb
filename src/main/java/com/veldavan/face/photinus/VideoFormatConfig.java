package com.veldavan.face.photinus;

/**
 * The video formats the face-data encoder can write.
 */
public class VideoFormatConfig {
    /** The standard format. */
    public static final int S = 0;
}
