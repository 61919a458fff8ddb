/*
 * Gets an image from the gallery or a Uri into the shared VerifyConstants.cache, and turns a
 * cached or given Bitmap into a Base64 JPEG data URI. pickImage opens the system picker directly
 * only when no permission requester is given. loadImageFromUri copies the Uri's content to a temp
 * file, and cacheImage decodes that file together with its EXIF into a BitmapWithExif under a key.
 * encodeCachedImage later reads that key back and hands the bitmap to encodeBitmapToBase64.
 */
package com.ss.android.bytedcert.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import com.ss.android.bytedcert.b.PermissionCallbacks;
import com.ss.android.bytedcert.config.VerifyConstants;
import com.ss.android.bytedcert.model.BitmapWithExif;
import com.ss.android.bytedcert.utils.BitmapUtils;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.ByteArrayOutputStream;

public class OcrImageUtils {

    public static void pickImage(Activity activity, int requestCode, PermissionCallbacks.PermissionRequester requester,
            PermissionCallbacks.PermissionResultCallback resultCallback) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class,
                "com.bytedance.minigame.transfer.plugin");
        requester = (PermissionCallbacks.PermissionRequester) ZeusTransformUtils.wrapperContextForParams(requester,
                PermissionCallbacks.PermissionRequester.class, "com.bytedance.minigame.transfer.plugin");
        resultCallback = (PermissionCallbacks.PermissionResultCallback) ZeusTransformUtils.wrapperContextForParams(resultCallback,
                PermissionCallbacks.PermissionResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        // With no requester, the gallery picker starts at once under requestCode. With one, this
        // method only asks for permission with code 1, passing resultCallback, and opens no picker
        // itself.
        if (requester == null) {
            ZeusTransformUtils.startActivityForResult(
                    activity, new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode,
                    "com.bytedance.minigame.transfer.plugin");
        } else {
            requester.requestPermission(1, resultCallback);
        }
    }

    public static void loadImageFromUri(Context context, String key, Uri data) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        // A null Uri returns early, leaving any earlier cache entry under key untouched.
        if (data == null) {
            return;
        }
        String tempPath = FileUtils.copyUriToTempFile(context, data);
        OcrImageUtils.cacheImage(key, tempPath);
    }

    /**
     * The image is decoded sampled for a 1280x720 target and cached under key with its EXIF. On
     * any failure the error is printed and any earlier cache entry under key is removed.
     */
    public static void cacheImage(String key, String filePath) {
        try {
            ExifInterface exif = new ExifInterface(filePath);
            Bitmap mBitmap = BitmapUtils.decodeSampledBitmap(filePath, 1280, 720);
            // The put runs only after both the EXIF read and the decode return, so on failure the
            // catch removes the key instead of leaving an older image there.
            VerifyConstants.cache.put(key, new BitmapWithExif(mBitmap, exif));
        } catch (Exception e) {
            e.printStackTrace();
            VerifyConstants.cache.remove(key);
        }
    }

    public static String encodeCachedImage(String key, int maxSize, int quality) {
        BitmapWithExif bm = (BitmapWithExif) ZeusTransformUtils.preCheckCast(VerifyConstants.cache.get(key),
                BitmapWithExif.class, "com.bytedance.minigame.transfer.plugin");
        // Returns an empty string, not a data URI, when nothing is cached under key.
        if (bm == null) {
            return "";
        }
        return OcrImageUtils.encodeBitmapToBase64(bm.getBitmap(), maxSize, quality);
    }

    public static String encodeBitmapToBase64(Bitmap bitmap, int maxSize, int quality) {
        // A width not greater than the height, squares included, takes the portrait scaler; the
        // two helpers take maxSize in different argument positions.
        bitmap = bitmap.getWidth() <= bitmap.getHeight() ?
                BitmapUtils.scalePortraitBitmap(maxSize, bitmap) : BitmapUtils.scaleLandscapeBitmap(bitmap, maxSize);
        int imageHeight = bitmap.getHeight();
        int imageWidth = bitmap.getWidth();
        CertLogger.debug("c", imageHeight + "," + imageWidth);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // a quality of 0 falls back to the default JPEG quality
        if (quality == 0) {
            quality = 85;
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // NO_WRAP keeps the Base64 text free of line breaks, so the prefixed result is one
        // continuous data URI.
        return "data:image/jpeg;base64," + Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }
}
