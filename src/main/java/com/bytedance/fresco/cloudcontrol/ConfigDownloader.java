/*
 * Fetches a settings URL asynchronously and ends in one of the callback's outcomes: onCancel,
 * onFailure or onResponse. An IOException thrown by the callback's own onResponse is also passed
 * to onFailure, so the callback can then see both onResponse and onFailure.
 */
package com.bytedance.fresco.cloudcontrol;

import android.net.Uri;

import com.bytedance.melveren.utils.RetrofitUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.Response2;
import com.bytedance.retrofit2.mime.TypedInput;

import java.io.IOException;
import java.util.Map;

/**
 * Fetches the cloud control settings through the network layer (IDownloadSettings) and hands the
 * body's stream on.
 */
final class ConfigDownloader {

    /**
     * Receives the outcome of download. A throw from onResponse is turned into onFailure.
     */
    interface DownloadCallback {
        void onResponse(java.io.InputStream body, int contentLength) throws IOException;

        void onFailure(Throwable e);

        void onCancel();
    }

    void download(String url, final DownloadCallback callback, Map<String, String> params) {
        Uri uri = Uri.parse(url);
        IDownloadSettings api = RetrofitUtils.createService(uri.getScheme() + "://" + uri.getAuthority(), IDownloadSettings.class);
        api.fetchSetting(url, params).enqueue(new Callback<TypedInput>() {
            @Override
            public void onResponse(Call<TypedInput> call, Response2<TypedInput> response) {
                // A cancelled call is reported as a cancel even when a response has arrived.
                if (call.isCanceled()) {
                    callback.onCancel();
                    return;
                }
                TypedInput body = response.getBody();
                // A non-2xx status or a missing body becomes an IOException carrying the code, for
                // example "HTTP 503".
                if (!response.isSuccessful() || body == null) {
                    callback.onFailure(new IOException("HTTP " + response.code()));
                    return;
                }
                try {
                    // The stream is handed over open, and this code does not close it.
                    callback.onResponse(body.openStream(), (int) body.length());
                } catch (IOException e) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onFailure(Call<TypedInput> call, Throwable th) {
                callback.onFailure(th);
            }
        });
    }
}
