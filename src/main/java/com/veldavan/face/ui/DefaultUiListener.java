/*
 * Supplies the fallback UI hooks for the face verification flow: most methods return fixed
 * defaults or hand back their argument, and onPermissionRequest builds and shows a temporary
 * permission notice. PermissionGuideActivity calls that method through FaceVerifyManager's default
 * listener when no custom listener is set or the custom one returns false. The notice text comes
 * from FaceDataCleaner custom strings when configured, otherwise from string resources formatted
 * with the names of the missing permissions, and the view is a PermissionToastView laid over the
 * activity content.
 */
package com.veldavan.face.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.minigame.transfer.plugin.R;
import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.utils.DeviceUtils;
import com.veldavan.face.utils.FaceDataCleaner;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

/**
 * 默认的UI Listener实现
 */
public class DefaultUiListener implements IDTUIListener {


    /**
     * Fixed default of 0; no configuration is looked up.
     */
    @Override
    public int onPageScanCloseImage() {
        return 0;
    }

    /**
     * Always false; no configuration is looked up.
     */
    @Override
    public boolean onIsPageScanCloseImageLeft() {
        return false;
    }

    /**
     * Inclusive upper length for a configured authorizing app name: a 6-character name replaces
     * the device app name, while an 11-character one is ignored and the device name is kept.
     */
    private final static int AUTHORIZATION_MIN = 10;

    /**
     * Returns true only after the notice is shown; it returns false when the activity is null, in
     * an eKYC scene, or when ToygerUiConfig.flagVideo is false, so callers can treat the request
     * as unhandled.
     */
    @Override
    public boolean onPermissionRequest(Activity activity, List<String> notPermissions, String scene) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity,Activity.class,"com.bytedance.minigame.transfer.plugin");
        notPermissions = (List<String>) ZeusTransformUtils.wrapperContextForParams(notPermissions,List.class,"com.bytedance.minigame.transfer.plugin");
        if (activity == null) {
            return false;
        }
        if (FaceVerifyManager.getInstance().isEkycScene() || !ToygerUiConfig.flagVideo) {
            return false;
        }

        // The device app name is the default; the configured name overrides it only when non-empty
        // and within AUTHORIZATION_MIN.
        String authorizationAppName = DeviceUtils.getAppName((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(FaceVerifyManager.getInstance().getContext(),"com.bytedance.minigame.transfer.plugin"),Context.class,"com.bytedance.minigame.transfer.plugin"));
        String configAuthorizationAppName = FaceDataCleaner.getCustomString(activity, -1, "authPermissionAPPName");
        if (!TextUtils.isEmpty(configAuthorizationAppName) && configAuthorizationAppName.length() <= AUTHORIZATION_MIN) {
            authorizationAppName = configAuthorizationAppName;
        }
        // Names are appended in the fixed order audio, camera, screen recording, each followed by
        // one separator character; the substring calls below trim the trailing one, so a list
        // holding only CAMERA yields just the camera name.
        StringBuilder permissionList = new StringBuilder();
        if (notPermissions.contains(Manifest.permission.RECORD_AUDIO)) {
            permissionList.append(FaceDataCleaner.getCustomString(activity, R.string.dtf_permission_audio, "authPermissionAudio")).append((char) 12289);
        }
        if (notPermissions.contains(Manifest.permission.CAMERA)) {
            permissionList.append(FaceDataCleaner.getCustomString(activity, R.string.dtf_permission_camera, "authPermissionCamera")).append((char) 12289);
        }
        // Screen recording is matched by the literal "media_projection" rather than a manifest
        // constant, so callers must put that exact string in the list.
        if (notPermissions.contains("media_projection")) {
            permissionList.append(FaceDataCleaner.getCustomString(activity, R.string.dtf_permission_screen_record, "authPermissionScreenEvidence")).append((char) 12289);
        }

        // A configured title wins outright; the resource template is formatted with the permission
        // names only when it is empty.
        String title = FaceDataCleaner.getCustomString(activity, -1, "authPermissionToastTitle");
        if (TextUtils.isEmpty(title)) {
            title = String.format(activity.getString(R.string.dtf_permission_title), permissionList.substring(0, permissionList.length() - 1));
        }

        // A configured message likewise replaces the whole text; the fallback fills the template
        // with SDK name, authorizing app name and permission names, in that argument order.
        String msg = FaceDataCleaner.getCustomString(activity, -1, "authPermissionToastMsg");
        if (TextUtils.isEmpty(msg)) {
            String detectProductName = FaceDataCleaner.getCustomString(activity, R.string.dtf_permission_sdk_name, "authPermissionSDKName");
            msg = String.format(activity.getString(R.string.dtf_permission_content), detectProductName, authorizationAppName, permissionList.substring(0, permissionList.length() - 1));
        }

        final PermissionToastView toastView = new PermissionToastView(activity, title, msg);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The notice is added over the existing content at full width and wrapped height instead
        // of replacing it.
        ZeusTransformUtils.getWindow(activity,"com.bytedance.minigame.transfer.plugin").addContentView(toastView, lp);
        // After ToygerUiConfig.timeoutMillis the view is hidden, not removed, so it stays in the
        // hierarchy as GONE.
        toastView.postDelayed(new Runnable() {
            @Override
            public void run() {
                toastView.setVisibility(View.GONE);
            }
        }, ToygerUiConfig.timeoutMillis);

        RecordService.getInstance().recordEvent(2, "showPermission", "title", title, "msg", msg);
        return true;
    }

    /**
     * This and the three alert-text hooks below return their argument unchanged, leaving the
     * caller's text as it is.
     */
    @Override
    public String onAlertTitle(String title) {
        return title;
    }

    @Override
    public String onAlertMessage(String message) {
        return message;
    }

    @Override
    public String onAlertOKButton(String message) {
        return message;
    }

    @Override
    public String onAlertCancelButton(String message) {
        return message;
    }

}
