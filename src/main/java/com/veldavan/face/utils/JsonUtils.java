/*
 * Small static helpers around fastjson, Base64, bitmaps, file names and window brightness. None of
 * them keeps state, so each can be called alone and in any order.
 */
package com.veldavan.face.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class JsonUtils {

    /** Null when the text is not JSON of that type. */
    public static <T> T parseObject(String text, Class<T> clazz) {
        try {
            // The catch is on Exception, so a runtime parse error from fastjson never reaches the
            // caller.
            return JSON.parseObject(text, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }

    /** The sensor readings as one JSON object. */
    public static String handleError(Map<String, String> info) {
        return JSON.toJSONString(info);
    }

    public static String toBase64(byte[] bytes) {
        // NO_WRAP keeps the output on one line with no trailing newline, and a null input maps
        // straight to null.
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting, and the bitmap is compressed again on every
        // call.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }

    /** For example "prefix_faceCollect_1700000000000.mp4". */
    public static String buildFileName(String prefix, String name, String ext) {
        // With a null prefix the result starts at the name, as in "faceCollect_1700000000000.mp4".
        // Two calls with the same arguments in the same millisecond give the same name.
        return (prefix == null ? "" : prefix + "_") + name + "_" + System.currentTimeMillis() + "." + ext;
    }

    public static void setScreenBrightness(Activity activity, float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The window takes 0 to 1 here, or a negative value to follow the user's own setting; the
        // change only applies once the params are set back on the window.
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
