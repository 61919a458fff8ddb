/*
 * Opens the SDK's H5 page activity, CJPayH5Activity, from either a URL plus query parameters or a
 * prepared WebViewInfo. Callers configure it through the setters or the nested Builder and then
 * call open(). open() builds the WebViewInfo, gets the Intent from CJPayH5Activity.buildIntent,
 * adds the "webviewInfo" and "isScheme" extras, starts the activity and applies an entry
 * animation. handleSchemeIntent later reads those extras back and tells the stored BridgeCallback
 * whether the page was full-page.
 */
package com.android.ttcjpaysdk.base.h5.launch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.h5.bridge2.BridgeCallback;
import com.android.ttcjpaysdk.base.h5.request.WebViewInfo;
import com.android.ttcjpaysdk.base.h5.utils.UrlParamUtils;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.android.ttcjpaysdk.base.utils.CJPayAnimationUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

import org.json.JSONObject;

public class H5Launcher {
    private BridgeCallback callback;
    private Context context;
    private String url;
    private JSONObject hostInfo;
    private Map<String, String> queryParams;
    private WebViewInfo webViewInfo;
    private boolean isFromBanner;
    /**
     * -1 means no callback id was set; open() copies whatever value is here into both the
     * WebViewInfo and the H5ParamBuilder.
     */
    private int callbackId = -1;

    public void setWebViewInfo(WebViewInfo webViewInfo) {
        this.webViewInfo = webViewInfo;
    }

    public void setHostInfo(JSONObject hostInfo) {
        this.hostInfo = hostInfo;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public void setCallback(BridgeCallback callback) {
        this.callback = (BridgeCallback) ZeusTransformUtils.wrapperContextForParams(callback, BridgeCallback.class, "com.bytedance.minigame.transfer.plugin");
    }

    public void setContext(Context context) {
        this.context = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setQueryParams(Map<String, String> map) {
        this.queryParams = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
    }

    public void setFromBanner(boolean isFromBanner) {
        this.isFromBanner = isFromBanner;
    }

    /**
     * setFlags replaces every flag already on the intent with 268435456, which is
     * Intent.FLAG_ACTIVITY_NEW_TASK; starting an activity from a non-Activity context such as an
     * Application needs it.
     */
    private void addNewTaskFlagIfNeeded(Context context, Intent intent) {
        if (!ZeusTransformUtils.instanceOf((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), Activity.class)) {
            intent.setFlags(268435456);
        }
    }

    public void open() {
        WebViewInfo build;
        // A non-empty url wins over a preset webViewInfo; with neither, open() returns without
        // starting anything.
        if (!TextUtils.isEmpty(this.url)) {
            build = new WebViewInfo(Uri.parse(this.url), this.queryParams);
        } else {
            WebViewInfo webViewInfo = this.webViewInfo;
            if (webViewInfo == null) {
                return;
            } else {
                build = webViewInfo;
            }
        }
        // Full-page pages get extra query parameters from UrlParamUtils.appendFullpageParams based
        // on fullpageMode, and this must happen before the url is copied into the H5ParamBuilder
        // below.
        if (build.isFullpage()) {
            build.url = UrlParamUtils.appendFullpageParams(build.url, build.fullpageMode);
        }
        // These writes change the WebViewInfo object itself, including a caller-supplied one given
        // to setWebViewInfo.
        build.isFromBanner = this.isFromBanner;
        build.callbackId = this.callbackId;
        Intent intent = CJPayH5Activity.buildIntent(new H5ParamBuilder().setCallbackId(this.callbackId).setContext(this.context).setUrl(build.url).setHostInfo(this.hostInfo).setHostBackUrl(build.hostBackUrl).setKeepOriginalQuery(build.keepOriginalQuery).setRequestType(build.requestType).setFormData(build.formData).setRifleMegaObject(build.rifleMegaObject).setRifleMegaObjectId(build.rifleMegaObjectId));
        // handleSchemeIntent relies on these two extras: it ignores intents without "isScheme" set
        // to true and reads the WebViewInfo back from "webviewInfo".
        intent.putExtra("webviewInfo", build);
        intent.putExtra("isScheme", true);
        if (!ZeusTransformUtils.instanceOf(this.context, Activity.class)) {
            intent.setFlags(268435456);
        }
        addNewTaskFlagIfNeeded(this.context, intent);
        // Animations are chosen only after the activity is started, and only when context is an
        // Activity, because each one casts context to Activity.
        ZeusTransformUtils.startActivity(this.context, intent, "com.bytedance.minigame.transfer.plugin");
        // Full-page: only animType 1 animates; fullpageMode 0 or 2 fades, 1 uses the add/remove
        // animation, and any other mode uses none. Example: animType 1 and fullpageMode 2 from an
        // Activity gives the fade.
        if (build.isFullpage()) {
            if (build.animType != 1) {
                return;
            }
            if (!ZeusTransformUtils.instanceOf(this.context, Activity.class)) {
                return;
            }
            int i = build.fullpageMode;
            if (i == 0 || i == 2) {
                CJPayAnimationUtils.applyActivityFadeAnimation((Activity) ZeusTransformUtils.preCheckCast(this.context, Activity.class, "com.bytedance.minigame.transfer.plugin"));
            } else if (i != 1) {
            } else {
                CJPayAnimationUtils.applyActivityAddRemoveAnimation((Activity) ZeusTransformUtils.preCheckCast(this.context, Activity.class, "com.bytedance.minigame.transfer.plugin"));
            }
        } else if (!ZeusTransformUtils.instanceOf(this.context, Activity.class)) {
        } else {
            CJPayAnimationUtils.applyActivityAddRemoveAnimation((Activity) ZeusTransformUtils.preCheckCast(this.context, Activity.class, "com.bytedance.minigame.transfer.plugin"));
        }
    }

    /**
     * Returns false on every path, so its only effect is the callback. A full-page WebViewInfo
     * goes to onBridgeAttached and any other to onBridgeDetached; without the isScheme extra or
     * without a callback, nothing is called.
     */
    public boolean handleSchemeIntent(Intent intent) {
        if (intent != null && intent.getBooleanExtra("isScheme", false)) {
            WebViewInfo webViewInfo = (WebViewInfo) ZeusTransformUtils.preCheckCast(intent.getSerializableExtra("webviewInfo"), WebViewInfo.class, "com.bytedance.minigame.transfer.plugin");
            BridgeCallback bridgeCallback = this.callback;
            if (bridgeCallback != null) {
                if (webViewInfo.isFullpage()) {
                    this.callback.onBridgeAttached(webViewInfo);
                } else {
                    bridgeCallback.onBridgeDetached(webViewInfo);
                }
            }
        }
        return false;
    }

    /**
     * Collects the same settings as H5Launcher and copies them over in build(); null fields are
     * not copied, so the launcher's own defaults remain.
     */
    public static class Builder {
        private BridgeCallback callback;
        private Context context;
        private String url;
        private JSONObject hostInfo;
        private Map<String, String> queryParams;
        private WebViewInfo webViewInfo;
        private boolean isFromBanner;
        private int callbackId;

        public H5Launcher build() {
            H5Launcher h5Launcher = new H5Launcher();
            BridgeCallback bridgeCallback = this.callback;
            if (bridgeCallback != null) {
                h5Launcher.setCallback(bridgeCallback);
            }
            Context context = this.context;
            if (context != null) {
                h5Launcher.setContext(context);
            }
            String url = this.url;
            if (url != null) {
                h5Launcher.setUrl(url);
            }
            Map<String, String> map = this.queryParams;
            if (map != null) {
                h5Launcher.setQueryParams(map);
            }
            WebViewInfo webViewInfo = this.webViewInfo;
            if (webViewInfo != null) {
                h5Launcher.setWebViewInfo(webViewInfo);
            }
            JSONObject hostInfo = this.hostInfo;
            if (hostInfo != null) {
                h5Launcher.setHostInfo(hostInfo);
            }
            // Only -1 is skipped, keeping the launcher's default of -1; any other value, including
            // this builder's unset default of 0, is copied.
            int i = this.callbackId;
            if (i != -1) {
                h5Launcher.setCallbackId(i);
            }
            // Copied unconditionally, since a boolean field has no unset state here.
            h5Launcher.setFromBanner(this.isFromBanner);
            return h5Launcher;
        }

        public Builder setWebViewInfo(WebViewInfo webViewInfo) {
            this.webViewInfo = webViewInfo;
            return this;
        }

        public Builder setCallback(BridgeCallback bridgeCallback) {
            // The callback, like the context and query map, passes through ZeusTransformUtils here
            // and again in the matching H5Launcher setter when build() copies it.
            this.callback = (BridgeCallback) ZeusTransformUtils.wrapperContextForParams(bridgeCallback, BridgeCallback.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public Builder setContext(Context context) {
            this.context = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setHostInfo(JSONObject hostInfo) {
            this.hostInfo = hostInfo;
            return this;
        }

        public Builder setQueryParams(Map<String, String> map) {
            this.queryParams = (Map) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
            return this;
        }

        public Builder setFromBanner(boolean isFromBanner) {
            this.isFromBanner = isFromBanner;
            return this;
        }

        public Builder setCallbackId(int callbackId) {
            this.callbackId = callbackId;
            return this;
        }
    }
}
