/*
 * Reads and writes single string values in named SharedPreferences files, passing each value
 * through CryptoUtils with CryptoUtils.getKey() on the way in and on the way out. Both methods
 * lock on PrefsHelper.class and swallow every Throwable. Failures therefore show up only as a null
 * read or a write that is silently skipped.
 */
package com.alipay.sdk.m.storage;

import android.content.Context;

import com.alipay.sdk.m.digest.CryptoUtils;
import com.alipay.sdk.m.ar.a_2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;
import java.util.Map;

public class PrefsHelper {

    public static String getStoredValue(Context context, String fileName, String key) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        synchronized (PrefsHelper.class) {
            try {
                if (context == null) return null;

                // If either argument fails the a_2.a check, the read ends with null before the
                // preferences are opened.
                if (a_2.a(fileName) || a_2.a(key)) return null;

                // A missing key yields the default passed here rather than null, and that default
                // is screened by a_2.a before any decryption.
                String encryptedValue = SharedPrefsUtil.getValue(context, fileName, key, "");

                if (!a_2.a(encryptedValue)) return CryptoUtils.decrypt(CryptoUtils.getKey(), encryptedValue);
            } catch (Throwable throwable) {
            }
        }

        return null;
    }

    public static void storeValue(Context context, String fileName, String key, String value) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");

        synchronized (PrefsHelper.class) {
            try {
                if (a_2.a(fileName) || a_2.a(key)) return;
                if (context == null) return;

                // The write goes through SharedPrefsUtil.saveAll with a one-entry map, so only
                // this key changes and the file's other keys stay as they are.
                String encryptedValue = CryptoUtils.encrypt(CryptoUtils.getKey(), value);
                Map<String, String> map = new HashMap<>();
                map.put(key, encryptedValue);
                SharedPrefsUtil.saveAll(context, fileName, map);
            } catch (Throwable throwable) {
            }
        }
    }
}
