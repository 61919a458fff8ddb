/*
 * Exposes native payment features to web pages: each method tagged with a "ttcjpay.*" BridgeMethod
 * name takes its parameters from the page, then acts on the hosting activity, the BridgeHost page,
 * the EventBus, CJPayCallBackCenter or a service looked up in CJPayServiceManager. Methods that
 * must answer call sendResult on their BridgeContext, either directly or through a
 * JsbBridgeHandler$N callback object that is given this handler and the context. Almost every
 * method ends with ReportUtils.reportJsbInvoke, which reads the URL, merchant id and app id from
 * hostPage, so hostPage must stay set for as long as bridge calls can arrive. State shared across
 * calls is the activity, hostPage and webPage set by a constructor, plus the shareInfo map that
 * setShareInfo writes and getShareInfo reads.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.PayHostInfo;
import com.android.ttcjpaysdk.base.event2.EventBus;
import com.android.ttcjpaysdk.base.framework.ActivityStackManager;
import com.android.ttcjpaysdk.base.framework.event.BackEvent;
import com.android.ttcjpaysdk.base.framework.event.CancelEvent;
import com.android.ttcjpaysdk.base.framework.event.CancelEvent2;
import com.android.ttcjpaysdk.base.framework.event.CloseEvent2;
import com.android.ttcjpaysdk.base.framework.event.ErrorCodeEvent;
import com.android.ttcjpaysdk.base.framework.event.ErrorEvent;
import com.android.ttcjpaysdk.base.framework.event.LoadingEvent;
import com.android.ttcjpaysdk.base.framework.event.NationalitySelectEvent;
import com.android.ttcjpaysdk.base.framework.event.NavigateEvent;
import com.android.ttcjpaysdk.base.framework.event.OpenAccountEvent;
import com.android.ttcjpaysdk.base.framework.event.PayInfo;
import com.android.ttcjpaysdk.base.framework.event.ResetPasswordCardEvent;
import com.android.ttcjpaysdk.base.framework.event.ResetPasswordEvent;
import com.android.ttcjpaysdk.base.framework.event.ResultCodeEvent;
import com.android.ttcjpaysdk.base.framework.event.ServiceParams;
import com.android.ttcjpaysdk.base.framework.event.ToastEvent;
import com.android.ttcjpaysdk.base.framework.event.TokenEvent;
import com.android.ttcjpaysdk.base.h5.CJPayH5Activity;
import com.android.ttcjpaysdk.base.h5.H5Navigator;
import com.android.ttcjpaysdk.base.h5.WhiteUrlChecker;
import com.android.ttcjpaysdk.base.h5.bridge2.BridgeHost;
import com.android.ttcjpaysdk.base.h5.params.H5DataParams;
import com.android.ttcjpaysdk.base.h5.params.H5TokenParams;
import com.android.ttcjpaysdk.base.h5.request.H5PageParams;
import com.android.ttcjpaysdk.base.h5.request.H5TimeStats;
import com.android.ttcjpaysdk.base.h5.utils.PrefetchCache;
import com.android.ttcjpaysdk.base.h5.utils.RealNamePasswordHolder;
import com.android.ttcjpaysdk.base.h5.utils.ReportUtils;
import com.android.ttcjpaysdk.base.h5.utils.UrlParamUtils;
import com.android.ttcjpaysdk.base.constants.CJPayMetaSecHelper;
import com.android.ttcjpaysdk.base.log.CJPayLogger;
import com.android.ttcjpaysdk.base.network.CJPayNetworkClient;
import com.android.ttcjpaysdk.base.service2.CJPayServiceManager;
import com.android.ttcjpaysdk.base.service2.ICJPayAliPaymentService;
import com.android.ttcjpaysdk.base.service2.ICJPayAlipayAuthService;
import com.android.ttcjpaysdk.base.service2.ICJPayBasisPaymentService;
import com.android.ttcjpaysdk.base.service2.ICJPayCounterService;
import com.android.ttcjpaysdk.base.service2.ICJPayFingerprintService;
import com.android.ttcjpaysdk.base.service2.ICJPayFrontMyBankCardService;
import com.android.ttcjpaysdk.base.service2.ICJPayH5Service;
import com.android.ttcjpaysdk.base.service2.ICJPayIntegratedCounterService;
import com.android.ttcjpaysdk.base.service2.ICJPayLoginService;
import com.android.ttcjpaysdk.base.service2.ICJPayOCRService;
import com.android.ttcjpaysdk.base.service2.ICJPayRealNameAuthService;
import com.android.ttcjpaysdk.base.service2.ICJPayRechargeService;
import com.android.ttcjpaysdk.base.service2.ICJPayThirdPartyPaymentService;
import com.android.ttcjpaysdk.base.service2.ICJPayWithdrawService;
import com.android.ttcjpaysdk.base.service.bean.CJPayProcessInfoBean;
import com.android.ttcjpaysdk.base.service.bean.H5ParamBuilder;
import com.android.ttcjpaysdk.base.settings.SettingsManager;
import com.android.ttcjpaysdk.base.settings.experiment.ExperimentSettings;
import com.android.ttcjpaysdk.base.settings.experiment.CJPayExperimentValue;
import com.android.ttcjpaysdk.base.utils.CJPayAnimationUtils;
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils;
import com.android.ttcjpaysdk.base.utils.CJPayParamsUtils;
import com.android.ttcjpaysdk.ttcjpayapi.ICJPayJSBMethod;
import com.android.ttcjpaysdk.ttcjpayapi.IH5PayCallback;
import com.android.ttcjpaysdk.ttcjpayapi.ITTCJPayPhoneCarrierService;
import com.android.ttcjpaysdk.ttcjpayapi.TTCJPayRealNamePasswordCallback;
import com.bytedance.minigame.transfer.plugin.R;
import com.bytedance.sdk.bridge.a.BridgeContextParam;
import com.bytedance.sdk.bridge.a.BridgeMethod;
import com.bytedance.sdk.bridge.a.BridgeParam;
import com.bytedance.sdk.bridge.js.util.StringUtils;
import com.bytedance.sdk.bridge.model.BridgeContext;
import com.bytedance.sdk.bridge.model.BridgeResult;
import com.ss.android.caijing.cjpay.env.permission.PermissionManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收银台自定义Jsb处理类
 */
public class JsbBridgeHandler {
    /**
     * Status values matched against the "status" field of service "60" payloads in
     * executeCloseAndCallback, goMerchant and notifyOrderResult. INIT, CLOSED, REEXCHANGE, FAIL
     * and TIMEOUT all lead to callback event 202, REVIEWING and PROCESSING lead to 201, and
     * SUCCESS leads to 200; any other status string sends nothing.
     */
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";
    public static final String CLOSED_STATUS = "CLOSED";
    public static final String TIMEOUT_STATUS = "TIMEOUT";
    public static final String REEXCHANGE_STATUS = "REEXCHANGE";
    public static final String INIT_STATUS = "INIT";
    public static final String REVIEWING_STATUS = "REVIEWING";
    public static final String PROCESSING_STATUS = "PROCESSING";
    /**
     * Used only by sendLog: when the event name equals EXPOSURE_LIBRA_EXPERIMENT and the params
     * JSON contains LIBRA_EXPERIMENT_KEY, the value under that key goes to
     * ExperimentSettings.readSetting instead of being forwarded as an event.
     */
    private static final String LIBRA_EXPERIMENT_KEY = "libraExperimentKey";
    private static final String EXPOSURE_LIBRA_EXPERIMENT = "exposureLibraExperiment";

    /**
     * Relative paths appended to CJPayParamsUtils.getBaseUrl() by openForgetPassPage and
     * openCardListPage; merchant and app ids follow as query parameters, and the forget-password
     * URL also carries service=21.
     */
    public static final String FORGET_PASS_PATH = "/usercenter/bindphone/forgetPass";
    public static final String CARDS_PATH = "/usercenter/cards";

    /**
     * Public and read by nearly every bridge method, at least for the closing report; release sets
     * it to null, after which those methods cannot run.
     */
    public BridgeHost hostPage;
    /**
     * Created lazily by the first setShareInfo call and then reused, so later calls overwrite the
     * same five keys rather than adding to them; stays null until the page calls setShareInfo.
     */
    private HashMap<String, String> shareInfo;
    /**
     * Target for startActivity, toasts, finish and permission requests. disallowCapture,
     * goMerchant, callHostApp, requestWXH5Payment and prefetchData cast it to CJPayH5Activity, so
     * those bridge calls need the handler to have been built with that activity type.
     */
    public Activity activity;
    /**
     * Set only by the three-argument constructor. With the two-argument constructor it stays null:
     * getShareInfo then leaves out "url", setShareInfo keeps an empty URL as given, and
     * getMegaObject always answers with an error.
     */
    private H5WebPage webPage;
    /**
     * Map from a string key to ICJPayJSBMethod, created empty in both constructors so it is never
     * null; the methods in this class do not read it.
     */
    public HashMap<String, ICJPayJSBMethod> jsbMethods;

    /**
     * Each argument is replaced by the value ZeusTransformUtils returns for it before being
     * stored, and the activity goes through wrapperContext2Activity as well; webPage is left null
     * with this constructor.
     */
    public JsbBridgeHandler(Activity activity, BridgeHost hostPage) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class,
            "com.bytedance.minigame.transfer.plugin");
        hostPage = (BridgeHost) ZeusTransformUtils.wrapperContextForParams(hostPage, BridgeHost.class,
            "com.bytedance.minigame.transfer.plugin");
        this.jsbMethods = new HashMap<>();
        this.activity =
            ZeusTransformUtils.wrapperContext2Activity(activity, "com.bytedance.minigame.transfer.plugin");
        this.hostPage = hostPage;
    }

    /**
     * Same setup as the two-argument constructor, and it also keeps webPage, which enables the
     * share URL fallback and the getMegaObject lookup.
     */
    public JsbBridgeHandler(Activity activity, BridgeHost hostPage, H5WebPage webPage) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class,
            "com.bytedance.minigame.transfer.plugin");
        hostPage = (BridgeHost) ZeusTransformUtils.wrapperContextForParams(hostPage, BridgeHost.class,
            "com.bytedance.minigame.transfer.plugin");
        webPage = (H5WebPage) ZeusTransformUtils.wrapperContextForParams(webPage, H5WebPage.class,
            "com.bytedance.minigame.transfer.plugin");
        this.jsbMethods = new HashMap<>();
        this.activity =
            ZeusTransformUtils.wrapperContext2Activity(activity, "com.bytedance.minigame.transfer.plugin");
        this.hostPage = hostPage;
        this.webPage = webPage;
    }

    /**
     * When the page has called setShareInfo, the stored map is returned as a new JSONObject, so
     * callers can change the result without touching shareInfo. Otherwise a default is built with
     * platform "share_native" and, if a web page is attached, its current URL. A failing put is
     * ignored, so the default object is returned even if only partly filled.
     */
    public JSONObject getShareInfo() {
        if (shareInfo != null) {
            return new JSONObject(shareInfo);
        } else {
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("platform", "share_native");
                if (webPage != null) {
                    returnJson.put("url", webPage.getUrl());
                }
            } catch (Exception e) {
            }
            return returnJson;
        }
    }

    /** Drops the references to the activity, the host page and the web page. */
    public void release() {
        // After this runs, every bridge method that reports through hostPage must no longer be
        // called, because they dereference it without a null check.
        activity =
            ZeusTransformUtils.wrapperContext2Activity(null, "com.bytedance.minigame.transfer.plugin");
        hostPage = null;
        webPage = null;
    }

    @BridgeMethod("ttcjpay.setShareInfo")
    public void setShareInfo(@BridgeContextParam BridgeContext bridgeContext,
                             @BridgeParam(value = "platform", defaultString = "share_native") String platform,
                             @BridgeParam(value = "title") String title,
                             @BridgeParam(value = "desc") String desc,
                             @BridgeParam(value = "image") String image,
                             @BridgeParam(value = "url") String url) {
        // From here on the method uses the context returned by ZeusTransformUtils, not the raw
        // parameter, for every sendResult; the other bridge methods begin with the same step for
        // the same reason.
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // The success result is sent only after all five values are stored, and the error result
        // only if one of those steps throws, so the page gets exactly one reply.
        try {
            if (shareInfo == null) {
                shareInfo = new HashMap<>();
            }
            // An empty URL falls back to the web page's current URL. The local variable is changed
            // as well, so both the stored share info and the report below carry the substituted
            // value.
            if (TextUtils.isEmpty(url) && webPage != null) {
                url = webPage.getUrl();
            }
            shareInfo.put("platform", platform);
            shareInfo.put("title", title);
            shareInfo.put("desc", desc);
            shareInfo.put("image", image);
            shareInfo.put("url", url);
            bridgeContext.sendResult(BridgeResult.Companion.createSuccessEmptyResult());
        } catch (Exception e) {
            bridgeContext.sendResult(BridgeResult.Companion.createErrorEmptyResult());
        }

        // The report is sent whatever the outcome above and records the values as stored,
        // including a URL that was substituted from the web page.
        Map<String, String> properties = new HashMap<>();
        properties.put("platform", platform);
        properties.put("title", title);
        properties.put("desc", desc);
        properties.put("image", image);
        properties.put("url", url);
        ReportUtils.reportJsbInvoke("getMegaObject", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }


    /**
     * Answers with the JSONObject stored under id in the web page's extra JSON. An empty id, a
     * missing web page or missing extra JSON leaves returnJson null and sends an error.
     * JSONObject.get throws for an absent key, so an unknown id also ends in the catch and an
     * error result.
     */
    @BridgeMethod("ttcjpay.getMegaObject")
    public void getMegaObject(@BridgeContextParam BridgeContext bridgeContext, @BridgeParam(value = "id") String id)  {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        try {
            JSONObject returnJson = null;
            if (!TextUtils.isEmpty(id) && webPage != null && webPage.getExtraJson() != null) {
                returnJson = (JSONObject)
                    ZeusTransformUtils.preCheckCast(webPage.getExtraJson().get(id),
                        JSONObject.class, "com.bytedance.minigame.transfer.plugin");
            }
            if (returnJson != null) {
                bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(returnJson));
            } else {
                bridgeContext.sendResult(BridgeResult.Companion.createErrorEmptyResult());
            }
        } catch (Exception e) {
            bridgeContext.sendResult(BridgeResult.Companion.createErrorEmptyResult());
        }

        Map<String, String> properties = new HashMap<>();
        properties.put("id", id);
        ReportUtils.reportJsbInvoke("getMegaObject", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.deviceInfo")
    public void deviceInfo(@BridgeContextParam BridgeContext bridgeContext) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // The reply is built field by field. Only JSONException is caught; it triggers an error
        // result in place of the success result.
        JSONObject returnJson = new JSONObject();
        try {

            // A null host aid or device id becomes an empty string, so these keys are always
            // present. The same device id is written under both "device_id" and "did".
            String aid = "";
            if (PayHostInfo.hostAid != null) {
                aid = PayHostInfo.hostAid;
            }
            String did = PayHostInfo.deviceId != null ? PayHostInfo.deviceId : "";
            returnJson.put("device_id", did);
            returnJson.put("did", did);
            returnJson.put("device_platform", "android");
            returnJson.put("device_type", Build.MODEL);
            returnJson.put("os_api", String.valueOf(Build.VERSION.SDK_INT));
            returnJson.put("os_version", Build.VERSION.RELEASE);
            returnJson.put("ac", CJPayBasicUtils.getAccessType(PayHostInfo.appContext));
            returnJson.put("brand", Build.MANUFACTURER);
            // Formatted as width*height from the activity's screen metrics, for example 1080*2340.
            returnJson.put("resolution", CJPayBasicUtils.getScreenWidth(activity) + "*" + CJPayBasicUtils.getScreenHeight(activity));
            returnJson.put("platform", "3");
            returnJson.put("app_name", CJPayBasicUtils.getAppName(activity));
            returnJson.put("aid", aid);
            returnJson.put("version_name", CJPayBasicUtils.getVersionName(activity));
            returnJson.put("version_code", String.valueOf(CJPayBasicUtils.getVersionCode(activity)));
            returnJson.put("host", CJPayParamsUtils.getHost());
            // Merged risk info entries are copied last. JSONObject.put replaces an existing key,
            // so a risk entry named, for example, "aid" overrides the value set above.
            if (hostPage.getCommonParams() != null && hostPage.getCommonParams().getMergedRiskInfo() != null) {
                for (Object item : hostPage.getCommonParams().getMergedRiskInfo().entrySet()) {
                    Map.Entry entry = (Map.Entry) ZeusTransformUtils.preCheckCast(item, Map.Entry.class,
                        "com.bytedance.minigame.transfer.plugin");
                    returnJson.put(
                        (String) ZeusTransformUtils.preCheckCast(entry.getKey(),
                            String.class, "com.bytedance.minigame.transfer.plugin"), entry.getValue());
                }
            }
            bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(returnJson));
        } catch (JSONException e) {
            e.printStackTrace();
            bridgeContext.sendResult(BridgeResult.Companion.createErrorEmptyResult());
        }

        HashMap<String, String> properties = new HashMap<>();
        ReportUtils.reportJsbInvoke("ttcjpay.deviceInfo", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    /**
     * Despite the bridge name, this sets the host page's allowed hosts: id is parsed as a JSON
     * array of host strings, for example ["a.com","b.com"] gives a list of two. If id is not a
     * JSON array, the constructor throws before anything is added and an empty list is still
     * passed on. An exception partway through the loop keeps the entries collected so far.
     */
    @BridgeMethod("ttcjpay.closeWebview")
    public void closeWebView(@BridgeParam(value = "id") String id) {
        List<String> allowedWhiteListHosts = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(id);
            for (int i = 0; i < jsonArray.length(); i++) {
                allowedWhiteListHosts.add(
                    (String) ZeusTransformUtils.preCheckCast(jsonArray.get(i), String.class,
                        "com.bytedance.minigame.transfer.plugin"));
            }
        } catch (Exception e) {
        }
        hostPage.setAllowedHosts(allowedWhiteListHosts);

        Map<String, String> properties = new HashMap<>();
        properties.put("id", id);
        ReportUtils.reportJsbInvoke("ttcjpay.closeWebview", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    /**
     * Only the value 1 sets the secure window flag and marks the activity as not allowing capture;
     * 0, 2 or any other value clears the flag and allows capture again.
     */
    @BridgeMethod("ttcjpay.disallowCapture")
    public void disallowCapture(@BridgeParam(value="disallow") int disallow) {
        if (disallow == 1) {
            ActivityStackManager.setSecureFlag(activity);
            ((CJPayH5Activity) ZeusTransformUtils.preCheckCast(activity, CJPayH5Activity.class, "com.bytedance.minigame.transfer.plugin"))
                    .setAllowCapture(false);
        } else {
            ActivityStackManager.clearSecureFlag(activity);
            ((CJPayH5Activity) ZeusTransformUtils.preCheckCast(activity, CJPayH5Activity.class, "com.bytedance.minigame.transfer.plugin"))
                    .setAllowCapture(true);
        }

        Map<String, String> properties = new HashMap<>();
        properties.put("disallow", String.valueOf(disallow));
        ReportUtils.reportJsbInvoke("ttcjpay.disallowCapture", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    /**
     * Two routes. When hostPage.isAllowedScheme accepts the URL, page parameters are parsed from
     * the URL and dispatched to the host page, and any exception there is swallowed. Otherwise a
     * new activity is started with parameters built here. Either way the call is reported.
     */
    @BridgeMethod("ttcjpay.CJModalView")
    public void openModalView(
        @BridgeParam(value = "url") String url,
        @BridgeParam(value = "enable_animation") int enable_animation,
        @BridgeParam(value = "fullpage") int fullpage,
        @BridgeParam(value = "background_color") String background_color,
        @BridgeParam(value = "show_loading") int show_loading) {
        boolean legitimacy = hostPage.isAllowedScheme(url);
        if (legitimacy) {
            try {
                Uri uri = Uri.parse(url);
                H5PageParams param = new H5PageParams(uri);
                param.enableAnimation = enable_animation;
                param.fullpage = fullpage;
                // An empty background colour keeps the value parsed from the URL; showLoading,
                // enableAnimation and fullpage always take the bridge arguments.
                param.backgroundColor = TextUtils.isEmpty(background_color) ? param.backgroundColor : background_color;
                param.showLoading = show_loading;
                hostPage.dispatchEvent(param);
            } catch (Exception e) {
            }
        } else {
            // Null URL and colour become empty strings, so the new-page parameters and the report
            // never hold null for these two.
            url = StringUtils.isEmpty(url) ? "" : url;
            boolean enable_animation_boolean = enable_animation == 1 ? true : false;
            background_color = StringUtils.isEmpty(background_color) ?
                "" : background_color;
            H5PageParams param = new H5PageParams();
            param.enableAnimation = enable_animation;
            param.url = url;
            param.fullpage = fullpage;
            param.backgroundColor = background_color;
            param.showLoading = show_loading;
            param.openInNewPage = true;
            param.title = null;
            param.hideStatusBar = "0";
            param.hideTitleBar = "0";
            param.backgroundColor = "";
            param.backButtonColor = "";
            // The activity is started only while the activity is valid. The fullpage setting is
            // appended to the URL before createIntent builds the intent, so the new page gets it
            // through its URL.
            if (CJPayBasicUtils.isActivityValid(activity)) {
                param.url = UrlParamUtils.appendFullpageParams(url, param.fullpage);
                Intent intent = hostPage.createIntent(param, hostPage.getCommonParams());
                ZeusTransformUtils.startActivity(activity, intent, "com.bytedance.minigame.transfer.plugin");
                // The transition is picked by fullpage only when enable_animation is 1. For
                // example fullpage 1 gives the add/remove animation, 0 or 2 give the fade, and 3
                // gives no custom transition.
                if (enable_animation_boolean && ZeusTransformUtils.instanceOf(activity, Activity.class)) {
                    if (param.fullpage == 0) {
                        CJPayAnimationUtils.applyActivityFadeAnimation(activity);
                    } else if (param.fullpage == 1) {
                        CJPayAnimationUtils.applyActivityAddRemoveAnimation(activity);
                    } else if (param.fullpage == 2) {
                        CJPayAnimationUtils.applyActivityFadeAnimation(activity);
                    }
                }
            }
        }

        Map<String, String> properties = new HashMap<>();
        properties.put("url", url);
        properties.put("enable_animation", String.valueOf(enable_animation));
        properties.put("fullpage", String.valueOf(fullpage));
        properties.put("background_color", background_color);
        properties.put("show_loading", String.valueOf(show_loading));
        ReportUtils.reportJsbInvoke("ttcjpay.CJModalView", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    /**
     * Same two routes as openModalView. Allowed schemes dispatch parameters parsed from the URL to
     * the host page, with each non-empty argument overriding its parsed value. Other URLs start a
     * new activity with the add/remove transition, built only from the arguments.
     */
    @BridgeMethod("ttcjpay.goH5")
    public void openH5(
        @BridgeParam(value = "title") String title,
        @BridgeParam(value = "url") String url,
        @BridgeParam(value = "hide_status_bar") String hide_status_bar,
        @BridgeParam(value = "background_color") String background_color,
        @BridgeParam(value = "status_bar_text_style") String status_bar_text_style,
        @BridgeParam(value = "back_button_color") String back_button_color,
        @BridgeParam(value = "back_button_icon") String back_button_icon,
        @BridgeParam(value = "title_text_color") String title_text_color,
        @BridgeParam(value = "title_bar_bg_color") String title_bar_bg_color,
        @BridgeParam(value = "hide_title_bar") String hide_title_bar,
        @BridgeParam(value = "canvas_mode") String canvas_mode,
        @BridgeParam(value = "show_loading") int show_loading,
        @BridgeParam(value = "enable_font_scale") String enable_font_scale) {
        // canvas_mode is parsed leniently: "2" gives 2, while null, "" or "x" leave 0. In the
        // allowed-scheme route 0 means keep the canvas mode parsed from the URL.
        int canvasMode = 0;
        try {
            canvasMode = Integer.parseInt(canvas_mode);
        } catch (Exception e) {
        }

        boolean legitimacy = hostPage.isAllowedScheme(url);
        if (legitimacy) {
            Uri uri = Uri.parse(url);
            H5PageParams param = new H5PageParams(uri);
            param.title = TextUtils.isEmpty(title) ? param.title : title;
            param.hideStatusBar = TextUtils.isEmpty(hide_status_bar) ? param.hideStatusBar : hide_status_bar;
            param.backgroundColor =
                TextUtils.isEmpty(background_color) ? param.backgroundColor : background_color;
            param.statusBarTextStyle =
                TextUtils.isEmpty(status_bar_text_style) ? param.statusBarTextStyle : status_bar_text_style;
            param.backButtonColor =
                TextUtils.isEmpty(back_button_color) ? param.backButtonColor : back_button_color;
            param.backButtonIcon =
                TextUtils.isEmpty(back_button_icon) ? param.backButtonIcon : back_button_icon;
            param.titleTextColor =
                TextUtils.isEmpty(title_text_color) ? param.titleTextColor : title_text_color;
            param.titleBarBgColor =
                TextUtils.isEmpty(title_bar_bg_color) ? param.titleBarBgColor : title_bar_bg_color;
            param.hideTitleBar =
                TextUtils.isEmpty(hide_title_bar) ? param.hideTitleBar : hide_title_bar;
            // 画布模式
            param.canvasMode = canvasMode == 0 ? param.canvasMode : canvasMode;
            param.showLoading = show_loading;
            // An empty enable_font_scale means 1. A non-numeric value makes Integer.parseInt throw
            // outside any try, so the method leaves before dispatching and before the report.
            param.enableFontScale = TextUtils.isEmpty(enable_font_scale)?1:Integer.parseInt(enable_font_scale);

            hostPage.dispatchEvent(param);
        } else {
            // The new-page route defaults a missing hide_status_bar to "0" and a missing
            // background or back-button colour to an empty string; the other style arguments are
            // passed through as given, null included.
            hide_status_bar = StringUtils.isEmpty(hide_status_bar)
                ? "0" : hide_status_bar;
            background_color = StringUtils.isEmpty(background_color)
                ? "" : background_color;
            back_button_color =
                StringUtils.isEmpty(back_button_color) ? ""
                    : back_button_color;
            H5PageParams param = new H5PageParams();
            param.url = url;
            param.title = title;
            param.hideStatusBar = hide_status_bar;
            param.backgroundColor = background_color;
            param.statusBarTextStyle = status_bar_text_style;
            param.backButtonColor = back_button_color;
            param.backButtonIcon = back_button_icon;
            param.titleTextColor = title_text_color;
            param.titleBarBgColor = title_bar_bg_color;
            param.hideTitleBar = hide_title_bar;
            param.openInNewPage = false;
            // 画布模式
            param.canvasMode = canvasMode;
            param.enableFontScale = TextUtils.isEmpty(enable_font_scale)?1:Integer.parseInt(enable_font_scale);
            Intent intent = hostPage.createIntent(param, hostPage.getCommonParams());
            ZeusTransformUtils.startActivity(activity, intent, "com.bytedance.minigame.transfer.plugin");
            CJPayAnimationUtils.applyActivityAddRemoveAnimation(activity);
        }

        Map<String, String> properties = new HashMap<>();
        properties.put("title", title);
        properties.put("url", url);
        properties.put("hide_status_bar", hide_status_bar);
        properties.put("status_bar_text_style", status_bar_text_style);
        properties.put("back_button_color", back_button_color);
        properties.put("back_button_icon", back_button_icon);
        properties.put("title_text_color", title_text_color);
        properties.put("title_bar_bg_color", title_bar_bg_color);
        properties.put("hide_title_bar", hide_title_bar);
        ReportUtils.reportJsbInvoke("ttcjpay.goH5", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.setWebviewInfo")
    public void setWebViewInfo(@BridgeParam(value = "id") String id) {
        // The id argument is used as the page title without checks.
        hostPage.setPageTitle(id);

        Map<String, String> properties = new HashMap<>();
        properties.put("id", id);
        ReportUtils.reportJsbInvoke("ttcjpay.setWebviewInfo", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.disableDragBack")
    public void switchDragBack(@BridgeParam(value = "disable") int disable) {
        // The integer is forwarded unchanged to setNavBarStyle; no range check is done here.
        hostPage.setNavBarStyle(disable);

        Map<String, String> properties = new HashMap<>();
        properties.put("disable", String.valueOf(disable));
        ReportUtils.reportJsbInvoke("ttcjpay.disableDragBack", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.CJUIComponent")
    public void gotoCJUIComponent(@BridgeParam(value = "id") String id,
                                  @BridgeParam(value = "merchant_id") String merchant_id,
                                  @BridgeParam(value = "app_id") String app_id,
                                  @BridgeParam(value = "uid") String uid,
                                  @BridgeParam(value = "mid") String mid) {
        // Nothing opens unless id, merchant_id and app_id are all non-empty. The overrides are
        // applied to the object returned by PayHostInfo.copy, not to the object hostPage returns.
        // An id other than "ResetPass" or "CardList" only gets reported.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(merchant_id) && !TextUtils.isEmpty(app_id)) {
            PayHostInfo copiedHostInfo = PayHostInfo.copy(hostPage.getCommonParams());
            copiedHostInfo.merchantId = merchant_id;
            copiedHostInfo.appId = app_id;

            switch (id) {
                case "ResetPass" :
                    try {
                        // The forget-password page opens only when uid is non-empty. If the first
                        // attempt throws, the catch block makes the same call once more, without
                        // the uid check.
                        if (!TextUtils.isEmpty(uid)) {
                            openForgetPassPage(activity, copiedHostInfo);
                        }
                    } catch (Exception e) {
                        openForgetPassPage(activity, copiedHostInfo);
                    }
                    break;
                case "CardList":
                    try {
                        openCardListPage(activity, copiedHostInfo);
                    } catch (Exception e) {
                        openCardListPage(activity, copiedHostInfo);
                    }
                    break;
            }
        }

        Map<String, String> properties = new HashMap<>();
        properties.put("id", id);
        properties.put("merchant_id", merchant_id);
        properties.put("app_id", app_id);
        properties.put("uid", uid);
        properties.put("mid", mid);
        ReportUtils.reportJsbInvoke("ttcjpay.CJUIComponent", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    /**
     * Builds the forget-password URL and opens it through ICJPayH5Service with an empty title. For
     * merchant "m1" and app "a1" the URL is the base URL + FORGET_PASS_PATH +
     * "?merchant_id=m1&app_id=a1&service=21". The ids are concatenated without URL encoding, a
     * null hostInfo gives empty ids, and without a registered H5 service nothing opens.
     */
    private static void openForgetPassPage(Activity activity, PayHostInfo hostInfo) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        String merchantId = hostInfo != null ?
                hostInfo.merchantId : "";
        String appId = hostInfo != null ?
                hostInfo.appId : "";
        String url = CJPayParamsUtils.getBaseUrl() + FORGET_PASS_PATH + "?merchant_id=" + merchantId + "&app_id=" + appId + "&service=21";
        ICJPayH5Service h5Service = (ICJPayH5Service)
            ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                .getIService(ICJPayH5Service.class), ICJPayH5Service.class, "com.bytedance.minigame.transfer.plugin");
        if (h5Service != null) {
            h5Service.startH5(new H5ParamBuilder()
                    .setContext(activity)
                    .setUrl(url)
                    .setTitle("")
                    .setHostInfo(PayHostInfo.toJson(hostInfo)));
        }
    }

    /**
     * Same as openForgetPassPage but for CARDS_PATH and without the service parameter, for example
     * base + "/usercenter/cards?merchant_id=m1&app_id=a1".
     */
    private static void openCardListPage(Activity activity, PayHostInfo hostInfo) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        String merchantId = hostInfo != null ?
                hostInfo.merchantId : "";
        String appId = hostInfo != null ?
                hostInfo.appId : "";
        String url = CJPayParamsUtils.getBaseUrl() + CARDS_PATH + "?merchant_id=" + merchantId + "&app_id=" + appId;
        ICJPayH5Service h5Service = (ICJPayH5Service)
            ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                .getIService(ICJPayH5Service.class), ICJPayH5Service.class, "com.bytedance.minigame.transfer.plugin");
        if (h5Service != null) {
            h5Service.startH5(new H5ParamBuilder()
                    .setContext(activity)
                    .setUrl(url)
                    .setTitle("")
                    .setHostInfo(PayHostInfo.toJson(hostInfo)));
        }
    }

    @BridgeMethod("ttcjpay.backBlock")
    public void executeBackBlock(@BridgeParam(value = "title") String title,
                                 @BridgeParam(value = "context") String context,
                                 @BridgeParam(value = "policy") int policy,
                                 @BridgeParam(value = "confirm") String confirm,
                                 @BridgeParam(value = "cancel") String cancel,
                                 @BridgeParam(value = "enable_animation") String enableAnimation) {
        // All six arguments are handed unchanged to the host page, which decides how back presses
        // are intercepted.
        hostPage.executeBackBlock(title, context, policy, confirm, cancel, enableAnimation);

        Map<String, String> properties = new HashMap<>();
        properties.put("title", title);
        properties.put("context", context);
        properties.put("policy", String.valueOf(policy));
        properties.put("confirm", confirm);
        properties.put("cancel", cancel);
        properties.put("enableAnimation", enableAnimation);
        ReportUtils.reportJsbInvoke("ttcjpay.backBlock", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.setVisible")
    public void notifyWebViewVisibility() {
        // The host page's release is called, but this handler's hostPage field stays set, so the
        // report below can still read the URL, merchant id and app id from it.
        hostPage.release();

        HashMap<String, String> properties = new HashMap<>();
        ReportUtils.reportJsbInvoke("ttcjpay.setVisible", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.closeCallback")
    public void executeCloseAndCallback(@BridgeParam(value="service") String service,
                                        @BridgeParam(value="code") String code,
                                        @BridgeParam(value="data") String data,
                                        @BridgeParam(value="amount") String amount,
                                        @BridgeParam(value="success_desc") String successDesc,
                                        @BridgeParam(value="fail_desc") String failDesc,
                                        @BridgeParam(value="callback_id") String callbackId,
                                        @BridgeParam(value="ext") String ext,
                                        @BridgeParam(value="style") String style,
                                        @BridgeParam(value="pay_token") String payToken) {
        // A null or empty service skips all handling and leads straight to the report. Otherwise
        // the host page is told which service closed, and the switch turns the service name and
        // its code/data into bus events, callback-center events, page callbacks or activity
        // finishes.
        if (!StringUtils.isEmpty(service)) {
            if (hostPage != null) {
                hostPage.notifyCloseService(service);
            }

            // statusCode is reassigned only by service "200"; message is reused by "unbind", "62",
            // "select_nationality" and "02001110" to carry a value pulled from data.
            int statusCode = -1;
            String message = "";
            switch (service) {
                case "SDKBindNewCard":
                    EventBus.INSTANCE.post(new ErrorEvent());
                    break;
                case "openAccount":
                    EventBus.INSTANCE.post(new OpenAccountEvent());
                    EventBus.INSTANCE.post(new NavigateEvent());
                    break;
                // The page callback is notified before data is parsed. Bad or missing JSON leaves
                // showToast 0 and message "", and the ToastEvent and NavigateEvent are still
                // posted.
                case "unbind": {
                    int showToast = 0;
                    notifyPageResult(callbackId, code, data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        showToast = jsonObject.optInt("showToast");
                        message = jsonObject.optString("toastMsg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventBus.INSTANCE.post(new ToastEvent(showToast, message));
                    EventBus.INSTANCE.post(new NavigateEvent());
                    break;
                }
                // Sends callback event 4102, resets orientation to 0 and finishes the whole
                // activity stack that includes this activity.
                case "conflictCancel":
                    CJPayCallBackCenter.getInstance().newEvent(4102).send();
                    hostPage.setOrientation(0);
                    ActivityStackManager.INSTANCE.finishActivityStack(activity);
                    break;
                // ResetPasswordEvent is always posted. ResetPasswordCardEvent is posted in
                // addition only when data parses and its "card" is 1; optInt gives 0 when the key
                // is missing.
                case "resetPassword":
                    EventBus.INSTANCE.post(new ResetPasswordEvent());
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            if (new JSONObject(data).optInt("card") == 1) {
                                EventBus.INSTANCE.post(new ResetPasswordCardEvent());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Service "11" has no handling of its own beyond the notifyCloseService call above
                // and the report.
                case "11":
                    break;
                // Code "0" sends callback event 106 with service/code/data and then a
                // NavigateEvent. Code "1" sends only event 106. Any other code sends nothing.
                case "12": {
                    Map<String, String> params = new HashMap<>();
                    params.put("service", service);
                    params.put("code", code);
                    params.put("data", data);
                    if ("0".equals(code)) {
                        CJPayCallBackCenter.getInstance().newEvent(106).withParams(params).send();
                        EventBus.INSTANCE.post(new NavigateEvent());
                        break;
                    }
                    if ("1".equals(code)) {
                        CJPayCallBackCenter.getInstance().newEvent(106).withParams(params).send();
                    }
                    break;
                }
                // Unlike "12", event 106 is sent for every code.
                case "17": {
                    Map<String, String> params = new HashMap<>();
                    params.put("service", service);
                    params.put("code", code);
                    params.put("data", data);
                    CJPayCallBackCenter.getInstance().newEvent(106).withParams(params).send();
                    break;
                }
                // Only code "0" reports a successful password set to the registered callback, if
                // there is one, and navigates; other codes do nothing.
                case "43":
                    if ("0".equals(code)) {
                        if (RealNamePasswordHolder.getCallback() != null) {
                            RealNamePasswordHolder.getCallback().onSetPasswordResult(
                                    TTCJPayRealNamePasswordCallback.PasswordResult.SET_PASSWORD_SUCCESS);
                        }
                        EventBus.INSTANCE.post(new NavigateEvent());
                    }
                    break;
                // Status handling matches goMerchant and notifyOrderResult. Empty data or a status
                // outside the known set sends no event, but registerAllHooks runs in every case.
                case "60":
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            switch (new JSONObject(data).optString("status")) {
                                case INIT_STATUS:
                                case CLOSED_STATUS:
                                case REEXCHANGE_STATUS:
                                case FAIL:
                                case TIMEOUT_STATUS:
                                    CJPayCallBackCenter.getInstance().newEvent(202).send();
                                    break;
                                case REVIEWING_STATUS:
                                case PROCESSING_STATUS:
                                    CJPayCallBackCenter.getInstance().newEvent(201).send();
                                    break;
                                case SUCCESS:
                                    CJPayCallBackCenter.getInstance().newEvent(200).send();
                                    break;
                                default:
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    ActivityStackManager.INSTANCE.registerAllHooks(activity);
                    break;
                // getString throws when "token" is absent, so message stays "" and an
                // H5TokenParams with an empty token is still posted, followed by NavigateEvent.
                case "62":
                    try {
                        message = new JSONObject(data).getString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventBus.INSTANCE.post(new H5TokenParams(message));
                    EventBus.INSTANCE.post(new NavigateEvent());
                    break;
                // The page callback runs first, then checks apply in order: a pay-after-use scene
                // closes via CloseEvent2; an auth_open_account process returns at once, so this
                // call is not reported; a bind-card open with code "0" stops there; anything else
                // is tried as a nested credit-pay notification. For data
                // {"process":"auth_open_account","code":"1"} an ErrorCodeEvent("1") is posted and
                // nothing is reported.
                case "98":
                    notifyPageResult(callbackId, code, data);
                    if (isPayAfterUseScene(data)) {
                        EventBus.INSTANCE.post(new CloseEvent2());
                        break;
                    }
                    if (handleAuthOpenAccount(data)) {
                        return;
                    }
                    if (handleBindCardOpenAccount(data)) {
                        break;
                    }
                    handleCreditPayNotify(data);
                    break;
                // After the page callback, the activity is finished unless it is already null or
                // finishing.
                case "99":
                    notifyPageResult(callbackId, code, data);
                    if (activity != null && !activity.isFinishing()) {
                        activity.finish();
                    }
                    break;
                // The counter service, if registered, is told the union pass ended; hooks are
                // registered either way.
                case "100": {
                    ICJPayCounterService counterService = (ICJPayCounterService)
                        ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                            .getIService(ICJPayCounterService.class), ICJPayCounterService.class, "com.bytedance.minigame.transfer.plugin");
                    if (counterService != null) {
                        counterService.notifyUnionPassEnd(activity);
                    }
                    ActivityStackManager.INSTANCE.registerAllHooks(activity);
                    break;
                }
                // For code "0", a CJPayH5Activity whose payScene is "pay_new_card" gets a
                // LoadingEvent, any other payScene gets ServiceParams with an empty object and
                // "120", and a different activity type gets neither; NavigateEvent is posted in
                // all three cases. Code "1" sends event 106 and registers hooks; other codes do
                // nothing.
                case "120":
                    if ("0".equals(code)) {
                        if (ZeusTransformUtils.instanceOf(this.activity, CJPayH5Activity.class)) {
                            if (TextUtils.equals(((CJPayH5Activity) ZeusTransformUtils.
                                preCheckCast(this.activity, CJPayH5Activity.class, "com.bytedance.minigame.transfer.plugin")).
                                payScene, "pay_new_card")) {
                                EventBus.INSTANCE.post(new LoadingEvent());
                            } else {
                                EventBus.INSTANCE.post(new ServiceParams(new JSONObject(), "120"));
                            }
                        }
                        EventBus.INSTANCE.post(new NavigateEvent());
                        break;
                    }
                    if ("1".equals(code)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("service", service);
                        params.put("code", code);
                        params.put("data", data);
                        CJPayCallBackCenter.getInstance().newEvent(106).withParams(params).send();
                        ActivityStackManager.INSTANCE.registerAllHooks(activity);
                    }
                    break;
                case "121":
                    EventBus.INSTANCE.post(new ServiceParams(new JSONObject(), "121"));
                    EventBus.INSTANCE.post(new NavigateEvent());
                    break;
                case "122":
                    EventBus.INSTANCE.post(new CancelEvent2());
                    CJPayCallBackCenter.getInstance().newEvent(4102).send();
                    ActivityStackManager.INSTANCE.registerAllHooks(activity);
                    break;
                case "124":
                    ActivityStackManager.INSTANCE.registerAllHooks(activity);
                    break;
                // Every key in data is copied into the parameters as a string next to code; bad
                // JSON leaves only code, or the keys read before the failure. For code "2" with
                // data {"order":"x"}, event 102 is sent with {code:"2", order:"x"}.
                case "200": {
                    Map<String, String> params = new HashMap<>();
                    params.put("code", code);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = (String) ZeusTransformUtils.preCheckCast(keys.next(),
                                String.class, "com.bytedance.minigame.transfer.plugin");
                            params.put(key, jsonObject.getString(key));
                        }
                    } catch (Exception e) {
                    }

                    // Codes map "0"→0, "1"→103, "2"→102, "3"→104 and "9"→101. Any other code keeps
                    // statusCode at -1, and event -1 is sent. A null code throws from the string
                    // switch.
                    switch (code) {
                        case "0":
                            statusCode = 0;
                            break;
                        case "1":
                            statusCode = 103;
                            break;
                        case "2":
                            statusCode = 102;
                            break;
                        case "3":
                            statusCode = 104;
                            break;
                        case "9":
                            statusCode = 101;
                            break;
                        default:
                            break;
                    }
                    CJPayCallBackCenter.getInstance().newEvent(statusCode).withParams(params).send();
                    hostPage.setOrientation(0);
                    break;
                }
                // For code "0", the country code and label come from data, and bad JSON leaves
                // both empty. Any other code sends a selection with empty name and code. Both
                // paths post NationalitySelectEvent and then NavigateEvent.
                case "select_nationality": {
                    if ("0".equals(code)) {
                        String countryCode = "";
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            countryCode = jsonObject.optString("code");
                            message = jsonObject.optString("label");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Map<String, String> country = new HashMap<>();
                        country.put("country_name", message);
                        country.put("country_code", countryCode);
                        EventBus.INSTANCE.post(new NationalitySelectEvent(country));
                        EventBus.INSTANCE.post(new NavigateEvent());
                        break;
                    }
                    Map<String, String> country = new HashMap<>();
                    country.put("country_name", "");
                    country.put("country_code", "");
                    EventBus.INSTANCE.post(new NationalitySelectEvent(country));
                    EventBus.INSTANCE.post(new NavigateEvent());
                    break;
                }
                // Same extraction as service "62", but the token travels in a TokenEvent.
                case "02001110":
                    try {
                        message = new JSONObject(data).getString("token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    EventBus.INSTANCE.post(new TokenEvent(message));
                    EventBus.INSTANCE.post(new NavigateEvent());
                    break;
                // BackEvent is posted before the activity finishes; activity is dereferenced here
                // without a null check.
                case "SDKDeductionPageOperation":
                    EventBus.INSTANCE.post(new BackEvent());
                    activity.finish();
                    break;
                case "union_login_finish":
                    EventBus.INSTANCE.post(new CancelEvent());
                    EventBus.INSTANCE.post(new NavigateEvent());
                    break;
                // PayInfo is built from the bridge arguments themselves, not from data. When ext
                // parses and has closeCurrentPage true, the activity finishes and no NavigateEvent
                // follows. A missing or malformed ext leaves an empty object, which means
                // navigate.
                case "credit_pay_notify": {
                    EventBus.INSTANCE.post(new PayInfo(code, amount, successDesc, failDesc, style, payToken));
                    JSONObject extJson = new JSONObject();
                    try {
                        extJson = new JSONObject(ext);
                    } catch (JSONException e) {
                    }
                    if (extJson.optBoolean("closeCurrentPage", false)) {
                        activity.finish();
                        break;
                    }
                    EventBus.INSTANCE.post(new NavigateEvent());
                    break;
                }
                // Any service not listed above is forwarded as callback event 106 with service,
                // code and data, and hooks are registered.
                default: {
                    Map<String, String> params = new HashMap<>();
                    params.put("service", service);
                    params.put("code", code);
                    params.put("data", data);
                    CJPayCallBackCenter.getInstance().newEvent(106).withParams(params).send();
                    ActivityStackManager.INSTANCE.registerAllHooks(activity);
                    break;
                }
            }
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("service", service);
        properties.put("code", code);
        properties.put("data", data);
        ReportUtils.reportJsbInvoke("ttcjpay.closeCallback", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    /**
     * True only for the pairs (pay_after_use, after_pay), (pay_after_use, education) and
     * (super_pay, after_pay) of process and scene. For example (super_pay, education) is false,
     * and so is data that fails to parse.
     */
    private boolean isPayAfterUseScene(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String scene = jsonObject.optString("scene");
            String process = jsonObject.optString("process");

            if ("pay_after_use".equals(process) && "after_pay".equals(scene)) {
                return true;
            } else if ("pay_after_use".equals(process) && "education".equals(scene)) {
                return true;
            } else if ("super_pay".equals(process) &&
                "after_pay".equals(scene)) {
                return true;
            }

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * Used as the last step of service "98": a PayInfo is posted only when the payload's own
     * "service" field is "credit_pay_notify". All other fields default to "" through optString,
     * and parse failures return false.
     */
    private boolean handleCreditPayNotify(String data) {
        boolean isCreditPayNotify = false;
        try {
            JSONObject jsonObject = new JSONObject(data);

            String service = jsonObject.optString("service");
            String code = jsonObject.optString("code");
            String amount = jsonObject.optString("amount");
            String successDesc = jsonObject.optString("success_desc");
            String failDesc = jsonObject.optString("fail_desc");
            String style = jsonObject.optString("style");
            String payToken = jsonObject.optString("pay_token");

            if ("credit_pay_notify".equals(service)) {
                isCreditPayNotify = true;
                EventBus.INSTANCE.post(new PayInfo(code, amount, successDesc, failDesc, style, payToken));
            }

        } catch ( Exception e) {
        }

        return isCreditPayNotify;
    }

    /**
     * True whenever process is "auth_open_account", whatever the code. The code, possibly "", is
     * posted in an ErrorCodeEvent, and a true result makes the caller return without reporting.
     */
    private boolean handleAuthOpenAccount(String data) {
        boolean isAuthOpenAccountNotify = false;
        try {
            JSONObject jsonObject = new JSONObject(data);

            String process_id = jsonObject.optString("process");
            String code = jsonObject.optString("code");
            if ("auth_open_account".equals(process_id)) {
                isAuthOpenAccountNotify = true;
                EventBus.INSTANCE.post(new ErrorCodeEvent(code));
            }

        } catch (Exception e) {
        }

        return isAuthOpenAccountNotify;
    }

    /**
     * Needs both process "bind_card_open_account" and code "0". A non-zero code returns false, so
     * the caller goes on to the credit-pay check.
     */
    private boolean handleBindCardOpenAccount(String data) {
        boolean isHandleBindCardOpenCountNotify = false;
        try {
            JSONObject jsonObject = new JSONObject(data);
            String process_id = jsonObject.optString("process");

            String code = jsonObject.optString("code");

            if (("bind_card_open_account".equals(process_id)) && ("0".equals(code))) {
                isHandleBindCardOpenCountNotify = true;
                EventBus.INSTANCE.post(new ResultCodeEvent(code));
            }


        } catch (Exception e) {
        }

        return isHandleBindCardOpenCountNotify;
    }

    /**
     * Looks up a page callback registered with CJPayCallBackCenter by numeric id and passes it the
     * code and raw data. A callback_id that does not parse stays -1, and then nothing is called. A
     * code that does not parse is passed as -1: callback_id "7" with code "abc" calls callback 7
     * with (-1, data).
     */
    private void notifyPageResult(String cjIdentify, String code, String data) {
        int callBackId = -1;
        int codeInt = -1;
        try {
            callBackId = Integer.parseInt(cjIdentify);
        } catch ( Exception e) {
        }

        try {
            codeInt = Integer.parseInt(code);
        } catch ( Exception e) {
        }

        if (callBackId != -1) {
            IH5PayCallback h5PayCallBack = CJPayCallBackCenter.getInstance().getCallbackById(callBackId);
            if (h5PayCallBack != null) {
                h5PayCallBack.onResult(codeInt, data);
            }
        }
    }

    @BridgeMethod("ttcjpay.pay")
    public void executePay(@BridgeContextParam BridgeContext bridgeContext,
                           @BridgeParam(value = "data") String data) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Only JSONException is caught, so data must be a JSON object that contains an "sdk_info"
        // object: optJSONObject returns null for a missing key, and the following optString would
        // then fail outside the catch.
        try {
            JSONObject payInfo = new JSONObject(data);
            JSONObject sdkInfo = payInfo.optJSONObject("sdk_info");
            String appId = sdkInfo.optString("appid");
            // The third-party service receives the whole pay info wrapped as {"data": <payInfo>}
            // together with the appid read from sdk_info. Without a registered service the page
            // gets no reply from this method.
            JSONObject builtInfoJson = new JSONObject();
            builtInfoJson.put("data", payInfo);
            if (CJPayServiceManager.getInstance()
                .getIService(ICJPayThirdPartyPaymentService.class) != null) {
                ICJPayThirdPartyPaymentService service = (ICJPayThirdPartyPaymentService)
                    ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                        .getIService(ICJPayThirdPartyPaymentService.class), ICJPayThirdPartyPaymentService.class,
                        "com.bytedance.minigame.transfer.plugin");
                // Success, failure and cancel all send a callback-center event numbered with the
                // code the service supplies, carrying the current callback info; onEvent is
                // ignored. The JsbBridgeHandler$12 object receives this handler and the bridge
                // context.
                service.executePay(activity, appId, builtInfoJson,
                        new ICJPayBasisPaymentService.OnPayResultCallback() {
                            @Override
                            public void onSuccess(int code) {
                                CJPayCallBackCenter.getInstance()
                                        .newEvent(code)
                                        .withParams(CJPayCallBackCenter.getInstance()
                                                .getCallBackCenterInfo().getCallBackInfo()).send();
                            }

                            @Override
                            public void onFailure(int code) {
                                CJPayCallBackCenter.getInstance()
                                        .newEvent(code)
                                        .withParams(CJPayCallBackCenter.getInstance()
                                                .getCallBackCenterInfo().getCallBackInfo()).send();
                            }

                            @Override
                            public void onCancel(int code) {
                                CJPayCallBackCenter.getInstance()
                                        .newEvent(code)
                                        .withParams(CJPayCallBackCenter.getInstance()
                                                .getCallBackCenterInfo().getCallBackInfo()).send();
                            }

                            @Override
                            public void onEvent(String s, String s1) {

                            }

                            @Override
                            public void onShowErrorInfo(Context context, String msg) {
                                CJPayBasicUtils.showToastWithGravity(
                                    (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), msg, -1);
                            }

                            @Override
                            public void onDisplayCMBEnterToast(Context context, String msg) {
                                CJPayBasicUtils.showToast(
                                    (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                                    msg);
                            }
                        },
                        new JsbBridgeHandler$12(this, bridgeContext));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("data", data);
        ReportUtils.reportJsbInvoke("ttcjpay.pay", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.goMerchant")
    public void goMerchant(@BridgeParam(value="service") String service,
                           @BridgeParam(value="data") String data,
                           @BridgeParam(value="response") String response,
                           @BridgeParam(value="sign") String sign,
                           @BridgeParam(value="sign_type") String sign_type) {
        // Service "60" maps the data status to events 200/201/202 as in executeCloseAndCallback.
        // Any other non-empty service changes no state here. An empty service stores response,
        // sign and sign_type as callback info. In every case the activity is then flagged as
        // closed from the merchant, and only after that does onBackPressed run, so the flag is
        // already set when back handling starts.
        if (!StringUtils.isEmpty(service)) {
            if ("60".equals(service)) { //支付结果通知
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject ret = new JSONObject(data);
                        String status = ret.optString("status");
                        switch (status) {
                            case INIT_STATUS:
                            case CLOSED_STATUS:
                            case REEXCHANGE_STATUS:
                            case FAIL:
                            case TIMEOUT_STATUS:
                                CJPayCallBackCenter.getInstance().newEvent(202).send();
                                break;
                            case REVIEWING_STATUS:
                            case PROCESSING_STATUS:
                                CJPayCallBackCenter.getInstance().newEvent(201).send();
                                break;
                            case SUCCESS:
                                CJPayCallBackCenter.getInstance().newEvent(200).send();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            Map<String,String> bundle = new HashMap<>();
            bundle.put("response", response);
            bundle.put("sign", sign);
            bundle.put("sign_type", sign_type);
            setCallBackInfo(bundle);
        }
        ((CJPayH5Activity)ZeusTransformUtils.preCheckCast(activity, CJPayH5Activity.class, "com.bytedance.minigame.transfer.plugin")).setCloseFromMerchant(true);
        ((CJPayH5Activity)ZeusTransformUtils.preCheckCast(activity, CJPayH5Activity.class, "com.bytedance.minigame.transfer.plugin")).onBackPressed();

        Map<String,String> properties = new HashMap<>();
        properties.put("service", service);
        properties.put("data", data);
        properties.put("response", response);
        properties.put("sign", sign);
        properties.put("sign_type", sign_type);
        ReportUtils.reportJsbInvoke("ttcjpay.goMerchant", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.showLoading")
    public void showLoading() {
        // The report passes null properties, unlike most methods, which pass a map.
        hostPage.showLoadingView();

        ReportUtils.reportJsbInvoke("ttcjpay.showLoading", hostPage.getUrl(), ReportUtils.BridgeType.Web, null, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.hideLoading")
    public void hideLoading() {
        hostPage.hideLoadingView();

        ReportUtils.reportJsbInvoke("ttcjpay.hideLoading", hostPage.getUrl(), ReportUtils.BridgeType.Web, null, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.openPage")
    public void openPage(@BridgeParam(value = "goto_type") String goto_type,
                         @BridgeParam(value = "url") String url) {
        // Opens only when both goto_type and url are non-empty. H5Navigator receives the host
        // page's common parameters.
        if (! TextUtils.isEmpty(url) && ! TextUtils.isEmpty(goto_type) && ! TextUtils.isEmpty(url)) {
            H5Navigator.openPage(activity, goto_type, url, hostPage.getCommonParams());
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("goto_type", goto_type);
        properties.put("url", url);
        ReportUtils.reportJsbInvoke("ttcjpay.openPage", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.isAppInstalled")
    public void getAppIsInstalled(@BridgeContextParam BridgeContext bridgeContext,
                                  @BridgeParam(value = "open_url") String open_url) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        if (! TextUtils.isEmpty(open_url)) {
            String installAppPathKey;
            if (TextUtils.equals("weixin://", open_url)) {
                installAppPathKey = "com.tencent.mm";
            } else if (TextUtils.equals("cmbmobilebank://", open_url)) {
                installAppPathKey = "cmb.pb";
            } else {
                installAppPathKey = "com.eg.android.AlipayGphone";
            }

            boolean result = CJPayBasicUtils.isAppInstalled(activity, installAppPathKey);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("installed", result ? 1 : 0);
                bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            bridgeContext.sendResult(BridgeResult.Companion.createErrorEmptyResult());
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("open_url", open_url);
        ReportUtils.reportJsbInvoke("ttcjpay.isAppInstalled", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.checkAppInstalled")
    public void checkAppInstalled(@BridgeContextParam BridgeContext bridgeContext,
                                  @BridgeParam(value = "open_url") String open_url) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Same mapping and reply as getAppIsInstalled, registered under a second bridge name.
        if (! TextUtils.isEmpty(open_url)) {
            String installAppPathKey;
            if (TextUtils.equals("weixin://", open_url)) {
                installAppPathKey = "com.tencent.mm";
            } else if (TextUtils.equals("cmbmobilebank://", open_url)) {
                installAppPathKey = "cmb.pb";
            } else {
                installAppPathKey = "com.eg.android.AlipayGphone";
            }

            boolean result = CJPayBasicUtils.isAppInstalled(activity, installAppPathKey);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("installed", result ? 1 : 0);
                bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            bridgeContext.sendResult(BridgeResult.Companion.createErrorEmptyResult());
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("open_url", open_url);
        ReportUtils.reportJsbInvoke("ttcjpay.checkAppInstalled", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.openAppByScheme")
    private void openAppByScheme(@BridgeContextParam BridgeContext bridgeContext,
                                 @BridgeParam(value = "app_scheme") String app_scheme) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // The VIEW intent with the BROWSABLE category has its component and selector explicitly
        // cleared, so it is resolved only through the scheme in the data URI. Any failure, for
        // example no app handling the scheme, is swallowed, and the page never gets a reply.
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(app_scheme));
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            ZeusTransformUtils.startActivity(activity, intent, "com.bytedance.minigame.transfer.plugin");
        } catch (Exception e) {
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("app_scheme", app_scheme);
        ReportUtils.reportJsbInvoke("ttcjpay.openAppByScheme", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.disableHistory")
    public void setDisableHistory() {
        // The only action is asking the host page to refresh.
        hostPage.refreshPage();

        ReportUtils.reportJsbInvoke("ttcjpay.disableHistory", hostPage.getUrl(), ReportUtils.BridgeType.Web, null, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.sendNotification")
    public void executeSendNotification(@BridgeParam(value = "data") String data,
                                        @BridgeParam(value = "type") String type) {
        // The event bus is notified first and the host notification listener second; the listener
        // is optional.
        EventBus.INSTANCE.post(new H5DataParams(data, type));
        if (CJPayCallBackCenter.getInstance().getNotificationListener() != null) {
            CJPayCallBackCenter.getInstance().getNotificationListener().onNotification(data, type);
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("data", data);
        properties.put("type", type);
        ReportUtils.reportJsbInvoke("ttcjpay.sendNotification", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.close")
    public void closeCurrentActivity(@BridgeParam(value = "disable_animation") int disable_animation) {
        // disable_animation is passed as is to setOrientation. A registered real-name password
        // callback is then told the password set was cancelled.
        hostPage.setOrientation(disable_animation);
        if (RealNamePasswordHolder.getCallback() != null) {
            RealNamePasswordHolder.getCallback().onSetPasswordResult(
                    TTCJPayRealNamePasswordCallback.PasswordResult.SET_PASSWORD_CANCEL);
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("disable_animation", String.valueOf(disable_animation));
        ReportUtils.reportJsbInvoke("ttcjpay.close", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.sendLog")
    public void sendLog(@BridgeParam(value = "event") String event,
                        @BridgeParam(value = "params") String params) {
        // Nothing is sent for an empty event, and params must parse as JSON. The
        // experiment-exposure case returns early, so it is not reported. For event
        // "exposureLibraExperiment" with params {"libraExperimentKey":"k"}, only
        // ExperimentSettings.readSetting("k") runs.
        if (!TextUtils.isEmpty(event)) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (TextUtils.equals(event, EXPOSURE_LIBRA_EXPERIMENT) && jsonObject.has(LIBRA_EXPERIMENT_KEY)) {
                    ExperimentSettings.readSetting(jsonObject.get(LIBRA_EXPERIMENT_KEY).toString());
                    return;
                }
                CJPayCallBackCenter.getInstance().onEvent(event, jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("event", event);
        properties.put("params", params);
        ReportUtils.reportJsbInvoke("ttcjpay.sendLog", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.abTest")
    public void getABTest(@BridgeContextParam BridgeContext bridgeContext,
                          @BridgeParam(value = "ab_setting_key") String ab_setting_key,
                          @BridgeParam(value = "isExposure") String isExposure) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        JSONObject returnJson = new JSONObject();
        try {
            // The value is read with getValue(false), and exposure is recorded only through the
            // explicit readSetting call below, unless isExposure is "0"; a null isExposure counts
            // as exposure. When the value is null the page still gets a success result with an
            // empty object.
            Object abValue = new CJPayExperimentValue<>(ab_setting_key, String.class, "").getValue(false);
            if (abValue != null) {
                if(! "0".equals(isExposure)){           //h5开启曝光时机
                    ExperimentSettings.readSetting(ab_setting_key);
                }
                returnJson.put("ab_setting_value", abValue);
            }
            if (bridgeContext != null) {
                // 发送结果给JS
                bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(returnJson));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        ReportUtils.reportJsbInvoke("ttcjpay.abTest", hostPage.getUrl(), ReportUtils.BridgeType.Web, null, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.request")
    public void request(@BridgeContextParam BridgeContext bridgeContext,
                        @BridgeParam(value = "url") String url,
                        @BridgeParam(value = "method") String method,
                        @BridgeParam(value = "dataType") String dataType,
                        @BridgeParam(value = "params") String params,
                        @BridgeParam(value = "header") String header) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Only http(s) URLs go to the network. Anything else is read with
        // CJPayNetworkClient.readLocalAsset and returned as an immediate success result.
        if (URLUtil.isNetworkUrl(url)) {
            try {
                // Both params and header must be JSON objects; a JSONException skips the request,
                // and the page then gets no reply. The request callback owns the eventual reply.
                JSONObject paramsJson = new JSONObject(params);
                JSONObject headerJson = new JSONObject(header);
                Map<String,String> headerParams = new HashMap<>();
                HashMap<String,String> bodyParams = new HashMap<>();

                JsbBridgeHandler$16 requestCallback = new JsbBridgeHandler$16(this, bridgeContext);
                copyParamsToMap(headerParams, headerJson);
                copyParamsToMap(bodyParams, paramsJson);

                // The SDK cookie is attached only to URLs accepted by WhiteUrlChecker. "x-from:
                // H5" is always added, and X-TT-ENV only when a language code is set; these are
                // put after the page headers, so they override page headers with the same names.
                if (WhiteUrlChecker.isWhiteUrl(url)) {
                    headerParams.put("Cookie", CJPayParamsUtils.getCookie());
                }
                headerParams.put("x-from", "H5");
                if (!TextUtils.isEmpty(PayHostInfo.langCode)) {
                    headerParams.put("X-TT-ENV", PayHostInfo.langCode);
                }

                // The method name is matched ignoring case. GET sends headers only, so body params
                // are dropped. POST with dataType exactly "JSON" sends the raw params string; any
                // other dataType sends the form map. Any other method, such as "PUT", sends
                // nothing, and the callback never fires.
                if ("get".equalsIgnoreCase(method)) {
                    CJPayNetworkClient.get(url, headerParams, requestCallback);
                } else if ("post".equalsIgnoreCase(method)) {
                    if (TextUtils.equals("JSON", dataType)) {
                        CJPayNetworkClient.postJson(url, null, headerParams, params, requestCallback);
                    } else {
                        CJPayNetworkClient.post(url, bodyParams, headerParams, requestCallback);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(CJPayNetworkClient.readLocalAsset(url)));
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("url", url);
        properties.put("method", method);
        properties.put("dataType", dataType);
        properties.put("params", params);
        properties.put("header", header);
        ReportUtils.reportJsbInvoke("ttcjpay.request", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.callHostApp")
    public void callHostApp(@BridgeContextParam BridgeContext bridgeContext ,
                            @BridgeParam(value = "method") String method,
                            @BridgeParam(value = "data") String data ) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // The context is stored on the CJPayH5Activity before event 114 goes out, so the event
        // carries only method and, when non-empty, data. An empty method leads only to the report.
        if (!TextUtils.isEmpty(method)) {
            ((CJPayH5Activity)ZeusTransformUtils.preCheckCast(activity, CJPayH5Activity.class, "com.bytedance.minigame.transfer.plugin")).setBridgeContext(bridgeContext);
            Map<String, String> params = new HashMap<>();
            params.put("method", method);
            if (!TextUtils.isEmpty(data)) {
                params.put("data", data);
            }
            CJPayCallBackCenter.getInstance().newEvent(114)
                .withParams(params).send();
        }
        Map<String,String> properties = new HashMap<>();
        properties.put("method", method);
        properties.put("data", data);
        ReportUtils.reportJsbInvoke("ttcjpay.callHostApp", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.notifyOrderResult")
    public void notifyOrderResult(@BridgeParam(value="service") String service,
                                  @BridgeParam(value="data") String data,
                                  @BridgeParam(value="response") String response,
                                  @BridgeParam(value="sign") String sign,
                                  @BridgeParam(value="sign_type") String sign_type) {
        // Same handling as goMerchant for service "60" and for an empty service, but the activity
        // is left open.
        if (!TextUtils.isEmpty(service)) {
            if ("60".equals(service)) {
                if (!TextUtils.isEmpty(data)) {
                    try {
                        JSONObject ret = new JSONObject(data);
                        switch (ret.optString("status")) {
                            case INIT_STATUS:
                            case CLOSED_STATUS:
                            case REEXCHANGE_STATUS:
                            case FAIL:
                            case TIMEOUT_STATUS:
                                CJPayCallBackCenter.getInstance().newEvent(202).send();
                                break;
                            case REVIEWING_STATUS:
                            case PROCESSING_STATUS:
                                CJPayCallBackCenter.getInstance().newEvent(201).send();
                                break;
                            case SUCCESS:
                                CJPayCallBackCenter.getInstance().newEvent(200).send();
                                break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            Map<String,String> bundle = new HashMap<>();
            bundle.put("response", response);
            bundle.put("sign", sign);
            bundle.put("sign_type", sign_type);
            setCallBackInfo(bundle);
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("service", service);
        properties.put("data", data);
        properties.put("response", response);
        properties.put("sign", sign);
        properties.put("sign_type", sign_type);
        ReportUtils.reportJsbInvoke("ttcjpay.notifyOrderResult", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.encrypt")
    public void executeEncrypt(@BridgeContextParam BridgeContext bridgeContext,
                               @BridgeParam(value = "data") String data,
                               @BridgeParam(value = "public_key") String public_key,
                               @BridgeParam(value = "isec_key") String isec_key) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // 加密在主线程执行
        new Handler(Looper.getMainLooper()).post(new JsbBridgeHandler$17(this,
            data, isec_key, public_key, bridgeContext));

        Map<String,String> properties = new HashMap<>();
        ReportUtils.reportJsbInvoke("ttcjpay.encrypt", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.decrypt")
    public void executeDecrypt(@BridgeContextParam BridgeContext bridgeContext,
                               @BridgeParam(value = "data") String data) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Like executeEncrypt, the work and the reply come later from the posted
        // JsbBridgeHandler$18 task, and data is not reported.
        new Handler(Looper.getMainLooper())
            .post(new JsbBridgeHandler$18(this, data, bridgeContext));

        Map<String,String> properties = new HashMap<>();
        ReportUtils.reportJsbInvoke("ttcjpay.decrypt", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.login")
    public void loginFailure(@BridgeContextParam BridgeContext bridgeContext) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // The host page gets the context first, then callback event 108 is sent.
        hostPage.loginFailure(bridgeContext);
        CJPayCallBackCenter.getInstance().newEvent(108).send();

        ReportUtils.reportJsbInvoke("ttcjpay.login", hostPage.getUrl(), ReportUtils.BridgeType.Web, null, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.goSettings")
    public void goSettings() {
        // Starts the system settings screen with no extras and no reply to the page.
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        ZeusTransformUtils.startActivity(activity, intent, "com.bytedance.minigame.transfer.plugin");

        ReportUtils.reportJsbInvoke("ttcjpay.goSettings", hostPage.getUrl(), ReportUtils.BridgeType.Web, null, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.payInfo")
    public void payInfo(@BridgeContextParam BridgeContext bridgeContext) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        ICJPayIntegratedCounterService processInfoService = (ICJPayIntegratedCounterService)
            ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                .getIService(ICJPayIntegratedCounterService.class), ICJPayIntegratedCounterService.class, "com.bytedance.minigame.transfer.plugin");
        // Without the integrated counter service the method returns with no reply and no report.
        if (processInfoService == null) {
            return;
        }
        CJPayProcessInfoBean processInfo = processInfoService.getProcessInfo();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("process_id", processInfo.processId);
            jsonObject.put("create_time", processInfo.createTime);
            // process_info is Base64 of the string's default-charset bytes with the URL-safe
            // alphabet and no line wrapping. For example "ab?" encodes to "YWI_", where the
            // standard alphabet would give "YWI/".
            jsonObject.put("process_info",
                Base64.encodeToString(processInfo.processInfo.getBytes(),
                    Base64.URL_SAFE | Base64.NO_WRAP));
            if (bridgeContext != null) {
                bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ReportUtils.reportJsbInvoke("ttcjpay.payInfo", hostPage.getUrl(), ReportUtils.BridgeType.Web, null, hostPage.getMerchantId(), hostPage.getAppId());
    }

    // 微信h5支付
    @BridgeMethod("ttcjpay.requestWXH5Payment")
    public void requestWXH5Payment(@BridgeContextParam BridgeContext bridgeContext,
                                   @BridgeParam(value="url") String url,
                                   @BridgeParam(value="referer") String referer) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Needs both url and referer non-empty. The redirect is appended with "&", so url is
        // expected to already have a query string. Referer "abc" appends
        // "&redirect_url=abc%2Fttcjpay%2Fwxh5pay%2Fresult". The page opens in a transparent
        // activity with its web view hidden. The context is stored on the current activity even
        // when no H5 service is registered.
        if (! TextUtils.isEmpty(url) && ! TextUtils.isEmpty(referer)) {
            String redirectUrl = url + "&redirect_url=" +
                URLEncoder.encode(referer + "/ttcjpay/wxh5pay/result");
            ICJPayH5Service h5Service = (ICJPayH5Service)
                ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                    .getIService(ICJPayH5Service.class), ICJPayH5Service.class, "com.bytedance.minigame.transfer.plugin");
            if (h5Service != null) {
                h5Service.startH5(new H5ParamBuilder()
                        .setContext(activity)
                        .setUrl(redirectUrl)
                        .setNeedTransparentActivity(true)
                        .setScreenType(0)
                        .setReferer(referer)
                        .setHideWebView(true)
                        .setNavigationBarColor("")
                        .setHostInfo(PayHostInfo.toJson(hostPage.getCommonParams()))
                );
            }

            ((CJPayH5Activity) ZeusTransformUtils.preCheckCast(activity, CJPayH5Activity.class, "com.bytedance.minigame.transfer.plugin")).bridgeContext = bridgeContext;
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("url", url);
        properties.put("referer", referer);
        ReportUtils.reportJsbInvoke("ttcjpay.requestWXH5Payment", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.supportFile")
    public void supportFile(@BridgeContextParam BridgeContext bridgeContext) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        JSONObject supportFile = new JSONObject();
        try {
            // Always answers {"code":0}; no capability is checked.
            supportFile.put("code", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(supportFile));

        ReportUtils.reportJsbInvoke("ttcjpay.supportFile", hostPage.getUrl(), ReportUtils.BridgeType.Web, null, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.setTitle")
    public void setWebViewText(@BridgeContextParam BridgeContext bridgeContext,
                               @BridgeParam(value="title") String title,
                               @BridgeParam(value="subTitle") String subTitle) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // The host page returns the code and message to send back. If it returns null, the get
        // inside the try throws, the exception is caught, and an empty object is still sent as
        // success.
        Map<String, String> titleBundle = hostPage.getBridgeParams(title, subTitle);
        JSONObject titleJson = new JSONObject();
        try {
            titleJson.put("code", titleBundle.get("code"));
            titleJson.put("message", titleBundle.get("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(titleJson));

        Map<String,String> properties = new HashMap<>();
        properties.put("title", title);
        properties.put("subTitle", subTitle);
        ReportUtils.reportJsbInvoke("ttcjpay.setTitle", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.authAlipay")
    public void authAlipay(@BridgeContextParam BridgeContext bridgeContext,
                           @BridgeParam(value="infoStr") String infoStr) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Runs only when a service is registered under ICJPayAliPaymentService and infoStr is
        // non-empty; that service object is then cast to ICJPayAlipayAuthService, so it must
        // implement both. The activity comes from the bridge context rather than this.activity.
        // Otherwise an error result is sent.
        CJPayLogger.error("authAlipay", "jsb call authAlipay");
        if (CJPayServiceManager.getInstance().getIService(ICJPayAliPaymentService.class) != null && !TextUtils.isEmpty(infoStr)) {
            ICJPayAlipayAuthService service = (ICJPayAlipayAuthService)
                ZeusTransformUtils.preCheckCast((ICJPayAlipayAuthService) ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance().getIService(ICJPayAliPaymentService.class), ICJPayAlipayAuthService.class, "com.bytedance.minigame.transfer.plugin"), ICJPayAlipayAuthService.class, "com.bytedance.minigame.transfer.plugin");
            service.authAlipay(
                (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"),
                infoStr,
                true,
                new JsbBridgeHandler$19(this, bridgeContext));
        } else {
            CJPayLogger.error("authAlipay", "jsb can't trigger");
            bridgeContext.sendResult(BridgeResult.Companion.createErrorEmptyResult());
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("infoStr", infoStr);
        ReportUtils.reportJsbInvoke("ttcjpay.authAlipay", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.showToast")
    public void showToast(@BridgeContextParam BridgeContext bridgeContext,
                          @BridgeParam(value="message") String message) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Shows the message on this.activity; the page receives no reply.
        CJPayBasicUtils.showToast(activity, message);

        Map<String,String> properties = new HashMap<>();
        properties.put("message", message);
        ReportUtils.reportJsbInvoke("ttcjpay.showToast", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.goRecharge")
    public void goRecharge(@BridgeContextParam BridgeContext bridgeContext,
                           @BridgeParam(value="params") String bundle) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // The params JSON is flattened to strings with optString, so {"amount":100} becomes "100".
        // The values are merged into a copied host info. The recharge page starts only when
        // activity, pay request params and merged risk info are all present; otherwise callback
        // event 112 is sent. An empty or malformed bundle does nothing, and no reply is sent in
        // any case.
        if (!TextUtils.isEmpty(bundle)) {
            try {
                HashMap<String, String> h5Params = new HashMap<>();
                JSONObject mJson = new JSONObject(bundle);
                Iterator<String> it = mJson.keys();
                while (it.hasNext()) {
                    String key = (String) ZeusTransformUtils.preCheckCast(it.next(),
                        String.class, "com.bytedance.minigame.transfer.plugin");
                    String value = mJson.optString(key);
                    h5Params.put(key, value);
                }
                PayHostInfo copiedHostInfo = PayHostInfo.copy(hostPage.getCommonParams());
                copiedHostInfo.updatePayRequestParams(h5Params);
                if (activity != null && copiedHostInfo.getPayRequestParams() != null && copiedHostInfo.getMergedRiskInfo() != null) {
                    ICJPayRechargeService rechargeService = (ICJPayRechargeService)
                        ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                            .getIService(ICJPayRechargeService.class), ICJPayRechargeService.class, "com.bytedance.minigame.transfer.plugin");
                    if (rechargeService != null) {
                        rechargeService.startCJPayRechargeActivity(activity,
                                PayHostInfo.toJson(copiedHostInfo));
                    }
                } else {
                    CJPayCallBackCenter.getInstance().newEvent(112).send();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("params", bundle);
        ReportUtils.reportJsbInvoke("ttcjpay.goRecharge", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.goWithdraw")
    public void goWithdraw(@BridgeContextParam BridgeContext bridgeContext,
                           @BridgeParam(value="params") String bundle) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Same flattening and checks as goRecharge, but launches the withdraw service; a missing
        // service means nothing starts and no event is sent.
        if (! TextUtils.isEmpty(bundle)) {
            try {
                HashMap<String, String> h5Params = new HashMap<>();
                JSONObject mJson = new JSONObject(bundle);
                Iterator<String> it = mJson.keys();
                while (it.hasNext()) {
                    String key = (String) ZeusTransformUtils.preCheckCast(it.next(),
                        String.class, "com.bytedance.minigame.transfer.plugin");
                    String value = mJson.optString(key);
                    h5Params.put(key, value);
                }
                PayHostInfo copiedHostInfo = PayHostInfo.copy(hostPage.getCommonParams());
                copiedHostInfo.updatePayRequestParams(h5Params);
                if (activity != null && copiedHostInfo.getPayRequestParams() != null && copiedHostInfo.getMergedRiskInfo() != null) {
                    ICJPayWithdrawService withdrawService = (ICJPayWithdrawService)
                        ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                            .getIService(ICJPayWithdrawService.class), ICJPayWithdrawService.class, "com.bytedance.minigame.transfer.plugin");
                    if (withdrawService != null) {
                        withdrawService.startCJPayWithdrawActivity(activity,
                                PayHostInfo.toJson(copiedHostInfo));
                    }
                } else {
                    CJPayCallBackCenter.getInstance().newEvent(112).send();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("params", bundle);
        ReportUtils.reportJsbInvoke("ttcjpay.goWithdraw", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.goMyBankCard")
    public void goMyBankCard(@BridgeContextParam BridgeContext bridgeContext,
                             @BridgeParam(value="params") String bundle) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Same flow as goRecharge, launching the front bank-card service.
        if (!TextUtils.isEmpty(bundle)) {
            try {
                HashMap<String, String> h5Params = new HashMap<>();
                JSONObject mJson = new JSONObject(bundle);
                Iterator<String> it = mJson.keys();
                while (it.hasNext()) {
                    String key = (String) ZeusTransformUtils.preCheckCast(it.next(),
                        String.class, "com.bytedance.minigame.transfer.plugin");
                    String value = mJson.optString(key);
                    h5Params.put(key, value);
                }
                PayHostInfo copiedHostInfo = PayHostInfo.copy(hostPage.getCommonParams());
                copiedHostInfo.updatePayRequestParams(h5Params);
                if (activity != null && copiedHostInfo.getPayRequestParams() != null && copiedHostInfo.getMergedRiskInfo() != null) {
                    ICJPayFrontMyBankCardService bankCardService = (ICJPayFrontMyBankCardService)
                        ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                            .getIService(ICJPayFrontMyBankCardService.class), ICJPayFrontMyBankCardService.class, "com.bytedance.minigame.transfer.plugin");
                    if (bankCardService != null) {
                        bankCardService.startFrontMyBankCard(activity,
                                PayHostInfo.toJson(copiedHostInfo));
                    }
                } else {
                    CJPayCallBackCenter.getInstance().newEvent(112).send();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("params", bundle);
        ReportUtils.reportJsbInvoke("ttcjpay.goMyBankCard", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    /**
     * Copies every key as its optString value into the map returned by the wrapper. A null JSON
     * object or map makes this a no-op, and an exception stops copying, keeping the entries added
     * so far.
     */
    private void copyParamsToMap(Map<String, String> targetMap, JSONObject paramsJson) {
        Map wrappedMap = (Map) ZeusTransformUtils.wrapperContextForParams(targetMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        if (paramsJson == null || wrappedMap == null) {return;}

        try {
            Iterator<String> it = paramsJson.keys();
            while (it.hasNext()) {
                String key = (String) ZeusTransformUtils.preCheckCast(it.next(),
                    String.class, "com.bytedance.minigame.transfer.plugin");
                String value = paramsJson.optString(key);
                wrappedMap.put(key, value);
            }
        } catch (Exception e) {
            //ignore
        }
    }

    //指纹支付认证
    @BridgeMethod("ttcjpay.switchBioPaymentState")
    public void switchBioPaymentState(@BridgeContextParam BridgeContext bridgeContext,
                                      @BridgeParam("appId") String appId,
                                      @BridgeParam("signType") String signType,
                                      @BridgeParam("sign") String sign,
                                      @BridgeParam("uid") String uid,
                                      @BridgeParam("merchantId") String merchantId,
                                      @BridgeParam("did") String did,
                                      @BridgeParam("timestamp") String timeStamp,
                                      @BridgeParam("open") String open,
                                      @BridgeParam("member_biz_order_no") String order_no,
                                      @BridgeParam("verify_type") String verify_type,
                                      @BridgeParam("verify_info") String verify_info,
                                      @BridgeParam("source") String source) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Without the fingerprint service nothing happens beyond the report. With it, a non-empty
        // uid or did overwrites the static PayHostInfo fields, so the change also affects later
        // calls elsewhere. verify_info that fails to parse is passed as null. Only open "1"
        // enables; "0", "true" or null disable. signType, sign and timestamp are only reported.
        ICJPayFingerprintService iCJPayFingerprintService = (ICJPayFingerprintService)
            ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                .getIService(ICJPayFingerprintService.class), ICJPayFingerprintService.class, "com.bytedance.minigame.transfer.plugin");
        if (iCJPayFingerprintService != null) {
            PayHostInfo copiedHostInfo = PayHostInfo.copy(hostPage.getCommonParams());
            copiedHostInfo.merchantId = merchantId;
            copiedHostInfo.appId = appId;
            if (!TextUtils.isEmpty(uid)) {
                PayHostInfo.uid = uid;
            }
            if (!TextUtils.isEmpty(did)) {
                PayHostInfo.deviceId = did;
            }

            JSONObject verifyInfoJson = null;
            if (! TextUtils.isEmpty(verify_info)) {
                try {
                    verifyInfoJson = new JSONObject(verify_info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JsbBridgeHandler$20 callback = new JsbBridgeHandler$20(this, bridgeContext);
            if ("1".equals(open)) { //开启指纹
                iCJPayFingerprintService.openFingerprint(
                    (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"),
                    uid,
                    callback,
                    PayHostInfo.toJson(copiedHostInfo),
                    order_no,
                    verify_type,
                    verifyInfoJson,
                    source
                );
            } else {
                iCJPayFingerprintService.closeFingerprint(
                    (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"),
                        uid, PayHostInfo.toJson(copiedHostInfo), callback);
            }
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("appId", appId);
        properties.put("signType", signType);
        properties.put("sign", sign);
        properties.put("uid", uid);
        properties.put("merchantId", merchantId);
        properties.put("did", did);
        properties.put("timestamp", timeStamp);
        properties.put("open", open);
        properties.put("member_biz_order_no", order_no);
        properties.put("verify_type", verify_type);
        properties.put("verify_info", verify_info);
        // source is recorded only when non-empty, unlike the other properties.
        if (!TextUtils.isEmpty(source)) {
            properties.put("source", source);
        }
        ReportUtils.reportJsbInvoke("ttcjpay.switchBioPaymentState", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }


    //指纹状态获取接口
    @BridgeMethod("ttcjpay.bioPaymentShowState")
    public void bioPaymentShowState(@BridgeContextParam BridgeContext bridgeContext,
                                    @BridgeParam(value = "appId") String appId,
                                    @BridgeParam(value = "signType") String signType,
                                    @BridgeParam(value = "sign") String sign,
                                    @BridgeParam(value = "uid") String uid,
                                    @BridgeParam(value = "merchantId") String merchantId,
                                    @BridgeParam(value = "did") String did,
                                    @BridgeParam(value = "timestamp") String timeStamp,
                                    @BridgeParam(value = "onlyReturnDeviceType") boolean onlyReturnDeviceType) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Same static uid/did updates as switchBioPaymentState. The prepared answer always has
        // show "1" and bioType "2". When the device lacks fingerprint support, msg holds the
        // disabled text and style is "2"; otherwise msg is empty. onlyReturnDeviceType sends it at
        // once; otherwise JsbBridgeHandler$21 receives it together with the query. No service
        // means no reply.
        ICJPayFingerprintService iCJPayFingerprintService = (ICJPayFingerprintService)
            ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                .getIService(ICJPayFingerprintService.class), ICJPayFingerprintService.class, "com.bytedance.minigame.transfer.plugin");
        if (iCJPayFingerprintService != null) {
            PayHostInfo copiedHostInfo = PayHostInfo.copy(hostPage.getCommonParams());
            copiedHostInfo.merchantId = merchantId;
            copiedHostInfo.appId = appId;
            if (!TextUtils.isEmpty(uid)) {
                PayHostInfo.uid = uid;
            }
            if (!TextUtils.isEmpty(did)) {
                PayHostInfo.deviceId = did;
            }
            JSONObject returnJson = new JSONObject();
            try {
                returnJson.put("show", "1");
                returnJson.put("bioType", "2");
                if (!CJPayBasicUtils.isFingerprintSupported(activity)) {
                    returnJson.put("msg", activity.getString(R.string.cj_pay_h5_fingerprint_system_disabled));
                    returnJson.put("style", "2");
                } else {
                    returnJson.put("msg", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (onlyReturnDeviceType) {
                bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(returnJson));
            } else {
                iCJPayFingerprintService.queryFingerprintState(
                    (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"),
                    uid,
                    new JsbBridgeHandler$21(this, returnJson, bridgeContext),
                        PayHostInfo.toJson(copiedHostInfo));
            }
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("appId", appId);
        properties.put("signType", signType);
        properties.put("sign", sign);
        properties.put("uid", uid);
        properties.put("merchantId", merchantId);
        properties.put("did", did);
        properties.put("timestamp", timeStamp);
        ReportUtils.reportJsbInvoke("ttcjpay.bioPaymentShowState", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.prefetchData")
    public void prefetchData(@BridgeContextParam BridgeContext bridgeContext,
                             @BridgeParam(value = "path") String path) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // cjpay前缀 + path路径拼接成key
        ((CJPayH5Activity) ZeusTransformUtils.preCheckCast((CJPayH5Activity) ZeusTransformUtils.preCheckCast(activity, CJPayH5Activity.class, "com.bytedance.minigame.transfer.plugin"), CJPayH5Activity.class, "com.bytedance.minigame.transfer.plugin")).setPrefetchPath("cjpay_h5" + path);
        // The prefetch key is "cjpay_h5" + path, so "/order" gives "cjpay_h5/order". The host
        // comes from the activity's current URL; when it is empty the cache is not queried and the
        // page gets no reply.
        String host = Uri.parse(((CJPayH5Activity) ZeusTransformUtils.preCheckCast((CJPayH5Activity) ZeusTransformUtils.preCheckCast(activity, CJPayH5Activity.class, "com.bytedance.minigame.transfer.plugin"), CJPayH5Activity.class, "com.bytedance.minigame.transfer.plugin")).getUrl()).getHost();
        if (!TextUtils.isEmpty(host)) {
            PrefetchCache.fetchCachedData("cjpay_h5", path, host, new JsbBridgeHandler$22(this, bridgeContext, path));
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("path", path);
        ReportUtils.reportJsbInvoke("ttcjpay.prefetchData", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.ocr")
    public void doOCR(@BridgeContextParam BridgeContext bridgeContext,
                      @BridgeParam(value = "type") String ocrType,
                      @BridgeParam(value = "merchant_id") String merchantId,
                      @BridgeParam(value = "app_id") String appId,
                      @BridgeParam(value = "rule") String rule,
                      @BridgeParam(value = "compress_size") int compress_size,
                      @BridgeParam(value = "track_base_param") String track_base_param) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Only "card" (with rule) and "id_card" (with compress_size) start recognition, and
        // track_base_param is passed on as the trace id. Any other type does nothing and sends no
        // reply.
        if ("card".equals(ocrType)) { //银行卡识别
            startCardOcr(bridgeContext, merchantId, appId, rule, track_base_param);
        } else if ("id_card".equals(ocrType)) { //身份证识别
            startIdCardOcr(bridgeContext, merchantId, appId, compress_size, track_base_param);
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("type", ocrType);
        properties.put("merchant_id", merchantId);
        properties.put("app_id", appId);
        properties.put("rule", rule);
        properties.put("track_base_param", track_base_param);
        ReportUtils.reportJsbInvoke("ttcjpay.ocr", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    private void startCardOcr(BridgeContext bridgeContext, String merchantId, String appId, String rule, String traceId) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        ICJPayOCRService cjpayOCRService = (ICJPayOCRService)
            ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                .getIService(ICJPayOCRService.class), ICJPayOCRService.class, "com.bytedance.minigame.transfer.plugin");
        // Without the OCR service the call returns silently. The merged risk info is wrapped as
        // {"risk_str":{...}} in the extra JSON string, and the JsbBridgeHandler$2 callback
        // receives the context.
        if (cjpayOCRService == null) {return;}
        Map riskMap = hostPage.getCommonParams() != null ? hostPage.getCommonParams().getMergedRiskInfo() : null;
        try {
            JSONObject extJson = new JSONObject();
            extJson.put("risk_str", new JSONObject(riskMap));
            cjpayOCRService.startOCR(activity,
                    merchantId, appId, rule, traceId, extJson.toString(), PayHostInfo.toJson(hostPage.getCommonParams()),
                    new JsbBridgeHandler$2(this, bridgeContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void startIdCardOcr(BridgeContext bridgeContext, String merchantId, String appId, int compress_size, String tradce_id) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        ICJPayOCRService cjpayOCRService = (ICJPayOCRService)
            ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                .getIService(ICJPayOCRService.class), ICJPayOCRService.class, "com.bytedance.minigame.transfer.plugin");
        // Same as startCardOcr for ID cards, with an extra empty JSONObject argument and the
        // JsbBridgeHandler$3 callback.
        if (cjpayOCRService == null) {return;}

        Map riskMap = hostPage.getCommonParams() != null ? hostPage.getCommonParams().getMergedRiskInfo() : null;

        try {
            JSONObject extJson = new JSONObject();
            extJson.put("risk_str", new JSONObject(riskMap));

            cjpayOCRService.startOCRForIdCard(activity,
                    merchantId, appId, compress_size, tradce_id, new JSONObject(), extJson.toString(), PayHostInfo.toJson(hostPage.getCommonParams())
                    , new JsbBridgeHandler$3(this, bridgeContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @BridgeMethod("ttcjpay.sendMonitor")
    public void sendMonitor(@BridgeContextParam BridgeContext bridgeContext,
                            @BridgeParam(value = "event") String event,
                            @BridgeParam(value = "params") String params,
                            @BridgeParam(value = "category") String category,
                            @BridgeParam(value = "metric") String metric) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // category, not params, is parsed and sent to the event listeners; params and metric are
        // only reported. A category that does not parse is ignored silently.
        try {
            JSONObject metricJson = new JSONObject(category);
            CJPayCallBackCenter.getInstance().notifyEventListeners(event,metricJson);
        } catch (Exception e) {
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("event", event);
        properties.put("params", params);
        properties.put("category", category);
        properties.put("metric", metric);
        ReportUtils.reportJsbInvoke("ttcjpay.sendMonitor", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    //商户前置人脸识别
    @BridgeMethod("ttcjpay.faceVerification")
    public void faceVerification(@BridgeContextParam BridgeContext bridgeContext,
                                 @BridgeParam(value = "scene") String scene,
                                 @BridgeParam(value = "ticket") String ticket,
                                 @BridgeParam(value = "mode") String mode,
                                 @BridgeParam(value = "cert_app_id") String cert_app_id) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // use_new_api is always "true". The same map is passed to doFaceLive and to the report, so
        // all four page values are recorded. The activity comes from the bridge context.
        Map<String, String> faceLiveParams = new HashMap<>();
        faceLiveParams.put("scene", scene);
        faceLiveParams.put("ticket", ticket);
        faceLiveParams.put("mode", mode);
        faceLiveParams.put("cert_app_id", cert_app_id);
        faceLiveParams.put("use_new_api", "true");

        JsbBridgeHandler$4 faceLiveCallback = new JsbBridgeHandler$4(this, bridgeContext);
        CJPayCallBackCenter.getInstance().doFaceLive(
                (Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"),
                faceLiveParams, faceLiveCallback);

        ReportUtils.reportJsbInvoke("ttcjpay.faceVerification", hostPage.getUrl(), ReportUtils.BridgeType.Web, faceLiveParams, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.loginAPI")
    public void loginAPI(@BridgeContextParam BridgeContext bridgeContext,
                         @BridgeParam(value = "merchant_id") String merchant_id,
                         @BridgeParam(value = "app_id") String app_id,
                         @BridgeParam(value = "tagAid") String tagAid,
                         @BridgeParam(value = "loginMode") String loginMode,
                         @BridgeParam(value = "loginExt") String loginExt,
                         @BridgeParam(value = "track_base_params") String track_base_params) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // page and tag default to "" when track_base_params is missing or malformed. Without the
        // login service the method returns before reporting.
        String page = "";
        String tag = "";
        try {
            JSONObject paramsJson = new JSONObject(track_base_params);
            page = paramsJson.optString("page", "");
            tag = paramsJson.optString("tag", "");
        } catch (JSONException e) {
        }
        ICJPayLoginService cjPayLoginService = (ICJPayLoginService)
            ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                .getIService(ICJPayLoginService.class), ICJPayLoginService.class, "com.bytedance.minigame.transfer.plugin");
        if (cjPayLoginService == null) {
            return;
        }
        // The explicit login runs when tagAid and loginMode are non-empty and loginExt is not null
        // (an empty loginExt is enough). Otherwise the check-then-login variant runs. Both pass
        // "H5" as the source and use the static device id and host aid.
        if (!TextUtils.isEmpty(tagAid) && !TextUtils.isEmpty(loginMode) && loginExt != null) {
            cjPayLoginService.senselessLogin(activity, merchant_id, app_id, PayHostInfo.deviceId, PayHostInfo.hostAid, tagAid, loginMode, loginExt, page, "H5", tag, new JsbBridgeHandler$5(this, bridgeContext));
        } else {
            cjPayLoginService.senselessCheckAndLogin(activity, merchant_id, app_id, PayHostInfo.deviceId, PayHostInfo.hostAid, page, "H5", tag, new JsbBridgeHandler$6(this, bridgeContext));
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("merchant_id", merchant_id);
        properties.put("app_id", app_id);
        properties.put("tagAid", tagAid);
        properties.put("loginMode", loginMode);
        properties.put("loginExt", loginExt);
        properties.put("track_base_params", track_base_params);
        ReportUtils.reportJsbInvoke("ttcjpay.loginAPI", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.CJAuth")
    public void authRealName(@BridgeContextParam BridgeContext bridgeContext,
                             @BridgeParam("app_id") String appId,
                             @BridgeParam("merchant_id") String merchantId,
                             @BridgeParam("log_data") String logData,
                             @BridgeParam("theme") String theme,
                             @BridgeParam("scene") String scene,
                             @BridgeParam("style") String style) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // The real-name page gets merchantId, appId, theme, scene and style as a JSON string, plus
        // a copied host info carrying the page's merchant and app ids. style is not included in
        // the report. Without the service only the report runs.
        if (CJPayServiceManager.getInstance().getIService(ICJPayRealNameAuthService.class) != null) {
            JSONObject extParams = new JSONObject();
            try {
                extParams.put("merchantId", merchantId)
                        .put("appId", appId).put("theme", theme)
                        .put("scene", scene).put("style", style);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PayHostInfo copiedHostInfo = PayHostInfo.copy(hostPage.getCommonParams());
            copiedHostInfo.merchantId = merchantId;
            copiedHostInfo.appId = appId;

            ICJPayRealNameAuthService service = (ICJPayRealNameAuthService)
                ZeusTransformUtils.preCheckCast((ICJPayRealNameAuthService) ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance().getIService(ICJPayRealNameAuthService.class), ICJPayRealNameAuthService.class, "com.bytedance.minigame.transfer.plugin"), ICJPayRealNameAuthService.class, "com.bytedance.minigame.transfer.plugin");
            service.startCJPayRealNameAuthActivity((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), extParams.toString(),
                    logData, new JsbBridgeHandler$7(this, bridgeContext), PayHostInfo.toJson(copiedHostInfo));
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("app_id", appId);
        properties.put("merchant_id", merchantId);
        properties.put("log_data", logData);
        properties.put("theme", theme);
        properties.put("scene", scene);
        ReportUtils.reportJsbInvoke("ttcjpay.CJAuth", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.ttpay")
    public void pay(@BridgeContextParam BridgeContext bridgeContext,
                    @BridgeParam("sdk_info") String sdk_info_json,
                    @BridgeParam("ext") String externalParams,
                    @BridgeParam("service") int serviceNumber,
                    @BridgeParam("sub_way") String subWay,
                    @BridgeParam("referer") String referer) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Everything, including the report, happens only when a general pay handler is set;
        // otherwise the call is silent. The request is tagged "from_h5" and receives a copy of the
        // host's common params.
        if (CJPayCallBackCenter.getInstance()
            .getGeneralPay() != null) {
            CJPayCallBackCenter.getInstance().getGeneralPay()
                .pay((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"),
                    sdk_info_json, serviceNumber, subWay, referer, externalParams, "from_h5",
                    PayHostInfo.copy(hostPage.getCommonParams()), new JsbBridgeHandler$8(this, bridgeContext));

            Map<String,String> properties = new HashMap<>();
            properties.put("sdk_info", sdk_info_json);
            properties.put("ext", externalParams);
            properties.put("service", String.valueOf(serviceNumber));
            properties.put("sub_way", subWay);
            properties.put("referer", referer);
            ReportUtils.reportJsbInvoke("ttcjpay.ttpay", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
        }
    }


    //获取运营商信息
    @BridgeMethod("ttcjpay.getPhoneInfo")
    public void getPhoneInfo(@BridgeContextParam BridgeContext bridgeContext) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        ITTCJPayPhoneCarrierService phoneCarrierService = CJPayCallBackCenter.getInstance().getPhoneCarrierService();
        // A one-element array handed to the JsbBridgeHandler$9 callback so the callback has a slot
        // it can write into. When no carrier service is available or the current carrier is empty,
        // replyFailure answers at once.
        String[] phoneInfo = new String[]{""};
        if (phoneCarrierService != null) {
            String currentPhoneCarrier = phoneCarrierService.getCurrentPhoneCarrier();
            if (!TextUtils.isEmpty(currentPhoneCarrier)) {
                phoneCarrierService.getMaskedPhoneInfo(new JsbBridgeHandler$9(this, phoneInfo, phoneCarrierService, bridgeContext, currentPhoneCarrier));
            } else {
                replyFailure(bridgeContext);
            }
        } else {
            replyFailure(bridgeContext);
        }

        HashMap<String, String> properties = new HashMap<>();
        ReportUtils.reportJsbInvoke("ttcjpay.getPhoneInfo", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.blockNativeBack")
    public void blockNativeBack() {
        // The only action is the host page's recycle call; no reply is sent.
        hostPage.recycle();

        HashMap<String, String> properties = new HashMap<>();
        ReportUtils.reportJsbInvoke("ttcjpay.blockNativeBack", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.signAlipay")
    public void signAliPay(@BridgeContextParam BridgeContext bridgeContext,
                           @BridgeParam(value = "sign_params") String sign_params) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        ICJPayAliPaymentService aliPayService = (ICJPayAliPaymentService)
            ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                .getIService(ICJPayAliPaymentService.class), ICJPayAliPaymentService.class, "com.bytedance.minigame.transfer.plugin");

        // The sign request uses the host page's app and merchant ids, not values from the page. A
        // missing service means no reply.
        if (aliPayService != null) {
            aliPayService.independentSign(
                activity, sign_params, hostPage.getAppId(), hostPage.getMerchantId(), new JsbBridgeHandler$10(this, bridgeContext));
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("sign_params", sign_params);
        ReportUtils.reportJsbInvoke("ttcjpay.signAlipay", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    //刷脸方案
    @BridgeMethod("ttcjpay.facepp")
    public void doFaceWithKS(@BridgeContextParam BridgeContext bridgeContext,
                             @BridgeParam(value="url") String url,
                             @BridgeParam(value="return_url") String return_url) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        ICJPayH5Service h5Service = (ICJPayH5Service)
            ZeusTransformUtils.preCheckCast(CJPayServiceManager.getInstance()
                .getIService(ICJPayH5Service.class), ICJPayH5Service.class, "com.bytedance.minigame.transfer.plugin");
        // Needs the H5 service and a non-empty url, otherwise an error result is sent. The context
        // is registered under "ttcjpay.facepp" before the page opens. The page title comes from
        // this.activity's resources while the launching context comes from the bridge context, and
        // return_url travels in the extend params.
        if (h5Service != null && !TextUtils.isEmpty(url)) {
            H5BridgeHandler.INSTANCE.register("ttcjpay.facepp", bridgeContext);
            HashMap<String, String> extendParams = new HashMap<>();
            extendParams.put("return_url", return_url);
            h5Service.startH5(new H5ParamBuilder()
                    .setContext((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"))
                    .setUrl(url)
                    .setTitle(activity.getString(R.string.cj_pay_face_check))
                    .setDisableH5History(true)
                    .setEnterFrom("face_plus_from_h5")
                    .setExtendParams(extendParams)
            );
        } else {
            bridgeContext.sendResult(BridgeResult.Companion.createErrorEmptyResult());
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("url", url);
        properties.put("return_url", return_url);
        ReportUtils.reportJsbInvoke("ttcjpay.facepp", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }


    //web页面加载状态上报
    @BridgeMethod("ttcjpay.sendPageStatus")
    public void sendPageStatus(@BridgeContextParam BridgeContext bridgeContext,
                               @BridgeParam(value = "code") int code,
                               @BridgeParam(value = "url") String url,
                               @BridgeParam(value = "err_msg") String err_msg) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // code, url and err_msg are passed straight to the host page.
        hostPage.sendCallback(code, url, err_msg);

        Map<String,String> properties = new HashMap<>();
        properties.put("code", String.valueOf(code));
        properties.put("url", url);
        properties.put("err_msg", err_msg);
        ReportUtils.reportJsbInvoke("ttcjpay.sendPageStatus", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    //通用方法合集
    final JSONObject buildAuthResult(String phoneInfo, String maskedPhoneInfo, String checkCode) {
        // Success counterpart of replyFailure: "result" is "1" and the carrier, masked number and
        // token are added beside it.
        JSONObject returnJson = new JSONObject();
        try {
            returnJson.put("result", "1");
            returnJson.put("carrier", phoneInfo);
            returnJson.put("maskPhone", maskedPhoneInfo);
            returnJson.put("token", checkCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnJson;
    }

    /**
     * Failure is signalled inside a success envelope as {"result":"0"}, so the page must read the
     * result field rather than the bridge status.
     */
    final void replyFailure(BridgeContext bridgeContext) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        JSONObject returnJson = new JSONObject();
        try {
            returnJson.put("result", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(returnJson));
    }

    public void setCallBackInfo(Map<String, String> bundleData) {
        // The map is wrapped and handed to CJPayCallBackCenter; goMerchant and notifyOrderResult
        // use this path to store response, sign and sign_type.
        Map wrappedData = (Map) ZeusTransformUtils.wrapperContextForParams(bundleData, Map.class, "com.bytedance.minigame.transfer.plugin");
        CJPayCallBackCenter.getInstance().setCallBackInfo(wrappedData);
    }

    @BridgeMethod("ttcjpay.sendDeviceInfo")
    public void sendDeviceInfo(@BridgeContextParam BridgeContext bridgeContext,
                               @BridgeParam(value = "scene") String scene) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // The scene string is passed on unchecked and no reply is sent.
        CJPayMetaSecHelper.reportEvent(scene);
        Map<String,String> properties = new HashMap<>();
        properties.put("scene", scene);
        ReportUtils.reportJsbInvoke("ttcjpay.sendDeviceInfo", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.downloadFile")
    public void downloadPdfFile(@BridgeContextParam BridgeContext bridgeContext,
                                @BridgeParam(value = "download_url") String downloadUrl,
                                @BridgeParam(value ="file_name") String fileName) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Only URLs accepted by WhiteUrlChecker are downloaded; others get an error carrying the
        // localized illegal-params message. Without storage permission, WRITE_EXTERNAL_STORAGE is
        // requested first, and JsbBridgeHandler$13 receives the URL, file name and callback for
        // when the request completes.
        BooleanCallback callback = new JsbBridgeHandler$11(this, bridgeContext);
        if (WhiteUrlChecker.isWhiteUrl(downloadUrl)) {
            if (PermissionManager.hasStoragePermission(activity)) {
                downloadFile(downloadUrl, fileName, callback);
            } else {
                PermissionManager.getInstance()
                    .requestPermissions(activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            new JsbBridgeHandler$13(this, downloadUrl, fileName, callback));
            }
        } else {
            bridgeContext.sendResult(BridgeResult.Companion.createErrorResult(activity.getString(
                R.string.cj_pay_h5_result_illegal_params)));
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("download_url", downloadUrl);
        properties.put("file_name", fileName);
        ReportUtils.reportJsbInvoke("ttcjpay.downloadFile", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    final void downloadFile(String url, String fileName, BooleanCallback callback) {
        callback = (BooleanCallback) ZeusTransformUtils.wrapperContextForParams(callback, BooleanCallback.class, "com.bytedance.minigame.transfer.plugin");
        // Files go under the app-specific "caijing/protocol" directory. getExternalFilesDir
        // returns null when shared storage is unavailable, and that null is handed on to the
        // stream callback. The loading view is shown before the fetch starts.
        File path = activity.getExternalFilesDir("caijing/protocol");

        hostPage.showLoadingView();

        CJPayNetworkClient.fetchStream(url, new JsbBridgeHandler$14(this, path, fileName, callback), true);
    }

    final byte[] readStreamBytes(InputStream inChannel) throws IOException {
        // Reads until read returns -1 through a 1024-byte buffer; a 2500-byte stream typically
        // takes reads of 1024, 1024 and 452. The input stream is not closed here, so the caller
        // keeps ownership of it.
        byte[] buffer = new byte[1024];
        int length;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((length = inChannel.read(buffer)) != -1) {
            bos.write(buffer, 0, length);
        }
        bos.close();
        return bos.toByteArray();
    }

    //通过intent打开pdf文件
    final void openPdfFile(File file) {
        // Nothing happens if the file does not exist. setFlags replaces all flags with the
        // read-URI grant before NEW_TASK is added, so both end up set.
        if (file.exists()) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    String providerPath = activity.getPackageName() + ".ttcjpay.fileprovider";
                    uri =
                        ZeusTransformUtils.getUriForFile(activity, providerPath, file, "com.bytedance.minigame.transfer.plugin");
                } else {
                    uri = Uri.fromFile(file);
                }

                intent.setDataAndType(uri, "application/pdf");
                ZeusTransformUtils.startActivity(activity, intent, "com.bytedance.minigame.transfer.plugin");
            } catch (Exception e) {
            }
        }
    }

    @BridgeMethod("ttcjpay.chooseMedia")
    public void chooseMedia(@BridgeContextParam BridgeContext bridgeContext,
                            @BridgeParam(value = "camera_type") String camera_type,
                            @BridgeParam(value = "source_type") String source_type,
                            @BridgeParam(value = "compress_size") int compressSize,
                            @BridgeParam(value = "save_to_dcim") String save_to_dcim) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Delegates fully to H5MediaBridge, which owns the reply; compress_size and save_to_dcim
        // are left out of the report.
        H5MediaBridge.INSTANCE.chooseMedia(bridgeContext, camera_type, source_type, compressSize, save_to_dcim);

        Map<String,String> properties = new HashMap<>();
        properties.put("camera_type", camera_type);
        properties.put("source_type", source_type);
        ReportUtils.reportJsbInvoke("ttcjpay.chooseMedia", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.uploadMedia")
    public void uploadMedia(@BridgeContextParam BridgeContext bridgeContext,
                            @BridgeParam(value = "file_path") String file_path,
                            @BridgeParam(value = "header") String header,
                            @BridgeParam(value = "params") String mParams,
                            @BridgeParam(value = "public_key") String public_key,
                            @BridgeParam(value = "isec_key") String isec_key,
                            @BridgeParam(value = "compress_limit",priority = Integer.MAX_VALUE) int compress_limit,
                            @BridgeParam(value = "url") String st_url) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Delegates fully to H5MediaBridge. isec_key is left out of the report while public_key is
        // included.
        H5MediaBridge.INSTANCE.uploadMedia(bridgeContext, file_path, header, mParams, public_key, isec_key, compress_limit, st_url);

        Map<String,String> properties = new HashMap<>();
        properties.put("file_path", file_path);
        properties.put("header", header);
        properties.put("params", mParams);
        properties.put("public_key", public_key);
        properties.put("compress_limit", String.valueOf(compress_limit));
        properties.put("url", st_url);
        ReportUtils.reportJsbInvoke("ttcjpay.uploadMedia", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.alog")
    public void alog(@BridgeParam(value = "level") String level,
                     @BridgeParam(value = "tag") String tag,
                     @BridgeParam(value = "log") String logStr) {
        // An empty tag sets the third logging argument to true. ERROR and WARN use the unprefixed
        // variants and INFO logs at debug level; any other level, for example "DEBUG", logs as
        // error. A null level throws from the string switch.
        boolean throwModel = TextUtils.isEmpty(tag);
        switch (level) {
            case "ERROR":
                CJPayLogger.errorUnprefixed(tag, logStr, throwModel);
                break;
            case "WARN":
                CJPayLogger.warnUnprefixed(tag, logStr, throwModel);
                break;
            case "INFO":
                CJPayLogger.debug(tag, logStr, throwModel);
                break;
            default:
                CJPayLogger.error(tag, logStr, throwModel);
                break;
        }

        Map<String,String> properties = new HashMap<>();
        properties.put("tag", tag);
        properties.put("log", logStr);
        properties.put("level", level);
        ReportUtils.reportJsbInvoke("ttcjpay.alog", hostPage.getUrl(), ReportUtils.BridgeType.Web, properties, hostPage.getMerchantId(), hostPage.getAppId());
    }

    @BridgeMethod("ttcjpay.getH5InitTime")
    public void getH5InitTime(@BridgeContextParam BridgeContext bridgeContext) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Any exception, such as a null H5TimeStats, means no reply and no report, because both
        // sit inside the try.
        try {
            JSONObject returnJson = new JSONObject();
            H5TimeStats h5TimeStats = hostPage.getWebClient();
            returnJson.put("time", h5TimeStats.getInitTime());
            returnJson.put("timestamp", h5TimeStats.getStartTime());
            returnJson.put("timestamp_on_create", h5TimeStats.getDomReadyTime());
            returnJson.put("timestamp_load_url", h5TimeStats.getLoadFinishTime());
            returnJson.put("timestamp_load_resource", h5TimeStats.getLoadResourceTime());
            returnJson.put("timestamp_on_page_started", h5TimeStats.getFirstPaintTime());
            bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(returnJson));

            ReportUtils.reportJsbInvoke("ttcjpay.getH5InitTime", hostPage.getUrl(), ReportUtils.BridgeType.Web, null, hostPage.getMerchantId(), hostPage.getAppId());
        } catch (Exception e) {

        }
    }

    @BridgeMethod("ttcjpay.vipInfo")
    public void getVipInfo(@BridgeContextParam BridgeContext bridgeContext) {
        bridgeContext = (BridgeContext)
            ZeusTransformUtils.wrapperContextForParams(bridgeContext, BridgeContext.class, "com.bytedance.minigame.transfer.plugin");

        // Same pattern as getH5InitTime: the reply and the report are both skipped if anything
        // throws.
        try {
            JSONObject returnJson = new JSONObject();
            returnJson.put("is_vip", SettingsManager.getInstance().isVip());
            bridgeContext.sendResult(BridgeResult.Companion.createSuccessResult(returnJson));

            ReportUtils.reportJsbInvoke("ttcjpay.vipInfo", hostPage.getUrl(), ReportUtils.BridgeType.Web, null, hostPage.getMerchantId(), hostPage.getAppId());
        } catch (Exception e) {

        }
    }

    // 未实现，调用时不做任何处理
    @BridgeMethod("ttcjpay.updatePayTypeInfo")
    public void updatePayTypeInfo(@BridgeParam(value = "default_pay_channel") String defaultPayChannel,
                                  @BridgeParam(value = "pay_channels") String payChannels,
                                  @BridgeParam(value = "app_id") String appId,
                                  @BridgeParam(value = "merchant_id") String merchantId) {
    }


    /**
     * Single-method callback that carries a boolean result; downloadPdfFile creates one from
     * JsbBridgeHandler$11 and passes it through the permission step to downloadFile.
     */
    interface BooleanCallback {
        void onResult(boolean backNative);
    }
}
