/*
 * A static publish–subscribe hub. Listeners sit in one process-wide list, and post calls each of
 * them synchronously on the posting thread, in registration order.
 */
package com.ss.android.bytedcert.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Events between the cert pages (a face page asks the web page to close, for example). Listeners
 * are kept until removed.
 */
public class CertEventCenter {
    /**
     * Copy-on-write, so listeners may register or unregister while a post is running; that post
     * keeps iterating its own snapshot.
     */
    private static final List<CertEventListener> LISTENERS = new CopyOnWriteArrayList<>();

    public interface CertEventListener {
        void onCertEvent(CertEvent event);
    }

    public static class CertEvent {
        public final String type;
        public final String data;

        public CertEvent(String type, String data) {
            this.type = type;
            this.data = data;
        }
    }

    public static void register(CertEventListener listener) {
        // Null and duplicates, compared by equals, are ignored.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(CertEventListener listener) {
        LISTENERS.remove(listener);
    }

    public static void addListener(CertEventListener listener) {
        register(listener);
    }

    public static void removeListener(CertEventListener listener) {
        unregister(listener);
    }

    public static void post(CertEvent event) {
        for (CertEventListener listener : LISTENERS) {
            // An exception thrown by a listener propagates to the poster and skips the listeners
            // after it.
            listener.onCertEvent(event);
        }
    }
}
