/*
 * Declares the callbacks a request reports through: server error, error, success, progress and
 * detail.
 */
package com.veldavan.face.network.a;

public interface RequestCallback {
    void onServerError(String str, String str2);

    void onError(String str, String str2);

    void onSuccess();

    void onProgress(int i, String str);

    void onDetail(String str, String str2, String str3);
}
