/*
 * Holds the settings for one full certification run. CertConfig keeps the params, and this builder
 * adds four listeners that the controller reads back through the getters. Each setter only stores
 * its argument and build copies all four into final fields. Any listener left unset stays null, so
 * readers have to check it before use.
 */
package com.ss.android.bytedcert.flow;

import android.content.Context;

import com.ss.android.bytedcert.b.H5CloseListener;
import com.ss.android.bytedcert.b.ProgressListener;
import com.ss.android.bytedcert.b.WebEventListener;
import com.ss.android.bytedcert.config2.CertConfig;
import com.ss.android.cert.manager.callback.CertResultCallback;

/**
 * A full certification request for CertFlowController: its params and the listeners of the
 * certification page (page events, close, finish progress and the final result).
 */
public class FaceParams extends CertConfig<FaceParams.Builder> {
    private final WebEventListener listener;
    /**
     * The field names do not follow their types: certManager holds the result callback, faceConfig
     * the close listener and detector the progress listener.
     */
    private final CertResultCallback certManager;
    private final H5CloseListener faceConfig;
    private final ProgressListener detector;

    private FaceParams(Builder builder) {
        super(builder);
        this.listener = builder.listener;
        this.certManager = builder.certManager;
        this.faceConfig = builder.faceConfig;
        this.detector = builder.detector;
    }

    public WebEventListener getListener() {
        return listener;
    }

    public CertResultCallback getCertManager() {
        return certManager;
    }

    public H5CloseListener getFaceConfig() {
        return faceConfig;
    }

    public ProgressListener getDetector() {
        return detector;
    }

    public static class Builder extends CertConfig.Builder<Builder> {
        WebEventListener listener;
        CertResultCallback certManager;
        H5CloseListener faceConfig;
        ProgressListener detector;

        public Builder(Context context) {
            super(context);
        }

        public Builder setListener(WebEventListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Stores the final-result callback that getCertManager returns.
         */
        public Builder setCertManager(CertResultCallback callback) {
            this.certManager = callback;
            return this;
        }

        /**
         * Despite its name, this stores the close listener that getFaceConfig returns.
         */
        public Builder setOptions(H5CloseListener listener) {
            this.faceConfig = listener;
            return this;
        }

        /**
         * Stores the progress listener that getDetector returns.
         */
        public Builder setDetector(ProgressListener listener) {
            this.detector = listener;
            return this;
        }

        public FaceParams build() {
            return new FaceParams(this);
        }
    }
}
