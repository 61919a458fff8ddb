/*
 * parseConfig puts the config's "guide" object into the static guideConfig, whose getters turn its
 * colour strings into colour ints. reset restores a guideConfig with no JSON, so every colour then
 * comes from resources.
 */
package com.veldavan.face.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.veldavan.face.config.CustomUIConfig;

/**
 * Parses a caller's custom UI config (a JSON object of texts and colours) and serves its values.
 */
public class CustomUiConfigUtil {
    public static GuideConfig guideConfig = new GuideConfig(null);

    /** The guide page's colours, each falling back to the given colour resource. */
    public static class GuideConfig {
        final JSONObject json;

        GuideConfig(JSONObject json) {
            this.json = json;
        }

        private int color(Context context, String key, int defaultRes) {
            String value = json != null ? json.getString(key) : null;
            // A missing key, or a value Color.parseColor rejects such as "red1", falls back to the
            // resource colour; "#FF0000" gives opaque red.
            if (value != null) {
                try {
                    return android.graphics.Color.parseColor(value);
                } catch (IllegalArgumentException ignored) {
                }
            }
            return context.getResources().getColor(defaultRes);
        }

        public int getPermissionToastBgColor(Context context, int defaultRes) {
            return color(context, "permissionToastBgColor", defaultRes);
        }

        public int getPermissionToastTitleColor(Context context, int defaultRes) {
            return color(context, "permissionToastTitleColor", defaultRes);
        }

        public int getPermissionToastMsgColor(Context context, int defaultRes) {
            return color(context, "permissionToastMsgColor", defaultRes);
        }
    }

    public static CustomUIConfig parseConfig(int type, String content) {
        CustomUIConfig config = new CustomUIConfig();
        config.type = type;
        config.content = content;
        try {
            JSONObject json = JSON.parseObject(content);
            // A null result, as for null or empty content, marks the config with an error and
            // keeps the previous guideConfig.
            if (json == null) {
                config.errMsg = "empty config";
            } else {
                // A config without "guide" gives a GuideConfig with null JSON, so every guide
                // colour falls back to resources.
                guideConfig = new GuideConfig(json.getJSONObject("guide"));
            }
        } catch (Exception e) {
            // Malformed JSON leaves guideConfig unchanged and puts the parser's message in errMsg.
            config.errMsg = e.getMessage();
        }
        return config;
    }

    public static void reset() {
        guideConfig = new GuideConfig(null);
    }
}
