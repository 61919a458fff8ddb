/*
 * Chooses which APK file to open, then returns its zip comment as the extra. A registered fetcher
 * is asked first; no fetcher or an empty answer falls back to the context's own sourceDir.
 */
package com.bytedance.apk.extra;

import android.content.Context;
import android.text.TextUtils;

import java.util.zip.ZipFile;

/**
 * Reads the extra data a distributor writes into an APK, kept as the APK's zip comment. The APK
 * is the one a registered fetcher names, else the app's own.
 */
public final class ExtraLoader {
    /**
     * Volatile so a fetcher registered on one thread is seen by getExtra on another.
     */
    private static volatile Fetcher fetcher;

    private ExtraLoader() {
    }

    /** Names the APK to read for a context. */
    public interface Fetcher {
        String fetch(Context context);
    }

    public static void registerFetcher(Fetcher apkFetcher) {
        fetcher = apkFetcher;
    }

    /** The extra as written, or null when the APK has none or can't be read. */
    public static String getExtra(Context context) {
        // Read once into a local, so a fetcher swapped in mid-call cannot be used for only half of
        // the lookup.
        Fetcher current = fetcher;
        String path = current == null ? null : current.fetch(context);
        if (TextUtils.isEmpty(path) && context != null) {
            path = context.getApplicationInfo().sourceDir;
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The zip is closed on every path, and any open or read failure gives null.
        try (ZipFile apk = new ZipFile(path)) {
            String comment = apk.getComment();
            return TextUtils.isEmpty(comment) ? null : comment;
        } catch (Exception e) {
            return null;
        }
    }
}
