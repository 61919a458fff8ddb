/*
 * Serves three page calls, chosen by the name in params[0]: showing a dialog, showing a loading
 * dialog and hiding it. The loading dialog is cached in a field, so repeated show and hide calls
 * act on one instance. A dialog request is posted to the main thread, and its two buttons answer
 * the page through sendKeyId with key_id 1 or 2; the loading calls send no reply.
 */
package com.ss.android.bytedcert.web.v2.bridge.handler;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.bytedcert.dialog.DialogUtils;
import com.ss.android.bytedcert.dialog.LoadingDialog;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.utils.NameUtils;
import com.ss.android.bytedcert.web.v2.bridge.BridgeHandler;
import com.ss.android.cert.manager.activity.ActivityCallback;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

public class DialogHandler extends BridgeHandler {
    private static final long serialVersionUID = -8521786730038386184L;
    /**
     * Created on the first showLoading and kept for the handler's life; later calls reuse it, so a
     * phrase passed after the first call is not shown.
     */
    private LoadingDialog loadingDialog = null;

    public DialogHandler() {
    }

    @Override
    public void handle(ActivityCallback bridge, Object... params) {
        bridge = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(bridge, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        final ActivityCallback bridgeContext = bridge;
        if (bridgeContext == null) {
            return;
        }
        String name = (String)ZeusTransformUtils.preCheckCast(params[0], String.class, "com.bytedance.minigame.transfer.plugin");
        // The name is first mapped to an index and then dispatched; an unknown name leaves -1,
        // matches no case and gets no reply.
        int i = -1;
        switch(name) {
            case "bytedcert.showLoading":
                i = 2;
                break;
            case "bytedcert.dialogShow":
                i = 0;
                break;
            case "bytedcert.hideLoading":
                i = 1;
                break;
        }

        switch(i) {
            case 0:
                // Layout for dialogShow: params[1] is the Integer mask and params[3] to params[6]
                // are Strings passed in that order to showDialog; params[2] is not read here.
                int innerMask = ((Integer)ZeusTransformUtils.preCheckCast(params[1], Integer.class, "com.bytedance.minigame.transfer.plugin"));
                String cancelable = (String)ZeusTransformUtils.preCheckCast(params[3], String.class, "com.bytedance.minigame.transfer.plugin");
                String message = (String)ZeusTransformUtils.preCheckCast(params[4], String.class, "com.bytedance.minigame.transfer.plugin");
                String localText = (String)ZeusTransformUtils.preCheckCast(params[5], String.class, "com.bytedance.minigame.transfer.plugin");
                String uiType = (String)ZeusTransformUtils.preCheckCast(params[6], String.class, "com.bytedance.minigame.transfer.plugin");
                this.showDialog(bridgeContext, innerMask, cancelable, message, localText, uiType);
                break;
            case 1:
                // Neither loading branch calls onResult, so the page gets no answer for these
                // calls.
                this.hideLoading();
                break;
            case 2:
                // params[1] is the loading message; the activity comes from the callback.
                this.showLoading((Activity)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), (String)ZeusTransformUtils.preCheckCast(params[1], String.class, "com.bytedance.minigame.transfer.plugin"));
        }

    }

    /**
     * A null activity returns without effect; any exception while creating or showing the dialog
     * is swallowed, so the page never learns of it.
     */
    public void showLoading(Activity activity, String phrase) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        if (activity == null) {
            return;
        }

        try {
            if (this.loadingDialog == null) {
                this.loadingDialog = LoadingDialog.createWithMessage(activity, phrase);
            }

            NameUtils.showDialog(this.loadingDialog);
        } catch (Exception e) {
            // showing the loading dialog is best-effort
        }
    }

    /**
     * The field is not cleared, so a later showLoading shows the same instance again with its
     * first message.
     */
    public void hideLoading() {
        NameUtils.dismissDialog(this.loadingDialog);
    }

    /**
     * The work runs inside postToMainThread, so this method returns before anything is shown.
     * innerMask 2 calls DialogUtils.showDialog with only the activity, 0 or 1 shows a two-button
     * alert, and any other value shows nothing and sends no reply.
     */
    private void showDialog(final ActivityCallback bridge, final int innerMask, final String confirmText, final String message, final String iconUrl, final String printType) {
        final ActivityCallback bridgeContext = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(bridge, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        ByteCertManager.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (innerMask == 2) {
                    DialogUtils.showDialog((Activity)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"));
                } else if (innerMask == 0 || innerMask == 1) {
                    // Mask 0 gives an empty subtitle; mask 1 uses printType as the subtitle.
                    String subtitle = "";
                    if (innerMask != 0) {
                        subtitle = printType;
                    }

                    // Arguments go as activity, iconUrl, subtitle, confirmText, message, then two
                    // listeners; the first reports key_id 1 and the second key_id 2.
                    DialogUtils.showAlert((Activity)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(bridgeContext.getActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), iconUrl, subtitle, confirmText, message, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                            DialogHandler.this.sendKeyId(bridgeContext, 1);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                            DialogHandler.this.sendKeyId(bridgeContext, 2);
                        }
                    });
                }

            }
        });
    }

    /**
     * Builds {"status_code":0,"data":{"key_id":n}} and passes it to onResult; unlike
     * BridgeHandler.sendResult it adds no description or detail fields. Package-private so the
     * anonymous listeners can reach it.
     */
    final void sendKeyId(ActivityCallback bridgeContext, int keyId) {
        bridgeContext = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(bridgeContext, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (bridgeContext != null) {
            JSONObject jsb = new JSONObject();
            JSONObject data = new JSONObject();

            try {
                data.put("key_id", keyId);
                jsb.put("status_code", 0);
                jsb.put("data", data);
                bridgeContext.onResult(jsb);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
