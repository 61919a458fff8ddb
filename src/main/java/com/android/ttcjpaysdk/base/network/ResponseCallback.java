/*
 * Delivers a typed result on success, or an error code and message.
 */
package com.android.ttcjpaysdk.base.network;

public interface ResponseCallback<T> {

    void onSuccess(T t);

    void onError(String code, String msg);
}
