/*
 * Built only through parse from two strings of the init answer; toString serializes the public
 * fields as JSON with fastjson.
 */
package com.veldavan.face.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * The spoken-wish step's settings: its content and control config from the init answer.
 */
public class WishConfig {
    public String wishContent;
    public String controlConfig;

    /** Null when the init answer carries no wish content. */
    public static WishConfig parse(String wishContent, String controlConfig) {
        // Both null and "" count as empty; controlConfig may still be null in a returned config.
        if (TextUtils.isEmpty(wishContent)) {
            return null;
        }
        WishConfig config = new WishConfig();
        config.wishContent = wishContent;
        config.controlConfig = controlConfig;
        return config;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
