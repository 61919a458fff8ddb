/*
 * init takes a Context and string parameters. update reports its outcome through DownloadCallback,
 * which also has a separate package-check report. getModelPath maps an id to a stored path.
 */
package com.ss.android.bytedcert.c;

import android.content.Context;

import java.util.Map;

/**
 * Downloads and keeps the face models; loaded by reflection or set through setModelManager.
 */
public interface CertDownloader {
    void init(Context context, Map<String, String> params);

    void update(Context context, DownloadCallback callback);

    String getModelPath(String id);

    void clearCache();

    interface DownloadCallback {
        void onComplete(boolean success, Throwable error);

        void onPackageCheck(boolean allRead);
    }
}
