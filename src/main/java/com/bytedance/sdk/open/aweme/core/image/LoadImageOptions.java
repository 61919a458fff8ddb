/*
 * Plain holder whose public fields the caller fills and an OpenImageService reads; unset fields
 * keep Java defaults (null, 0, false). Nothing here picks between several sources or scale flags
 * set at once, and targetView and bitmapLoadCallBack are held as given.
 */
package com.bytedance.sdk.open.aweme.core.image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;

/**
 * What the image service should load (url, file, resource or uri), how to size and shape it, and
 * where it goes (a view or a callback).
 */
public class LoadImageOptions {
    public String url;
    public File file;
    public int drawableResId;
    public Uri uri;
    public int targetWidth;
    public int targetHeight;
    public boolean isCenterInside;
    public boolean isCenterCrop;
    public boolean isFitXY;
    public Bitmap.Config config;
    public int errorResId;
    public int placeholderResId;
    public float bitmapAngle;
    public int corners;
    public boolean skipMemoryCache;
    public boolean skipDiskCache;
    public View targetView;
    public BitmapLoadCallback bitmapLoadCallBack;
}
