/*
 * Starts an authorization request in another app, either through OpenAppManager's fragment-based
 * launch or through a plain startActivityForResult with request code 100. The fragment launch is
 * used only when the config flag allows it and the target can be started. The intent's extras are
 * parsed into an Authorization.Request, and its callerLocalEntry, state and extras later shape the
 * response sent back to the caller. In fragment mode, the manager's callback either forwards the
 * target's reply or builds a cancel response, and both of those paths report an auth result event.
 * The auth start event is reported in both modes once the launch has been issued.
 */
package com.bytedance.sdk.open.douyin.impl.openapp.startapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.core.service.OpenDouYinAppService;
import com.bytedance.sdk.open.aweme.common.OpenEvent.EventBuilder;
import com.bytedance.sdk.open.aweme.report.ReportHelper;
import com.bytedance.sdk.open.aweme.utils.AppHelper;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.bytedance.sdk.open.tt.OpenDouyinConfig;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class DouYinAppServiceImpl implements OpenDouYinAppService {
    /**
     * Emits one "dysdk_auth_sdk_result" event per finished fragment-mode authorization, pairing
     * the request's client key with the response's error code and message. The host field comes
     * from ReportHelper.resolveHost on the target package, which is null when the intent named no
     * component.
     */
    private void reportAuthResult(final Authorization.Request request,
                                  final Authorization.Response response,
                                  final String packageName) {
        new EventBuilder("dysdk_auth_sdk_result")
                .put("client_key", request.clientKey)
                .put("error_code", response.errorCode)
                .put("error_msg", response.errorMsg)
                .put("host", ReportHelper.resolveHost(packageName))
                .build()
                .flush();
    }

    /**
     * Fragment mode needs the config flag set to 1 and a startable target. An intent that names no
     * component is started the ordinary way.
     */
    private boolean canStartInFragment(Activity activity, Intent intent) {
        final Activity hostActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // The flag must equal exactly 1; any other value, including 0, falls back to the ordinary
        // launch. Checking the component first keeps the getComponent() calls below from
        // dereferencing null on an implicit intent.
        if (OpenDouyinConfig.getInstance().authOpenAppWithFragmentOpen != 1 || intent.getComponent() == null) {
            return false;
        }
        return AppHelper.checkStartable(hostActivity, intent.getComponent().getPackageName(),
                intent.getComponent().getClassName(), 11);
    }

    @Override
    public void authWithStartApp(final Activity activity, Intent intent) {
        final Activity hostActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        // Decided before the request is parsed, so the choice rests only on the config flag and
        // the intent's component.
        boolean isOpenAppWithFragment = canStartInFragment(hostActivity, intent);
        final Authorization.Request request = new Authorization.Request();
        // Without extras the request keeps its defaults, so callerLocalEntry, state and the
        // callback extras are whatever a new Request holds.
        if (intent.getExtras() != null) {
            request.fromBundle(intent.getExtras());
        }

        String packageName = null;
        if (intent.getComponent() != null) {
            packageName = intent.getComponent().getPackageName();
        }
        // Copied into a final local so both anonymous callback methods can capture it.
        final String packageNameFinal = packageName;

        if (isOpenAppWithFragment) {
            // 使用Fragment方式
            LogUtils2.debug("OpenDouYinAppServiceImpl", "startDouYinAppWithFragment");
            OpenAppManager.getInstance().startApp(hostActivity, intent, new OpenAppManager.ResponseCallback() {
                @Override
                public void onResponse(Context context, BaseResp resp) {
                    final Context hostContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
                    // The reply goes back to the caller's entry activity named by callerLocalEntry
                    // before anything is reported. Only Authorization.Response instances produce a
                    // result event; other response types are forwarded silently.
                    OpenAppManager.getInstance().sendResponse(hostContext, resp, request.callerLocalEntry);
                    if (ZeusTransformUtils.instanceOf(resp, Authorization.Response.class)) {
                        Authorization.Response response = (Authorization.Response) ZeusTransformUtils.preCheckCast(resp, Authorization.Response.class, "com.bytedance.minigame.transfer.plugin");
                        reportAuthResult(request, response, packageNameFinal);
                    }
                }

                @Override
                public void onCancel(Context context) {
                    final Context hostContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
                    // A cancel gets a synthesized response, error code -2 and message "cancel",
                    // echoing the request's state and open extra data so the caller can match it
                    // to its request.
                    Authorization.Response response = new Authorization.Response();
                    response.errorCode = -2;
                    response.errorMsg = "cancel";
                    response.state = request.state;
                    // The request's callback extras are copied only when the new response has none
                    // of its own.
                    if (response.callbackExtras.isEmpty()) {
                        response.callbackExtras = request.callbackExtras;
                    }
                    response.openExtraData = request.openExtraData;
                    response.extras = new Bundle();
                    // Extras are replaced by a new bundle holding just the resolved host under
                    // "aweme_auth_host_app".
                    response.extras.putString("aweme_auth_host_app", ReportHelper.resolveHost(packageNameFinal));
                    OpenAppManager.getInstance().sendResponse(hostContext, response, request.callerLocalEntry);
                    reportAuthResult(request, response, packageNameFinal);
                }
            });
        } else {
            // 使用普通方式
            LogUtils2.debug("OpenDouYinAppServiceImpl", "startActivityForResult");
            // In plain mode the result arrives in the host activity's own onActivityResult under
            // request code 100, not through OpenAppManager, so no result event is reported from
            // this class.
            ZeusTransformUtils.startActivityForResult(hostActivity, intent, 100, "com.bytedance.minigame.transfer.plugin");
        }
        // 上报
        ReportHelper.reportAuthStart(request, ReportHelper.resolveHost(packageName), isOpenAppWithFragment);
    }
}
