/*
 * Null-tolerant wrappers around dialogs and handlers, plus file names built from timestamps. show
 * and dismiss log and swallow any exception, so a dialog failure never reaches the caller.
 */
package com.ss.android.bytedcert.utils;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.cert.manager.api.DialogView;
import com.ss.android.cert.manager.util.CertLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the flows: dialogs shown and dismissed without throwing, tasks run on a
 * handler's thread, and names for recorded files.
 */
public class NameUtils {

    public static void show(DialogView dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            CertLogger.w("NameUtils", "show dialog", e);
        }
    }

    public static void showDialog(DialogView dialog) {
        show(dialog);
    }

    public static void dismiss(DialogView dialog) {
        if (dialog == null) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            CertLogger.w("NameUtils", "dismiss dialog", e);
        }
    }

    public static void dismissDialog(DialogView dialog) {
        dismiss(dialog);
    }

    /**
     * Runs at once when already on the handler's thread, else posts to it.
     */
    public static void runOnHandler(Handler handler, Runnable task) {
        if (handler == null || task == null) {
            return;
        }
        // On the same looper the task runs synchronously before this returns; otherwise it is
        // queued and this returns at once. A null handler or task does nothing.
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    public static String generateFileName() {
        // Local time to the millisecond, formatted in a US locale so the digits stay ASCII. Two
        // calls within the same millisecond yield the same name.
        return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
    }

    public static String createFileName() {
        // The timestamp name with an .mp4 extension, so it shares that name's same-millisecond
        // collisions.
        return generateFileName() + ".mp4";
    }
}
