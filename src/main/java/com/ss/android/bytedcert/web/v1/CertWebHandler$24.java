/*
 * Launches the camera photo flow when the take-photo action of the pick-photo dialog fires.
 * onTakePhoto asks OCRTakePhotoActivity to check permission and start, and CertWebHandler$24$1
 * forwards the resulting permission events to the handler's certManager.
 */
package com.ss.android.bytedcert.web.v1;

import android.app.Activity;

import com.ss.android.bytedcert.dialog.PickPhotoDialog;
import com.ss.android.bytedcert.ocr.OCRTakePhotoActivity;
import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.cert.manager.permission.PermissionHelper;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class CertWebHandler$24 implements PickPhotoDialog.TakePhotoListener {
    final CertWebHandler handler;
    final Activity activity;
    final String photoType;
    final BaseCertActivity.PermissionProvider permissionProvider;
    final PermissionHelper.PermissionCallback permissionCallback;

    /**
     * The activity is wrapped twice, first by wrapperContextForParams and then by
     * wrapperContext2Activity; the provider and the callback are wrapped once each, and all of
     * them are kept for onTakePhoto.
     */
    CertWebHandler$24(CertWebHandler this$0, Activity activity, String str, BaseCertActivity.PermissionProvider permissionProvider, PermissionHelper.PermissionCallback permissionCallback) {
        Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        this.permissionProvider = (BaseCertActivity.PermissionProvider) ZeusTransformUtils.wrapperContextForParams(permissionProvider, BaseCertActivity.PermissionProvider.class, "com.bytedance.minigame.transfer.plugin");
        this.permissionCallback = (PermissionHelper.PermissionCallback) ZeusTransformUtils.wrapperContextForParams(permissionCallback, PermissionHelper.PermissionCallback.class, "com.bytedance.minigame.transfer.plugin");
        this.handler = this$0;
        this.activity = ZeusTransformUtils.wrapperContext2Activity(wrappedActivity, "com.bytedance.minigame.transfer.plugin");
        this.photoType = str;
    }

    /**
     * Unlike CertWebHandler$22.run, this path neither sets ByteCertManager.uploadType nor sends a
     * click event before launching; request code 1 and photoType go through unchanged.
     */
    @Override
    public void onTakePhoto() {
        OCRTakePhotoActivity.checkPermissionAndStart(this.activity, 1, this.photoType, this.permissionProvider, new CertWebHandler$24$1(this), this.permissionCallback);
    }
}
