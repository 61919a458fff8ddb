/*
 * Callback receiving each event's fields, including its event_v3 payload as JSON text.
 */
package com.ss.android.common.applog;

public interface EventCallback {
    void onEvent(String category, String tag, String label, long nonAdCount, long adCount, boolean isAd, String eventV3Json);
}
