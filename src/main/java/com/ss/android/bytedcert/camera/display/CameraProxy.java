/*
 * Wraps one legacy android.hardware.Camera for a capture screen. Opening goes through a compliance
 * adapter from the cert manager singleton, then records the id and CameraInfo and applies focus,
 * flash, preview and picture sizes in a single setParameters call. Callers then attach a
 * SurfaceTexture and frame callback with bindPreview, adjust rotation, zoom or size as needed, and
 * finish with releaseCamera, which hands the device back through the same adapter. The camera
 * field is the shared state: most methods do nothing or return null while it is null. The size
 * helpers pick from the device's supported lists using a fixed preferred resolution, then a pixel
 * range, then the widest size.
 */
package com.ss.android.bytedcert.camera.display;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;

import com.ss.android.bytedcert.camera.common.CameraFactory;
import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.api.HardwareAccess;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.util.AnalyticsHub;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CameraProxy {

    private static final String TAG = "CameraProxy";

    /**
     * Null until openCamera succeeds, and null again after a successful release or a failed open;
     * getParameters2 requires it to be non-null.
     */
    private Camera camera;
    /**
     * Assigned only after the device has opened and answered getParameters, so a failed open
     * leaves the previous id in place.
     */
    private int cameraId;
    /**
     * Reused across opens and filled in place by Camera.getCameraInfo, so until the next open
     * reaches that call it still describes the previously opened camera.
     */
    private final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

    public Camera getCamera() {
        return camera;
    }

    /**
     * Returns true only when the adapter open, the parameter probe and getCameraInfo all succeed.
     * Any exception releases and nulls the camera, sends the byted_cert_camera_init_error event
     * with the exception under error_msg, logs the message, and returns false. A rejected
     * setParameters inside configureParameters is caught there, so it does not make this return
     * false.
     */
    public boolean openCamera(int id, boolean isContinuousFocusEnabled) {
        try {
            // Releases any camera already held, so calling this twice does not leave the earlier
            // handle claimed.
            releaseCamera();
            HardwareAccess compliance = CertAdapterManager.getInstance().getComplianceAdapter();
            if (compliance == null) {
                throw new NullPointerException("cert compliance is null");
            }
            camera = compliance.openCamera(id);
            // The result is discarded. A device that opened but cannot return parameters throws
            // here, so the failure path runs before cameraId and cameraInfo are touched.
            camera.getParameters();
            cameraId = id;
            Camera.getCameraInfo(id, cameraInfo);
            configureParameters(isContinuousFocusEnabled);
        } catch (Exception e) {
            try {
                releaseCamera();
                camera = null;
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error_msg", e);
                AnalyticsHub.onEvent("byted_cert_camera_init_error", jsonObject);
            } catch (JSONException inner) {
                inner.printStackTrace();
            }
            CertLogger.i(TAG, "openCamera fail msg=" + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Opens with continuous-video focus off, so only continuous-picture focus is applied, and only
     * when the device supports it.
     */
    public boolean open(int index) {
        return openCamera(index, false);
    }

    /**
     * The preview callback is cleared before stopping, so no further frames reach the old
     * callback. Exceptions, including a missing adapter, are printed and swallowed; if one is
     * thrown before the assignment, camera stays non-null.
     */
    public void releaseCamera() {
        try {
            if (camera != null) {
                  camera.setPreviewCallback(null);
                camera.stopPreview();
                HardwareAccess compliance = CertAdapterManager.getInstance().getComplianceAdapter();
                if (compliance == null) {
                    throw new NullPointerException("cert compliance is null");
                }
                compliance.releaseCamera(camera);
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bindPreview(SurfaceTexture surface, Camera.PreviewCallback callback) {
        // The callback is wrapped before the null check on camera. It is registered with
        // setPreviewCallbackWithBuffer, which delivers frames only into buffers added through
        // addCallbackBuffer on the object from getCamera.
        Camera.PreviewCallback callback_wrap = (Camera.PreviewCallback) ZeusTransformUtils.wrapperContextForParams(callback, Camera.PreviewCallback.class,
                "com.bytedance.minigame.transfer.plugin");
        if (camera == null) {
            return;
        }
        try {
            // The texture must be set before startPreview. A failure in either step is only
            // logged, so the caller cannot tell that preview did not start.
            camera.setPreviewTexture(surface);
            if (callback_wrap != null) {
                camera.setPreviewCallbackWithBuffer(callback_wrap);
            }
            camera.startPreview();
        } catch (IOException ignored) {
            CertLogger.i(TAG, "startPreview failed");
        } catch (Exception ignored) {
            CertLogger.i(TAG, "startPreview failed");
        }
    }

    public void startPreview() {
        if (camera != null) {
            try {
                camera.startPreview();
            } catch (Exception e) {
                CertLogger.i(TAG, "startPreview failed");
            }
        }
    }

    public void stopPreview() {
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (Exception e) {
                CertLogger.i(TAG, "stopPreview failed");
            }
        }
    }

    /**
     * Reads the preview size currently applied on the device, not the value chosen by
     * findPreviewSize.
     */
    public Camera.Size getPreviewSize2() {
        if (camera != null) {
            return camera.getParameters().getPreviewSize();
        }
        return null;
    }

    public int getOrientation() {
        if (cameraInfo == null) {
            return 0;
        }

        return cameraInfo.orientation;
    }

    public boolean isFrontFacing() {
        if (cameraInfo == null) {
            return false;
        }

        // Decides from the facing reported by CameraInfo, unlike isFrontCamera, which checks only
        // the stored id.
        return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public int getCameraId() {
        return cameraId;
    }

    public boolean isFrontCamera(){
        // True only when the stored id equals 1; the facing in cameraInfo is not consulted.
        return cameraId == 1;
    }

    /**
     * Camera.Parameters.setRotation affects the orientation of captured pictures, not the preview
     * display. A rejected set is logged and the previous parameters stay.
     */
    public void setRotation(int rotation){
        if (camera != null) {
            Camera.Parameters params = camera.getParameters();

            params.setRotation(rotation);
            try {
                camera.setParameters(params);
            } catch (RuntimeException e) {
                CertLogger.i(TAG, "setParameters fail msg=" + e.getMessage());
            }
        }
    }

    /**
     * Called only from openCamera right after camera is assigned, so camera is non-null here. All
     * settings are collected first and applied in one call; if the device rejects them, the
     * failure is logged and the device keeps its defaults.
     */
    private void configureParameters(boolean isContinuousFocusEnabled) {
        Camera.Parameters parameters = camera.getParameters();

        CertLogger.e(TAG,"parameters: "+parameters.flatten());

        // auto focus
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        // A later setFocusMode replaces the earlier one, so when enabled and supported,
        // continuous-video mode overrides continuous-picture mode.
        if (isContinuousFocusEnabled && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            CertLogger.e(TAG,"parameters: set FOCUS_MODE_CONTINUOUS_VIDEO");
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        parameters.getFlashMode();
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

        // preview size
        Point previewSize = findPreviewSize();
        // findPreviewSize returns null only when camera is null, which cannot happen on this path.
        parameters.setPreviewSize(previewSize.x, previewSize.y);

        // picture size
        Point pictureSize = findPictureSize();
        parameters.setPictureSize(pictureSize.x, pictureSize.y);

        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            CertLogger.i(TAG, "setParameters fail msg=" + e.getMessage());
        }
    }

    public Camera.Parameters getParameters2() {
        return camera.getParameters();
    }

    /**
     * The zoom is scaled and then truncated to an int: 10 becomes 7, 1 becomes 0, and 0 stays 0.
     * Each call shrinks the current zoom again, so repeated calls compound.
     */
    public void setPreviewSizeAndZoom(int width, int height) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        CertLogger.d(TAG, "setPreviewSize zoom " + parameters.getZoom());

        // 预览放大0.7倍
        final double scale = 0.7;

        parameters.setZoom((int)(parameters.getZoom() * scale));
        parameters.setPreviewSize(width, height);
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            CertLogger.i(TAG, "setParameters fail msg=" + e.getMessage());
        }
    }

    /**
     * Runs three passes over the supported preview sizes. Example: from [1920x1080, 1280x720,
     * 640x480] the first pass returns 640x480. From [1920x1080, 1280x720] the second pass returns
     * 1920x1080, because 2,073,600 pixels is inside the range and it comes first in list order.
     */
    private Point findPreviewSize() {
        int defaultWidth = 640;
        int defaultHeight = 480;

        Point screenResolution = new Point(defaultWidth, defaultHeight);

        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

            Point bestSize = null;

            //  prefer 640x480, else the first size within the pixel range, else the widest one
            for (Camera.Size s1 : sizes) {
                s1 = (Camera.Size) ZeusTransformUtils.preCheckCast(s1, Camera.Size.class, "com.bytedance.minigame.transfer.plugin");
                if (s1.width == screenResolution.x && s1.height == screenResolution.y) {
                    return new Point(s1.width, s1.height);
                }
            }

            // Accepted range is 202,500 (450x450) to 2,250,000 pixels, inclusive; the first size
            // in that range wins, not the closest one.
            int maxPixels = 2250000;
            int minPixels = 450 * 450;
            for (Camera.Size s : sizes) {
                s = (Camera.Size) ZeusTransformUtils.preCheckCast(s, Camera.Size.class, "com.bytedance.minigame.transfer.plugin");
                long pixels = s.width * s.height;
                if (pixels >= minPixels && pixels <= maxPixels) {
                    return new Point(s.width, s.height);
                }
            }

            // The strict comparison keeps the earliest entry among sizes of equal width. An empty
            // list yields 0x0.
            Point maxSize = new Point(0,0);
            for (Camera.Size s2 : sizes) {
                s2 = (Camera.Size) ZeusTransformUtils.preCheckCast(s2, Camera.Size.class, "com.bytedance.minigame.transfer.plugin");
                if (maxSize.x < s2.width) {
                    maxSize.x = s2.width;
                    maxSize.y = s2.height;
                }
            }
            bestSize = maxSize;
            return bestSize;
        }
        return null;
    }

    /**
     * Returns the input "WxH" strings that match a supported preview size, in input order. Strings
     * without an 'x' are skipped, non-numeric parts throw NumberFormatException, and a size listed
     * twice by the device is added twice. The result is empty when there is no camera or its
     * parameters cannot be read.
     */
    public ArrayList<String> filterSupportedSizes(String[] sizeStrg) {
        ArrayList<String> sizes = new ArrayList<>();

        if (camera != null) {
            List<Camera.Size> previewSizes = null;
            try {
                previewSizes = camera.getParameters().getSupportedPreviewSizes();
            } catch (RuntimeException ignored) {

            }

            if (previewSizes == null) {
                return sizes;
            }

            for (String size: sizeStrg) {
                int pos = size.indexOf('x');
                if (pos != -1) {
                    int width = Integer.parseInt(size.substring(0 , pos));
                    int height = Integer.parseInt(size.substring(pos + 1));

                    for (Camera.Size s: previewSizes) {
                        s = (Camera.Size) ZeusTransformUtils.preCheckCast(s, Camera.Size.class, "com.bytedance.minigame.transfer.plugin");
                        if (s.width == width && s.height == height) {
                            sizes.add(size);
                        }
                    }
                }
            }
        }
        return sizes;
    }

    /**
     * Works like findPreviewSize, but prefers 1280x720 and allows up to 4,000,000 pixels. Example:
     * from [3264x2448, 1600x1200], 7,990,272 pixels is over the limit, and 1,920,000 is inside it,
     * so 1600x1200 is returned.
     */
    private Point findPictureSize() {
        int defaultWidth = 1280;
        int defaultHeight = 720;

        Point screenResolution = new Point(defaultWidth, defaultHeight);

        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();

            Point bestSize = null;

            //  prefer 1280x720, else the first size within the pixel range, else the widest one
            for (Camera.Size s1 : sizes) {
                s1 = (Camera.Size) ZeusTransformUtils.preCheckCast(s1, Camera.Size.class, "com.bytedance.minigame.transfer.plugin");
                if (s1.width == screenResolution.x && s1.height == screenResolution.y) {
                    return new Point(s1.width, s1.height);
                }
            }

            int maxPixels = 4000 * 1000;
            int minPixels = 450 * 450;
            for (Camera.Size s : sizes) {
                s = (Camera.Size) ZeusTransformUtils.preCheckCast(s, Camera.Size.class, "com.bytedance.minigame.transfer.plugin");
                long pixels = s.height * s.width;
                if (pixels >= minPixels && pixels <= maxPixels) {
                    return new Point(s.width, s.height);
                }
            }

            Point maxSize = new Point(0,0);
            for (Camera.Size s2 : sizes) {
                s2 = (Camera.Size) ZeusTransformUtils.preCheckCast(s2, Camera.Size.class, "com.bytedance.minigame.transfer.plugin");
                if (maxSize.x < s2.width) {
                    maxSize.x = s2.width;
                    maxSize.y = s2.height;
                }
            }
            bestSize = maxSize;
            return bestSize;
        }
        return null;
    }

    /**
     * The built-in preferred size, 1280x720 above API level 24 and 320x240 otherwise, is returned
     * as soon as it is found, whatever ratio was requested. Otherwise only sizes within 0.1 of
     * width/height are considered. The result is a "WxH" string, or null when there is no camera
     * or the picture sizes cannot be read.
     */
    public String  chooseSizeForAspectRatio(int width, int height) {
        String result = null;
        if (camera != null) {
            Point screenResolution;
            int defaultWidth = width;
            int defaultHeight = height;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                defaultWidth = 1280;
                defaultHeight = 720;
            } else {
                defaultWidth = 320;
                defaultHeight = 240;
            }
            screenResolution = new Point(defaultWidth, defaultHeight);
            List<Camera.Size> sizes = null;
            try {
                sizes = camera.getParameters().getSupportedPictureSizes();
            } catch (Exception e) {
                CertLogger.i(TAG, "startCameraView fail msg=" + e.getMessage());
            }

            double fromRadio = width / (double) height;
            CertLogger.d("CameraActivity", "FIND size " + width + "w " + height + "h radio " + fromRadio);

            Camera.Size res = null;
            if (sizes == null) {
                return null;
            }
            double minDiff = Double.MAX_VALUE;

            for (Camera.Size size : sizes) {
                size = (Camera.Size) ZeusTransformUtils.preCheckCast(size, Camera.Size.class, "com.bytedance.minigame.transfer.plugin");
                if (size.width == screenResolution.x && size.height == screenResolution.y) {
                    return size.width + "x" + size.height;
                }
                double radio = size.width / (double) size.height;
                CertLogger.d("CameraActivity", "Checking size " + size.width + "w " + size.height + "h radio " + radio);

                // Example: for a 1920x1080 request (ratio about 1.778), 1600x1200 (ratio 1.333)
                // differs by about 0.44 and is skipped.
                if (Math.abs(radio - fromRadio) > 0.1) {
                    continue;
                }

                if (Math.abs(size.height - height) < minDiff) {
                    res = size;
                    minDiff = Math.abs(size.width - width);
                    CertLogger.d("CameraActivity", "minDiff " + minDiff);
                }
            }
            // When no size matches the ratio, falls back to the size whose height is nearest the
            // requested height, keeping the first size on ties. Example: for height 1080 with
            // heights 720 and 1200, the differences are 360 and 120, so the 1200-high size is
            // chosen.
            if (res == null) {
                CertLogger.d("CameraActivity", "con not find match the aspect ratio");
                minDiff = Double.MAX_VALUE;
                for (Camera.Size size : sizes) {
                    size = (Camera.Size) ZeusTransformUtils.preCheckCast(size, Camera.Size.class, "com.bytedance.minigame.transfer.plugin");
                    if (Math.abs(size.height - height) < minDiff) {
                        res = size;
                        minDiff = Math.abs(size.height - height);
                    }
                }
            }
            result = res.width + "x" + res.height;
            CertLogger.d("CameraActivity", "Using size: " + res.width + "w " + res.height + "h");
        }
        return result;
    }

    public void setWhiteBalance(CameraFactory.WhiteBalanceType type) {

    }

    /**
     * Static query on the platform, so it works whether or not a camera is open.
     */
    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }
}
