/*
 * Adapts an AppLogManager.ExtraHeaderProvider to the install SDK's header interface. On each call
 * it builds a new map from the static custom-parameter maps and the provider's headers.
 */
package com.ss.android.common.applog;

import com.bytedance.bdinstall.Level;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;

// Supplies the custom parameters, plus those of the host provider, to the install SDK.
final class HeaderSupplier implements com.bytedance.bdinstall.HeaderSupplier {

    final AppLogManager.ExtraHeaderProvider extraHeaderProvider;

    HeaderSupplier(AppLogManager.ExtraHeaderProvider provider) {
        this.extraHeaderProvider = (AppLogManager.ExtraHeaderProvider) ZeusTransformUtils.wrapperContextForParams(provider, AppLogManager.ExtraHeaderProvider.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public HashMap<String, String> getHeaders(Level level) {
        // Starts from a copy of the L1 parameters, so the shared map itself is not written; L0
        // requests also get the L0 parameters through AppLogDelegate.mergeParams.
        HashMap<String, String> hashMap = new HashMap<>(AppLogManager.level1Params);
        if (level == Level.L0) {
            AppLogDelegate.mergeParams(AppLogManager.level0Params, hashMap);
        }
        AppLogManager.ExtraHeaderProvider provider = this.extraHeaderProvider;
        if (provider != null) {
            HashMap<String, String> headers = provider.getHeaders(level);
            if (headers != null) {
                // Provider headers are added last, so they replace custom parameters that have the
                // same key.
                hashMap.putAll(headers);
            }
        }
        return hashMap;
    }
}
