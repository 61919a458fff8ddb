/*
 * Reports whether the current device model is one with a transparency issue, checking a single
 * hard-coded model first and then a list read from settings. The settings value is parsed as a
 * JSON array of model strings and cached in a static list that all calls share.
 */
package com.android.ttcjpaysdk.base.framework;

import android.os.Build;

import com.android.ttcjpaysdk.base.settings.SettingsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class TransparentModelChecker {

    private final static List<String> transparentModels = new ArrayList<>();

    /**
     * 判断是否是透明问题机型
     */
    public static boolean isTransparentModel() {
        String model = Build.MODEL;
        if ("V1821A".equals(model)) {
            return true;
        }
        if (getTransparentModels().contains(model)) {
            return true;
        }
        return false;
    }

    /**
     * 透明问题机型list
     */
    private static List<String> getTransparentModels() {
        // An empty cache triggers a reload, so if settings hold no models or fail to parse,
        // settings are read again on every call.
        if (transparentModels.isEmpty()) {
            transparentModels.addAll(loadTransparentModels());
        }
        return transparentModels;
    }

    /**
     * 从settings中读取透明问题机型list
     */
    private static List<String> loadTransparentModels() {
        List<String> list = new ArrayList<>();
        String cfg = SettingsManager.getInstance().getString("cjpay_fixed_transparent_issue_model");
        if (cfg != null && !cfg.isEmpty()) {
            try {
                // If parsing fails partway, models added before the failure stay in the list and
                // the rest are dropped silently.
                JSONArray array = new JSONArray(cfg);
                for (int i = 0; i < array.length(); i++) {
                    list.add(array.getString(i));
                }
            } catch (Exception e) {
                // Ignored
            }
        }
        return list;
    }
}
