/*
 * Handles the update that startModelInitOffline starts when the offline files fail their check. It
 * passes the download's success flag to the optional error callback as a BDResponse, ignores
 * package checks, and does not touch the manager's mModelLoading flag.
 */
package com.ss.android.bytedcert.manager;

import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.c.CertDownloader;
import com.ss.android.cert.manager.result.CertResponse;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class UpdateCallback implements CertDownloader.DownloadCallback {

        final FaceLiveCallbacks.FaceLiveErrorCallback callback;
        final ByteCertManager manager;

        UpdateCallback(ByteCertManager manager, FaceLiveCallbacks.FaceLiveErrorCallback callback) {
                callback = (FaceLiveCallbacks.FaceLiveErrorCallback) ZeusTransformUtils.wrapperContextForParams(callback,FaceLiveCallbacks.FaceLiveErrorCallback.class,"com.bytedance.minigame.transfer.plugin");
                this.manager = manager;
                this.callback = callback;
        }

        @Override
        public void onComplete(boolean success, Throwable error) {
                if (callback != null) {
                        // The error argument is not used, so only the success flag reaches the
                        // caller.
                        callback.onFaceLiveError(new BDResponse(new CertResponse(success)));
                }
        }

        @Override
        public void onPackageCheck(boolean allRead) {

        }
}
