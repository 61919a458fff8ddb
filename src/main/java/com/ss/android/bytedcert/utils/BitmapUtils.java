/*
 * Helpers that take a Bitmap, or a file path, and return a new Bitmap, or the input itself when
 * nothing needs to change, so callers must not assume the result is a distinct object. Decoding
 * first shrinks by a power-of-two sample size, and exact scaling is a separate step. The crop
 * helpers turn ratios or corner points into pixel rectangles clamped to the image. The scale,
 * rotate, mirror and ratio-crop helpers pass a null bitmap straight back.
 */
package com.ss.android.bytedcert.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;

/**
 * Bitmap work of the face and OCR pages: decode, scale, rotate, mirror and crop.
 */
public class BitmapUtils {

    /**
     * Decodes twice: once for the bounds only, then for real with the chosen sample size. The
     * longer side is compared with reqWidth and the shorter with reqHeight, whatever the image's
     * orientation.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int longSide = Math.max(options.outWidth, options.outHeight);
        int shortSide = Math.min(options.outWidth, options.outHeight);
        // Doubles the sample while the halved image still meets both limits. For 4000x3000 against
        // 1000x700: 2000/1500 passes, 1000/750 passes, 500 fails, so sample 4 decodes 1000x750.
        while (longSide / (sample * 2) >= reqWidth && shortSide / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Scales so that the height is at most maxSize. */
    public static Bitmap scalePortraitBitmap(int maxSize, Bitmap bitmap) {
        // Returns the same instance when the bitmap is already small enough. The width keeps the
        // aspect ratio and never drops below 1 px; for example 1200x1600 with maxSize 800 gives
        // 600x800.
        if (bitmap == null || bitmap.getHeight() <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / bitmap.getHeight();
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), maxSize, true);
    }

    /** Scales so that the width is at most maxSize. */
    public static Bitmap scaleLandscapeBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null || bitmap.getWidth() <= maxSize) {
            return bitmap;
        }
        // The same rule applied to the width: 1600x1200 with maxSize 800 gives 800x600.
        float scale = (float) maxSize / bitmap.getWidth();
        return Bitmap.createScaledBitmap(bitmap, maxSize, Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Any multiple of 360, negatives included, returns the input unchanged. Otherwise the new
        // bitmap is sized to the rotated bounds, so 90 or 270 swaps width and height.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        return rotateBitmap(bitmap, degrees);
    }

    /** Mirrors a camera frame left to right, as the front camera shows it. */
    public static Bitmap processBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // The negative x scale mirrors about the vertical axis. createBitmap shifts the result
        // back into view, so the size is unchanged.
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Keeps the centre part, widthRatio and heightRatio of the size (0 to 1). */
    public static Bitmap cropCenter(Bitmap bitmap, float widthRatio, float heightRatio) {
        // Centres the crop with equal margins on both sides: widthRatio 0.8 gives left 0.1.
        float left = (1 - widthRatio) / 2;
        float top = (1 - heightRatio) / 2;
        return cropByRatio(bitmap, left, top, widthRatio, heightRatio);
    }

    /** Keeps the part starting at (left, top), all four as ratios of the size. */
    public static Bitmap cropByRatio(Bitmap bitmap, float left, float top, float widthRatio, float heightRatio) {
        if (bitmap == null) {
            return null;
        }
        int x = Math.max(0, Math.round(bitmap.getWidth() * left));
        int y = Math.max(0, Math.round(bitmap.getHeight() * top));
        // Width and height are trimmed to what lies right of and below the start. For 1000 px
        // wide, left 0.1 and ratio 0.95: x is 100 and w is min(900, 950) = 900.
        int w = Math.min(bitmap.getWidth() - x, Math.round(bitmap.getWidth() * widthRatio));
        int h = Math.min(bitmap.getHeight() - y, Math.round(bitmap.getHeight() * heightRatio));
        // A start past the edge or a zero ratio returns the original bitmap, not null.
        if (w <= 0 || h <= 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    /** Crops to the box around four corner points; null when the box is empty. */
    public static Bitmap cropByCorners(Bitmap bitmap, Point p0, Point p1, Point p2, Point p3) {
        // The bitmap and all four points must be non-null. The box is the points' bounding box
        // clamped to the image: points spanning x 40 to 310 on a 250-wide image give left 40 and
        // width 210.
        int left = Math.max(0, Math.min(Math.min(p0.x, p1.x), Math.min(p2.x, p3.x)));
        int top = Math.max(0, Math.min(Math.min(p0.y, p1.y), Math.min(p2.y, p3.y)));
        int right = Math.min(bitmap.getWidth(), Math.max(Math.max(p0.x, p1.x), Math.max(p2.x, p3.x)));
        int bottom = Math.min(bitmap.getHeight(), Math.max(Math.max(p0.y, p1.y), Math.max(p2.y, p3.y)));
        if (right <= left || bottom <= top) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    /** Rotates (x, y) about (cx, cy) by degrees into out. */
    public static void rotatePoint(float x, float y, float cx, float cy, float degrees, Point out) {
        double rad = Math.toRadians(degrees);
        double dx = x - cx;
        double dy = y - cy;
        // Standard 2D rotation about the centre, rounded to whole pixels. With y growing downward,
        // positive degrees turn clockwise on screen: (10,0) rotated 90 about (0,0) gives (0,10).
        out.x = (int) Math.round(cx + dx * Math.cos(rad) - dy * Math.sin(rad));
        out.y = (int) Math.round(cy + dx * Math.sin(rad) + dy * Math.cos(rad));
    }
}
