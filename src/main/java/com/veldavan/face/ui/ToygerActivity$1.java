/*
 * Acts as the callback that ToygerActivity hands to a presenter implementing ToygerCallbackHost.
 * Each method reads from or forwards to the FaceVerifyManager or FaceCollector singletons, so the
 * presenter sees the current session configuration without holding those objects itself.
 */
package com.veldavan.face.ui;

import android.text.TextUtils;

import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.veldavan.face.FaceCollector;
import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.config.VoiceConfig;
import com.veldavan.face.config.WishConfig;
import com.veldavan.face.ui.toyger.ToygerCallbackHost;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public class ToygerActivity$1
implements ToygerCallbackHost.ToygerCallback {
    public final ToygerActivity activity;

    public ToygerActivity$1(ToygerActivity toygerActivity) {
        this.activity = (ToygerActivity)ZeusTransformUtils.wrapperContextForParams(toygerActivity, ToygerActivity.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public WishConfig getWishConfig() {
        return FaceVerifyManager.getInstance().getWishConfig();
    }

    @Override
    public VoiceConfig getVoiceConfig() {
        // Returns null when no client config has been loaded yet.
        if (FaceVerifyManager.getInstance().getClientConfig() != null) {
            return FaceVerifyManager.getInstance().getClientConfig().getAndroidVoiceConfig();
        }
        return null;
    }

    @Override
    public String getWishUrl() {
        // Returns the manager's zim id as the wish URL value.
        return FaceVerifyManager.getInstance().getZimId();
    }

    @Override
    public void resetSession() {
        FaceCollector.getInstance().resetSession();
    }

    @Override
    public boolean hasCachedFrameInfo() {
        // XOR with true negates the check, so the result is true only when the static cache string
        // is neither null nor empty.
        return TextUtils.isEmpty((CharSequence)FaceDataFrameInfo.info_cache_bak) ^ true;
    }

    @Override
    public OSSConfig getOSSConfig() {
        return FaceVerifyManager.getInstance().getOssConfigField();
    }

    @Override
    public void setFlag(boolean bl) {
        // Passes the flag straight to the collector singleton, which is shared with resetSession
        // above.
        FaceCollector.getInstance().setFlag(bl);
    }
}
