/*
 * Process-wide map from a Uri's string form to a weak reference to a BlurHashSizeFunction, plus a
 * global enabled flag. Callers put and get entries by Uri, and a null Uri is ignored by put and
 * yields null from get.
 */
package com.facebook.imagepipeline.blur;

import android.net.Uri;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BlurHashCache {

    /**
     * Keyed by Uri.toString(), so two Uri objects with the same text share one entry, and a later
     * put replaces the earlier reference.
     */
    private static Map<String, WeakReference<BlurHashSizeFunction>> decoderRefs =
            new HashMap<>();

    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        BlurHashCache.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public synchronized static void put(Uri uri, WeakReference<BlurHashSizeFunction> weakRef) {
        if (uri != null) {
            decoderRefs.put(uri.toString(), weakRef);
        }
    }

    public static WeakReference<BlurHashSizeFunction> get(Uri uri) {
        if (uri == null) {
            return null;
        }
        return (WeakReference<BlurHashSizeFunction>) ZeusTransformUtils.preCheckCast(
            decoderRefs.get(uri.toString()), WeakReference.class,
            "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Removal only takes effect while the enabled flag is on.
     */
    public static void remove(Uri uri) {
        if (isEnabled() && uri != null) {
            decoderRefs.remove(uri.toString());
        }
    }
}
