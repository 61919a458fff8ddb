/*
 * Result receiver: onSuccess gets the data, onFail an error code and message.
 */
package com.bytedance.sdk.open.aweme.core;

public interface OpenCallback<T> {
    void onSuccess(T data);

    void onFail(int errorCode, String errorMsg);
}
