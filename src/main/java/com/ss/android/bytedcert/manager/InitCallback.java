/*
 * Receives the update result for startModelInit. Completion only records success in the manager's
 * mModelLoading, while the package check is the single point that reports to the caller's error
 * callback.
 */
package com.ss.android.bytedcert.manager;

import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.c.CertDownloader;
import com.ss.android.cert.manager.result.CertResponse;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class InitCallback implements CertDownloader.DownloadCallback {

        final FaceLiveCallbacks.FaceLiveErrorCallback callback;
        final ByteCertManager manager;

        InitCallback(ByteCertManager manager, FaceLiveCallbacks.FaceLiveErrorCallback callback) {
                callback = (FaceLiveCallbacks.FaceLiveErrorCallback) ZeusTransformUtils.wrapperContextForParams(callback,FaceLiveCallbacks.FaceLiveErrorCallback.class,"com.bytedance.minigame.transfer.plugin");
                this.manager = manager;
                this.callback = callback;
        }

        @Override
        public void onComplete(boolean success, Throwable error) {
                // No callback is made here, so the caller hears only through onPackageCheck.
                manager.mModelLoading = success;
        }

        @Override
        public void onPackageCheck(boolean allRead) {
                if (callback != null) {
                        // The response is built from the negation of allRead: allRead true gives
                        // new CertResponse(false), and false gives CertResponse(true).
                        callback.onFaceLiveError(new BDResponse(new CertResponse(!allRead)));
                }
        }
}
