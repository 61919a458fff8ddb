/*
 * Starts the take-photo path for uploading an ID card photo. run sets the upload type on the
 * shared ByteCertManager, reports the button click event and then asks OCRTakePhotoActivity to
 * check permission and launch. CertWebHandler$22$1 relays the resulting permission events to the
 * same certManager.
 */
package com.ss.android.bytedcert.web.v1;

import android.app.Activity;

import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.ocr.OCRTakePhotoActivity;
import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.cert.manager.permission.PermissionHelper;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

class CertWebHandler$22 implements Runnable {
    final CertWebHandler handler;
    final Activity activity;
    final String photoType;
    final BaseCertActivity.PermissionProvider permissionProvider;
    final PermissionHelper.PermissionCallback permissionCallback;

    /**
     * The activity goes through wrapperContextForParams and then wrapperContext2Activity, while
     * the provider and the callback are each wrapped once.
     */
    CertWebHandler$22(CertWebHandler this$0, Activity activity, String str, BaseCertActivity.PermissionProvider permissionProvider, PermissionHelper.PermissionCallback permissionCallback) {
        Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        this.permissionProvider = (BaseCertActivity.PermissionProvider) ZeusTransformUtils.wrapperContextForParams(permissionProvider, BaseCertActivity.PermissionProvider.class, "com.bytedance.minigame.transfer.plugin");
        this.permissionCallback = (PermissionHelper.PermissionCallback) ZeusTransformUtils.wrapperContextForParams(permissionCallback, PermissionHelper.PermissionCallback.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
        this.activity = ZeusTransformUtils.wrapperContext2Activity(wrappedActivity, "com.bytedance.minigame.transfer.plugin");
        this.photoType = str;
    }

    @Override
    public void run() {
        // The singleton's uploadType is written before the launch, so it is already set when the
        // photo flow begins, and it keeps that value until something else writes it.
        ByteCertManager.getInstance().uploadType = "take_photo";
        JSONObject extra = new JSONObject();
        // If put fails, the empty catch lets the event go out with an empty extra object.
        try {
            extra.put("button", "take_photo");
        } catch (Exception e) {
        }
        this.handler.certManager.onEvent("id_card_photo_upload_alert_click", extra);
        // Request code 1, photoType and both wrapped permission objects are passed through
        // unchanged.
        OCRTakePhotoActivity.checkPermissionAndStart(this.activity, 1, this.photoType, this.permissionProvider, new CertWebHandler$22$1(this), this.permissionCallback);
    }
}
