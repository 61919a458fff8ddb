/*
 * Holds one shared set of pluggable adapters for a certification flow and routes requests to them.
 * The constructor loads optional monitor and network adapters reflectively and installs
 * DeviceAccessImpl as the compliance adapter; updateComplianceAdapter can later swap in the plugin
 * compliance adapter. The remaining adapters and the certification provider arrive through
 * setters. Strategy and decision requests go out through CertRequestLauncher, and the private
 * result handlers filter each response before the caller's StepCallback sees it. Face and live
 * authentication and meta info calls go to the registered provider or meta info adapter, and
 * report SERVICE_UNAVAILABLE through the callback when none is set.
 */
package com.ss.android.cert.manager;

import android.app.Activity;
import android.content.Context;

import com.ss.android.cert.manager.api.EventListener;
import com.ss.android.cert.manager.api.ErrorReporter;
import com.ss.android.cert.manager.api.HardwareAccess;
import com.ss.android.cert.manager.api.HttpRequester;
import com.ss.android.cert.manager.api.ParamsEncryptor;
import com.ss.android.cert.manager.api.PermissionResultHandler;
import com.ss.android.cert.manager.api.JsonProcessor;
import com.ss.android.cert.manager.callback.CertResultCallback;
import com.ss.android.cert.manager.callback.StepCallback;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.model.CertResult;
import com.ss.android.cert.manager.impl.DeviceAccessImpl;
import com.ss.android.cert.manager.util.AnalyticsHub;
import com.ss.android.cert.manager.result.CertRequestLauncher;
import com.ss.android.cert.manager.result.CertResponse;
import com.ss.android.cert.manager.service.CertService;
import com.ss.android.cert.manager.service.FaceAuthService;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CertAdapterManager {
    /**
     * Fully qualified names of optional plugin classes; each is instantiated reflectively and kept
     * only if it implements the expected interface.
     */
    private static final String MONITOR_ADAPTER_CLASS =
            "com.ss.android.bytedcert.adapter.monitor.CertMonitorAdapter";
    private static final String NETWORK_ADAPTER_CLASS =
            "com.ss.android.bytedcert.adapter.network.NetWorkAdapter";
    private static final String COMPLIANCE_ADAPTER_CLASS =
            "com.ss.android.bytedcert.adapter.bpea.CertComplianceAdapter";
    /**
     * volatile is required for the double-checked locking in getInstance, so other threads see a
     * fully constructed instance.
     */
    private static volatile CertAdapterManager INSTANCE;

    private EventListener monitorAdapter;
    private HardwareAccess complianceAdapter;
    private HttpRequester networkAdapter;
    /**
     * Nothing loads this adapter or reportAdapter automatically; both stay null until their
     * setters are called.
     */
    private ErrorReporter statusAdapter;
    private PermissionResultHandler reportAdapter;
    private CertService metaInfoAdapter;
    /**
     * Assigning this public field directly skips the encryptor and processor registration that
     * setCertProvider performs.
     */
    public FaceAuthService certProvider;

    /**
     * Both maps are keyed only by FaceAuthService.class here, so each holds at most one entry, the
     * one from the last provider that supplied it.
     */
    private final Map<Class<?>, ParamsEncryptor> certCallbacks = new HashMap<>();
    private final Map<Class<?>, JsonProcessor> certHandlers = new HashMap<>();

    /**
     * Loading runs first, then the compliance slot gets its DeviceAccessImpl default, so a manager
     * is never handed out before both steps finish.
     */
    private CertAdapterManager() {
        loadAdapters();
        updateComplianceAdapter(false);
    }

    public static CertAdapterManager getInstance() {
        // The first null check skips locking once the instance exists; the second, inside the
        // lock, stops two racing threads from both constructing one.
        if (INSTANCE == null) {
            synchronized (CertAdapterManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CertAdapterManager();
                    // Runs once, and only on the thread that created the instance.
                    AnalyticsHub.init();
                }
            }
        }
        return INSTANCE;
    }

    // Optional adapters are loaded reflectively by class name from the plugin.
    private void loadAdapters() {
        // Each adapter has its own try block, so a missing monitor class does not stop the network
        // adapter from loading. On failure the stack trace is printed and the field stays null
        // until a setter fills it.
        try {
            Object instance = ZeusTransformUtils.forName(MONITOR_ADAPTER_CLASS, "com.bytedance.minigame.transfer.plugin").newInstance();
            // An instance that does not implement the interface is dropped without error, leaving
            // the field unchanged.
            if (ZeusTransformUtils.instanceOf(instance, EventListener.class)) {
                monitorAdapter = (EventListener) ZeusTransformUtils.preCheckCast(instance, EventListener.class, "com.bytedance.minigame.transfer.plugin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Object instance = ZeusTransformUtils.forName(NETWORK_ADAPTER_CLASS, "com.bytedance.minigame.transfer.plugin").newInstance();
            if (ZeusTransformUtils.instanceOf(instance, HttpRequester.class)) {
                networkAdapter = (HttpRequester) ZeusTransformUtils.preCheckCast(instance, HttpRequester.class, "com.bytedance.minigame.transfer.plugin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With enhanced true, the plugin compliance adapter is loaded only when the slot is empty or
     * holds the DeviceAccessImpl default, so an adapter given to setComplianceAdapter is kept.
     * With false, any adapter that is not a DeviceAccessImpl, custom ones included, is replaced by
     * a new default.
     */
    public void updateComplianceAdapter(boolean enhanced) {
        if (enhanced) {
            if (complianceAdapter == null || ZeusTransformUtils.instanceOf(complianceAdapter, DeviceAccessImpl.class)) {
                try {
                    Object instance = ZeusTransformUtils.forName(COMPLIANCE_ADAPTER_CLASS, "com.bytedance.minigame.transfer.plugin").newInstance();
                    if (ZeusTransformUtils.instanceOf(instance, HardwareAccess.class)) {
                        complianceAdapter = (HardwareAccess) ZeusTransformUtils.preCheckCast(instance, HardwareAccess.class, "com.bytedance.minigame.transfer.plugin");
                    }
                } catch (Exception e) {
                    // A failed load keeps whatever adapter was there before, usually the default.
                    e.printStackTrace();
                }
            }
        } else {
            if (!ZeusTransformUtils.instanceOf(complianceAdapter, DeviceAccessImpl.class)) {
                complianceAdapter = new DeviceAccessImpl();
            }
        }
    }

    public void setComplianceAdapter(HardwareAccess adapter) {
        this.complianceAdapter = (HardwareAccess) ZeusTransformUtils.wrapperContextForParams(adapter, HardwareAccess.class, "com.bytedance.minigame.transfer.plugin");
    }

    public HttpRequester getNetworkAdapter() {
        return networkAdapter;
    }

    public void setNetworkAdapter(HttpRequester adapter) {
        this.networkAdapter = (HttpRequester) ZeusTransformUtils.wrapperContextForParams(adapter, HttpRequester.class, "com.bytedance.minigame.transfer.plugin");
    }

    public HardwareAccess getComplianceAdapter() {
        return complianceAdapter;
    }

    public void setMonitorAdapter(EventListener adapter) {
        this.monitorAdapter = (EventListener) ZeusTransformUtils.wrapperContextForParams(adapter, EventListener.class, "com.bytedance.minigame.transfer.plugin");
    }

    public EventListener getMonitorAdapter() {
        return monitorAdapter;
    }

    public ErrorReporter getStatusAdapter() {
        return statusAdapter;
    }

    public void setStatusAdapter(ErrorReporter adapter) {
        this.statusAdapter = (ErrorReporter) ZeusTransformUtils.wrapperContextForParams(adapter, ErrorReporter.class, "com.bytedance.minigame.transfer.plugin");
    }

    public void setMetaInfoAdapter(CertService adapter) {
        this.metaInfoAdapter = (CertService) ZeusTransformUtils.wrapperContextForParams(adapter, CertService.class, "com.bytedance.minigame.transfer.plugin");
    }

    private boolean hasMetaInfoAdapter() {
        return metaInfoAdapter != null;
    }

    public void setCertProvider(FaceAuthService provider) {
        // Registering under the fixed FaceAuthService.class key overwrites the previous provider's
        // entries. Entries are only added or replaced here, never removed, so a null provider or
        // one returning null parts leaves the earlier entries in place.
        FaceAuthService wrappedProvider = (FaceAuthService) ZeusTransformUtils.wrapperContextForParams(provider, FaceAuthService.class, "com.bytedance.minigame.transfer.plugin");
        this.certProvider = wrappedProvider;
        if (wrappedProvider != null) {
            if (wrappedProvider.getParamsEncryptor() != null) {
                this.certCallbacks.put(FaceAuthService.class, wrappedProvider.getParamsEncryptor());
            }
            if (wrappedProvider.getJsonProcessor() != null) {
                this.certHandlers.put(FaceAuthService.class, wrappedProvider.getJsonProcessor());
            }
        }
    }

    public boolean hasCertProvider() {
        return certProvider != null;
    }

    /**
     * HashMap.values() is a live view, so entries registered later by setCertProvider show up in a
     * collection returned earlier.
     */
    public Collection<ParamsEncryptor> getCertCallbacks() {
        return certCallbacks.values();
    }

    public Collection<JsonProcessor> getCertHandlers() {
        return certHandlers.values();
    }

    /**
     * Sends enterFrom under the key "enter_from". The caller's callback never sees the raw
     * response; onStrategyResult checks it first.
     */
    public void requestStrategy(String enterFrom, StepCallback callback) {
        final StepCallback wrappedCallback = (StepCallback) ZeusTransformUtils.wrapperContextForParams(callback, StepCallback.class, "com.bytedance.minigame.transfer.plugin");
        Map<String, String> params = new HashMap<>();
        params.put("enter_from", enterFrom);
        CertRequestLauncher.fetchConfig(params, new StepCallback() {
            @Override
            public void onCertStep(CertResponse response) {
                onStrategyResult(wrappedCallback, response);
            }
        });
    }

    /**
     * The provider check happens when the response arrives, not when the request is sent. Example:
     * a successful response with {"strategy":1} and a registered provider passes through;
     * {"strategy":2}, a failed response or no provider each yield REQUEST_FAILED.
     */
    private void onStrategyResult(StepCallback cb, CertResponse response) {
        cb = (StepCallback) ZeusTransformUtils.wrapperContextForParams(cb, StepCallback.class, "com.bytedance.minigame.transfer.plugin");
        // optInt returns 0 when "strategy" is missing or not numeric, so such responses count as
        // failures.
        if (response.success && response.jsonData != null && response.jsonData.optInt("strategy") == 1 && hasCertProvider()) {
            cb.onCertStep(new CertResponse(true, response.jsonData));
        } else {
            cb.onCertStep(new CertResponse(CertConstants2.AuthMessages.REQUEST_FAILED));
        }
    }

    @SuppressWarnings("unchecked")
    public void requestDecision(Map<String, String> payload, StepCallback cb) {
        payload = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(payload, Map.class, "com.bytedance.minigame.transfer.plugin");
        final StepCallback wrappedCallback = (StepCallback) ZeusTransformUtils.wrapperContextForParams(cb, StepCallback.class, "com.bytedance.minigame.transfer.plugin");
        CertRequestLauncher.fetchReport(payload, new StepCallback() {
            @Override
            public void onCertStep(CertResponse response) {
                onDecisionResult(wrappedCallback, response);
            }
        });
    }

    private void onDecisionResult(StepCallback cb, CertResponse response) {
        cb = (StepCallback) ZeusTransformUtils.wrapperContextForParams(cb, StepCallback.class, "com.bytedance.minigame.transfer.plugin");
        try {
            if (!response.success || response.jsonData == null || !hasCertProvider()) {
                cb.onCertStep(new CertResponse(CertConstants2.AuthMessages.REQUEST_FAILED));
                return;
            }
            // decision_result holds JSON as a string and is parsed a second time. Example:
            // {"decision_result":"{\"pass\":true}"} gives the caller {"pass":true}.
            JSONObject results = new JSONObject(response.jsonData.optString("decision_result"));
            cb.onCertStep(new CertResponse(true, results));
        } catch (JSONException e) {
            cb.onCertStep(new CertResponse(CertConstants2.AuthMessages.REQUEST_FAILED));
        }
    }

    @SuppressWarnings("unchecked")
    public void startCertification(Activity activity, Map<String, String> config, CertResultCallback cb) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        config = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(config, Map.class, "com.bytedance.minigame.transfer.plugin");
        cb = (CertResultCallback) ZeusTransformUtils.wrapperContextForParams(cb, CertResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (hasCertProvider()) {
            certProvider.startFaceAuth(activity, config, cb);
        } else {
            cb.onCertResult(new CertResult(CertConstants2.AuthMessages.SERVICE_UNAVAILABLE));
        }
    }

    @SuppressWarnings("unchecked")
    public void startCertificationAlt(Activity activity, Map<String, String> config, CertResultCallback cb) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        config = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(config, Map.class, "com.bytedance.minigame.transfer.plugin");
        cb = (CertResultCallback) ZeusTransformUtils.wrapperContextForParams(cb, CertResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (hasCertProvider()) {
            certProvider.startLiveAuth(activity, config, cb);
        } else {
            cb.onCertResult(new CertResult(CertConstants2.AuthMessages.SERVICE_UNAVAILABLE));
        }
    }

    @SuppressWarnings("unchecked")
    public boolean startMetaInfoCollection(Context ctx, Map<String, String> params, StepCallback cb) {
        ctx = (Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.bytedance.minigame.transfer.plugin");
        params = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.bytedance.minigame.transfer.plugin");
        cb = (StepCallback) ZeusTransformUtils.wrapperContextForParams(cb, StepCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (hasMetaInfoAdapter()) {
            metaInfoAdapter.startAuth(ctx, params, cb);
            return true;
        } else {
            cb.onCertStep(new CertResponse(CertConstants2.AuthMessages.SERVICE_UNAVAILABLE));
            return false;
        }
    }

    /**
     * Returns null when no meta info adapter is set, so callers must handle null.
     */
    public String getMetaInfos(Context ctx) {
        ctx = (Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (hasMetaInfoAdapter()) {
            return metaInfoAdapter.getMetaInfos(ctx);
        } else {
            return null;
        }
    }

    public PermissionResultHandler getReportAdapter() {
        return reportAdapter;
    }

    /**
     * Only this setter fills reportAdapter; nothing in the constructor loads it.
     */
    public void setReportAdapter(PermissionResultHandler adapter) {
        this.reportAdapter = (PermissionResultHandler) ZeusTransformUtils.wrapperContextForParams(adapter, PermissionResultHandler.class, "com.bytedance.minigame.transfer.plugin");
    }
}
