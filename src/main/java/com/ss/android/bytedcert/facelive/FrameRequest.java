/*
 * Holds the settings for one liveness launch. CertConfig keeps the params, and this builder adds a
 * finish callback, an ActionChecker and an optional Bitmap. build copies the three builder fields
 * into final fields, so later setter calls on the builder do not change a request that has already
 * been built. Any of the three left unset stays null.
 */
package com.ss.android.bytedcert.facelive;

import android.content.Context;
import android.graphics.Bitmap;

import com.ss.android.bytedcert.b.ActionChecker;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.config2.CertConfig;

/**
 * A face-liveness request for FaceDetectFlow: its params, an optional still image (liveness on
 * that image instead of the camera) and the callback that gets the result.
 */
public class FrameRequest extends CertConfig<FrameRequest.Builder> {
    private final FaceLiveCallbacks.FaceLiveFinishCallback callback;
    /**
     * Holds the ActionChecker given to Builder.setChecker, despite the field's name.
     */
    private final ActionChecker config;
    private final Bitmap bitmap;

    private FrameRequest(Builder builder) {
        super(builder);
        this.callback = builder.callback;
        this.config = builder.checker;
        this.bitmap = builder.bitmap;
    }

    public FaceLiveCallbacks.FaceLiveFinishCallback getCallback() {
        return callback;
    }

    public ActionChecker getConfig() {
        return config;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * A null bitmap means the request carries no image, so callers use this to choose between the
     * image path and the camera path.
     */
    public boolean hasBitmap() {
        return bitmap != null;
    }

    public static class Builder extends CertConfig.Builder<Builder> {
        FaceLiveCallbacks.FaceLiveFinishCallback callback;
        ActionChecker checker;
        Bitmap bitmap;

        public Builder(Context context) {
            super(context);
        }

        /**
         * Despite its name, this stores the finish callback that getCallback returns.
         */
        public Builder setOptions(FaceLiveCallbacks.FaceLiveFinishCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setChecker(ActionChecker checker) {
            this.checker = checker;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public Builder setUseNewApi(boolean useNewApi) {
            // Stores the flag under use_new_api as the string "true" or "false" among the
            // CertConfig params and returns whatever putParam returns.
            return putParam("use_new_api", String.valueOf(useNewApi));
        }

        public FrameRequest build() {
            return new FrameRequest(this);
        }
    }
}
