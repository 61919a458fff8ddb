/*
 * Stores one value in a named SharedPreferences file after passing it through CryptoUtils.encrypt
 * with CryptoUtils.getKey(). The steps match PrefsHelper.storeValue, but the synchronized static
 * method locks SafePrefsWriter.class, so the two writers do not exclude each other.
 */
package com.alipay.sdk.m.storage;

import android.content.Context;

import com.alipay.sdk.m.digest.CryptoUtils;
import com.alipay.sdk.m.ar.a_2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

public final class SafePrefsWriter {

    public static synchronized void storeValueSafely(Context context, String fileName, String key, String value) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        try {
            // The name and key checks run before the null-context check. Any of them ends the call
            // silently, and nothing is written.
            if (a_2.a(fileName) || a_2.a(key)) return;
            if (context == null) return;

            String encryptedValue = CryptoUtils.encrypt(CryptoUtils.getKey(), value);
            Map<String, String> map = new HashMap<>();
            map.put(key, encryptedValue);
            SharedPrefsUtil.saveAll(context, fileName, map);
        } catch (Throwable throwable) {
        }
    }
}
