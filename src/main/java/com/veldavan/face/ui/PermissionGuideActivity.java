/*
 * Base activity for screens that need runtime permissions before the verification flow continues,
 * and that track whether they were recreated from saved state. requestMissingPermissions collects
 * the denied entries of getRequiredPermissions, lets a custom or the default UI listener show a
 * notice, then issues the system request; onRequestPermissionsResult rechecks the grants and hands
 * what is still denied to handlePermissionResult. The static sessionRecord is shared by every
 * instance in the process: the constructor fills it with the process session id, and onCreate
 * compares against it on recreation to either finish at once or append the exception marker.
 * Instances join ActivityStack in onCreate and leave it in finish and onDestroy.
 */
package com.veldavan.face.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.utils.DeviceUtils;
import com.veldavan.face.utils.NetworkEngine;
import com.veldavan.face.display.DisplayUtils;
import com.volcengine.zeus.activity.GeneratePluginActivity;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission activity
 */
public class PermissionGuideActivity extends GeneratePluginActivity {

    /**
     * Bundle key written on every save and, once appended to sessionRecord, the marker that
     * isFinishedWithException looks for.
     */
    public static final String EXCEPTION_FLAG_KEY = "FINISH_WITH_EXCEPTION";
    /**
     * Read from FaceVerifyManager when the instance is constructed; the three flags go in this
     * order to setImmersiveStatusBar in onCreate.
     */
    public boolean windowFlagFirst = FaceVerifyManager.getInstance().isCameraFlag();
    public boolean windowFlagSecond = true;
    public boolean windowFlagThird = false;

    /**
     * Static, so it is shared by every instance in the process and outlives any single activity;
     * empty until the first constructor runs.
     */
    public static String sessionRecord = "";


    /**
     * Fills sessionRecord only if it is still empty, so later instances keep the value set by the
     * first one.
     */
    public PermissionGuideActivity() {
        initSession(false);
    }


    /**
     * Schedules the package launch intent on AlarmManager 100 ms from now, then kills the current
     * process so the app starts again in a new one; FLAG_CANCEL_CURRENT replaces an earlier
     * pending intent with the same request code, and FLAG_IMMUTABLE is added from Android R on. A
     * null PackageManager returns without scheduling, and any throwable is recorded and swallowed.
     */
    private void killProcessAndRestart() {
        try {
            PackageManager pm = ((Activity)this).getPackageManager();
            if (pm == null) {
                return;
            }
            Intent mStartActivity = pm.getLaunchIntentForPackage(((Activity)this).getPackageName());
            PendingIntent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent = PendingIntent.getActivity(this, Integer.MAX_VALUE, mStartActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                intent = PendingIntent.getActivity(this, Integer.MAX_VALUE, mStartActivity,
                        PendingIntent.FLAG_CANCEL_CURRENT);
            }
            AlarmManager mgr = (AlarmManager) ZeusTransformUtils.preCheckCast(((Activity)this).getSystemService(Context.ALARM_SERVICE),AlarmManager.class,"com.bytedance.minigame.transfer.plugin");
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable t) {
            RecordService.getInstance().recordException(t);
        }
    }

    /**
     * Returns null for a null intent; without extras the bundle is built from the data URI alone,
     * otherwise the extras and the data URI parameters are merged.
     */
    public Bundle getIntentBundle(Intent intent) {
        if (intent == null) {
            return null;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return NetworkEngine.bundleFromUri(intent.getData());
        } else {
            return NetworkEngine.mergeUriParams(bundle, intent.getData());
        }
    }

    /**
     * Returns true below Android M, where runtime permissions do not apply, or when nothing is
     * denied; returns false after starting a system request, whose outcome arrives in
     * onRequestPermissionsResult.
     */
    public boolean requestMissingPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 如果没有权限 那么申请
            List<String> notPermissions = getDeniedPermissions();
            // Listeners receive a copy, so changes they make to their list do not alter the array
            // sent to the system.
            List<String> permissions = new ArrayList<>();
            permissions.addAll(notPermissions);
            if (notPermissions.size() > 0) {
                RecordService.getInstance().recordEvent(2, "androidPermission", "status",
                        "permissions not granted, left size=" + notPermissions.size(),
                        "android_sdk", String.valueOf(Build.VERSION.SDK_INT));
                IDTUIListener uiListener = FaceVerifyManager.getInstance().getUiCustomListener();
                // Precedence: a wish config gives WISH even when an OCR action exists, OCR comes
                // next, and FACE is the fallback.
                String scene;
                if (FaceVerifyManager.getInstance().getWishConfig() != null) {
                    scene = "WISH";
                } else if (FaceVerifyManager.getInstance().hasOcrAction()) {
                    scene = "OCR";
                } else {
                    scene = "FACE";
                }
                // The default listener runs only when no custom listener is set or the custom one
                // returns false.
                if (uiListener == null || !uiListener.onPermissionRequest(this, permissions, scene)) {
                    FaceVerifyManager.getInstance().getDefaultUiListener().onPermissionRequest(this, permissions, scene);
                }

                // Request code 1024 equals PERMISSION_REQUEST_CODE, which
                // onRequestPermissionsResult checks.
                ZeusTransformUtils.requestPermissions(this,notPermissions.toArray(new String[0]), 1024,getPluginPkgName());
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Keeps only the entries of getRequiredPermissions that are not granted, in their original
     * order; below Android M the list is always empty.
     */
    public List<String> getDeniedPermissions() {
        List<String> notPermissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 如果没有权限 那么申请
            for (String permission : getRequiredPermissions()) {
                permission = (String) ZeusTransformUtils.preCheckCast(permission,String.class,"com.bytedance.minigame.transfer.plugin");
                if (((Activity)this).checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    notPermissions.add(permission);
                }
            }
        }
        return notPermissions;
    }

    /**
     * Built from requiresCamera and requiresAudio; with their values here the list holds only
     * CAMERA, and subclasses change it by overriding those methods.
     */
    public List<String> getRequiredPermissions() {
        List<String> permissions = new ArrayList<>();
        if (requiresCamera()) {
            permissions.add(Manifest.permission.CAMERA);
        }
        if (requiresAudio()) {
            permissions.add(Manifest.permission.RECORD_AUDIO);
        }
        return permissions;
    }

    /**
     * True only after onCreate has appended EXCEPTION_FLAG_KEY to sessionRecord in this process.
     */
    public boolean isFinishedWithException() {
        return sessionRecord.contains(EXCEPTION_FLAG_KEY);
    }

    public static final int PERMISSION_REQUEST_CODE = 1024;

    public boolean requiresCamera() {
        return true;
    }

    public boolean requiresAudio() {
        return false;
    }

    /**
     * Opens the system app-details settings page for the application context's package, where
     * permissions can be granted by hand.
     */
    public void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", ((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(((Activity)this).getApplicationContext(),"com.bytedance.minigame.transfer.plugin"),Context.class,"com.bytedance.minigame.transfer.plugin")).getPackageName(), null));
        ZeusTransformUtils.startActivity(this,intent,"com.bytedance.minigame.transfer.plugin");
    }

    /**
     * The same plugin package string used in every ZeusTransformUtils call here; passed along with
     * the permission request.
     */
    public String getPluginPkgName() {
        return "com.bytedance.minigame.transfer.plugin";
    }

    /**
     * Leaves ActivityStack as soon as finishing starts; onDestroy removes it again and also
     * reports the destruction.
     */
    @Override
    public void finish() {
        super.finish();
        ActivityStack.getInstance().removeActivity(this);
    }

    /**
     * With isForce the stored value is replaced by the current process session id; otherwise it is
     * set only when empty.
     */
    public void initSession(boolean isForce) {
        if (isForce) {
            sessionRecord = DeviceUtils.getProcessSessionId();
        } else {
            if (TextUtils.isEmpty(sessionRecord)) {
                sessionRecord = DeviceUtils.getProcessSessionId();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceVerifyManager.getInstance().setAppContext(this);
        DisplayUtils.setImmersiveStatusBar(ZeusTransformUtils.getWindow(this,"com.bytedance.minigame.transfer.plugin"), windowFlagFirst, windowFlagSecond, windowFlagThird);
        // A non-null saved state always carries "T" because onSaveInstanceState writes it
        // unconditionally, so this branch runs on every recreation from saved state.
        if (savedInstanceState != null) {
            String finishFlag = savedInstanceState.getString(EXCEPTION_FLAG_KEY);
            if (TextUtils.equals(finishFlag, "T")) {
                // When the stored session still equals the current process session id, the screen
                // logs, flushes and closes at once, and the early return keeps it out of
                // ActivityStack.
                if (sessionRecord.equals(DeviceUtils.getProcessSessionId())) {
                    RecordService.getInstance().recordEvent(4, "finishWithException");
                    RecordService.getInstance().flush(false);
                    finish();
                    return;
                } else {
                    // Otherwise the marker plus the current session id is appended, which makes
                    // isFinishedWithException true and stops sessionRecord from equalling a bare
                    // session id afterwards.
                    sessionRecord += (EXCEPTION_FLAG_KEY + DeviceUtils.getProcessSessionId());
                }
            }
        }
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().removeActivity(this);
        ActivityStack.getInstance().onActivityDestroyed(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grants are re-read from the system instead of taken from grantResults, so the outcome
        // reflects the current state.
        List<String> notPermissions = getDeniedPermissions();
        // Success is logged only for request code 1024 with nothing denied; any other code is
        // logged as a failure even when everything is granted.
        if (requestCode == PERMISSION_REQUEST_CODE && notPermissions.size() <= 0) {
            RecordService.getInstance().recordEvent(4, "androidPermission", "status",
                    "permissions granted, after user comfirm, enter sdk",
                    "android_sdk", String.valueOf(Build.VERSION.SDK_INT));
        } else {
            RecordService.getInstance().recordEvent(4, "androidPermission", "status",
                    "permissions not granted after user confirm, exit sdk",
                    "android_sdk", String.valueOf(Build.VERSION.SDK_INT));
        }
        // Called for both outcomes; an empty list means every required permission is granted.
        handlePermissionResult(notPermissions);
    }

    public void handlePermissionResult(List<String> notPermissions) {
        notPermissions = (List<String>) ZeusTransformUtils.wrapperContextForParams(notPermissions,List.class,"com.bytedance.minigame.transfer.plugin");
    }


    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityStack.getInstance().onActivityResumed(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written before super so the marker is part of the saved state that onCreate checks on
        // recreation.
        outState.putString(EXCEPTION_FLAG_KEY, "T");
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending log records are flushed every time the activity stops.
        RecordService.getInstance().flush(false);
    }

}
