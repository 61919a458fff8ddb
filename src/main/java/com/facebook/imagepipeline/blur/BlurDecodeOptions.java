/*
 * Carries the settings a blurhash decode reads: output width and height, a punch factor, a linear
 * flag and a target size. The shorter constructors chain to the full one, so every instance passes
 * through the same clamping of width and height.
 */
package com.facebook.imagepipeline.blur;

/**
 * @desc blurhash decode options.
 */
public final class BlurDecodeOptions {

    /**
     * Upper bounds applied in the full constructor; for example a requested 300x40 is stored as
     * 100x40, while the target size is kept as given.
     */
    private static final int MAX_WIDTH = 100;
    private static final int MAX_HEIGHT = 100;

    final int mWidth;

    final int mHeight;

    final float punch;

    final boolean linear;

    final int targetWidth;

    final int targetHeight;

    /**
     * Defaults to punch 1, linear true and a 0x0 target.
     */
    public BlurDecodeOptions(int width, int height) {
        this(width, height, 1, true);
    }

    public BlurDecodeOptions(int width, int height, float punch, boolean linear) {
        this(width, height, punch, linear, 0, 0);
    }

    public BlurDecodeOptions(int width, int height, float punch, boolean linear, int targetWidth, int targetHeight) {
        mWidth = Math.min(width, MAX_WIDTH);
        mHeight = Math.min(height, MAX_HEIGHT);
        this.punch = punch;
        this.linear = linear;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    public float getPunch() {
        return punch;
    }

    public boolean isLinear() {
        return linear;
    }
}
