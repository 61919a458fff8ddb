/*
 * Builds the camera display for a verification screen: callers fill a CameraConfigBuilder, build
 * an immutable CameraConfig and pass it to create, which returns CameraDisplayV2 when CertManager
 * has face check enabled and the device runs API 21 or later, and LegacyCameraDisplay otherwise,
 * both built from the same config values.
 */
package com.ss.android.bytedcert.camera.common;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;

import com.ss.android.bytedcert.camera.display.LegacyCameraDisplay;
import com.ss.android.bytedcert.camera.display2.CameraDisplayV2;
import com.ss.android.bytedcert.dialog.video.api.DialogHost;
import com.ss.android.cert.manager.CertManager;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * 相机工厂
 */
public class CameraFactory {

    /**
     * Only the builder can construct it, and create reads its private fields directly.
     */
    public static class CameraConfig {
        private final Context context;
        private final boolean fullPreview;
        private final boolean cropPreview;

        private final DialogHost session;

        private final GLSurfaceView glView;

        private final CameraCallbacks.SizeListener sizeListener;

        private CameraConfig(CameraConfigBuilder builder) {
            // The builder's context is wrapped again on copy; every other field is copied as
            // given.
            context = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(builder.context, "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
            this.session = builder.session;
            this.glView = builder.glView;
            this.sizeListener = builder.sizeListener;
            this.fullPreview = builder.fullPreview;
            this.cropPreview = builder.cropPreview;
        }

        /**
         * build checks nothing, but create needs a session and GL view, since the CameraDisplay
         * constructor configures the view and reads the session's config; unset booleans default
         * to false.
         */
        public static class CameraConfigBuilder {
            private Context context;
            private boolean fullPreview;
            private boolean cropPreview;
            private DialogHost session;
            private GLSurfaceView glView;
            private CameraCallbacks.SizeListener sizeListener;

            public CameraConfigBuilder setContext(Context context) {
                // Stores the wrapped context rather than the argument; setSession and
                // setSizeListener also store wrapped values, while setGlView keeps the view as
                // given.
                this.context = ZeusTransformUtils.wrapperContext((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), "com.bytedance.minigame.transfer.plugin");
                return this;
            }

            public CameraConfigBuilder setSession(DialogHost session) {
                this.session = (DialogHost) ZeusTransformUtils.wrapperContextForParams(session, DialogHost.class, "com.bytedance.minigame.transfer.plugin");
                return this;
            }

            public CameraConfigBuilder setGlView(GLSurfaceView glView) {
                this.glView = glView;
                return this;
            }

            public CameraConfigBuilder setSizeListener(CameraCallbacks.SizeListener sizeListener) {
                this.sizeListener = (CameraCallbacks.SizeListener) ZeusTransformUtils.wrapperContextForParams(sizeListener, CameraCallbacks.SizeListener.class, "com.bytedance.minigame.transfer.plugin");
                return this;
            }

            public CameraConfigBuilder setFullPreview(boolean fullPreview) {
                this.fullPreview = fullPreview;
                return this;
            }
            public CameraConfigBuilder setCropPreview(boolean cropPreview) {
                this.cropPreview = cropPreview;
                return this;
            }

            /**
             * Each call makes a new config from the current values, so the builder can be reused.
             */
            public CameraConfig build() {
                CameraConfig config = new CameraConfig(this);
                return config;
            }
        }
    }

    /**
     * 白平衡模式
     */
    public enum WhiteBalanceType {
        /**
         * CameraDisplayV2 looks up a config path for the chosen value and ignores it when that
         * path is empty.
         */
        NONE, RED, GREEN, BLUE
    }

    public static CameraDisplay create(CameraConfig config) {
        // CameraDisplayV2 relies on android.util.Size, which exists from API 21, so the SDK check
        // guards it; with face check off the legacy display is used on any device.
        if (CertManager.getInstance().isFaceCheckEnabled() && Build.VERSION.SDK_INT >= 21) {
            return new CameraDisplayV2((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(config.context, "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), config.session, config.sizeListener, config.glView, config.cropPreview, config.fullPreview);
        } else {
            return new LegacyCameraDisplay((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(config.context, "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), config.session, config.sizeListener, config.glView, config.cropPreview, config.fullPreview);
        }
    }
}
