/*
 * Requests runtime permissions from a transparent-flow activity, optionally showing an overlay
 * that explains each ungranted one, and reports which were granted. launch keeps the caller's
 * callback and optional event listener in static maps under a fresh UUID tag, then starts the
 * activity with the permissions, cancel flag, locale strings and tag as extras; onCreate removes
 * them again by that tag. checkPermissions splits the requested permissions into granted and
 * still-requesting, and either finishes or asks the system. onRequestPermissionsResult either
 * finishes or, when required permissions stay denied, shows a dialog leading to app settings,
 * whose return runs checkPermissions again. Results go through finishWithCallback, which decides
 * whether everything was granted and delivers that on the UI thread before finishing.
 */
package com.ss.android.cert.manager.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.cert.manager.CertConfig;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.permission.view.PermissionUsageItemView;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.util.AnalyticsHub;
import com.volcengine.zeus.activity.GeneratePluginActivity;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 权限申请和授权界面
 */
public class PermissionActivity extends GeneratePluginActivity implements PermissionHelper.PermissionResultReceiver {

    /**
     * Request codes tell apart the system permission prompt (123), handled in
     * onRequestPermissionsResult, and the return from app settings (124), handled in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 123;
    private static final int REQUEST_CODE_SETTINGS = 124;
    /**
     * Preferences file and key remembering whether the latest prompt ended with a required
     * permission denied without rationale; a second such denial then opens the settings dialog.
     */
    private static final String PREFS_NAME = "permissions";
    private static final String PREF_KEY_IS_REJECTED = "is_rejected";

    private static final String EXTRA_LOCALE_STRINGS = "locale_strings";
    private static final String EXTRA_REQUEST_PERMISSIONS = "request_permissions";
    private static final String EXTRA_SHOW_CANCEL = "show_cancel";
    private static final String EXTRA_TAG = "tag";

    /**
     * Hold callbacks between launch and onCreate, keyed by the tag extra; onCreate removes its
     * entry, and launch removes it again if starting the activity throws.
     */
    private static final Map<String, PermissionHelper.PermissionCallback> pendingCallbacks = new HashMap<>();
    private static final Map<String, PermissionHelper.ResultJsonCallback> pendingEventListeners = new HashMap<>();

    static void launch(Context context,
                       HashMap<String, PermissionInfo2> requestPermissions,
                       boolean showCancel,
                       HashMap<String, String> localeStrings,
                       PermissionHelper.PermissionCallback callback,
                       PermissionHelper.ResultJsonCallback eventListener) {
        // A non-activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        Intent intent = new Intent(context, PermissionActivity.class);
        if (!ZeusTransformUtils.instanceOf(context, android.app.Activity.class)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(EXTRA_REQUEST_PERMISSIONS, requestPermissions);
        intent.putExtra(EXTRA_SHOW_CANCEL, showCancel);
        intent.putExtra(EXTRA_LOCALE_STRINGS, localeStrings);
        // A new UUID is drawn until it is unused, so two pending launches never share a tag.
        String tag = UUID.randomUUID().toString();
        while (pendingCallbacks.containsKey(tag)) {
            tag = UUID.randomUUID().toString();
        }
        pendingCallbacks.put(tag, callback);
        // A null listener is not stored, so onCreate gets null and onEvent falls back to
        // AnalyticsHub.
        if (eventListener != null) {
            pendingEventListeners.put(tag, eventListener);
        }
        intent.putExtra(EXTRA_TAG, tag);

        try {
            ZeusTransformUtils.startActivity(context, intent, "com.bytedance.minigame.transfer.plugin");
        } catch (Throwable t) {
            // On failure the entries are removed and the callback is dropped without being called.
            pendingCallbacks.remove(tag);
            pendingEventListeners.remove(tag);
        }
    }

    private boolean showCancel;
    private HashMap<String, String> localeStrings;
    private HashMap<String, PermissionInfo2> requestedPermissions;
    private SharedPreferences preferences;
    /**
     * Set by checkPermissions when a still-ungranted permission reports no rationale; it is not
     * reset afterwards.
     */
    private boolean permanentlyDenied = false;
    /**
     * Both taken out of the static maps in onCreate; a null callback means the result is only
     * logged.
     */
    private PermissionHelper.PermissionCallback callback;
    private PermissionHelper.ResultJsonCallback eventListener;
    //已授权
    private final HashMap<String, PermissionInfo2> grantedPermissions = new HashMap<String, PermissionInfo2>();
    //申请中(已申请还未回调结果)
    private final HashMap<String, PermissionInfo2> requestingPermissions = new HashMap<String, PermissionInfo2>();
    //未授权
    private final HashMap<String, PermissionInfo2> ungrantedItems = new HashMap<String, PermissionInfo2>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CertLogger.d("PermissionHelper", "onCreate");
        preferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        Intent intent = getIntent();
        // Only a fresh start with an intent is handled; a recreated instance finishes at once, and
        // its callback field is null, so no result is delivered.
        if (savedInstanceState == null && intent != null) {
            localeStrings = (HashMap) ZeusTransformUtils.preCheckCast(intent.getSerializableExtra(EXTRA_LOCALE_STRINGS), HashMap.class, "com.bytedance.minigame.transfer.plugin");

            requestedPermissions = (HashMap) ZeusTransformUtils.preCheckCast(intent.getSerializableExtra(EXTRA_REQUEST_PERMISSIONS), HashMap.class, "com.bytedance.minigame.transfer.plugin");
            // A missing extra becomes an empty map, which makes checkPermissions finish straight
            // away.
            if (requestedPermissions == null) {
                requestedPermissions = new HashMap<String, PermissionInfo2>();
            }
            // ungrantedItems is keyed by group, so two ungranted permissions of one group keep
            // only the last and give a single overlay row.
            for (Object atmp : requestedPermissions.values()) {
                PermissionInfo2 permissionInfo2 = (PermissionInfo2) ZeusTransformUtils.preCheckCast(atmp, PermissionInfo2.class, "com.bytedance.minigame.transfer.plugin");
                if (!PermissionHelper.isPermissionGranted(this, permissionInfo2.permission)) {
                    ungrantedItems.put(permissionInfo2.group, permissionInfo2);
                }
            }
            // Defaults to true, so the cancel button shows unless the caller turned it off.
            showCancel = intent.getBooleanExtra(EXTRA_SHOW_CANCEL, true);
            String tag = intent.getStringExtra(EXTRA_TAG);
            // Removing the entry means each tag's callback is used at most once; an unknown or
            // missing tag yields null.
            this.callback = (PermissionHelper.PermissionCallback) ZeusTransformUtils.preCheckCast(pendingCallbacks.remove(tag), PermissionHelper.PermissionCallback.class, "com.bytedance.minigame.transfer.plugin");
            this.eventListener = (PermissionHelper.ResultJsonCallback) ZeusTransformUtils.preCheckCast(pendingEventListeners.remove(tag), PermissionHelper.ResultJsonCallback.class, "com.bytedance.minigame.transfer.plugin");
            // The overlay is built before the first permission request is made.
            initUI();
            // Reason "none" marks a result reached without the system prompt or settings.
            checkPermissions("none");
        } else {
            CertLogger.d("PermissionHelper", "onCreate: permission activity finish for unknown reasons");
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CertLogger.d("PermissionHelper", "onActivityResult: ");
        // Only the return from settings matters; the grants are checked again with reason
        // "settings", which finishes or requests once more.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            checkPermissions("settings");
        }
    }

    private void initUI() {
        CertLogger.d("PermissionHelper", "initUI");
        CertConfig.AccessPolicy policy = CertManager.getInstance().getPolicy();
        // No content view is set when the access policy is missing or disabled, or when nothing is
        // ungranted.
        if (policy == null || !policy.isEnabled()) {
            CertLogger.d("PermissionHelper", "initUI: 不展示蒙层, 因为没有蒙层相关配置");
            return;
        }

        if (ungrantedItems.isEmpty()) {
            CertLogger.d("PermissionHelper", "initUI: 不展示蒙层, 因为没有未授权权限");
            return;
        }

        CertLogger.d("PermissionHelper", "initUI: 展示蒙层");
        setContentView(R.layout.activity_permission);
        LinearLayout container = (LinearLayout) ZeusTransformUtils.preCheckCast(findViewById(R.id.container), LinearLayout.class, "com.bytedance.minigame.transfer.plugin");

        Map<String, String> usages = policy.getParams();
        for (Object permissionInfo2tmp : ungrantedItems.values()) {
            PermissionInfo2 permissionInfo2 = (PermissionInfo2) ZeusTransformUtils.preCheckCast(permissionInfo2tmp, PermissionInfo2.class, "com.bytedance.minigame.transfer.plugin");
            String description, usage;
            // Locale strings take priority: the title key is a format string filled with the
            // description, and usage comes from "byted_permission_usage_" plus the group, e.g.
            // "byted_permission_usage_android.permission-group.CAMERA".
            if (localeStrings != null && localeStrings.containsKey("byted_permission_desc_title")) {
                description = String.format((String) ZeusTransformUtils.preCheckCast(localeStrings.get("byted_permission_desc_title"), String.class, "com.bytedance.minigame.transfer.plugin"), permissionInfo2.description);
                usage = (String) ZeusTransformUtils.preCheckCast(localeStrings.get("byted_permission_usage_" + permissionInfo2.group), String.class, "com.bytedance.minigame.transfer.plugin");
            } else if (usages != null) {
                description = getString(R.string.byted_permission_desc_title, permissionInfo2.description);
                usage = (String) ZeusTransformUtils.preCheckCast(usages.get(permissionInfo2.group), String.class, "com.bytedance.minigame.transfer.plugin");
            } else {
                continue;
            }
            // Rows missing either text are left out rather than shown half empty.
            if (TextUtils.isEmpty(description) || TextUtils.isEmpty(usage)) {
                continue;
            }
            PermissionUsageItemView item = new PermissionUsageItemView(this);
            item.bind(description, usage);
            container.addView(item, createItemLayoutParams());
            CertLogger.d("PermissionHelper", "initUI: 添加蒙层item: " + permissionInfo2.group);
        }
    }

    private LinearLayout.LayoutParams createItemLayoutParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Rebuilds requestingPermissions on each call, while grantedPermissions keeps growing across
     * calls, so a permission once recorded as granted is not checked again.
     */
    private void checkPermissions(String reason) {
        CertLogger.d("PermissionHelper", "checkPermissions: start");
        // Nothing requested: finish at once with the given reason.
        if (requestedPermissions == null || requestedPermissions.isEmpty()) {
            CertLogger.d("PermissionHelper", "checkPermissions: request permissions empty");
            finishWithCallback(reason);
            return;
        }
        requestingPermissions.clear();
        for (Object permissionInfo2tmp : requestedPermissions.values()) {
            PermissionInfo2 permissionInfo2 = (PermissionInfo2) ZeusTransformUtils.preCheckCast(permissionInfo2tmp, PermissionInfo2.class, "com.bytedance.minigame.transfer.plugin");
            if (!grantedPermissions.containsKey(permissionInfo2.permission)) {
                if (PermissionHelper.isPermissionGranted(this, permissionInfo2.permission)) {
                    grantedPermissions.put(permissionInfo2.permission, permissionInfo2);
                } else {
                    // Any ungranted permission without a rationale sets permanentlyDenied, which
                    // later lets a single denial open the settings dialog.
                    if (!PermissionHelper.shouldShowRationale(this, permissionInfo2.permission)) {
                        permanentlyDenied = true;
                    }
                    requestingPermissions.put(permissionInfo2.permission, permissionInfo2);
                }
            }
        }
        // Everything already granted: finish; otherwise all missing permissions are requested
        // together in one system prompt.
        if (requestingPermissions.isEmpty()) {
            finishWithCallback(reason);
        } else {
            PermissionHelper.requestPermissions(this, requestingPermissions.keySet().toArray(new String[]{}), REQUEST_CODE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CertLogger.d("PermissionHelper", "onRequestPermissionsResult: ");
        // Each returned permission is looked up in requestingPermissions; ones not found are
        // skipped through the null checks, and optional permissions that stay denied are not
        // collected.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            //申请中的权限中, 能够弹窗的以及不能弹窗的和已弹窗已授权的
            HashMap<String, PermissionInfo2> popDialogRejectedAccess = new HashMap<String, PermissionInfo2>();
            HashMap<String, PermissionInfo2> dialogClosedRejectedAccess = new HashMap<String, PermissionInfo2>();
            for (String permission : permissions) {
                if (TextUtils.isEmpty(permission)) {
                    continue;
                }
                if (PermissionHelper.isPermissionGranted(this, permission)) {
                    //弹窗已授权的权限
                    PermissionInfo2 permissionInfo2 = (PermissionInfo2) ZeusTransformUtils.preCheckCast(requestingPermissions.get(permission), PermissionInfo2.class, "com.bytedance.minigame.transfer.plugin");
                    if (permissionInfo2 != null) {
                        grantedPermissions.put(permissionInfo2.permission, permissionInfo2);
                    }
                } else {
                    // Denied with rationale goes into one map, denied without rationale into
                    // popDialogRejectedAccess; only required permissions are kept in either.
                    if (PermissionHelper.shouldShowRationale(this, permission)) {
                        PermissionInfo2 permissionInfo2 = (PermissionInfo2) ZeusTransformUtils.preCheckCast(requestingPermissions.get(permission), PermissionInfo2.class, "com.bytedance.minigame.transfer.plugin");
                        if (permissionInfo2 != null && permissionInfo2.required) {
                            dialogClosedRejectedAccess.put(permissionInfo2.permission, permissionInfo2);
                        }
                    } else {
                        PermissionInfo2 permissionInfo2 = (PermissionInfo2) ZeusTransformUtils.preCheckCast(requestingPermissions.get(permission), PermissionInfo2.class, "com.bytedance.minigame.transfer.plugin");
                        if (permissionInfo2 != null && permissionInfo2.required) {
                            popDialogRejectedAccess.put(permissionInfo2.permission, permissionInfo2);
                        }
                    }
                }
            }

            //行为: 弹窗被拒绝了两次，或第二次不显示我的话，弹开设置;不拒绝的话，完成；拒绝第一次的话，完成;
            if (popDialogRejectedAccess.size() > 0 && (preferences.getBoolean(PREF_KEY_IS_REJECTED, false) || permanentlyDenied)) {
                // The deny text is a format string filled with the joined descriptions of the
                // denied permissions, taken from localeStrings when present, otherwise from
                // resources.
                String permissionsDeniedMessage = localeStrings != null && localeStrings.containsKey("byted_permission_deny")
                        ? String.format((String) ZeusTransformUtils.preCheckCast(localeStrings.get("byted_permission_deny"), String.class, "com.bytedance.minigame.transfer.plugin"), joinDescriptions(popDialogRejectedAccess.values()))
                        : getString(R.string.byted_permission_deny, joinDescriptions(popDialogRejectedAccess.values()));
                // The settings button opens app settings for result, and onActivityResult then
                // checks the grants again.
                showDialog(permissionsDeniedMessage, () -> openAppSettings());
            } else {
                // Finishing here covers grants, optional or rationale-backed denials, and
                // first-time required denials.
                finishWithCallback("system_popup");
            }
            // Written after either branch, so it reflects only the latest result; a result with no
            // such denial clears it.
            preferences.edit().putBoolean(PREF_KEY_IS_REJECTED, popDialogRejectedAccess.size() > 0).apply();
        }
    }

    private void openAppSettings() {
        PermissionHelper.openSettingsForResult(this, REQUEST_CODE_SETTINGS);
    }

    /**
     * Joins distinct, non-empty descriptions with ", " in the collection's iteration order; e.g.
     * "Camera", "Microphone", "Camera" gives "Camera, Microphone". Null or empty input gives "".
     */
    private String joinDescriptions(Collection<PermissionInfo2> collection) {
        if (collection == null || collection.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int count = 0;
        HashSet<String> contained = new HashSet<>();

        for (Object permissionInfo2tmp : collection) {
            PermissionInfo2 permissionInfo2 = (PermissionInfo2) ZeusTransformUtils.preCheckCast(permissionInfo2tmp, PermissionInfo2.class, "com.bytedance.minigame.transfer.plugin");
            String des = permissionInfo2.description;
            if (!TextUtils.isEmpty(des) && !contained.contains(des)) {
                if (count > 0) {
                    sb.append(", ");
                }
                sb.append(des);
                contained.add(des);
                count++;
            }
        }
        return sb.toString();
    }

    private void showDialog(String message, Runnable onSettingsClicked) {
        // No dialog is shown on a destroyed or finishing activity, and then no event is sent
        // either.
        if (isActivityUnusable()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false);
        // Collects button labels for the event, cancel first when shown, separated by ",".
        StringBuilder builder2 = new StringBuilder();
        if (showCancel) {
            // Labels come from localeStrings when it has the key, otherwise from resources.
            String cancel = localeStrings == null || !localeStrings.containsKey("byted_permission_cancel") ? getString(R.string.byted_permission_cancel)
                    : (String) ZeusTransformUtils.preCheckCast(localeStrings.get("byted_permission_cancel"), String.class, "com.bytedance.minigame.transfer.plugin");
            builder.setNegativeButton(cancel, (dialog, which) -> onCancelClicked(message, cancel, dialog, which));
            builder2.append(cancel).append(",");
        }
        String gotoSettings = localeStrings == null || !localeStrings.containsKey("byted_permission_goto_settings") ? getString(R.string.byted_permission_goto_settings)
                : (String) ZeusTransformUtils.preCheckCast(localeStrings.get("byted_permission_goto_settings"), String.class, "com.bytedance.minigame.transfer.plugin");
        builder.setPositiveButton(gotoSettings, (dialog, which) -> onSettingsClicked(onSettingsClicked, message, gotoSettings, dialog, which))
                .show();
        builder2.append(gotoSettings);
        JSONObject jsonObject = new JSONObject();
        // A failing JSON put is ignored and the event is still sent with whatever fields were set.
        try {
            jsonObject.put("prompt", message);
            jsonObject.put("button_list", builder2.toString());
        } catch (Exception ignore) {
        }
        // The dialog event goes out after the dialog has been shown.
        onEvent("auth_notify_dialog", jsonObject);
    }

    /**
     * 点击取消
     *
     * @param message 弹窗内容
     * @param cancel  取消按钮内容
     */
    private void onCancelClicked(String message, String cancel, DialogInterface dialog, int which) {
        // Cancel ends with reason "settings", reporting whatever has been granted so far.
        finishWithCallback("settings");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("prompt", message);
            jsonObject.put("button_name", cancel);
        } catch (Exception ignore) {
        }
        onEvent("auth_notify_dialog_click", jsonObject);
    }

    /**
     * 点击去设置
     *
     * @param onSettingsClicked 点击后执行的操作
     * @param message           弹窗内容
     * @param editor            去设置按钮内容
     */
    private void onSettingsClicked(Runnable onSettingsClicked, String message, String editor, DialogInterface dialog, int which) {
        // Runs the action passed by showDialog; the activity stays open until settings returns.
        onSettingsClicked.run();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("prompt", message);
            jsonObject.put("button_name", editor);
        } catch (Exception ignore) {
        }
        onEvent("auth_notify_dialog_click", jsonObject);
    }

    private void onEvent(String eventName, JSONObject jsonObject) {
        // Events go to the caller's listener when one was given, otherwise to AnalyticsHub.
        if (eventListener == null) {
            AnalyticsHub.onEvent(eventName, jsonObject);
        } else {
            eventListener.onResultJson(eventName, jsonObject);
        }
    }

    private void finishWithCallback(String reason) {
        // The all-granted check runs on the calling thread; delivery is posted with runOnUiThread,
        // which runs at once when already on the UI thread.
        boolean result = PermissionHelper.containsAllPermissions(requestedPermissions, grantedPermissions);
        runOnUiThread(() -> deliverResult(result, reason));
    }

    private void deliverResult(boolean allowAccess, String reason) {
        if (this.callback != null) {
            // The first argument is always false here, and the activity's own grantedPermissions
            // map is passed along with the reason.
            this.callback.onResult(false, allowAccess, grantedPermissions, reason);
        }
        CertLogger.d("PermissionHelper", String.format(
                "callback: requestPermissions=%s, grantedPermission=%s",
                requestedPermissions == null ? "" : requestedPermissions.keySet(),
                grantedPermissions.keySet())
        );
        // Finishing follows the callback, so the caller hears the result before the activity goes
        // away.
        finish();
    }

    /**
     * @return activity是否不可用
     */
    private boolean isActivityUnusable() {
        // isDestroyed exists only from API 17, so it is checked only there; isFinishing is checked
        // on every version.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())
                || isFinishing();
    }

    /**
     * Returns the same package string passed to every preCheckCast and to startActivity in this
     * class.
     */
    public String getPluginPkgName() {
        return "com.bytedance.minigame.transfer.plugin";
    }
}
