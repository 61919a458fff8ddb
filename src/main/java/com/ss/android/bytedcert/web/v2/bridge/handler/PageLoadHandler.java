/*
 * Tracks whether the page has reported itself loaded, through the setPageLoaded call, and uses
 * that flag in onBackPressed. A back press is handed to the page as a bytedcert.onBackPressed
 * event only when both the network config switch and the flag allow it.
 */
package com.ss.android.bytedcert.web.v2.bridge.handler;

import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.web.v2.bridge.BridgeHandler;
import com.ss.android.cert.manager.activity.ActivityCallback;
import com.ss.android.cert.manager.callback2.CertPageView.JsEventListener;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

public class PageLoadHandler extends BridgeHandler {
    private static final long serialVersionUID = -6503203181919440933L;
    private final JsEventListener callback;
    /**
     * False until the first setPageLoaded call; nothing here sets it back to false.
     */
    private boolean pageLoaded;

    public PageLoadHandler(JsEventListener callback) {
        super();
        callback = (JsEventListener) ZeusTransformUtils.wrapperContextForParams(callback, JsEventListener.class, "com.bytedance.minigame.transfer.plugin");
        this.callback = callback;
    }

    @Override
    public void handle(ActivityCallback bridge, Object... params) {
        bridge = (ActivityCallback) ZeusTransformUtils.wrapperContextForParams(bridge, ActivityCallback.class, "com.bytedance.minigame.transfer.plugin");
        if (bridge == null) {
            return;
        }
        String name = (String) ZeusTransformUtils.preCheckCast(params[0], String.class, "com.bytedance.minigame.transfer.plugin");
        // Any other name is ignored without a reply.
        if (name.equals("bytedcert.setPageLoaded")) {
            this.pageLoaded = true;
            bridge.onResult(null);
        }
    }

    /**
     * Returns true only when the config switch is on and the page is loaded, after dispatching the
     * event with null params; false tells the caller the press was not consumed.
     */
    public boolean onBackPressed() {
        if (!ByteCertManager.getInstance().getNetworkConfig().isWebBackPressEnabled()) {
            return false;
        }
        if (this.pageLoaded) {
            this.callback.dispatchEvent("bytedcert.onBackPressed", (JSONObject)null);
            return true;
        } else {
            return false;
        }
    }
}
