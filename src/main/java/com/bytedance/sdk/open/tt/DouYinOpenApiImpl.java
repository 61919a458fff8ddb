/*
 * Routes a caller's authorize, share, IM, open-record and generic ability requests to a host app,
 * and sends result intents back to handlers chosen by a type code. Each outgoing method builds a
 * fresh ClientConfig, reports the call, and walks the hosts from HostApp.resolveHosts in the order
 * that strategy gives. For the first host whose canOpen passes, it stores that host's activity
 * name in shareTitle, its package name in shareUrl and its host name as call_host_name, then hands
 * off to the matching handler. Only authorization has fallbacks: tryAuthorizeLocally, then a web
 * page in DouYinWebAuthorizeActivity. Every method reads the activity again through the weak
 * reference.
 */
package com.bytedance.sdk.open.tt;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.CommonConstants;
import com.bytedance.sdk.open.aweme.ability.AbilityConstants;
import com.bytedance.sdk.open.aweme.ability.AbilityHandler;
import com.bytedance.sdk.open.aweme.ability.CommonHandler;
import com.bytedance.sdk.open.aweme.callback.ApiEventHandler;
import com.bytedance.sdk.open.aweme.callback.ApiHandler;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.authorize.request.AuthorizeHandler;
import com.bytedance.sdk.open.aweme.authorize.AuthorizeWebHandler;
import com.bytedance.sdk.open.aweme.common.ClientConfig;
import com.bytedance.sdk.open.aweme.common.extra.OpenExtraUtils;
import com.bytedance.sdk.open.aweme.share.ShareDispatcher;
import com.bytedance.sdk.open.aweme.share.ShareHandler;
import com.bytedance.sdk.open.aweme.share.ShareModel;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.bytedance.sdk.open.aweme.report.ReportUtils;
import com.bytedance.sdk.open.douyin.ImHandler;
import com.bytedance.sdk.open.douyin.ImModel;
import com.bytedance.sdk.open.douyin.OpenRecordHandler;
import com.bytedance.sdk.open.douyin.model.OpenRecord;
import com.bytedance.sdk.open.douyin.ui.DouYinWebAuthorizeActivity;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DouYinOpenApiImpl implements BaseOpenApi {
    private static final String TAG = "DouYinOpenBaseApiImpl";

    /**
     * Keys for the handlers map filled in the constructor and read by handleIntent.
     */
    private static final int KEY_AUTHORIZE = 1;
    private static final int KEY_SHARE = 2;
    private static final int KEY_IM = 3;

    /**
     * Held weakly so this API object does not keep the activity reachable; each request method
     * calls get() afresh instead of caching the activity.
     */
    protected final WeakReference<Activity> activityRef;
    //客戶端Key，授权、分享等接口的调用方
    protected final String clientKey;
    /**
     * Used both to launch a host's authorize screen in authorizeViaHost and to open the web
     * fallback in authorizeViaWebPage.
     */
    protected final AuthorizeWebHandler authorizeHandler;
    protected final ShareHandler shareHandler;

    //发送IM消息
    protected final ImHandler imHandler;
    /**
     * Handlers for results coming back in an intent, keyed 1 to 3 and used only by handleIntent;
     * these are separate from the outgoing handler fields.
     */
    private Map<Integer, ApiHandler> handlers;
    protected final OpenRecordHandler openRecordHandler;
    protected final CommonHandler commonHandler;
    /**
     * Passed as the caller's entry activity name into every ClientConfig that the request methods
     * build.
     */
    protected static final String entryActivityName = "douyinapi.DouYinEntryActivity";
    public DouYinOpenApiImpl(Activity activity, String clientKey) {
        // The activity is wrapped once and the wrapped object is used from here on. The share and
        // common handlers receive its application context, not the activity.
        Activity activity1 = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        handlers = new HashMap<>(4);
        this.activityRef = new WeakReference<>(activity1);
        this.clientKey = clientKey;
        this.authorizeHandler = new AuthorizeWebHandler(clientKey);
        this.shareHandler = new ShareHandler((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(activity1.getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), clientKey);
        this.imHandler = new ImHandler(clientKey);
        this.openRecordHandler = new OpenRecordHandler(clientKey);
        this.commonHandler = new CommonHandler((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(activity1.getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), clientKey);
        // Result handlers: authorize under 1, share dispatching under 2, ability under 3.
        // handleIntent looks them up by these numbers.
        this.handlers.put(1, new AuthorizeHandler());
        this.handlers.put(2, new ShareDispatcher());
        this.handlers.put(3, new AbilityHandler());
    }

    @Override
    public boolean canHandleType(int ctype, int apiVerCode, CommonConstants.InvokeStrategy strategy) {
        // Type codes 1 to 5 ask each resolved host whether it can open that ability at apiVerCode,
        // and the first yes returns true. If none can, the case falls through into default and
        // returns false, as every other code does.
        switch (ctype) {
            case 5:
            case 4:
            case 3:
            case 2:
            case 1:
                Activity activity = this.activityRef.get();
                Context context = (Context) ZeusTransformUtils.preCheckCast(activity, Context.class, "com.bytedance.minigame.transfer.plugin");
                // A null context makes resolveHosts return an empty list, so the loop is skipped
                // and the answer is false.
                List<HostApp> appConfigList = HostApp.resolveHosts(context, strategy);
                for (HostApp app : appConfigList) {
                    HostApp hostApp = (HostApp) ZeusTransformUtils.preCheckCast(app, HostApp.class, "com.bytedance.minigame.transfer.plugin");
                    if (hostApp.canOpen(ctype, apiVerCode)) {
                        return true;
                    }
                }
            default:
                return false;
        }
    }

    /**
     * 处理意图数据
     *
     * @param intent      意图
     * @param baseHandler api 回调
     * @return true 表示处理成功。false 表示处理失败
     */
    @Override
    public boolean handleIntent(Intent intent, ApiEventHandler baseHandler) {
        // A null handler returns false with no callback, since there is nothing to report to. A
        // null intent, or an intent without extras, is reported through onErrorIntent before
        // returning false.
        ApiEventHandler baseEventHandler = (ApiEventHandler) ZeusTransformUtils.wrapperContextForParams(baseHandler, ApiEventHandler.class, "com.bytedance.minigame.transfer.plugin");
        if (baseEventHandler == null) {
            return false;
        }
        if (intent == null) {
            baseEventHandler.onErrorIntent(intent);
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            baseEventHandler.onErrorIntent(intent);
            return false;
        }

        // Bundle.getInt yields 0 for a missing key, so 0 switches to the older key. Example:
        // extras holding only _aweme_open_sdk_params_type=3 reach the share dispatcher.
        int ctype = bundle.getInt("_bytedance_params_type");
        if (ctype == 0) {
            ctype = bundle.getInt("_aweme_open_sdk_params_type");
        }
        // Codes come in pairs per handler: 1-2 authorize, 3-4 share, 5-6 a new LegacyHandler, 7-8
        // a new KeepDialogConfig, 9-10 the ability handler. The last two kinds are built per call,
        // not taken from the map.
        switch (ctype) {
            case 1:
            case 2:
                ApiHandler authorizeHandler = (ApiHandler) ZeusTransformUtils.preCheckCast(this.handlers.get(KEY_AUTHORIZE), ApiHandler.class, "com.bytedance.minigame.transfer.plugin");
                return authorizeHandler.handle(ctype, bundle, baseEventHandler);
            case 3:
            case 4:
                ApiHandler shareHandler = (ApiHandler) ZeusTransformUtils.preCheckCast(this.handlers.get(KEY_SHARE), ApiHandler.class, "com.bytedance.minigame.transfer.plugin");
                return shareHandler.handle(ctype, bundle, baseEventHandler);
            case 5:
            case 6:
                return new LegacyHandler().handle(ctype, bundle, baseEventHandler);
            case 7:
            case 8:
                return new KeepDialogConfig().handle(ctype, bundle, baseEventHandler);
            case 9:
            case 10:
                ApiHandler abilityHandler = (ApiHandler) ZeusTransformUtils.preCheckCast(this.handlers.get(3), ApiHandler.class, "com.bytedance.minigame.transfer.plugin");
                return abilityHandler.handle(ctype, bundle, baseEventHandler);
            default:
                // Unknown codes, including 0 when neither key is set, are logged and still given
                // to the authorize handler, whose return value becomes the result.
                LogUtils2.warn(TAG, "handleIntent: unknown type " + ctype);
                ApiHandler apiHandler = (ApiHandler) ZeusTransformUtils.preCheckCast(this.handlers.get(KEY_AUTHORIZE), ApiHandler.class, "com.bytedance.minigame.transfer.plugin");
                return apiHandler.handle(ctype, bundle, baseEventHandler);
        }
    }

    /**
     * 授权
     *
     * @param req 请求参数
     * @return true 表示调用成功，false 表示调用失败
     */
    @Override
    public boolean authorize(Authorization.Request req, CommonConstants.InvokeStrategy strategy) {
        // The report happens before the null check, so a null request is still counted. Order of
        // attempts: a host app, then tryAuthorizeLocally, then the web page; true means one of
        // them launched.
        ReportUtils.report("auth");
        if (req == null) {
            return false;
        }

        // The same SDK name, version and entry activity are used for every request type in this
        // class.
        ClientConfig clientConfig = new ClientConfig(clientKey, "opensdk-china-internal", "6.0.1", entryActivityName);
        OpenExtraUtils.reportCallApi(clientConfig.getOpenExtraData(), "auth");
        // authorizeViaHost returns the launch result of the first eligible host. If that launch
        // fails, this method goes on to the fallbacks, just as when no host qualifies.
        boolean intercepted = authorizeViaHost(clientConfig, req, strategy);
        //如果没有可用的客户端，则尝试其他授权方式，最后跳到h5
        if (intercepted) {
            return true;
        }

        //记录调用方
        clientConfig.getOpenExtraData().putMobStringParam("call_host_name", "sdk");

        if (tryAuthorizeLocally(req, clientConfig)) return true;
        return authorizeViaWebPage(req, clientConfig);
    }


    /**
     * Hook between host authorization and the web page. Here it returns false, so authorize goes
     * straight to authorizeViaWebPage unless a subclass overrides this public method.
     */
    public boolean tryAuthorizeLocally(Authorization.Request req, ClientConfig clientConfig) {
        return false;
    }

    @Override
    public boolean commonRequest(AbilityConstants.AbilityDataReq req, CommonConstants.InvokeStrategy strategy) {
        // Ability requests go to the first host that can open type 5 at the required version. The
        // method returns false when no host qualifies and, unlike authorize, has no fallback.
        ReportUtils.report("common");
        if (req == null) {
            return false;
        }

        ClientConfig clientConfig = new ClientConfig(clientKey, "opensdk-china-internal", "6.0.1", entryActivityName);
        OpenExtraUtils.reportCallApi(clientConfig.getOpenExtraData(), "common");

        Activity activity = activityRef.get();
        int abilityId = req.abilityType;

        Context context = (Context) ZeusTransformUtils.preCheckCast(activity, Context.class, "com.bytedance.minigame.transfer.plugin");
        List<HostApp> appConfigList = HostApp.resolveHosts(context, strategy);
        for (HostApp app : appConfigList) {
            HostApp hostApp = (HostApp) ZeusTransformUtils.preCheckCast(app, HostApp.class, "com.bytedance.minigame.transfer.plugin");
            // Example: if mapAbilityType gives 2 and req.requireApi is 4, hosts are checked at 4.
            // canOpen then raises that to the ability's minRequiredApi if the minimum is larger.
            int v = Math.max(AbilityConstants.mapAbilityType(abilityId), req.requireApi);
            if (hostApp.canOpen(5, v)) {
                //接口版本满足要求
                clientConfig.shareTitle = hostApp.getActivityName(5);
                clientConfig.shareUrl = hostApp.getPackageName();
                clientConfig.getOpenExtraData().putMobStringParam("call_host_name", hostApp.getHostName());
                return commonHandler.handle((Activity) ZeusTransformUtils.preCheckCast(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"), req, clientConfig);
            }
        }

        return false;
    }

    //尝试打开宿主APP获取授权
    public boolean authorizeViaHost(ClientConfig clientConfig, Authorization.Request req, CommonConstants.InvokeStrategy strategy) {
        // A host is eligible when canOpen(1, 1) passes, which in HostApp also checks the package
        // signature. The host named douyinLite also needs req.isSupportLite. Only the first
        // eligible host is launched; later hosts are not tried, even if that launch fails.
        Activity activity = activityRef.get();

        Context context = (Context) ZeusTransformUtils.preCheckCast(activity, Context.class, "com.bytedance.minigame.transfer.plugin");
        List<HostApp> appConfigList = HostApp.resolveHosts(context, strategy);
        for (HostApp app : appConfigList) {
            HostApp hostApp = (HostApp) ZeusTransformUtils.preCheckCast(app, HostApp.class, "com.bytedance.minigame.transfer.plugin");
            boolean flag1 = hostApp.canOpen(1, 1);
            boolean flag2 = TextUtils.equals(hostApp.getHostName(), "douyinLite") ? req.isSupportLite : true;
            if (flag1 && flag2) {
                //接口版本满足要求
                clientConfig.shareTitle = hostApp.getActivityName(1);
                clientConfig.shareUrl = hostApp.getPackageName();
                clientConfig.getOpenExtraData().putMobStringParam("call_host_name", hostApp.getHostName());
                return authorizeHandler.authorize((Activity) ZeusTransformUtils.preCheckCast(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"), req, clientConfig);
            }
        }

        return false;
    }

    /**
     * 分享
     *
     * @param req 请求参数
     * @return true 表示调用成功，false 表示调用失败
     */
    @Override
    public boolean share(ShareModel.ShareRequest req, CommonConstants.InvokeStrategy strategy) {
        // Sharing needs ability 2 at req.requireApi. The first host that passes gets the request,
        // and its handler's result is returned.
        ReportUtils.report("share");
        if (req == null) {
            return false;
        }
        ClientConfig clientConfig = new ClientConfig(clientKey, "opensdk-china-internal", "6.0.1", entryActivityName);
        OpenExtraUtils.reportCallApi(clientConfig.getOpenExtraData(), "share");

        Activity activity = activityRef.get();
        Context context = (Context) ZeusTransformUtils.preCheckCast(activity, Context.class, "com.bytedance.minigame.transfer.plugin");
        List<HostApp> appConfigList = HostApp.resolveHosts(context, strategy);
        for (HostApp app : appConfigList) {
            HostApp hostApp = (HostApp) ZeusTransformUtils.preCheckCast(app, HostApp.class, "com.bytedance.minigame.transfer.plugin");
            boolean flag = hostApp.canOpen(2, req.requireApi);
            if (flag) {
                //接口版本满足要求
                clientConfig.shareTitle = hostApp.getActivityName(2);
                clientConfig.shareUrl = hostApp.getPackageName();
                clientConfig.getOpenExtraData().putMobStringParam("call_host_name", hostApp.getHostName());
                return shareHandler.share((Activity) ZeusTransformUtils.preCheckCast(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"), req, clientConfig);
            }
        }

        return false;
    }

    /**
     * 发送IM消息
     *
     * @param req apk开发者调用该接口时传递的参数
     * @return true 表示拉起抖音成功。false 表示拉起抖音失败
     */
    @Override
    public boolean sendIm(ImModel.ImRequest req, CommonConstants.InvokeStrategy strategy) {
        // No null check here, unlike authorize and share. The request goes straight into the IM
        // handler of the first host that passes.
        ReportUtils.report("im");
        ClientConfig clientConfig = new ClientConfig(clientKey, "opensdk-china-internal", "6.0.1", entryActivityName);
        OpenExtraUtils.reportCallApi(clientConfig.getOpenExtraData(), "im");

        Activity activity = activityRef.get();
        Context context = (Context) ZeusTransformUtils.preCheckCast(activity, Context.class, "com.bytedance.minigame.transfer.plugin");
        List<HostApp> appConfigList = HostApp.resolveHosts(context, strategy);
        for (HostApp app : appConfigList) {
            HostApp hostApp = (HostApp) ZeusTransformUtils.preCheckCast(app, HostApp.class, "com.bytedance.minigame.transfer.plugin");
            // Version 1 means only the ability's minRequiredApi limits which host versions
            // qualify, because canOpen takes the larger of the two.
            boolean flag = hostApp.canOpen(3, 1);
            if (flag) {
                //接口版本满足要求
                clientConfig.shareTitle = hostApp.getActivityName(3);
                clientConfig.shareUrl = hostApp.getPackageName();
                clientConfig.getOpenExtraData().putMobStringParam("call_host_name", hostApp.getHostName());
                return imHandler.send((Activity) ZeusTransformUtils.preCheckCast(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"), req, clientConfig);
            }
        }

        return false;
    }

    /**
     * 提供打开抖音平台的方法
     *
     * @param request 请求参数
     * @return true 表示拉起抖音成功。false 表示拉起抖音失败
     */
    @Override
    public boolean open(OpenRecord.Request request, CommonConstants.InvokeStrategy strategy) {
        // Opening needs ability 4 at request.requireApi. The same host fields go into the config
        // as in the other methods, just in a different order.
        ReportUtils.report("open_record");
        ClientConfig clientConfig = new ClientConfig(clientKey, "opensdk-china-internal", "6.0.1", entryActivityName);
        OpenExtraUtils.reportCallApi(clientConfig.getOpenExtraData(), "open_record");

        Activity activity = activityRef.get();
        Context context = (Context) ZeusTransformUtils.preCheckCast(activity, Context.class, "com.bytedance.minigame.transfer.plugin");
        List<HostApp> appConfigList = HostApp.resolveHosts(context, strategy);
        for (HostApp app : appConfigList) {
            HostApp hostApp = (HostApp) ZeusTransformUtils.preCheckCast(app, HostApp.class, "com.bytedance.minigame.transfer.plugin");
            boolean flag = hostApp.canOpen(4, request.requireApi);
            if (flag) {
                //接口版本满足要求
                clientConfig.shareUrl = hostApp.getPackageName();
                clientConfig.shareTitle = hostApp.getActivityName(4);
                clientConfig.getOpenExtraData().putMobStringParam("call_host_name", hostApp.getHostName());
                return openRecordHandler.open((Activity) ZeusTransformUtils.preCheckCast(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"), request, clientConfig);
            }
        }

        return false;
    }

    //拉起h5浏览器获取授权
    public boolean authorizeViaWebPage(Authorization.Request req, ClientConfig clientConfig) {
        // The web overload takes no ClientConfig, so the config's extra data, including
        // call_host_name set to sdk by authorize, rides on the request instead.
        req.openExtraData = clientConfig.getOpenExtraData();
        return authorizeHandler.authorize((Activity) ZeusTransformUtils.preCheckCast(activityRef.get(), Activity.class, "com.bytedance.minigame.transfer.plugin"), DouYinWebAuthorizeActivity.class, req);
    }

}
