/*
 * Coordinates fragment-mode launches. startApp registers a pending Entry under a random UUID app
 * id and a new request code, and tags the intent's callback extras with that id and the caller's
 * original entry. It then posts a LaunchTask that starts the target through a retained headless
 * fragment. The target's reply returns via DouYinSDKEntryActivity into onResponse, which reads the
 * id back from the response's callback extras and removes the entry. An activity result with code
 * 0 removes it instead and cancels. Removed ids are remembered so that late replies are reported
 * as removed rather than unknown.
 */
package com.bytedance.sdk.open.douyin.impl.openapp.startapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.ability.AbilityConstants;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.common.OpenEvent.EventBuilder;
import com.bytedance.sdk.open.aweme.report.ReportHelper;
import com.bytedance.sdk.open.aweme.share.ShareModel;
import com.bytedance.sdk.open.aweme.utils.LogUtils2;
import com.bytedance.sdk.open.aweme.utils.ThreadUtils;
import com.bytedance.sdk.open.douyin.ImModel.ImResponse;
import com.bytedance.sdk.open.douyin.model.OpenRecord;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class OpenAppManager {

    private static final String TAG = "OpenAppManager";

    /**
     * Key in the callback extras bundle that carries a launch's UUID out to the target; onResponse
     * depends on the target echoing it back.
     */
    private static final String KEY_APP_ID = "dysdk_open_app_id";
    private static final String KEY_ORIGIN_ENTRY = "dysdk_open_app_origin_entry";

    private static OpenAppManager instance = null;

    /**
     * Launches still waiting for a reply, keyed by app id. An entry leaves only through
     * removePending.
     */
    private ConcurrentHashMap<String, Entry> pendingEntries = new ConcurrentHashMap<>();

    /**
     * Grows with every completed launch and is never cleared. It is used only to tell an
     * already-removed id from an unknown one when reporting errors.
     */
    private HashSet<String> removedIds = new HashSet<>();

    /**
     * incrementAndGet runs before each use, so request codes start at 201 (then 202, ...) and stay
     * distinct from the 100 used by the plain launch.
     */
    private final AtomicInteger requestCounter = new AtomicInteger(200);

    /**
     * appId matches the KEY_APP_ID extra. fromEntry keeps the caller's original entry value, while
     * entryActivity replaces it so that replies land in DouYinSDKEntryActivity. requestCode links
     * the fragment's activity result back to this entry.
     */
    class Entry{
        public String appId;
        public String fromEntry;
        public String entryActivity;
        public int requestCode;
        public ResponseCallback callback;
    }

    /**
     * onResponse carries a reply from the target; onCancel fires when the target returns result
     * code 0 while the entry is still pending.
     */
    public interface ResponseCallback {
        void onResponse(Context context, BaseResp resp);
        void onCancel(Context context);
    }

    private OpenAppManager() { }

    private ResponseCallback wrapCallback(ResponseCallback hostCallbackOriginal) {
        ResponseCallback hostCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(hostCallbackOriginal, ResponseCallback.class, "com.bytedance.minigame.transfer.plugin");
        return new GuardedCallback(this, hostCallback);
    }

    private void postLaunch(Activity activity, Intent intent, int requestCode, ResultCallback callback) {
        final Activity hostActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        final ResultCallback hostCallback = (ResultCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        // Posting keeps fragment work on the main thread wherever startApp is called from, so the
        // actual launch happens after startApp returns.
        ThreadUtils.runOnMainThread(new LaunchTask(OpenAppManager.this, hostActivity, intent, requestCode, hostCallback));
    }

    private void reportRespError(String errorType, BaseResp baseResp) {
        // The first matching instanceOf wins; a response of none of the five checked types is
        // reported with an empty api_name.
        String className = "";
        if (ZeusTransformUtils.instanceOf(baseResp, Authorization.Response.class)) {
            className = "auth";
        } else if (ZeusTransformUtils.instanceOf(baseResp, ShareModel.ShareResponse.class)) {
            className = "share";
        } else if (ZeusTransformUtils.instanceOf(baseResp, ImResponse.class)) {
            className = "im";
        } else if (ZeusTransformUtils.instanceOf(baseResp, OpenRecord.Response.class)) {
            className = "open_record";
        } else if (ZeusTransformUtils.instanceOf(baseResp, AbilityConstants.AbilityStateResp.class)) {
            className = "common";
        }
        EventBuilder eventBuilder = new EventBuilder("dysdk_call_host_resp_error");
        eventBuilder.put("type", errorType)
                .put("api_name", className)
                .put("error_code", baseResp.errorCode)
                .put("error_msg", baseResp.errorMsg)
                .build().flush();
    }

    @SuppressLint("ObsoleteSdkInt")
    private boolean isManagerDestroyed(FragmentManager fragmentManager) {
        boolean isManagerDestroyed = false;
        // FragmentManager.isDestroyed exists only from API 17; on older versions the manager is
        // treated as alive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            isManagerDestroyed = fragmentManager.isDestroyed();
        }
        return isManagerDestroyed;
    }

    @SuppressLint("ObsoleteSdkInt")
    private boolean isActivityAlive(Activity activity) {
        final Activity hostActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        boolean isDestroyed = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            isDestroyed = hostActivity.isDestroyed();
        }
        // Alive means neither finishing nor destroyed; below API 17 only finishing is checked.
        return !(hostActivity.isFinishing() || isDestroyed);
    }

    /***
     * 获取承载results的Fragment
     * @param activity
     * @return
     */
    final OpenAppResultFragment getOrCreateResultFragment(Activity activity) {
        final Activity hostActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (hostActivity == null) {
            LogUtils2.error(TAG, "getOpenAppResultFragment, activity is null");
            return null;
        }
        @SuppressLint({"NewApi", "LocalSuppress"})
        FragmentManager fragmentManager = hostActivity.getFragmentManager();
        // Looked up by TAG so that repeated launches in one activity reuse a single fragment.
        OpenAppResultFragment fragment = (OpenAppResultFragment) ZeusTransformUtils.preCheckCast(fragmentManager.findFragmentByTag(OpenAppResultFragment.TAG), OpenAppResultFragment.class, "com.bytedance.minigame.transfer.plugin");
        if (fragment == null) {
            boolean isActivityAlive = isActivityAlive(hostActivity);
            boolean fragmentManagerIsDestroyed = isManagerDestroyed(fragmentManager);
            // No fragment is added to a dying activity or a destroyed manager; null tells
            // LaunchTask to skip the launch.
            if (!isActivityAlive || fragmentManagerIsDestroyed) {
                LogUtils2.error(TAG, "getOpenAppResultFragment, active alive" + isActivityAlive + ", fragmentManagerIsDestroyed" + fragmentManagerIsDestroyed);
                return null;
            }

            fragment = new OpenAppResultFragment();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction().add(fragment, OpenAppResultFragment.TAG);
            // commitNowAllowingStateLoss exists only from API 24. Older versions commit and then
            // run executePendingTransactions so the fragment is attached before it is returned. If
            // the second liveness check fails, the fragment is returned without that step.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                fragmentTransaction.commitAllowingStateLoss();
                if (isActivityAlive(hostActivity) && !isManagerDestroyed(fragmentManager)) {
                    fragmentManager.executePendingTransactions();
                } else {
                    LogUtils2.error(TAG, "getOpenAppResultFragment, commit fragment failed");
                }
            } else {
                // Attaches synchronously; allowing state loss lets the commit run even after
                // onSaveInstanceState.
                fragmentTransaction.commitNowAllowingStateLoss();
            }
        }
        return fragment;
    }

    public static OpenAppManager getInstance() {
        if (instance == null) {
            synchronized (OpenAppManager.class) {
                if (instance == null) {
                    instance = new OpenAppManager();
                }
            }
        }
        return instance;
    }

    /**
     * The concurrent map's remove hands the entry to only one of onResponse and the cancel path.
     * The id is recorded only when something was actually removed.
     */
    private Entry removePending(String appId) {
        Entry entry = (Entry) ZeusTransformUtils.preCheckCast(pendingEntries.remove(appId), Entry.class, "com.bytedance.minigame.transfer.plugin");
        if (entry != null) {
            removedIds.add(appId);
        }
        return entry;
    }

    public void startApp(Activity activity, Intent intent, ResponseCallback callback) {
        final Activity hostActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        ResponseCallback hostCallback = (ResponseCallback) ZeusTransformUtils.wrapperContextForParams(callback, ResponseCallback.class, "com.bytedance.minigame.transfer.plugin");
        final ResponseCallback callbackWrapped = wrapCallback(hostCallback);
        final Entry entry = new Entry();
        entry.appId = UUID.randomUUID().toString();
        // The caller's original entry is saved here because the extra is overwritten just below.
        entry.fromEntry = intent.getStringExtra("_bytedance_params_from_entry");
        entry.entryActivity = DouYinSDKEntryActivity.class.getCanonicalName();
        entry.requestCode = this.requestCounter.incrementAndGet();
        entry.callback = callbackWrapped;
        // Registered before the launch is posted, so even an early reply finds its entry.
        this.pendingEntries.put(entry.appId, entry);

        // Requires an explicit component; DouYinAppServiceImpl takes this path only when the
        // intent names one.
        final String packageName = intent.getComponent().getPackageName();
        // modify intent
        intent.putExtra("_bytedance_params_from_entry", entry.entryActivity);
        // Existing callback extras are kept and extended. onResponse later reads KEY_APP_ID from
        // the reply's callbackExtras.
        Bundle callbackExtras = intent.getBundleExtra("__aweme_open_sdk_params_callback_extra");
        if (callbackExtras == null) {
            callbackExtras = new Bundle();
        }
        callbackExtras.putString(KEY_ORIGIN_ENTRY, entry.fromEntry);
        callbackExtras.putString(KEY_APP_ID, entry.appId);
        intent.putExtra("__aweme_open_sdk_params_callback_extra", callbackExtras);

        this.postLaunch(hostActivity, intent, entry.requestCode, new ResultCallback() {
            @Override
            public void onResult(Context context, int requestCode, int resultCode, Intent data) {
                final Context hostContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

                // Only result code 0 (RESULT_CANCELED) counts as a cancel; any other code leaves
                // the entry for onResponse. Example: if the reply already arrived and removed the
                // entry, a later result code 0 finds null and no cancel is sent.
                if (requestCode == entry.requestCode && resultCode == 0) {
                    Entry tmp = removePending(entry.appId);
                    if (tmp != null) {
                        LogUtils2.error(TAG, "startActivity  canceled");
                        if (entry.callback != null) {
                            entry.callback.onCancel(hostContext);
                        }
                    }
                    // The step is reported for every matching result with code 0, even when the
                    // entry was already consumed.
                    ReportHelper.reportStep(packageName, "auth");
                }
            }
        });
    }

    public void onResponse(Context context, BaseResp resp) {
        final Context hostContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if (resp == null) {
            return;
        }

        final String appId = resp.callbackExtras.getString(KEY_APP_ID);
        // With no id nothing is removed and no callback runs; only an error event is sent.
        if (TextUtils.isEmpty(appId)) {
            LogUtils2.error(TAG, "handleResp openAppId is empty");
            reportRespError("open_app_id_empty", resp);
            return;
        }

        // 通过appId找，并销毁避免回调二次执行
        Entry entry = removePending(appId);
        if (entry != null) {
            if (entry.callback != null) {
                entry.callback.onResponse(hostContext, resp);
            }
        } else {
            LogUtils2.error(TAG, "repeated callback", new Exception("handleResp"));
            // "open_app_has_remove" means the id was already answered or canceled;
            // "open_app_not_found" means it was never registered here.
            reportRespError(removedIds.contains(appId) ? "open_app_has_remove" : "open_app_not_found", resp);
        }
    }

    /**
     * Returns false for a null response or context, failed checkArgs, or an exception while
     * starting the activity. className must name an activity in the context's own package.
     */
    public boolean sendResponse(Context context, BaseResp resp, String className) {
        final Context hostContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        if ((resp == null) || hostContext == null) {
            return false;
        }

        if (!resp.checkArgs()) {
            return false;
        }

        Bundle bundle = new Bundle();
        resp.toBundle(bundle);

        String packageName = hostContext.getPackageName();

        Intent intent = new Intent();
        intent.setComponent(new ComponentName(packageName, className));
        intent.putExtras(bundle);
        // Combined with SINGLE_TOP, an instance already in the task has the activities above it
        // cleared and receives the intent in onNewIntent instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        try {
            ZeusTransformUtils.startActivity(hostContext, intent, "com.bytedance.minigame.transfer.plugin");
            LogUtils2.info("OpenAppManager", "sendResponse, type=" + resp.getType() + " errorCode=" + resp.errorCode + " errorMsg=" + resp.errorMsg);
        } catch (Exception e) {
            return false;
        }

        return true;
    }
}
