/*
 * Immutable settings for a preview blurhash decode: a linear flag, a target size used by the
 * decode task, and a width and height that default to 0. The int mode constructors set linear only
 * when mode equals MODE_LINEAR, while the two- and four-int constructors are always non-linear.
 */
package com.facebook.imagepipeline.preview;

/**
 * @desc preview blurhash decode options.
 */
public final class PreviewBlurOptions {

    /**
     * MODE_DEFAULT, FLAG_NONE and MODE_NONE share the value 0, and MODE_PREVIEW, FLAG_LINEAR and
     * MODE_LINEAR share 1; since the mode constructors compare only against MODE_LINEAR, passing
     * MODE_PREVIEW also yields a linear decode.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_PREVIEW = 1;

    public static final int FLAG_NONE = 0;
    public static final int FLAG_LINEAR = 1;

    public static final int MODE_NONE = 0;
    public static final int MODE_LINEAR = 1;

    final boolean linear;

    final int targetWidth;

    final int targetHeight;

    final int mWidth;
    final int height;

    /**
     * Non-linear, with width and height 0.
     */
    public PreviewBlurOptions(int targetWidth, int targetHeight) {
        this(targetWidth, targetHeight, 0, 0);
    }

    public PreviewBlurOptions(boolean linear, int targetWidth, int targetHeight) {
        this(linear, targetWidth, targetHeight, 0, 0);
    }

    public PreviewBlurOptions(int mode, int targetWidth, int targetHeight) {
        this(mode == MODE_LINEAR, targetWidth, targetHeight, 0, 0);
    }

    public PreviewBlurOptions(int targetWidth, int targetHeight, int width, int height) {
        this(false, targetWidth, targetHeight, width, height);
    }

    public PreviewBlurOptions(boolean linear, int targetWidth, int targetHeight, int width, int height) {
        this.linear = linear;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.mWidth = width;
        this.height = height;
    }

    public PreviewBlurOptions(int mode, int targetWidth, int targetHeight, int width, int height) {
        this.linear = mode == MODE_LINEAR;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.mWidth = width;
        this.height = height;
    }

    public boolean isLinear() {
        return linear;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return height;
    }
}
