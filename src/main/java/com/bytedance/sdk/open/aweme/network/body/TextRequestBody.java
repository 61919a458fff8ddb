/*
 * Wraps a string as a plain-text request body, converting it with NetworkUtils.toBytes and storing
 * it through BytesRequestBody.
 */
package com.bytedance.sdk.open.aweme.network.body;

import com.bytedance.sdk.open.aweme.network.NetworkUtils;

public class TextRequestBody extends BytesRequestBody {

    public TextRequestBody(String str) {
        super("text/plain; charset=UTF-8", NetworkUtils.toBytes(str), null);
    }
}
