/*
 * Computes BitmapFactory's inSampleSize from an image size already read into options.
 */
package com.veldavan.face.utils;

import android.graphics.BitmapFactory;

public class BitmapSampler {

    /** The largest power of two that keeps the decoded image at least the requested size. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;
            // For a 4000x3000 image and a 1000x750 request, the halves are 2000x1500, so the size
            // goes 1, 2, 4 and stops because 500 is less than 1000.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }
}
