package com.bytedance.sdk.open.aweme.authorize;

import android.content.Context;
import android.net.Uri;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;

/**
 * The web authorization page's address for a request.
 */
public class AuthUrlBuilder {
    public static String build(Context context, Authorization.Request req, String scheme, String host, String path) {
        return new Uri.Builder().scheme(scheme).authority(host).path(path)
                .appendQueryParameter("client_key", req.clientKey)
                .appendQueryParameter("scope", req.scope)
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", req.redirectUri)
                .appendQueryParameter("state", req.state)
                .build().toString();
    }
}
