/*
 * Groups the face-detection contract in one interface. FaceDetectConfig is an immutable settings
 * object made through its Builder. The view interfaces display progress, guidance, results and
 * camera frames. The presenter interface checks permissions, drives the camera preview and runs
 * detection. A view receives its settings through applyConfig, and the presenter takes the final
 * outcome in onVerifyResult as a code and message pair. TAG is a shared log label for the flow.
 */
package com.ss.android.bytedcert.face.flow;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;

import com.ss.android.bytedcert.camera.common.CameraCallbacks;
import com.ss.android.bytedcert.media.detect.FaceDetector;
import com.ss.android.bytedcert.network.BDResponse;

public interface FaceDetectContract {
    public static final String TAG = "FaceDetectFlow";

    /**
     * 配置类
     */
    class FaceDetectConfig {
        /**
         * Only Builder.build can reach this private constructor, so each config is a snapshot of
         * the builder's values at that moment and later builder changes do not affect it. The
         * motionPoints array is assigned by reference, so changing its contents afterwards changes
         * the config too.
         */
        private FaceDetectConfig(Builder builder) {
            flowId = builder.flowId;
            faceViewHeight = builder.faceViewHeight;
            detectionMode = builder.detectionMode;
            displayMode = builder.displayMode;
            withoutAnimation = builder.withoutAnimation;
            motionPoints = builder.motionPoints;
            frameCount = builder.frameCount;
        }

        //流ID
        public final String flowId;
        //布局高度
        public final int faceViewHeight;
        public final int detectionMode;
        public final int displayMode;
        //是否关闭入场动画
        public final boolean withoutAnimation;
        public final float[] motionPoints;
        public final int frameCount;

        /**
         * Fields left unset keep Java defaults: null for flowId and motionPoints, zero for the
         * ints and false for withoutAnimation. Every setter returns this for chaining, and one
         * builder can be reused to build several configs.
         */
        public static class Builder {
            private String flowId;
            private int faceViewHeight;
            private int detectionMode;
            private int displayMode;
            private boolean withoutAnimation;
            private float[] motionPoints;
            private int frameCount;

            public Builder setFlowId(String flowId) {
                this.flowId = flowId;
                return this;
            }

            public Builder setFaceViewHeight(int faceViewHeight) {
                this.faceViewHeight = faceViewHeight;
                return this;
            }

            public Builder setDetectionMode(int mode) {
                this.detectionMode = mode;
                return this;
            }

            public Builder setDisplayMode(int displayMode){
                this.displayMode = displayMode;
                return this;
            }

            public Builder setWithoutAnimation(boolean withoutAnimation){
                this.withoutAnimation = withoutAnimation;
                return this;
            }

            public Builder setMotionPoints(float[] motionPoints){
                this.motionPoints = motionPoints;
                return this;
            }

            public Builder setFrameCount(int frameCount){
                this.frameCount = frameCount;
                return this;
            }

            public FaceDetectConfig build() {
                return new FaceDetectConfig(this);
            }
        }
    }

    /**
     * 视图
     */
    interface DetectBaseView {
        /**
         * Members shared by any detection screen: loading progress, result display, guidance,
         * toasts, closing and hiding the loader; getActivity exposes the host Activity.
         */
        void setLoadingProgress(int progress);

        void showResponse(BDResponse response, boolean success);

        void showGuide();

        void showFaceDetectSuccess();

        void showRecordingTip();

        void showToast(String message);

        void finish();

        Activity getActivity();

        void hideLoading();
    }

    /**
     * Adds camera callbacks on top of DetectBaseView: a countdown timer, preview start and stop,
     * display rotation, raw preview frames with their width and height, landmark drawing, and
     * motion and face state updates.
     */
    interface FaceDetectView extends DetectBaseView {

        void updateTimer(long count);

        void startPreview();

        void stopPreview();

        void applyConfig(FaceDetectConfig config);

        void setDisplayRotation(int rotation);

        void onPreviewFrame(byte[] data, int w, int h);

        void drawLandmarks(String message, int w, float[] result);

        void showTip(String tip, int code, int duration);

        void setMotionState(int success);

        void setFaceState(int state);

        void showMessage(String data, String message, int success);
    }

    /**
     * Operations for the controller side: camera and audio permission checks, binding the
     * GLSurfaceView preview with a size listener, starting and stopping the camera, beginning
     * detection, restoring saved state and releasing resources.
     */
    interface FaceDetectPresenter {
        //检查权限
        boolean checkCameraPermission(Activity activity);

        boolean checkAudioPermission(Activity activity);

        //获取检测参数
        FaceDetector getDetectionParams();

        void setCameraListener(CameraCallbacks.FrameListener listener);

        void bindPreview(GLSurfaceView glSurfaceView, CameraCallbacks.SizeListener listener);

        void startPreview();

        void stopPreview();

        void releaseCamera();

        //开始检测
        void startDetection();

        //init facedetect
        void init();

        /**
         * Receives the final verification outcome; the pair carries an integer code and a message
         * string.
         */
        void onVerifyResult(boolean isSuccess, Pair<Integer, String> info);

        //setRotation
        void setDisplayRotation(int rotation);

        void restoreState(Bundle savedInstanceState);

        void reportError(String title, String message, int code);

        void onDestroy();

        //获取handler
        Handler getHandler();
    }

}
