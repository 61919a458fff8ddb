/*
 * Permission callback that gates a file download. When the permission is granted, it starts
 * downloadFile with the URL, file name and result callback captured at construction; otherwise it
 * shows a storage-permission toast.
 */
package com.android.ttcjpaysdk.base.h5.bridge;

import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils;
import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.caijing.cjpay.env.permission.PermissionManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class JsbBridgeHandler$13 implements PermissionManager.PermissionCallback {
    final JsbBridgeHandler this$0;
    final String val$fileName;
    final JsbBridgeHandler.BooleanCallback val$resultCallback;
    final String val$url;

    JsbBridgeHandler$13(JsbBridgeHandler jsbBridgeHandler, String url, String fileName, JsbBridgeHandler.BooleanCallback booleanCallback) {
        this.this$0 = jsbBridgeHandler;
        this.val$url = url;
        this.val$fileName = fileName;
        this.val$resultCallback = (JsbBridgeHandler.BooleanCallback) ZeusTransformUtils.wrapperContextForParams(booleanCallback, JsbBridgeHandler.BooleanCallback.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void onPermissionResult(String[] permissions, int[] grantResults, boolean granted) {
        // Only the granted flag is checked; the permissions and grantResults arrays are not read.
        if (granted) {
            this.this$0.downloadFile(this.val$url, this.val$fileName, this.val$resultCallback);
        } else {
            // On denial the result callback is never invoked, so no true or false answer comes
            // from this path; the toast text is read from the activity's resources.
            CJPayBasicUtils.showToast(this.this$0.activity, ZeusTransformUtils.getResources(this.this$0.activity, "com.bytedance.minigame.transfer.plugin").getString(R.string.cj_pay_permission_storage_title));
        }
    }
}
