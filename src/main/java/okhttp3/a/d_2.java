/*
 * Keeps one shared, thread-safe list of hosts that callers add or remove by request, and answers
 * whether a hostname is currently in it; the one instance comes from dug().
 */
package okhttp3.a;

import android.text.TextUtils;

import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Request;

public class d_2 {

    private static volatile d_2 jJy;
    private final CopyOnWriteArrayList<String> jJz = new CopyOnWriteArrayList<>();

    /**
     * Double-checked locking; the volatile field lets threads that skip the lock see the instance
     * created inside it.
     */
    public static d_2 dug() {
        if (jJy == null) {
            synchronized (d_2.class) {
                if (jJy == null) {
                    jJy = new d_2();
                }
            }
        }
        return jJy;
    }

    /**
     * Requests with no URL or an empty host are ignored; adding a host twice stores two entries
     * and one removal drops one, so it stays listed until removed as often as added.
     */
    public void a(Request request, boolean isAdd) {
        if (request == null || request.url() == null || TextUtils.isEmpty(request.url().host())) {
            return;
        }
        String host = request.url().host();
        if (isAdd) {
            jJz.add(host);
        } else {
            jJz.remove(host);
        }
    }

    /**
     * Null or empty names give false; otherwise matching is exact string equality.
     */
    public boolean LY(String hostname) {
        if (TextUtils.isEmpty(hostname)) {
            return false;
        }
        return jJz.contains(hostname);
    }
}
