/*
 * Network helpers for an Android client. One reports whether an active, available network exists.
 * Two flatten header maps into lists of (name, value) pairs in the map's own iteration order,
 * passing each non-empty result to Logger2.d.
 */
package com.bytedance.bdinstall.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.bdinstall.Logger2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 提供网络请求相关工具方法
 */

public class NetUtils {
    /**
     * 判断当时连接是否可用，不细分网络类型
     *
     * @param context Context
     * @return 可用 true，不可用 false
     */
    public static boolean isNetworkAvailable(Context context) {
        context = (Context) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams((Context) context, Context.class, "com.bytedance.minigame.transfer.plugin");
        boolean result = false;
        // Any exception here, including a null ConnectivityManager, is swallowed and leaves result
        // false.
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(context.getSystemService(Context.CONNECTIVITY_SERVICE), ConnectivityManager.class, "com.bytedance.minigame.transfer.plugin");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // No active network (null NetworkInfo) reports false; otherwise isAvailable decides.
            result = networkInfo != null && networkInfo.isAvailable();
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Each value in a key's list becomes its own pair, so keys repeat: {"Set-Cookie": ["a", "b"],
     * "": ["c"]} gives [(Set-Cookie, a), (Set-Cookie, b)]. Every value list must be non-null,
     * since size() is called on it.
     */
    public static List<Pair<String, String>> parseMultiValueHeaders(Map<String, List<String>> headerMap) {
        Map<String, List<String>> headers = (Map<String, List<String>>) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams((Map) headerMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        List<Pair<String, String>> result = new ArrayList<>();
        // A null or empty map returns an empty list and skips the log call.
        if (headers != null && !headers.isEmpty()) {
            Iterator iterator = headers.entrySet().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                Map.Entry entry = (Map.Entry) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(iterator.next(), Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                for (int i = 0; i < ((List) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(entry.getValue(), List.class, "com.bytedance.minigame.transfer.plugin")).size(); i++) {
                    // The key test runs once per value, yet still drops every value of a null- or
                    // empty-key entry. An entry with an empty list adds nothing.
                    if (!TextUtils.isEmpty((CharSequence) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(entry.getKey(), CharSequence.class, "com.bytedance.minigame.transfer.plugin"))) {
                        result.add(new Pair(entry.getKey(), ((List) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(entry.getValue(), List.class, "com.bytedance.minigame.transfer.plugin")).get(i)));
                    }
                }
            }
            Logger2.d("NetUtils#parseHeaders" + result);
        }

        return result;
    }

    /**
     * Adds one pair per entry with no filtering. Unlike the multi-value version, null or empty
     * keys and null values are copied into the list as they are.
     */
    public static List<Pair<String, String>> parseSingleValueHeaders(Map<String, String> headerMap) {
        Map<String, String> headers = (Map<String, String>) com.volcengine.zeus.transform.ZeusTransformUtils.wrapperContextForParams((Map) headerMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        List<Pair<String, String>> result = new ArrayList<>();
        if (headers != null && !headers.isEmpty()) {
            Iterator iterator = headers.entrySet().iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                Map.Entry entry = (Map.Entry) com.volcengine.zeus.transform.ZeusTransformUtils.preCheckCast(iterator.next(), Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                result.add(new Pair(entry.getKey(), entry.getValue()));
            }
            Logger2.d("NetUtils#parseHeaders" + result);
        }


        return result;
    }
}
