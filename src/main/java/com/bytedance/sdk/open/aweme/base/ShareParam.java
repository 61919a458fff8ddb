/*
 * Serialized whole to a Gson JSON string under one fixed key. unserialize parses that string back
 * into a new ShareParam, and an absent key yields null.
 */
package com.bytedance.sdk.open.aweme.base;

import android.os.Bundle;

import com.bytedance.sdk.open.aweme.utils.GsonUtils;

/**
 * Part of a share request, carried in the bundle as JSON.
 */
public class ShareParam {
    private static final String KEY = "_aweme_open_sdk_params_share_param";

    public void serialize(Bundle bundle) {
        bundle.putString(KEY, GsonUtils.toJson(this));
    }

    public static ShareParam unserialize(Bundle bundle) {
        String json = bundle.getString(KEY);
        return json == null ? null : GsonUtils.fromJson(json, ShareParam.class);
    }
}
