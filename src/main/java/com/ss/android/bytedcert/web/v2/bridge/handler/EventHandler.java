/*
 * Serves five page calls chosen by the name in params[0], with the event name in params[1].
 * sendEvent posts a timestamped BridgeEvent to EventCenter; uploadEvent and sendLog go to the
 * FaceDetectFlow; addEvtListener and removeEvtListener subscribe and unsubscribe a listener that
 * forwards native events to the JsEventListener. Each recognised call replies with onResult(null),
 * which BridgeCallback turns into an empty success.
 */
package com.ss.android.bytedcert.web.v2.bridge.handler;

import android.app.Activity;

import com.bytedance.ies.xbridge.event.BridgeEvent;
import com.bytedance.ies.xbridge.event.EventCenter;
import com.bytedance.ies.xbridge.event.Js2NativeEvent;
import com.bytedance.ies.xbridge.event.NativeEventListener;
import com.bytedance.ies.xbridge.model.impl.json.JsonXBridgeMap;
import com.ss.android.bytedcert.facelive.FaceDetectFlow;
import com.ss.android.bytedcert.web.v2.bridge.BridgeHandler;
import com.ss.android.cert.manager.activity.ActivityCallback;
import com.ss.android.cert.manager.callback2.CertPageView.JsEventListener;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles page event calls: send, report, add and remove listeners. Added listeners are kept by
 * event name so remove and onHostCreate can pass the same instance back to EventCenter.unsubscribe.
 */
public class EventHandler extends BridgeHandler {
    private static final long serialVersionUID = 4921432428008441530L;
    /**
     * One listener per event name. Adding the same name twice subscribes both listeners, but the
     * map keeps only the second, so remove and onHostCreate unsubscribe only that one.
     */
    private final Map<String, NativeEventListener> eventListeners = new HashMap();
    /**
     * Receives uploadEvent and sendLog reports through onEvent.
     */
    private final FaceDetectFlow eventTracker;
    /**
     * Receives native events from subscribed listeners through dispatchEvent, together with their
     * event name.
     */
    private final JsEventListener callback;

    public EventHandler(FaceDetectFlow eventTracker, JsEventListener callback) {
        super();
        callback = (JsEventListener) ZeusTransformUtils.wrapperContextForParams(callback, JsEventListener.class, "com.bytedance.minigame.transfer.plugin");
        this.eventTracker = eventTracker;
        this.callback = callback;
    }

    @Override
    public void handle(ActivityCallback bridge, Object... params) {
        bridge = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(bridge, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (bridge == null) {
            return;
        }

        String name = (String)ZeusTransformUtils.preCheckCast(params[0], String.class, "com.bytedance.minigame.transfer.plugin");
        // Read before dispatch for every name, so each call, even an unknown one, needs at least
        // two params.
        final String eventName = (String)ZeusTransformUtils.preCheckCast(params[1], String.class, "com.bytedance.minigame.transfer.plugin");
        int i = -1;
        switch(name) {
            case "bytedcert.sendLog":
                i = 3;
                break;
            case "bytedcert.removeEvtListener":
                i = 2;
                break;
            case "bytedcert.uploadEvent":
                i = 1;
                break;
            case "bytedcert.sendEvent":
                i = 0;
                break;
            case "bytedcert.addEvtListener":
                i = 4;
                break;
        }

        switch(i) {
            case 0:
                JSONObject data = (JSONObject)ZeusTransformUtils.preCheckCast(params[2], JSONObject.class, "com.bytedance.minigame.transfer.plugin");
                // params[2] is wrapped as the event's parameter map and stamped with the current
                // wall-clock time.
                BridgeEvent event = new BridgeEvent(eventName, System.currentTimeMillis(), new JsonXBridgeMap(data));
                EventCenter.post(event);
                // The reply goes right after posting and does not wait for any subscriber.
                bridge.onResult(null);
                break;
            // uploadEvent and sendLog take the same path into the FaceDetectFlow.
            case 1:
            case 3:
                // params[1] is read again here; it is the same value as eventName.
                this.reportEvent(bridge, (String)ZeusTransformUtils.preCheckCast(params[1], String.class, "com.bytedance.minigame.transfer.plugin"), (JSONObject)ZeusTransformUtils.preCheckCast(params[2], JSONObject.class, "com.bytedance.minigame.transfer.plugin"));
                break;
            case 2:
                // Removed from the map before unsubscribing; an unknown name yields null, skips
                // the unsubscribe and still replies success.
                NativeEventListener listener = (NativeEventListener)ZeusTransformUtils.preCheckCast(this.eventListeners.remove(eventName), NativeEventListener.class, "com.bytedance.minigame.transfer.plugin");
                if (listener != null) {
                    EventCenter.unsubscribe(eventName, listener);
                }

                bridge.onResult(null);
                break;
            case 4:
                // The anonymous listener captures eventName, so the page learns which event fired.
                NativeEventListener newListener = new NativeEventListener() {
                    @Override
                    public void onEvent(Js2NativeEvent event) {
                        // If event.getParams() is null the page receives null params. Otherwise it
                        // receives a JSONObject built from getParams().toMap().
                        JSONObject params = event.getParams() != null ? new JSONObject(event.getParams().toMap()) : null;
                        EventHandler.this.callback.dispatchEvent(eventName, params);
                    }
                };
                // Subscribed first, then stored; storing replaces any earlier listener kept for
                // this name.
                EventCenter.subscribe(eventName, newListener);
                this.eventListeners.put(eventName, newListener);
                bridge.onResult(null);
                break;
            default:
                break;
        }

    }

    /**
     * Forwards to the FaceDetectFlow and then replies; if onEvent throws, no reply is sent.
     */
    private void reportEvent(ActivityCallback bridge, String event, JSONObject params) {
        bridge = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(bridge, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        this.eventTracker.onEvent(event, params);
        bridge.onResult(null);
    }

    @Override
    public void onHostCreate(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // Every listener still held is unsubscribed and the map is emptied, so later
        // removeEvtListener calls find nothing to remove.
        if (!this.eventListeners.isEmpty()) {
            // Entries are only read while iterating and the map is cleared afterwards, so the
            // iterator never sees a change to the map.
            Iterator iterator = this.eventListeners.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, NativeEventListener> entry = (Map.Entry)ZeusTransformUtils.preCheckCast(iterator.next(), Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                EventCenter.unsubscribe((String)ZeusTransformUtils.preCheckCast(((Map.Entry)entry).getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), (NativeEventListener)ZeusTransformUtils.preCheckCast(((Map.Entry)entry).getValue(), NativeEventListener.class, "com.bytedance.minigame.transfer.plugin"));
            }

            this.eventListeners.clear();
        }

    }
}
