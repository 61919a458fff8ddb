/*
 * Wraps a single final Request, so a converter can read the request of its call.
 */
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.b.Request;

/**
 * What a converter may know of the call it converts for.
 */
public final class ConverterContext {
    public final Request request;

    public ConverterContext(Request request) {
        this.request = request;
    }
}
