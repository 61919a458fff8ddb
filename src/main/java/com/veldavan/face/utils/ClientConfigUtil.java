/*
 * Keeps two pieces of static state, the last applied extra settings and the face-attribute cache
 * size, and otherwise re-parses the config's extra JSON on every call. applyConfig stores the
 * settings so that a later initLocalConfig can copy faceAttrCacheSize from them, while
 * applyExtParams sets the size directly. reset clears both for the next run.
 */
package com.veldavan.face.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veldavan.face.config.AndroidClientConfig;

/**
 * Reads the client config's extra settings (clientExtParamStr, a JSON object): the protocol
 * dialog, the file log, the face-attribute cache and the environment check's priority.
 */
public class ClientConfigUtil {
    private static JSONObject extParams = new JSONObject();
    private static int faceAttrCacheSize;

    private static JSONObject ext(AndroidClientConfig clientConfig) {
        // A missing config, a null string, unparsable JSON or a non-object value all yield an
        // empty object, so the getters below read their defaults: null for strings, false and 0.
        if (clientConfig == null || clientConfig.clientExtParamStr == null) {
            return new JSONObject();
        }
        try {
            JSONObject json = JSON.parseObject(clientConfig.clientExtParamStr);
            return json != null ? json : new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public static void applyConfig(AndroidClientConfig clientConfig) {
        extParams = ext(clientConfig);
    }

    public static void applyExtParams(AndroidClientConfig clientConfig) {
        // A missing key reads as 0 and overwrites any earlier size.
        faceAttrCacheSize = ext(clientConfig).getIntValue("faceAttrCacheSize");
    }

    public static void initLocalConfig() {
        // Without the key the current size is kept, unlike in applyExtParams.
        if (extParams.containsKey("faceAttrCacheSize")) {
            faceAttrCacheSize = extParams.getIntValue("faceAttrCacheSize");
        }
    }

    public static void reset() {
        extParams = new JSONObject();
        faceAttrCacheSize = 0;
    }

    public static int getFaceAttrCacheSize() {
        return faceAttrCacheSize;
    }

    public static String getDialogTitle(AndroidClientConfig clientConfig) {
        return ext(clientConfig).getString("protocolDialogTitle");
    }

    public static String getDialogContent(AndroidClientConfig clientConfig) {
        return ext(clientConfig).getString("protocolDialogContent");
    }

    public static boolean needResetDialog(AndroidClientConfig clientConfig) {
        return ext(clientConfig).getBooleanValue("resetProtocolDialog");
    }

    public static boolean isEnableEnvPriority(AndroidClientConfig clientConfig) {
        return ext(clientConfig).getBooleanValue("envPriority");
    }

    public static boolean isNeedFileLog(AndroidClientConfig clientConfig) {
        return ext(clientConfig).getBooleanValue("needFileLog");
    }
}
