/*
 * Holds one android.hardware.Camera at a time, opened and released through CertAdapterManager's
 * compliance adapter. The preview size and texture are set on the open camera before startPreview.
 * Methods that need the camera return quietly when none is open, while isFlip and getOrientation
 * read info for the stored id even without one.
 */
package com.ss.android.bytedcert.camera.display2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.util.Size;

import com.ss.android.bytedcert.camera.common.CameraDisplay;
import com.ss.android.bytedcert.camera.common.CameraFactory;
import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.util.CertLogger;

import java.util.List;

/**
 * The camera behind CameraDisplayV2: opens a camera through the compliance adapter, sizes and
 * runs its preview into the display's texture, and tells its orientation and mirroring.
 */
public class CameraController {
    private static final String TAG = "CameraController";
    private final Context context;
    /**
     * Null whenever no camera is open; set only by openCamera and cleared by releaseCamera.
     */
    private Camera camera;
    /**
     * Defaults to 0 and drives the info queries, whether or not opening succeeded.
     */
    private int cameraId;
    private CameraDisplay.Callback callback;

    public CameraController(Context context) {
        this.context = context;
    }

    public Camera getCameraDevice() {
        return camera;
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public void setCallback(CameraDisplay.Callback callback) {
        this.callback = callback;
    }

    public void openCamera(int cameraId) {
        // Releases any open camera first, so two opens never hold two devices.
        releaseCamera();
        // Stored before the attempt, so isFlip and getOrientation describe the requested id even
        // if opening fails.
        this.cameraId = cameraId;
        try {
            camera = CertAdapterManager.getInstance().getComplianceAdapter().openCamera(cameraId);
        } catch (Exception e) {
            // A failure leaves camera null, and the callback is not told.
            CertLogger.e(TAG, "openCamera", e);
            camera = null;
        }
        if (camera != null && callback != null) {
            // Reports the new state only after a successful open with a callback set.
            callback.onStateChanged(false, false);
        }
    }

    /** The preview sizes the camera of the current id offers; empty when none is known. */
    public Size[] getSupportedPreviewSizes() {
        List<Camera.Size> sizes = null;
        if (camera != null) {
            // Reads the parameters from the open camera each time; with no camera the result is an
            // empty array, never null.
            sizes = camera.getParameters().getSupportedPreviewSizes();
        }
        if (sizes == null) {
            return new Size[0];
        }
        Size[] result = new Size[sizes.size()];
        for (int i = 0; i < sizes.size(); i++) {
            // Converts each Camera.Size into an android.util.Size with the same width and height.
            result[i] = new Size(sizes.get(i).width, sizes.get(i).height);
        }
        return result;
    }

    /** The screen size in landscape terms, as preview sizes are given. */
    public Size getFullScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Puts the longer side first, so a 1080x2340 portrait screen gives 2340x1080.
        return new Size(Math.max(metrics.widthPixels, metrics.heightPixels), Math.min(metrics.widthPixels, metrics.heightPixels));
    }

    public void setPreviewSize(int width, int height) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // The parameters are fetched, changed and written back; if setParameters rejects the
            // size, the exception is logged and not rethrown.
            parameters.setPreviewSize(width, height);
            camera.setParameters(parameters);
        } catch (Exception e) {
            CertLogger.w(TAG, "setPreviewSize", e);
        }
    }

    public void setSurfaceTexture(SurfaceTexture texture) {
        if (camera == null) {
            return;
        }
        try {
            // The texture must be set before startPreview for frames to reach it; a failure is
            // logged and not rethrown.
            camera.setPreviewTexture(texture);
        } catch (Exception e) {
            CertLogger.w(TAG, "setSurfaceTexture", e);
        }
    }

    public boolean isFlip() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // A front camera's image is mirrored, so true means the preview needs flipping.
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public int getOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // The sensor's mounting angle in degrees: 0, 90, 180 or 270.
        return info.orientation;
    }

    public void startPreview() {
        if (camera != null) {
            camera.startPreview();
        }
    }

    public void stopPreview() {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /** The detector config for a white-balance colour; none is bundled, so always empty. */
    public String getWhiteBalanceConfig(CameraFactory.WhiteBalanceType type) {
        return "";
    }

    public void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before the adapter releases the camera, and the field is
            // cleared so a second call does nothing.
            camera.stopPreview();
            CertAdapterManager.getInstance().getComplianceAdapter().releaseCamera(camera);
            camera = null;
        }
    }
}
