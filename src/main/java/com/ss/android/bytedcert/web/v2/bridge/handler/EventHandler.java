package com.ss.android.bytedcert.web.v2.bridge.handler;

import android.app.Activity;

import com.bytedance.ies.xbridge.event.b_2;
import com.bytedance.ies.xbridge.event.c_2;
import com.bytedance.ies.xbridge.event.e_2;
import com.bytedance.ies.xbridge.event.f;
import com.bytedance.ies.xbridge.l;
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
 * event name so remove and onHostCreate can pass the same instance back to c_2.b.
 */
public class EventHandler extends BridgeHandler {
    private static final long serialVersionUID = 4921432428008441530L;
    private final Map<String, f> eventListeners = new HashMap();
    private final FaceDetectFlow eventTracker;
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
        // params[1] is read before the name is checked. So every call, including unknown names,
        // needs at least two params.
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
                // sendEvent stamps the event with the current wall-clock time in milliseconds.
                JSONObject data = (JSONObject)ZeusTransformUtils.preCheckCast(params[2], JSONObject.class, "com.bytedance.minigame.transfer.plugin");
                b_2 event = new b_2(eventName, System.currentTimeMillis(), new l(data));
                c_2.b(event);
                bridge.onResult(null);
                break;
            // uploadEvent and sendLog take the same path into the FaceDetectFlow.
            case 1:
            case 3:
                this.reportEvent(bridge, (String)ZeusTransformUtils.preCheckCast(params[1], String.class, "com.bytedance.minigame.transfer.plugin"), (JSONObject)ZeusTransformUtils.preCheckCast(params[2], JSONObject.class, "com.bytedance.minigame.transfer.plugin"));
                break;
            case 2:
                // Removing a name that was never added still replies with success.
                f listener = (f)ZeusTransformUtils.preCheckCast(this.eventListeners.remove(eventName), f.class, "com.bytedance.minigame.transfer.plugin");
                if (listener != null) {
                    c_2.b(eventName, listener);
                }

                bridge.onResult(null);
                break;
            case 4:
                f newListener = new f() {
                    @Override
                    public void a(e_2 event) {
                        // If event.aNY() is null the page receives null params. Otherwise it
                        // receives a JSONObject built from aNY().SF().
                        JSONObject params = event.aNY() != null ? new JSONObject(event.aNY().SF()) : null;
                        EventHandler.this.callback.dispatchEvent(eventName, params);
                    }
                };
                c_2.a(eventName, newListener);
                this.eventListeners.put(eventName, newListener);
                bridge.onResult(null);
                break;
            default:
                break;
        }

    }

    private void reportEvent(ActivityCallback bridge, String event, JSONObject params) {
        bridge = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(bridge, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        this.eventTracker.onEvent(event, params);
        bridge.onResult(null);
    }

    @Override
    public void onHostCreate(Activity activity) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // Every listener still held is passed to c_2.b and the map is emptied, so later
        // removeEvtListener calls find nothing to remove.
        if (!this.eventListeners.isEmpty()) {
            Iterator iterator = this.eventListeners.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, f> entry = (Map.Entry)ZeusTransformUtils.preCheckCast(iterator.next(), Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                c_2.b((String)ZeusTransformUtils.preCheckCast(((Map.Entry)entry).getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), (f)ZeusTransformUtils.preCheckCast(((Map.Entry)entry).getValue(), f.class, "com.bytedance.minigame.transfer.plugin"));
            }

            this.eventListeners.clear();
        }

    }
}
