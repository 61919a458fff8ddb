package com.ss.android.bytedcert.camera.common;

public interface CameraCallbacks {

    /**
     * CameraDisplayV2 reports frames in portrait, with width as the short side and height as the
     * long side.
     */
    interface FrameListener {
        /**
         * 当前帧数据
         */
        void onFrameData(byte[] rgbBuffer, int width, int height);

        /**
         * 帧间隔回调
         */
        void onFrameInterval(int interval);

    }
    /**
     *  handle change in picture width&height when changing front/back camera
     *
     */
    interface SizeListener {
        /**
         * 尺寸变化
         */
        void onSizeChanged(int width,int height);
    }
}
