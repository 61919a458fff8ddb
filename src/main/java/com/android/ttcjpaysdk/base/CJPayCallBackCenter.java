/*
 * Holds, in one process-wide object, the observer and host services that the cashier kit reports
 * to, plus the context of the current payment. onEvent builds a string map from the current app
 * id, merchant id and, when one is set, the service type, then overlays the caller's JSON params
 * and passes the map to the observer. The varargs form first merges several JSON objects. Pay
 * results go through notifyPayResult, which keeps the latest one for getPayResult before telling
 * the observer. Event is a small builder for such results. releaseAll clears the observer and the
 * per-payment state but leaves the host services in place.
 */
package com.android.ttcjpaysdk.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.ttcjpaysdk.ttcjpayapi.IGeneralPay;
import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback;
import com.android.ttcjpaysdk.ttcjpayapi.ITTCJPayPhoneCarrierService;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayDoFaceLive;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayObserver;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The cashier kit's way out to its host: the observer that the pay entry hands in gets every
 * event (with the current app, merchant and service) and every pay result; the host's scheme,
 * pay and dialog services are looked up here, and are absent unless the host hands them in.
 */
public class CJPayCallBackCenter {
    private static final CJPayCallBackCenter INSTANCE = new CJPayCallBackCenter();

    /** Opens a scheme in the host with a context. */
    public interface SchemeService {
        void openScheme(Context context, String scheme);
    }

    /** Opens a scheme in the host. */
    public interface LegacySchemeService {
        void openScheme(String scheme);
    }

    /** Shows the host's dialog that blocks the page. */
    public interface BlockDialog {
        void showBlockDialog(Activity activity, boolean cancelable, JSONObject params);
    }

    /** Hears the notifications that a page sends to the host. */
    public interface NotificationListener {
        void onNotification(String data, String type);
    }

    /** A result for the host: its code, with the params as its callback info once sent. */
    public class Event {
        private final int code;
        private Map<String, String> params;

        Event(int code) {
            this.code = code;
        }

        public Event withParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public void send() {
            // Event is an inner class, so send reports through the center that made it. With no
            // params the callback info is "", not "{}"; a params map of a=1 is sent as {"a":"1"}.
            notifyPayResult(new TTCJPayResult(code, params == null ? "" : new JSONObject(params).toString()));
        }
    }

    private TTCJPayObserver observer;
    private NotificationListener notificationListener;
    private ITTCJPayPhoneCarrierService phoneCarrierService;
    private TTCJPayDoFaceLive faceLive;
    /**
     * Never null: the setter and releaseAll both replace it with an empty map instead of null.
     */
    private Map<String, String> callBackInfo = new HashMap<>();
    private SchemeService schemeService;
    private LegacySchemeService legacySchemeService;
    private SchemeService lynxSchemeService;
    private LegacySchemeService h5SchemeService;
    private IGeneralPay generalPay;
    private BlockDialog blockDialog;
    private TTCJPayResult payResult;
    /**
     * appId, merchantId and serviceType are never null, because their setters map null to "".
     * onEvent relies on this when it calls isEmpty and puts the ids into the map.
     */
    private String appId = "";
    private String merchantId = "";
    private String serviceType = "";
    /**
     * Never null: setTrackInfo and releaseAll replace null with an empty object, which
     * getTrackParams relies on.
     */
    private JSONObject trackInfo = new JSONObject();

    public static CJPayCallBackCenter getInstance() {
        return INSTANCE;
    }

    public void setObserver(TTCJPayObserver observer) {
        this.observer = observer;
    }

    public void setAppId(String appId) {
        this.appId = appId == null ? "" : appId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId == null ? "" : merchantId;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType == null ? "" : serviceType;
    }

    public void setTrackInfo(JSONObject trackInfo) {
        this.trackInfo = trackInfo == null ? new JSONObject() : trackInfo;
    }

    /** The track info as JSON, with the current app and merchant when it lacks them. */
    public JSONObject getTrackParams() {
        JSONObject params;
        try {
            // Copying through toString leaves the caller's trackInfo unchanged when ids are added.
            // For example, track info {"app_id":"x"} yields app_id x together with the current
            // merchant id.
            params = new JSONObject(trackInfo.toString());
        } catch (Exception e) {
            params = new JSONObject();
        }
        try {
            if (!params.has("app_id")) params.put("app_id", appId);
            if (!params.has("merchant_id")) params.put("merchant_id", merchantId);
        } catch (Exception ignored) {
        }
        return params;
    }

    public void onEvent(String event, JSONObject params) {
        // The observer is read into a local once, so a releaseAll on another thread cannot turn it
        // null between the check and the call.
        TTCJPayObserver current = observer;
        if (current == null || event == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("app_id", appId);
        map.put("merchant_id", merchantId);
        // An empty service type leaves the key out, while the app and merchant ids are sent even
        // when they are empty.
        if (!serviceType.isEmpty()) {
            map.put("service", serviceType);
        }
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Caller keys are put after the defaults, so a param named app_id overrides the
                // current app id. optString turns numbers and nested objects into text, so 5
                // becomes "5".
                map.put(key, params.optString(key));
            }
        }
        current.onEvent(event, map);
    }

    /** Later objects win over earlier ones for the same key. */
    public void onEvent(String event, JSONObject... parts) {
        JSONObject merged = new JSONObject();
        for (JSONObject part : parts) {
            // Null parts are skipped. Parts {"a":1} and {"a":2,"b":3} merge to a=2, b=3.
            if (part == null) continue;
            Iterator<String> keys = part.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    merged.put(key, part.opt(key));
                } catch (Exception ignored) {
                }
            }
        }
        // Java picks the single-object overload here, not this varargs one, so this does not
        // recurse.
        onEvent(event, merged);
    }

    public void onLogEvent(String event, JSONObject params) {
        // Both this method and notifyEventCenter are plain aliases of onEvent, so their calls
        // reach the observer as ordinary events.
        onEvent(event, params);
    }

    public void notifyEventCenter(String event, JSONObject params) {
        onEvent(event, params);
    }

    /** Reaches the host's observer as a monitor record with the params as its extra. */
    public void notifyEventListeners(String event, JSONObject params) {
        TTCJPayObserver current = observer;
        if (current != null && event != null) {
            // The status passed is always 0 here.
            current.onMonitor(event, 0, params);
        }
    }

    public void logError(String tag, String method, String message) {
        Log.e("CJPay", tag + "." + method + ": " + message);
    }

    /** Keeps the result and tells the observer. */
    public void notifyPayResult(TTCJPayResult result) {
        // The result is kept even when there is no observer, so getPayResult sees it later until
        // releaseAll clears it.
        payResult = result;
        TTCJPayObserver current = observer;
        if (current != null) {
            current.onPayCallback(result);
        }
    }

    public TTCJPayResult getPayResult() {
        return payResult;
    }

    public SchemeService getSchemeService() {
        return schemeService;
    }

    public LegacySchemeService getLegacySchemeService() {
        return legacySchemeService;
    }

    public SchemeService getLynxSchemeService() {
        return lynxSchemeService;
    }

    public LegacySchemeService getH5SchemeService() {
        return h5SchemeService;
    }

    public IGeneralPay getGeneralPay() {
        return generalPay;
    }

    public BlockDialog getBlockDialog() {
        return blockDialog;
    }

    public Event newEvent(int code) {
        return new Event(code);
    }

    /** What the merchant's page handed back to be passed on with the next result. */
    public void setCallBackInfo(Map<String, String> callBackInfo) {
        this.callBackInfo = callBackInfo == null ? new HashMap<>() : callBackInfo;
    }

    public CJPayCallBackCenter getCallBackCenterInfo() {
        return this;
    }

    public Map<String, String> getCallBackInfo() {
        return callBackInfo;
    }

    /** The tree keeps no H5 pay callbacks by id (none of its callers hands one in), so there is none. */
    public IH5PayCallback getCallbackById(int id) {
        return null;
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    public ITTCJPayPhoneCarrierService getPhoneCarrierService() {
        return phoneCarrierService;
    }

    /** Runs the host's liveness check; without one the check does not start. */
    public void doFaceLive(Activity activity, Map<String, String> params, TTCJPayDoFaceLive.TTCJPayFaceLiveCallback callback) {
        if (faceLive != null) {
            faceLive.doFaceLive(activity, params, callback);
        }
    }

    /**
     * Clears the observer, the last result and the per-payment maps. App id, merchant id, service
     * type and every host service stay as they were, so they carry over to the next payment unless
     * they are set again.
     */
    public void releaseAll() {
        observer = null;
        payResult = null;
        callBackInfo = new HashMap<>();
        trackInfo = new JSONObject();
    }
}
