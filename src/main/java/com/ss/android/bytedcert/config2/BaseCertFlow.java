/*
 * Drives the shared lifecycle of an identity-check flow: startFlow registers the instance under a
 * unique session id and loads caller options into flowModel, then subclasses run
 * checkPrerequisites and use the helpers here. Every analytics call goes through buildEventParams,
 * which adds the flow's scene, ticket, mode, flow and version fields taken from flowModel.
 * flowModel is filled first by startFlow and later by applyServerResult. Language handling is
 * shared state: setLanguage caches localized resources, getLocalizedString reads them, and
 * initErrorMessages rewrites the static error pairs in CertConstants2.AuthMessages with the
 * current language's text, so those pairs always reflect the flow that localized them last.
 */
package com.ss.android.bytedcert.config2;

import com.ss.android.cert.manager.constants.CertConstants2;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.nfc.NfcManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.c.AuthLauncher;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.cvlibrary.FaceLiveness;
import com.ss.android.bytedcert.cvlibrary.NativeLibraryLoader;
import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.dialog.LoadingDialog;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.model.CertFlowParams;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.network.NetworkClient;
import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.CertConfig;
import com.ss.android.cert.manager.api.DialogFactory;
import com.ss.android.cert.manager.api.DialogView;
import com.ss.android.cert.manager.api.ErrorReporter;
import com.ss.android.cert.manager.constants.CertConstants;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.util.AnalyticsHub;
import com.ss.android.cert.manager.result.CertResponse;
import com.ss.android.cert.manager.result.HeaderUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCertFlow implements CertEventListener, HeaderUtils.EventListener {
    /**
     * Static, so one flag covers every flow instance: while set, any startFlow call returns false;
     * it is cleared 500 ms after it was set.
     */
    private static volatile boolean busy;
    /**
     * Created once in the constructor and never reassigned; every event and request helper here
     * reads from this model.
     */
    public final CertFlowParams flowModel;
    /**
     * Empty until the first successful startFlow, which fills it and registers this instance in
     * the manager's preload map under it.
     */
    public String sessionId;
    /**
     * Per-flow theme override; when null, getCertConfig falls back to the app-wide config.
     */
    protected ThemeConfig config;

    /**
     * Language code used for event params, request params and string lookup; an empty value or
     * "zh" means the default resources.
     */
    protected String language;
    /**
     * Resources built for language's locale, created lazily by getLocalizedString or eagerly by
     * setLanguage, and cleared when setLanguage gets an empty language.
     */
    private Resources resources;

    /**
     * Network client built with a reference to this flow, so it can reach the event and header
     * callbacks this class implements.
     */
    private final NetworkClient flowHelper;

    public BaseCertFlow() {
        flowModel = CertFlowParams.create(null);
        flowHelper = new NetworkClient(this);
    }

    /**
     * Returns false and changes nothing when startParams is null or another start happened within
     * the last 500 ms; otherwise it applies the options and returns true.
     */
    public <P extends com.ss.android.bytedcert.config2.CertConfig<?>> boolean startFlow(P startParams) {
        if (startParams == null) {
            return false;
        }
        if (busy) {
            return false;
        }

        // The session id is generated only once per instance, so a restart of the same flow keeps
        // its key in the preload map.
        if (TextUtils.isEmpty(sessionId)) {
            String sessionId = UUID.randomUUID().toString();
            // Draws new UUIDs until one is not already a key in the preload map, so this flow
            // cannot overwrite another flow's entry.
            while (ByteCertManager.getInstance().getPreloadModels().containsKey(sessionId)) {
                sessionId = UUID.randomUUID().toString();
            }
            ByteCertManager.getInstance().getPreloadModels().put(sessionId, this);
            this.sessionId = sessionId;
        }
        // The flag is set before the delayed reset is posted; a second call within 500 ms, from
        // any instance, is rejected by the check above.
        busy = true;
        ByteCertManager.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                busy = false;
            }
        }, 500);
        // Caller params are parsed before the config and language overrides, and the overrides
        // apply only when the caller supplies non-null or non-empty values, so earlier settings
        // survive otherwise.
        flowModel.parseParams(startParams.getParams());
        if (startParams.getCertConfig() != null) {
            // 如果外部传进来新的配置，覆盖内部配置
            this.config = startParams.getCertConfig();
        }
        if (!TextUtils.isEmpty(startParams.getLanguage())) {
            // 如果外部传进来新的language，覆盖内部配置
            this.language = startParams.getLanguage();
        }
        // Runs after language may have changed, so the static error messages are rebuilt in the
        // language this start uses.
        initErrorMessages((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(startParams.getContext(),
                "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"));
        return true;
    }

    public CertFlowParams getCertModel() {
        return flowModel;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public ThemeConfig getCertConfig() {
        // Returns this flow's own config when one was passed to startFlow, else the manager's
        // app-wide config.
        return this.config != null ? this.config : ByteCertManager.getInstance().getAppConfig();
    }

    public NetworkClient getFlowHelper() {
        return flowHelper;
    }

    /**
     * 记录一个步骤的耗时
     *
     * @param key           步骤key
     * @param timestampsKey 记录时间戳的字段名
     */
    @Override
    public void logEvent(String key, String timestampsKey) {
        // Delegates to flowModel, which records the step's duration under key inside the timestamp
        // group named by timestampsKey.
        flowModel.recordDuration(key, timestampsKey);
    }

    /**
     * 记录一个步骤
     * @param timestampsKey 步骤key
     */
    public void markStep(String timestampsKey){
        flowModel.markTimestamp(timestampsKey);
    }

    /**
     * 返回指定步骤的耗时json
     *
     * @param timestampsKey 步骤key
     */
    public JSONObject getStepTimestamp(String timestampsKey) {
        return flowModel.getTimestamps(timestampsKey);
    }

    @Override
    public void onEvent(String event, JSONObject params) {
        // buildEventParams fills the given object in place and returns it, or returns a new object
        // when params is null, so callers' JSON objects gain the common fields too.
        params = buildEventParams(params);
        try {
            // In auto-test mode the event name is added and the params are logged before the
            // language field is added, so the logged copy lacks byted_cert_language.
            if (!AutoTestManager.getInstance().isAutoTest()) {
            } else {
                params.put("auto_test_event", event);
                AutoTestManager.outputLog(params.toString());
            }
            if (!TextUtils.isEmpty(language)) {
                params.put("byted_cert_language", language);
            }
        } catch (Exception ignored) {
        }
        // Any JSON exception above is swallowed, so the event is still sent with whatever fields
        // were set.
        AnalyticsHub.onEvent(event, params);
    }

    @Override
    public void reportException(Throwable exception, int errorCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (exception != null) {
                jsonObject.put("exception_stack_trace", CertLogger.getStackTraceString(exception));
                jsonObject.put("exception_msg", exception.getMessage());
            }
            jsonObject.put("error_code", errorCode);
            onEvent("byted_cert_sdk_exception", jsonObject);

            ErrorReporter errorReporter = CertAdapterManager.getInstance().getStatusAdapter();
            if (errorReporter != null) {
                errorReporter.reportError(exception, errorCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reportCertEvent(String event, CertResponse flowStatus, Integer reportEventLevel, JSONObject params, String otherMessage) {
        // Same common fields as onEvent, but without the auto-test and language additions.
        AnalyticsHub.reportCertEvent(event, flowStatus, reportEventLevel, buildEventParams(params), otherMessage);
    }

    /**
     * jsb打点API逻辑单独抽离，本方法只做区分
     */
    public boolean isJsbMode() {
        // True only for CertFlowController instances; buildEventParams uses it to add jsb_version.
        return ZeusTransformUtils.instanceOf(this, CertFlowController.class);
    }

    /**
     * Returns null unless options ask for loading and their context is an Activity; a null options
     * object is not handled.
     */
    public <P extends com.ss.android.bytedcert.config2.CertConfig<?>> DialogView createLoadingDialog(P options) {
        DialogView loadingDialog = null;
        if (options.isShowLoading()) {
            // A dialog factory from the options wins over the one in the global settings; with
            // neither, the built-in LoadingDialog is used.
            DialogFactory dialogFactory = options.getOptions();
            if (dialogFactory == null) {
                dialogFactory = CertManager.getInstance().getSettings();
            }

            try {
                if (ZeusTransformUtils.instanceOf((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(options.getContext(),
                        "com.bytedance.minigame.transfer.plugin"), Context.class,
                        "com.bytedance.minigame.transfer.plugin"), Activity.class)) {
                    // Text is looked up through the application context, in this flow's language
                    // when one is set.
                    String loadingText = getLocalizedString((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(
                            ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(options.getContext(),
                                    "com.bytedance.minigame.transfer.plugin"), Context.class,
                                    "com.bytedance.minigame.transfer.plugin")).getApplicationContext(),
                            "com.bytedance.minigame.transfer.plugin"), Context.class,
                            "com.bytedance.minigame.transfer.plugin"), R.string.byted_loading_text);
                    if (dialogFactory != null) {
                        loadingDialog = dialogFactory.createDialog((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(options.getContext(),
                                "com.bytedance.minigame.transfer.plugin"), Context.class,
                                "com.bytedance.minigame.transfer.plugin"), loadingText);
                    } else {
                        loadingDialog = LoadingDialog.createWithMessage((Activity) ZeusTransformUtils.preCheckCast((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(options.getContext(),
                                "com.bytedance.minigame.transfer.plugin"), Context.class,
                                "com.bytedance.minigame.transfer.plugin"), Activity.class,
                                "com.bytedance.minigame.transfer.plugin"), loadingText);
                    }
                }
            } catch (Exception e) {
                // Any failure while building the dialog leaves the result null, so callers must
                // handle a missing dialog.
                e.printStackTrace();
            }
        }
        return loadingDialog;
    }

    /**
     * Returns null when every check passes; otherwise returns the response for the first failure
     * in this order: missing monitor adapter, missing network adapter, failed native library load.
     */
    public BDResponse checkPrerequisites(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");

        // Clears the static analytics tags so a new flow does not inherit the tags of a previous
        // one.
        AnalyticsHub.flowSubTag = "";
        AnalyticsHub.flowTag = "";
        ByteCertManager.getInstance().reportEvent(getCertModel().appId);
        // Error messages are rebuilt before any failure response is created, so the BDResponse
        // texts below carry the current language.
        initErrorMessages(context);

        if (CertAdapterManager.getInstance().getMonitorAdapter() == null) {
            return new BDResponse(CertConstants2.AuthMessages.NO_MONITOR_ADAPTER);
        }
        if (CertAdapterManager.getInstance().getNetworkAdapter() == null) {
            return new BDResponse(CertConstants2.AuthMessages.NO_NETWORK_ADAPTER);
        }
        //校验so加载是否成功
        if (CertManager.getInstance().isPromptEnabled() && !NativeLibraryLoader.isLoadSuccess()) {
            //上报
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("exception_stack_trace", NativeLibraryLoader.getFailedReason());
                jsonObject.put("exception_msg", "smash so load failed");
                jsonObject.put("error_code", CertConstants2.AuthMessages.SO_LOAD_FAIL_CODE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onEvent("byted_cert_sdk_exception", jsonObject);
            return new BDResponse(CertConstants2.AuthMessages.SO_LOAD_FAIL);
        }
        return null;
    }

    /**
     * Ready only when both the app credentials and the launcher service are registered; either one
     * null gives false.
     */
    public boolean isReady() {
        CertConfig.AppCredentials appCredentials = CertManager.getInstance().getCredentials();
        AuthLauncher authLauncher = ByteCertManager.getInstance().getCnNetIdService();
        return appCredentials != null && authLauncher != null;
    }

    /**
     * True only when the context is non-null and an NFC adapter exists; it does not check whether
     * NFC is switched on.
     */
    public boolean isNfcSupported(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        if (context != null) {
            NfcManager nfcManager = (NfcManager) ZeusTransformUtils.preCheckCast(context.getSystemService(Context.NFC_SERVICE),
                    NfcManager.class, "com.bytedance.minigame.transfer.plugin");
            if (nfcManager != null && nfcManager.getDefaultAdapter() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 上报流程结束事件
     */
    public void reportFlowEnd(BDResponse response, boolean isFinish, String allModule) {
        // The flow_end duration is recorded first, so the full_flow_timestamp JSON sent below
        // already contains it.
        logEvent("flow_end", "full_flow_timestamp");
        JSONObject params = new JSONObject();
        try {
            // fail_reason is sent only for failed responses, as an empty string when there is no
            // message; error_code and is_finish go out as strings.
            params.put("result", response.success ? "success" : "fail");
            params.put("error_code", String.valueOf(response.errorCode));
            if (!response.success) {
                if (!TextUtils.isEmpty(response.errorMsg)) {
                    params.put("fail_reason", response.errorMsg);
                } else {
                    params.put("fail_reason", "");
                }
            }
            params.put("all_module", allModule);
            params.put("is_finish", isFinish ? "1" : "0");
            params.put("full_flow_timestamp", getStepTimestamp("full_flow_timestamp").toString());
        } catch (Exception e) {
            // ignore
        }

        // Sent even if building params failed part way, with the fields set before the failure.
        onEvent("auth_verify_end", params);
    }

    /**
     * Always runs fpm on the main thread; with a non-Activity context it runs at once without
     * showing msg.
     */
    public void showDialogThen(Context context, String msg, Runnable fpm) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        fpm = (Runnable) ZeusTransformUtils.wrapperContextForParams(fpm, Runnable.class,
                "com.bytedance.minigame.transfer.plugin");
        if (!ZeusTransformUtils.instanceOf(context, Activity.class)){
            ByteCertManager.getInstance().postToMainThread(fpm);
            return;
        }
        Runnable finalFpm = fpm;
        Context finalContext = ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin");
        String finalMsg = msg;
        ByteCertManager.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // When the flow disables auth error display, fpm runs directly and no dialog
                    // is shown.
                    if (!getCertModel().showAuthError) {
                        finalFpm.run();
                        return;
                    }
                    CommonDialog commonDialog = new CommonDialog((Activity) ZeusTransformUtils.preCheckCast(finalContext,
                            Activity.class, "com.bytedance.minigame.transfer.plugin"));
                    commonDialog.setMessage(finalMsg);
                    // A null cancel text together with setCancelable(false) leaves the OK button
                    // as the way out, and fpm runs when the dialog is dismissed.
                    commonDialog.setCancelText(null);
                    commonDialog.setConfirmText(getLocalizedString((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(finalContext.getApplicationContext(),
                            "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"),
                            android.R.string.ok));
                    commonDialog.setCancelable(false);
                    commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            ZeusTransformUtils.wrapperContextForParams(dialogInterface, DialogInterface.class,
                                    "com.bytedance.minigame.transfer.plugin");
                            finalFpm.run();
                        }
                    });
                    commonDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(finalContext, finalMsg, Toast.LENGTH_SHORT).show();
                    finalFpm.run();
                }
            }
        });
    }

    /**
     * Does nothing unless the response succeeded and carries JSON data.
     */
    public void applyServerResult(BDResponse bdResponse) {
        if (bdResponse != null && bdResponse.success) {
            JSONObject resultData = bdResponse.jsonData;
            if (resultData != null) {
                String entryPageAddr = resultData.optString("entry_page_address");
                String ticket = resultData.optString("ticket");
                // These four fields are always overwritten, taking opt defaults when keys are
                // missing (0, false, "", false); verify_channel, flow and ticket change only when
                // present.
                flowModel.videoRecordPolicy = resultData.optInt("video_record_policy");
                flowModel.useSystemV2 = resultData.optBoolean("use_system_v2");
                flowModel.backendAuthVersion = resultData.optString("backend_auth_version");
                flowModel.showProtectFaceLogo = resultData.optBoolean("show_protect_face_logo");
                if (resultData.has("verify_channel")) {
                    flowModel.verifyChannel = resultData.optString("verify_channel");
                }
                // An explicit flow key wins; otherwise flow comes from the entry page address
                // query, so an address whose query holds flow=face sets flow to face.
                if (resultData.has("flow")) {
                    flowModel.flow = resultData.optString("flow");
                } else if (!TextUtils.isEmpty(entryPageAddr)) {
                    Uri uri = Uri.parse(entryPageAddr);
                    flowModel.flow = uri.getQueryParameter("flow");
                }
                // An empty ticket keeps the ticket received earlier.
                if (!TextUtils.isEmpty(ticket)) {
                    flowModel.ticket = ticket;
                }
            }
        }
    }

    /**
     * Values already in params under the same keys are overwritten by the flow's values; server
     * event params come after the fixed fields and so can replace them.
     */
    public JSONObject buildEventParams(JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }
        try {
            params.put("scene", flowModel.scene);
            params.put("mode", flowModel.mode);
            params.put("ticket", flowModel.ticket);
            if (!TextUtils.isEmpty(flowModel.appId)) {
                params.put("cert_app_id", flowModel.appId);
            }
            if (!TextUtils.isEmpty(flowModel.flow)) {
                params.put("flow", flowModel.flow);
            }
            // A missing detection type is reported as motion.
            if (TextUtils.isEmpty(flowModel.detectionType)) {
                params.put("verify_detection_type", "motion");
            } else {
                params.put("verify_detection_type", flowModel.detectionType);
            }
            if (!TextUtils.isEmpty(flowModel.verifyChannel)) {
                params.put("verify_source", flowModel.verifyChannel);
            }

            // The backend version wins; without it the version is derived, e.g. useSystemV2 true
            // gives "3.0" and false gives "2.0".
            if (TextUtils.isEmpty(flowModel.backendAuthVersion)) {
                params.put("auth_version", flowModel.useSystemV2 ? "3.0" : "2.0");
            } else {
                params.put("auth_version", flowModel.backendAuthVersion);
            }

            if (flowModel.extra != null) {
                params.put("extra", flowModel.extra);
            }

            Map<String, String> serverEventParams = flowModel.getServerEventParams();
            if (serverEventParams.size() > 0) {
                for (Map.Entry<String, String> entry : serverEventParams.entrySet()) {
                    String key = (String) ZeusTransformUtils.preCheckCast(entry.getKey(), String.class,
                            "com.bytedance.minigame.transfer.plugin");
                    String value = (String) ZeusTransformUtils.preCheckCast(entry.getValue(), String.class,
                            "com.bytedance.minigame.transfer.plugin");
                    // Server params with empty keys or values are skipped.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        params.put(key, value);
                    }
                }
            }

            // The flag reads youth_cert_scene as an integer: "16" gives 16, while a non-numeric
            // value such as "abc" gives 0.
            if (flowModel.extraParams != null && flowModel.extraParams.containsKey("youth_cert_scene")) {
                String sceneStr = (String) ZeusTransformUtils.preCheckCast(flowModel.extraParams.get("youth_cert_scene"), String.class,
                        "com.bytedance.minigame.transfer.plugin");
                if (sceneStr != null && TextUtils.isDigitsOnly(sceneStr)) {
                    params.put("age_larger_14", Integer.parseInt(sceneStr));
                } else {
                    params.put("age_larger_14", 0);
                }
            }
            // Model name and SDK version come from the native library, so they are read only when
            // it loaded and prompts are enabled.
            if (CertManager.getInstance().isPromptEnabled() && FaceLiveness.isLoadSuccess()) {
                //so版本信息
                params.put("smash_live_model_name", FaceLiveness.native_FL_GetModelName());
                params.put("smash_sdk_version", FaceLiveness.native_FL_GetSdkVersion());
            }

            if (isJsbMode()) {
                params.put("jsb_version", 101);
            }
        } catch (Exception e) {
            // An exception stops the remaining puts, but the partly filled params are still
            // returned.
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Unlike buildEventParams, empty flow values are skipped rather than sent, and a null map is
     * replaced by a new HashMap that is returned.
     */
    public Map<String, String> addCommonParams(Map<String, String> kv) {
        kv = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(kv, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        if (kv == null) {
            kv = new HashMap<>();
        }

        if (!TextUtils.isEmpty(flowModel.scene)) {
            kv.put("scene", flowModel.scene);
        }

        if (!TextUtils.isEmpty(flowModel.ticket)) {
            kv.put("ticket", flowModel.ticket);
        }

        if (!TextUtils.isEmpty(flowModel.mode)) {
            kv.put("mode", flowModel.mode);
        }

        if (!TextUtils.isEmpty(flowModel.appId)) {
            kv.put("cert_app_id", flowModel.appId);
        }

        if (!TextUtils.isEmpty(flowModel.flow)) {
            kv.put("flow", flowModel.flow);
        }

        // extraParams are copied after the fixed fields, so they can replace scene, ticket, mode,
        // cert_app_id or flow, but language and the algorithm fields below replace them.
        if (flowModel.extraParams != null) {
            kv.putAll(flowModel.extraParams);
        }

        if (!TextUtils.isEmpty(language)) {
            kv.put("byted_cert_language", language);
        }

        if (CertManager.getInstance().isPromptEnabled()) {
            // The action version is added whenever prompts are enabled, even when the native
            // library failed to load.
            kv.put("algo_action_version", "3.0");
            if (FaceLiveness.isLoadSuccess()) {
                //so版本信息
                kv.put("smash_live_model_name", FaceLiveness.native_FL_GetModelName());
                kv.put("smash_sdk_version", FaceLiveness.native_FL_GetSdkVersion());
            }
        }
        return kv;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * A null context or an API level below 17 leaves the current language and resources unchanged.
     */
    public void setLanguage(Context context, String language) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // API<17不支持多语言，忽略调用
            return;
        }
        this.language = language;
        // An empty language drops the cached resources so lookups use the default locale; the
        // static error messages are not rebuilt in that case.
        if (TextUtils.isEmpty(language)) {
            this.resources = null;
        } else {
            Configuration configuration = new Configuration(ZeusTransformUtils.getResources(context,
                    "com.bytedance.minigame.transfer.plugin").getConfiguration());
            // Builds a configuration copied from the context's current one with only the locale
            // changed, then keeps the resources of a context made from it.
            configuration.setLocale(new Locale(language));
            Context configurationContext = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context.createConfigurationContext(configuration),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
            this.resources = ZeusTransformUtils.getResources(configurationContext, "com.bytedance.minigame.transfer.plugin");
            // The static error messages are refreshed so later failure responses use the new
            // language.
            initErrorMessages(context);
        }
    }

    /**
     * Returns "" for a null context; an empty language, "zh" or API below 17 uses the context's
     * own strings.
     */
    public String getLocalizedString(Context context, int resId) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            return "";
        }
        if (TextUtils.isEmpty(language) || TextUtils.equals("zh", language) ||
                Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.getString(resId);
        }
        // Resources are built lazily when language was set without setLanguage, for example by
        // startFlow.
        if (resources == null) {
            Configuration configuration = new Configuration(ZeusTransformUtils.getResources(context,
                    "com.bytedance.minigame.transfer.plugin").getConfiguration());
            configuration.setLocale(new Locale(language));
            Context configurationContext = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context.createConfigurationContext(configuration),
                    "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
            this.resources = ZeusTransformUtils.getResources(configurationContext, "com.bytedance.minigame.transfer.plugin");
        }
        try {
            return resources.getString(resId);
        } catch (Throwable ignored) {
            return context.getString(resId);
        }
    }

    /**
     * Overwrites shared static message pairs, so it affects every flow; the numeric codes stay
     * fixed and only the texts change with language.
     */
    private void initErrorMessages(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        if (context == null) {
            return;
        }
        // The application context is used for the lookups so the texts do not depend on the
        // calling Activity.
        context = (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context.getApplicationContext(),
                "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin");
        // Several codes share one text: network, server, native-load, response, request and upload
        // errors all use the network error string.
        CertConstants2.AuthMessages.NETWORK_ERROR = new Pair<>(-1000, getLocalizedString(context, R.string.byted_error_network_error));
        CertConstants2.AuthMessages.UNKNOWN_ERROR = new Pair<>(-1001, getLocalizedString(context, R.string.byted_error_unknown));
        CertConstants2.AuthMessages.SERVER_ERROR = new Pair<>(-1002, getLocalizedString(context, R.string.byted_error_network_error));
        CertConstants2.AuthMessages.FACE_LIVE_FAIL = new Pair<>(-1003, getLocalizedString(context, R.string.byted_error_face_live_fail));
        CertConstants2.AuthMessages.SO_LOAD_FAIL = new Pair<>(-1004, getLocalizedString(context, R.string.byted_error_network_error));
        CertConstants2.AuthMessages.RESPONSE_ERROR = new Pair<>(-1005, getLocalizedString(context, R.string.byted_error_network_error));
        CertConstants2.AuthMessages.USER_CANCEL = new Pair<>(-1006, getLocalizedString(context, R.string.byted_error_user_cancel));
        CertConstants2.AuthMessages.USER_EXIT = new Pair<>(-1007, getLocalizedString(context, R.string.byted_error_user_cancel));
        CertConstants2.AuthMessages.NO_FACE = new Pair<>(-1009, getLocalizedString(context, R.string.byted_detect_no_face));
        CertConstants2.AuthMessages.PERMISSION_ERROR = new Pair<>(-3000, getLocalizedString(context, R.string.byted_error_permission_error));
        CertConstants2.AuthMessages.REQUEST_ERROR = new Pair<>(-3001, getLocalizedString(context, R.string.byted_error_network_error));
        CertConstants2.AuthMessages.MULTI_WINDOW = new Pair<>(-3002, getLocalizedString(context, R.string.byted_error_multi_window));
        CertConstants2.AuthMessages.CAMERA_PERMISSION_ERROR = new Pair<>(-3003, getLocalizedString(context, R.string.byted_error_permission_error));
        CertConstants2.AuthMessages.UPLOAD_ERROR = new Pair<>(-3004, getLocalizedString(context, R.string.byted_error_network_error));
        CertConstants2.AuthMessages.PICK_PHOTO_ERROR = new Pair<>(-3006, getLocalizedString(context, R.string.byted_error_pick_photo_error));
        CertConstants2.AuthMessages.TAKE_PHOTO_ERROR = new Pair<>(-3007, getLocalizedString(context, R.string.byted_error_take_photo_error));
        CertConstants2.AuthMessages.CERT_IS_START = new Pair<>(-4003, getLocalizedString(context, R.string.byted_error_cert_is_start));
    }

    /**
     * params is used as a language code: empty or "zh" gives Chinese texts, any other value gives
     * English.
     */
    public static HashMap<String, String> buildPermissionTexts(Context context, String params) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        HashMap<String, String> result = new HashMap<>();
        if (!TextUtils.isEmpty(params) && !TextUtils.equals("zh", params)) {
            // 非中文语言使用英文文案
            result.put("byted_permission_desc_title", "%s permission usage instructions:");
            result.put("byted_permission_deny", "\"%s\" has not been authorized, the function cannot be used normally. ");
            result.put("byted_permission_cancel", "Cancel");
            result.put("byted_permission_goto_settings", "Setting");
        } else {
            // 未指定语言或指定中文时使用中文文案
            result.put("byted_permission_desc_title", "%s权限使用说明: ");
            result.put("byted_permission_deny", "未授权“%s”权限，无法正常使用");
            result.put("byted_permission_cancel", "取消");
            result.put("byted_permission_goto_settings", "去设置");
        }

        CertConfig.AccessPolicy watchdogPolicy = CertManager.getInstance().getPolicy();
        // When the access policy is on and has a group for this same code, camera and microphone
        // usage texts are added; a group without those entries stores null values.
        if (watchdogPolicy != null && watchdogPolicy.isEnabled()) {
            Map<String, Map<String, String>> configMap = CertManager.getInstance().getPolicy().getGroupParams();
            if (configMap != null && configMap.containsKey(params) && configMap.get(params) != null) {
                result.put("byted_permission_usage_android.permission-group.CAMERA",
                        ((Map<String, String>) ZeusTransformUtils.preCheckCast(configMap.get(params), Map.class,
                                "com.bytedance.minigame.transfer.plugin")).get("android.permission-group.CAMERA"));
                result.put("byted_permission_usage_android.permission-group.MICROPHONE",
                        ((Map<String, String>) ZeusTransformUtils.preCheckCast(configMap.get(params), Map.class,
                                "com.bytedance.minigame.transfer.plugin")).get("android.permission-group.MICROPHONE"));
            }
        }
        // The returned map is new on each call, so callers may change it freely.
        return result;
    }
}
