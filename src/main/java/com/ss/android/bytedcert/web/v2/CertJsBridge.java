/*
 * Exposes native identity-verification actions to a web page hosted in a WebView. The constructor
 * wires the WebView to the JS bridge library. Each annotated method maps one JS call name onto the
 * presenter method with the same purpose, passing a fresh BridgeCallback for that call. Events
 * travel the other way through the presenter's JS event listener, which pushes them into the page.
 * The host activity forwards its result, back-press and destroy calls to the plain public methods;
 * onDestroy detaches the bridge, recycles cached photo bitmaps and unregisters the event listener.
 */
package com.ss.android.bytedcert.web.v2;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bytedance.sdk.bridge.a.BridgeContextParam;
import com.bytedance.sdk.bridge.a.BridgeMethod;
import com.bytedance.sdk.bridge.a.BridgeParam;
import com.bytedance.sdk.bridge.js.JsBridgeManager;
import com.bytedance.sdk.bridge.js.auth.AuthConfigRegistry;
import com.bytedance.sdk.bridge.js.spec.JsbridgeEventHelper;
import com.bytedance.sdk.bridge.methods.UiBridgeMethods;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.ss.android.bytedcert.config.VerifyConstants;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.model.BitmapWithExif;
import com.ss.android.bytedcert.utils.CertEventCenter;
import com.ss.android.bytedcert.web.WebHostWhitelist;
import com.ss.android.bytedcert.web.v2.bridge.BridgeCallback;
import com.ss.android.bytedcert.web.v2.bridge.BytedCertJsbBridge;
import com.ss.android.cert.manager.callback2.CertBridgeRegistry;
import com.ss.android.cert.manager.callback2.CertPageView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * Extends UiBridgeMethods, so the generic UI bridge calls (alert, login, toast, login status) are
 * overridden at the end of the class. Also listens on CertEventCenter so it can close its own
 * activity.
 */
public class CertJsBridge extends UiBridgeMethods implements CertEventCenter.CertEventListener {
    /**
     * Set only when the constructor gets a non-null WebView, and cleared in onDestroy after the
     * module is detached.
     */
    private WebView webView;
    /**
     * Read once from the flow's cert model; onCertEvent uses it to match close requests to this
     * page.
     */
    private String ticket;
    /**
     * Session-scoped handler that does the real work for every bridge call; it is looked up from
     * CertBridgeRegistry, not created here.
     */
    private BytedCertJsbBridge presenter;
    /**
     * Held weakly so this bridge does not keep a finished activity alive; stays null when the
     * constructor gets no activity.
     */
    private WeakReference<Activity> activityRef = null;

    /**
     * When webView is non-null, the controller must be non-null and must carry a cert model and a
     * session id that has a registered presenter. The steps then run in order, from event
     * registration to module attachment.
     */
    public CertJsBridge(Activity activity, WebView webView, CertFlowController controller) {
        // With no WebView nothing is wired up: the listener is not registered, and presenter and
        // webView stay unset.
        if (webView == null) {
            return;
        }
        this.webView = webView;
        if (activity != null) {
            activityRef = new WeakReference<>(activity);
        }
        // Paired with removeListener in onDestroy; from here on, close events for this flow reach
        // onCertEvent.
        CertEventCenter.addListener(this);
        ticket = controller.getCertModel().ticket;
        // The registry entry for this session must be a BytedCertJsbBridge, otherwise the cast
        // throws ClassCastException.
        presenter = (BytedCertJsbBridge) CertBridgeRegistry.get(controller.getSessionId());
        // Native-to-page path: each event the presenter dispatches is sent into the page. The
        // webView field is read at dispatch time, so after onDestroy the helper receives null
        // instead of the old view.
        presenter.setJsEventListener(new CertPageView.JsEventListener() {
            @Override
            public void dispatchEvent(String eventName, JSONObject params) {
                JsbridgeEventHelper.INSTANCE.sendEvent(eventName, params, CertJsBridge.this.webView);
            }
        });
        JsBridgeManager.INSTANCE.delegateJavaScriptInterface(webView);
        // Adds the host whitelist singleton as a filter in the bridge's auth config; the cast
        // requires that singleton to implement the library's Filter type.
        AuthConfigRegistry.getInstance().addFilter((com.bytedance.sdk.bridge.b.Filter) WebHostWhitelist.getInstance());
        // Replaces any WebViewClient set earlier on this WebView. URLs the bridge recognises are
        // handed to it as messages and consumed; every other URL falls back to the default
        // handling.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && JsBridgeManager.INSTANCE.isBridgeUrl(url)) {
                    // A null view drops the message but still returns true, so a bridge URL is
                    // never loaded as a page.
                    if (view != null) {
                        JsBridgeManager.INSTANCE.delegateMessage(view, url);
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Attached last, after the interface, filter and client are in place; this makes the
        // annotated methods below callable from the page under their JS names.
        JsBridgeManager.INSTANCE.attachModule(this, webView);
    }

    /**
     * The annotation supplies landscape as the default string for orientation; type has no
     * declared default.
     */
    @BridgeMethod(value = "bytedcert.takeOCRPhoto")
    public void takeOCRPhoto(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("type") String type, @BridgeParam(value = "orientation", defaultString = "landscape") String orientation) {
        presenter.takeOcrPhoto(new BridgeCallback(bridgeContext), type, orientation);
    }

    /**
     * Twelve page parameters follow the callback in declaration order. The JSON keys in the
     * annotations, not the Java names, must match what the page sends.
     */
    @BridgeMethod(value = "bytedcert.takePhoto")
    public void takePhoto(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("max_side") int maxSide, @BridgeParam(value = "compress_ratio_web_android", priority = 85) int compressRatio, @BridgeParam("type") String type, @BridgeParam("is_only_camera") boolean isOnlyCamera, @BridgeParam("orientation") String orientation, @BridgeParam("title") String title, @BridgeParam("desc") String desc, @BridgeParam("default_camera_position") String defaultCameraPosition, @BridgeParam("show_album_entry") boolean showAlbumEntry, @BridgeParam("show_camera_switcher") boolean showCameraSwitcher, @BridgeParam("hide_mask") boolean hideMask, @BridgeParam("language") String language) {
        presenter.takePhoto(new BridgeCallback(bridgeContext), maxSide, compressRatio, type, isOnlyCamera, orientation, title, desc, defaultCameraPosition, showAlbumEntry, showCameraSwitcher, hideMask, language);
    }

    /**
     * The JS name ends in openLiveCert while the Java name is faceLive. The close-page,
     * cert-status, data and event-params JSON objects are passed to the presenter as received.
     */
    @BridgeMethod(value = "bytedcert.openLiveCert")
    public void faceLive(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("identity_code") String identityCode, @BridgeParam("identity_name") String identityName, @BridgeParam("should_close_after_success") boolean shouldCloseAfterSuccess, @BridgeParam("close_page_params") JSONObject closePageParams, @BridgeParam("set_cert_status_params") JSONObject setCertStatusParams, @BridgeParam("data") JSONObject data, @BridgeParam("event_params") JSONObject eventParams, @BridgeParam("show_loading") boolean showLoading, @BridgeParam("language") String language) {
        presenter.openLiveCert(new BridgeCallback(bridgeContext), identityCode, identityName, shouldCloseAfterSuccess, closePageParams, setCertStatusParams, data, eventParams, showLoading, language);
    }

    @BridgeMethod(value = "bytedcert.openVideoCert")
    public void faceVideoLive(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("identity_code") String identityCode, @BridgeParam("identity_name") String identityName, @BridgeParam("event_params") JSONObject eventParams) {
        presenter.openVideoCert(new BridgeCallback(bridgeContext), identityCode, identityName, eventParams);
    }

    @BridgeMethod(value = "bytedcert.trackFlowAbility")
    public void trackFlowAbility(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("name") String name) {
        presenter.trackFlowAbility(new BridgeCallback(bridgeContext), name);
    }

    /**
     * The compression ratio comes from the compress_ratio_net_android key, which is separate from
     * the compress_ratio_web_android key that takePhoto reads.
     */
    @BridgeMethod(value = "bytedcert.uploadPhoto")
    public void uploadPhoto(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("type") String type, @BridgeParam(value = "compress_ratio_net_android", priority = 85) int compressRatio) {
        presenter.uploadPhoto(new BridgeCallback(bridgeContext), type, compressRatio);
    }

    @BridgeMethod(value = "bytedcert.upload")
    public void upload(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("type") String type, @BridgeParam("url") String url, @BridgeParam("file_name") String fileName, @BridgeParam("params") String params) {
        presenter.upload(new BridgeCallback(bridgeContext), type, url, fileName, params);
    }

    @BridgeMethod(value = "bytedcert.doOCR")
    public void doOCR(@BridgeContextParam BridgeContext bridgeContext) {
        presenter.doOcr(new BridgeCallback(bridgeContext));
    }

    /**
     * Hands a page-originated event name and its JSON payload to the presenter.
     */
    @BridgeMethod(value = "bytedcert.webEvent")
    public void receiveWebEvent(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("event") String event, @BridgeParam("data") JSONObject data) {
        presenter.webEvent(new BridgeCallback(bridgeContext), event, data);
    }

    /**
     * Takes the same net-side compression key as uploadPhoto, plus the identity fields that
     * preManualCheck below also receives.
     */
    @BridgeMethod(value = "bytedcert.manualVerify")
    public void manuallyVerify(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("identity_code") String identityCode, @BridgeParam("identity_name") String identityName, @BridgeParam("identity_type") String identityType, @BridgeParam("type") String type, @BridgeParam(value = "compress_ratio_net_android", priority = 85) int compressRatio) {
        presenter.manualVerify(new BridgeCallback(bridgeContext), identityCode, identityName, identityType, type, compressRatio);
    }

    @BridgeMethod(value = "bytedcert.preManualCheck")
    public void preManualCheck(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("identity_code") String identityCode, @BridgeParam("identity_name") String identityName, @BridgeParam("identity_type") String identityType) {
        presenter.preManualCheck(new BridgeCallback(bridgeContext), identityCode, identityName, identityType);
    }

    @BridgeMethod(value = "bytedcert.sendLog")
    public void sendAppLog(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("eventName") String eventName, @BridgeParam("params") JSONObject params) {
        presenter.sendLog(new BridgeCallback(bridgeContext), eventName, params);
    }

    @BridgeMethod(value = "bytedcert.openAndClose")
    public void openAndClose(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("data") JSONObject data, @BridgeParam("url") String url) {
        presenter.openAndClose(new BridgeCallback(bridgeContext), data, url);
    }

    @BridgeMethod(value = "bytedcert.closePage")
    public void closePage(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("data") JSONObject data) {
        presenter.closePage(new BridgeCallback(bridgeContext), data);
    }

    @BridgeMethod(value = "bytedcert.openPage")
    public void openPage(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("type") String type, @BridgeParam("title") String title, @BridgeParam("url") String url, @BridgeParam("hide_nav_bar") int hideNavBar) {
        presenter.openPage(new BridgeCallback(bridgeContext), type, title, url, hideNavBar);
    }

    @BridgeMethod(value = "bytedcert.dialogShow")
    public void showDialog(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("type") int type, @BridgeParam("scene_id") int sceneId, @BridgeParam("title") String title, @BridgeParam("message") String message, @BridgeParam("key_1") String key1, @BridgeParam("key_2") String key2) {
        presenter.dialogShow(new BridgeCallback(bridgeContext), type, sceneId, title, message, key1, key2);
    }

    @BridgeMethod(value = "bytedcert.openLoginPage")
    public void openLoginPage(@BridgeContextParam BridgeContext bridgeContext) {
        presenter.openLoginPage(new BridgeCallback(bridgeContext));
    }

    @BridgeMethod(value = "bytedcert.uploadEvent")
    public void uploadEvent(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = "event") String event, @BridgeParam(value = "message") JSONObject msg) {
        presenter.uploadEvent(new BridgeCallback(bridgeContext), event, msg);
    }

    /**
     * doRequest takes an HTTP method, a path and a JSON body. The fetch method below instead takes
     * a full url with string-encoded header, params and data.
     */
    @BridgeMethod(value = "bytedcert.doRequest")
    public void doRequest(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = "method") String method, @BridgeParam(value = "path") String path, @BridgeParam(value = "data") JSONObject jsonObject) {
        presenter.doRequest(new BridgeCallback(bridgeContext), method, path, jsonObject);
    }

    /**
     * url is marked optional, and method and requestType declare defaults of get and form. header,
     * params and data arrive as strings and are passed to the presenter unparsed.
     */
    @BridgeMethod(value = "bytedcert.fetch")
    public void fetch(@BridgeContextParam BridgeContext bridgeContext,
                      @BridgeParam(value = "url", optional = true) String url,
                      @BridgeParam(value = "method", defaultString = "get") String method,
                      @BridgeParam(value = "requestType", defaultString = "form") String requestType,
                      @BridgeParam(value = "header") String header,
                      @BridgeParam(value = "params") String params,
                      @BridgeParam(value = "data") String data,
                      @BridgeParam(value = "timeout", timeout = -1L) long timeout,
                      @BridgeParam(value = "append_cert_params") boolean appendCertParams) {
        presenter.fetch(new BridgeCallback(bridgeContext), url, method, requestType, header, params, data, timeout, appendCertParams);
    }

    @BridgeMethod(value = "bytedcert.setPageLoaded")
    public void setPageLoaded(@BridgeContextParam BridgeContext bridgeContext) {
        presenter.setPageLoaded(new BridgeCallback(bridgeContext));
    }

    /**
     * These bridge overloads of showLoading and hideLoading take a BridgeContext and call
     * requestShowLoading and requestHideLoading. The no-argument overloads further down are native
     * entry points that call other presenter methods.
     */
    @BridgeMethod(value = "bytedcert.showLoading")
    public void showLoading(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = "message") String message) {
        presenter.requestShowLoading(new BridgeCallback(bridgeContext), message);
    }

    @BridgeMethod(value = "bytedcert.hideLoading")
    public void hideLoading(@BridgeContextParam BridgeContext bridgeContext) {
        presenter.requestHideLoading(new BridgeCallback(bridgeContext));
    }

    @BridgeMethod(value = "bytedcert.openVideoRecord")
    public void openVideoRecord(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = "data") JSONObject data, @BridgeParam("view") String view, @BridgeParam("language") String language) {
        presenter.openVideoRecord(new BridgeCallback(bridgeContext), data, view, language);
    }

    @BridgeMethod(value = "bytedcert.launchFlow")
    public void launchFlow(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = "scene") String scene, @BridgeParam(value = "aid") String aid, @BridgeParam(value = "flow") String bizType, @BridgeParam(value = "ticket") String ticket, @BridgeParam(value = "h5_query_params") JSONObject h5QueryParams) {
        presenter.launchFlow(new BridgeCallback(bridgeContext), scene, aid, bizType, ticket, h5QueryParams);
    }

    @BridgeMethod(value = "bytedcert.toast")
    public void toast(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("message") String msg) {
        presenter.showToast(new BridgeCallback(bridgeContext), msg);
    }

    /**
     * The three ints are forwarded as received; no range check happens here.
     */
    @BridgeMethod(value = "bytedcert.setCertStatus")
    public void setCertStatus(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = "cert_status") int certStatus, @BridgeParam(value = "manual_status") int manualStatus, @BridgeParam(value = "age_range") int ageRange) {
        presenter.setCertStatus(new BridgeCallback(bridgeContext), certStatus, manualStatus, ageRange);
    }

    @BridgeMethod(value = "bytedcert.caniuseNFC")
    public void canIUseNFC(@BridgeContextParam BridgeContext bridgeContext) {
        presenter.canIUseNfc(new BridgeCallback(bridgeContext));
    }

    /**
     * NFC use is split into a capability check, a start with a type, and a stop; this class keeps
     * no NFC state itself.
     */
    @BridgeMethod(value = "bytedcert.startNFC")
    public void startNFC(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = "type") String type) {
        presenter.startNfc(new BridgeCallback(bridgeContext), type);
    }

    @BridgeMethod(value = "bytedcert.stopNFC")
    public void stopNFC(@BridgeContextParam BridgeContext bridgeContext) {
        presenter.stopNfc(new BridgeCallback(bridgeContext));
    }

    @BridgeMethod("bytedcert.openCNNetAuth")
    public void openCNNetAuth(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = "type") int type) {
        presenter.openCnNetAuth(new BridgeCallback(bridgeContext), type);
    }

    /**
     * Login-status check from UiBridgeMethods: it answers with an empty BridgeResult whatever the
     * context.
     */
    @Override
    public BridgeResult checkLoginSatusSync(BridgeContext bridgeContext) {
        return BridgeResult.Companion.createEmptyResult();
    }

    /**
     * sendEvent, addEvtListener and removeEvtListener let the page publish events and subscribe or
     * unsubscribe by name through the presenter.
     */
    @BridgeMethod("bytedcert.sendEvent")
    public void sendEvent(@BridgeContextParam BridgeContext context, @BridgeParam("name") String name, @BridgeParam(value = "data") JSONObject data) {
        presenter.sendEvent(new BridgeCallback(context), name, data);
    }

    @BridgeMethod("bytedcert.addEvtListener")
    public void addEventListener(@BridgeContextParam BridgeContext context, @BridgeParam("name") String name) {
        presenter.addEvtListener(new BridgeCallback(context), name);
    }

    @BridgeMethod("bytedcert.removeEvtListener")
    public void removeEventListener(@BridgeContextParam BridgeContext context, @BridgeParam("name") String name) {
        presenter.removeEvtListener(new BridgeCallback(context), name);
    }

    @BridgeMethod(value = "bytedcert.switchLanguage")
    public void switchLanguage(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam("language") String language) {
        presenter.switchLanguage(new BridgeCallback(bridgeContext), language);
    }

    /**
     * Returns null when no activity was given or it has been garbage collected; callers pass that
     * null straight to the presenter.
     */
    private Activity getActivity() {
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        return null;
    }

    /**
     * Called by the host when the page is torn down. The module must be detached while webView is
     * still set, which is why the field is nulled only afterwards.
     */
    public void onDestroy() {
        if (webView != null) {
            JsBridgeManager.INSTANCE.detachModule(this, webView);
        }
        webView = null;
        // Free the bitmaps of all cached photos
        for (Object value : VerifyConstants.cache.values()) {
            BitmapWithExif bwe = (BitmapWithExif) value;
            if (bwe.getBitmap() != null) {
                bwe.getBitmap().recycle();
            }
        }
        // Runs after the bitmaps are recycled and before the listener is removed, so a close event
        // can still reach onCertEvent up to this point.
        presenter.showPage(getActivity());
        CertEventCenter.removeListener(this);
    }

    /**
     * Passes the host activity's result on unchanged, together with the current activity or null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    /**
     * Native overload, distinct from the bridge showLoading that takes a context and a message:
     * this one calls presenter.hidePage with the activity.
     */
    public void showLoading() {
        presenter.hidePage(getActivity());
    }

    public void hideLoading() {
        presenter.hideLoading();
    }

    /**
     * Returns whatever presenter.onBackPressed reports, so the back-press decision lives in the
     * presenter.
     */
    public boolean handleBackPressed() {
        return presenter.onBackPressed();
    }

    @Override
    public void onCertEvent(CertEventCenter.CertEvent event) {
        // Finishes the activity only for a close_h5 event whose data, cast to String, equals this
        // page's ticket. TextUtils.equals also counts two nulls as equal, and a non-String data
        // value throws ClassCastException.
        if (getActivity() != null && TextUtils.equals("close_h5", event.type) && TextUtils.equals(ticket, (String) event.data)) {
            getActivity().finish();
        }
    }

    /**
     * alert, login and the four-argument toast from UiBridgeMethods have empty bodies, so those
     * generic UI calls do nothing in this bridge. The page's toast goes through the two-argument
     * bridge toast above instead.
     */
    @Override
    public void alert(BridgeContext bridgeContext, String title, String msg, String cancel, String confirm, JSONObject info) {
    }

    @Override
    public void login(BridgeContext bridgeContext) {
    }

    @Override
    public void toast(BridgeContext bridgeContext, String message, String icon, JSONObject extra) {
    }
}
