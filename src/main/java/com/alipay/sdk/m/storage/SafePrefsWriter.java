package com.alipay.sdk.m.storage;

import android.content.Context;

import com.alipay.sdk.m.digest.CryptoUtils;
import com.alipay.sdk.m.util.StringUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

public final class SafePrefsWriter {

    /**
     * Uses the same write path as PrefsHelper.storeValue but locks a different monitor, so it does
     * not exclude concurrent PrefsHelper calls. All failures are swallowed.
     */
    public static synchronized void storeValueSafely(Context context, String fileName, String key, String value) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        try {
            if (StringUtils.isBlank(fileName) || StringUtils.isBlank(key)) return;
            if (context == null) return;

            String encryptedValue = CryptoUtils.encrypt(CryptoUtils.getKey(), value);
            Map<String, String> map = new HashMap<>();
            map.put(key, encryptedValue);
            SharedPrefsUtil.saveAll(context, fileName, map);
        } catch (Throwable throwable) {
        }
    }
}
