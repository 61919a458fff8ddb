/*
 * Writes itself into a bundle as one Gson JSON string under a fixed key. unserialize reads that
 * string back into a new object and returns null when the key is absent.
 */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.utils.GsonUtils;

/**
 * Part of a share request, carried in the bundle as JSON.
 */
public class AnchorObject {
    private static final String KEY = "_aweme_open_sdk_params_anchor_info";

    public void serialize(Bundle bundle) {
        bundle.putString(KEY, GsonUtils.toJson(this));
    }

    public static AnchorObject unserialize(Bundle bundle) {
        String json = bundle.getString(KEY);
        return json == null ? null : GsonUtils.fromJson(json, AnchorObject.class);
    }
}
