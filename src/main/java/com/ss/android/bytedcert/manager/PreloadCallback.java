/*
 * Handles completion of the update started by startModelPreload. It first logs the outcome through
 * manager.reportPreloadResult, then turns it into a BDResponse for the optional error callback,
 * and finally clears the manager's mModelLoading flag. A later preload therefore always downloads
 * again. Package-check notifications are ignored on this path.
 */
package com.ss.android.bytedcert.manager;

import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.c.CertDownloader;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.result.CertResponse;
import com.volcengine.zeus.transform.ZeusTransformUtils;

class PreloadCallback implements CertDownloader.DownloadCallback {

        final CertEventListener listener;
        final FaceLiveCallbacks.FaceLiveErrorCallback callback;
        final ByteCertManager manager;

        PreloadCallback(ByteCertManager manager, CertEventListener listener, FaceLiveCallbacks.FaceLiveErrorCallback callback) {
                listener = (CertEventListener) ZeusTransformUtils.wrapperContextForParams(listener,CertEventListener.class,"com.bytedance.minigame.transfer.plugin");
                callback = (FaceLiveCallbacks.FaceLiveErrorCallback) ZeusTransformUtils.wrapperContextForParams(callback,FaceLiveCallbacks.FaceLiveErrorCallback.class,"com.bytedance.minigame.transfer.plugin");
                this.manager = manager;
                this.listener = listener;
                this.callback = callback;
        }

        @Override
        public void onComplete(boolean success, Throwable error) {
                manager.reportPreloadResult(listener, success, error);

                // Mapping: a non-null error gives MODEL_UPDATE_ERROR with the error's message as
                // detail, even if success was true. No error and no success gives
                // MODEL_UPDATE_FAILED with success forced to true. Otherwise the result is
                // CertResponse(success).
                BDResponse result = new BDResponse(new CertResponse(success));
                if (error != null) {
                        result = new BDResponse(CertConstants2.AuthMessages.MODEL_UPDATE_ERROR);
                        result.detailErrorMsg = error.getMessage();
                } else if (!success) {
                        result = new BDResponse(CertConstants2.AuthMessages.MODEL_UPDATE_FAILED);
                        result.success = true;
                }
                if (callback != null) {
                        callback.onFaceLiveError(result);
                }
                // The flag is cleared last and regardless of whether a callback was given.
                manager.mModelLoading = false;
        }

        @Override
        public void onPackageCheck(boolean allRead) {
        }
}
