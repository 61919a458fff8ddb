/*
 * Turns a compact text hash into a smooth placeholder image. decode first reads the header with
 * decode83: the component counts, the AC scale and the base colour. It then expands each following
 * pair of characters into a signed colour weight, sums cosine basis functions at every pixel and
 * packs the result as opaque ARGB. The helpers convert between sRGB and linear light on the way in
 * and out, and any bad character ends in null through the caught IllegalArgumentException.
 */
package com.facebook.imagepipeline.blur;

import android.graphics.Bitmap;

/**
 * Decodes a BlurHash string into a bitmap of the given size: a grid of cosine components whose
 * DC value and AC values (scaled by punch) are packed in base 83. Null for a malformed hash.
 */
public class KeepDialogConfig {
    private static final String CHARS =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz#$%*+,-.:;=?@[]^_{|}~";

    /**
     * Reads str[from, to) as a big-endian base-83 number whose digit values are positions in
     * CHARS, so "10" gives 1*83+0 = 83; four characters reach at most 83^4-1, which fits in an
     * int.
     */
    private static int decode83(String str, int from, int to) {
        int value = 0;
        for (int i = from; i < to; i++) {
            int digit = CHARS.indexOf(str.charAt(i));
            if (digit < 0) {
                throw new IllegalArgumentException("bad character");
            }
            value = value * 83 + digit;
        }
        return value;
    }

    /**
     * The sRGB-to-linear curve on a 0..255 channel: a straight segment below 0.04045 and a 2.4
     * power above it.
     */
    private static float srgbToLinear(int value) {
        float v = value / 255f;
        return v <= 0.04045f ? v / 12.92f : (float) Math.pow((v + 0.055f) / 1.055f, 2.4f);
    }

    /**
     * Clamps to [0,1] first so overshoot from the cosine sum cannot wrap, then adds 0.5 to round
     * to the nearest 0..255 value.
     */
    private static int linearToSrgb(float value) {
        float v = Math.max(0f, Math.min(1f, value));
        return v <= 0.0031308f ? (int) (v * 12.92f * 255f + 0.5f) : (int) ((1.055f * Math.pow(v, 1 / 2.4f) - 0.055f) * 255f + 0.5f);
    }

    /**
     * Raises the magnitude and restores the sign, so -0.5 squared gives -0.25, not 0.25.
     */
    private static float signPow(float value, float exp) {
        return Math.copySign((float) Math.pow(Math.abs(value), exp), value);
    }

    /** With linear unset the components are mixed in sRGB values instead of linear light. */
    public Bitmap decode(String blurHash, int width, int height, float punch, boolean linear) {
        // Six characters is the shortest possible hash: one for the size, one for the maximum and
        // four for the base colour.
        if (blurHash == null || blurHash.length() < 6) {
            return null;
        }
        try {
            int sizeFlag = decode83(blurHash, 0, 1);
            // One character holds both counts: flag 21 gives numX 21%9+1 = 4 and numY 21/9+1 = 3,
            // so the hash must be 4+2*12 = 28 characters long.
            int numX = sizeFlag % 9 + 1;
            int numY = sizeFlag / 9 + 1;
            if (blurHash.length() != 4 + 2 * numX * numY) {
                return null;
            }
            // A quantised maximum q maps to (q+1)/166, so q 0 gives about 0.006 and q 82 gives
            // 0.5.
            float maxAc = (decode83(blurHash, 1, 2) + 1) / 166f;
            float[][] colors = new float[numX * numY][3];
            // The DC term is 24-bit RGB packed into four characters: red in bits 16-23, green in
            // 8-15, blue in 0-7.
            int dc = decode83(blurHash, 2, 6);
            colors[0] = linear
                    ? new float[]{srgbToLinear(dc >> 16), srgbToLinear((dc >> 8) & 255), srgbToLinear(dc & 255)}
                    : new float[]{(dc >> 16) / 255f, ((dc >> 8) & 255) / 255f, (dc & 255) / 255f};
            for (int i = 1; i < colors.length; i++) {
                // Each AC pair packs three base-19 digits, and each digit minus 9, divided by 9,
                // lies in [-1,1] before the signed square; ac 3429 (digits 9,9,9) gives zero for
                // all three channels.
                int ac = decode83(blurHash, 4 + i * 2, 6 + i * 2);
                colors[i] = new float[]{
                        signPow((ac / (19 * 19) - 9) / 9f, 2f) * maxAc * punch,
                        signPow(((ac / 19) % 19 - 9) / 9f, 2f) * maxAc * punch,
                        signPow((ac % 19 - 9) / 9f, 2f) * maxAc * punch};
            }
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    float r = 0, g = 0, b = 0;
                    for (int j = 0; j < numY; j++) {
                        for (int i = 0; i < numX; i++) {
                            // Component (i, j) runs i half-cycles across the width and j down the
                            // height; (0,0) is a constant 1, so the DC colour is the base of every
                            // pixel.
                            float basis = (float) (Math.cos(Math.PI * x * i / width) * Math.cos(Math.PI * y * j / height));
                            // Colours are stored with x varying fastest within each row of
                            // components, matching the order in which the hash lists them.
                            float[] color = colors[j * numX + i];
                            r += color[0] * basis;
                            g += color[1] * basis;
                            b += color[2] * basis;
                        }
                    }
                    pixels[y * width + x] = linear
                            ? 0xff000000 | (linearToSrgb(r) << 16) | (linearToSrgb(g) << 8) | linearToSrgb(b)
                            : 0xff000000 | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
                }
            }
            // Cost is width*height*numX*numY cosine pairs; Bitmap.createBitmap rejects a zero
            // width or height with IllegalArgumentException, which the catch turns into null.
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Used on the non-linear path: scales to 0..255, rounds and clamps, so 1.2 gives 306 and is
     * clamped to 255.
     */
    private static int clamp(float value) {
        return Math.max(0, Math.min(255, (int) (value * 255f + 0.5f)));
    }
}
