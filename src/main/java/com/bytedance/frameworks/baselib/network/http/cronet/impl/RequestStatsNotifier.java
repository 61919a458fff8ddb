/*
 * Packs one finished request's URL, byte counts, content type and log into a map and broadcasts it
 * to every registered observer through java.util.Observable. Callers reach the one shared instance
 * via getInstance, then call reportRequest.
 */
package com.bytedance.frameworks.baselib.network.http.cronet.impl;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class RequestStatsNotifier extends Observable {

    public static final String KEY_URL = "url";
    public static final String KEY_SENT_BYTES = "sent_bytes";
    public static final String KEY_RECEIVED_BYTES = "received_bytes";
    public static final String KEY_REQUEST_LOG = "request_log";
    public static final String KEY_CONTENT_TYPE = "content_type";

    /**
     * Volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile RequestStatsNotifier sInstance = null;

    public static RequestStatsNotifier getInstance() {
        if (sInstance == null) {
            synchronized (RequestStatsNotifier.class) {
                if (sInstance == null) {
                    sInstance = new RequestStatsNotifier();
                }
            }
        }
        return sInstance;
    }

    public void reportRequest(String url, long sendBytes, long receivedBytes, String contentType,
                              String requestLog) {
        // A fresh map per call keeps each notification independent; byte counts are boxed to Long,
        // and null strings are stored as null values.
        Map<String, Object> params = new HashMap<>();
        params.put(KEY_URL, url);
        params.put(KEY_SENT_BYTES, sendBytes);
        params.put(KEY_RECEIVED_BYTES, receivedBytes);
        params.put(KEY_CONTENT_TYPE, contentType);
        params.put(KEY_REQUEST_LOG, requestLog);
        publish(params);
    }


    private void publish(Map<String, Object> value) {
        Map<String, Object> wrapperParams = (Map<String, Object>) ZeusTransformUtils
                .wrapperContextForParams(value, Map.class,
                        "com.bytedance.minigame.transfer.plugin"
                );
        // Observable.notifyObservers does nothing unless setChanged was called first; it clears
        // the flag after notifying.
        setChanged();
        notifyObservers(wrapperParams);
    }
}
