/*
 * Pairs a Bitmap with an ExifInterface so an image and its metadata travel as one value, as
 * cacheImage stores them; both fields start null and the accessors neither copy nor check them.
 */
package com.ss.android.bytedcert.model;

import android.graphics.Bitmap;
import android.media.ExifInterface;

public class BitmapWithExif {
    private Bitmap bitmap = null;
    private android.media.ExifInterface exif = null;

    public BitmapWithExif() {}

    public BitmapWithExif(Bitmap bitmap, ExifInterface exif) {
        this.bitmap = bitmap;
        this.exif = exif;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ExifInterface getExif() {
        return exif;
    }

    public void setExif(ExifInterface exif) {
        this.exif = exif;
    }
}
