/*
 * A SurfaceView whose surface drives the camera: surfaceCreated opens it and surfaceDestroyed
 * releases it. camera is therefore non-null only while the surface exists and opening succeeded,
 * and each public action does nothing when it is null. The camera chosen is the static
 * CameraConfig.cameraId, which switchCamera flips before reopening.
 */
package com.ss.android.bytedcert.view.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.util.CertLogger;

/**
 * Camera preview of the ID-card pages: opens the camera of CameraConfig.cameraId (through the
 * compliance adapter) while its surface exists, and takes JPEG pictures with the rotation the
 * picture needs to stand upright.
 */
public class MyPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "MyPreview";
    /**
     * Held only between open and release; both opening and releasing go through the compliance
     * adapter.
     */
    private Camera camera;

    public MyPreview(Context context) {
        this(context, null);
    }

    public MyPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public int getCamId() {
        return CameraConfig.cameraId;
    }

    private void open() {
        // Releasing first lets open run again, as switchCamera does, without leaving the old
        // camera open.
        release();
        try {
            camera = CertAdapterManager.getInstance().getComplianceAdapter().openCamera(CameraConfig.cameraId);
            if (camera != null) {
                camera.setDisplayOrientation(rotation());
                camera.setPreviewDisplay(getHolder());
                camera.startPreview();
            }
        } catch (Exception e) {
            CertLogger.e(TAG, "open camera", e);
            // A failure part way, for example in setPreviewDisplay, releases whatever was opened,
            // so camera is left null.
            release();
        }
    }

    private void release() {
        if (camera != null) {
            camera.stopPreview();
            CertAdapterManager.getInstance().getComplianceAdapter().releaseCamera(camera);
            camera = null;
        }
    }

    private int rotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(CameraConfig.cameraId, info);
        // Front cameras are mirrored, so their sensor angle is inverted: a front camera at 270
        // gives 90, while a back camera at 90 stays 90.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (360 - info.orientation) % 360 : info.orientation;
    }

    public void restartPreview() {
        if (camera != null) {
            // Taking a picture stops the preview, so callers restart it here after a capture.
            camera.startPreview();
        }
    }

    public void switchCamera() {
        // Treats the facing constants as ids: front becomes back, and any other value becomes
        // front.
        CameraConfig.cameraId = CameraConfig.cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        open();
    }

    public void openFlash() {
        flash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void closeFlash() {
        flash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void flash(String mode) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            // Failures, such as an unsupported flash mode, are logged and otherwise ignored.
            camera.setParameters(parameters);
        } catch (Exception e) {
            CertLogger.w(TAG, "flash", e);
        }
    }

    public void takePhoto(final PhotoCallback callback) {
        if (camera == null) {
            return;
        }
        // Only the JPEG callback is set, and callback must be non-null. The rotation is read when
        // the JPEG arrives, not when the call is made.
        camera.takePicture(null, null, (data, cam) -> callback.onPhotoCaptured(data, rotation()));
    }

    public void takePicture(final TakePictureCallback callback) {
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, (data, cam) -> callback.onPhotoTaken(data, rotation()));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        open();
    }

    /**
     * A size change neither restarts nor resizes the preview.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        release();
    }
}
