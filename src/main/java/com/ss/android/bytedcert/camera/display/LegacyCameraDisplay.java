/*
 * Drives a front or back camera preview through the legacy Camera API into a GLSurfaceView: camera
 * frames land in an external texture, each draw renders them through glRenderer into frameBuffer
 * and then to the screen, and listeners and an optional frameProcessor receive the pixel data.
 * Camera opening and size choice happen in startPreview, while texture creation, size parsing and
 * renderer preparation run on the GL thread via queueEvent. The switching flag is shared between
 * threads: while it is set, frame arrivals request no render and onDrawFrame draws nothing, so
 * textures can be rebuilt. The paused flag stops drawing and surface setup.
 */
package com.ss.android.bytedcert.camera.display;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;

import com.ss.android.bytedcert.camera.common.CameraCallbacks.FrameListener;
import com.ss.android.bytedcert.camera.common.CameraCallbacks.SizeListener;
import com.ss.android.bytedcert.camera.common.CameraDisplay;
import com.ss.android.bytedcert.camera.common.CameraFactory;
import com.ss.android.bytedcert.dialog.video.api.DialogHost;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.texture.GlCheckUtils;
import com.ss.android.bytedcert.texture.GlTextureUtils;
import com.ss.android.bytedcert.utils.Accelerometer;
import com.ss.android.bytedcert.utils.UiUtils;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LegacyCameraDisplay extends CameraDisplay {
    private static final String TAG = "CameraDisplay";
    /**
     * Each new camera frame asks the view for a render, except during a camera switch or size
     * restart, when the GL thread is rebuilding the textures this frame would use.
     */
    private final SurfaceTexture.OnFrameAvailableListener frameAvailableListener =
            new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture st) {
                    if (!switching) {
                        glSurfaceView.requestRender();
                    }
                }
            };
    /**
     * Holds a Camera.CameraInfo facing constant (back is 0, front is 1), which switchCamera
     * toggles arithmetically.
     */
    private int cameraIndex = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private FrameListener frameListener;
    private final CameraProxy cameraProxy = new CameraProxy();
    /**
     * Only the two fixed sizes the camera reports are kept; the orientation field is used as an
     * index into this list to pick the preview size.
     */
    private ArrayList<String> supportedSizes = cameraProxy.filterSupportedSizes(new String[]{"1280x720", "640x480"});

    @Override
    public void onDrawFrame(GL10 gl) {
        gl = (GL10) ZeusTransformUtils.wrapperContextForParams(gl, GL10.class, "com.bytedance.minigame.transfer.plugin");
        // Paused is recomputed on every draw, so drawing stops once the session reports its video
        // ready or has no session, even without onPause.
        paused = session == null || session.isVideoReady();
        if (!switching && !paused && glRenderer != null) {
            Camera camera = cameraProxy.getCamera();
            if (camera == null) {
                return;
            }
            // Buffers are created lazily at the current size; restartPreview and onPause null them
            // so the next draw reallocates, e.g. 1280x720 gives 1280*720*4 = 3,686,400 bytes.
            if (frameBuffer == null) {
                frameBuffer = ByteBuffer.allocate(longSide * shortSide * 4);
            }
            if (frameTextureId == null) {
                frameTextureId = new int[1];
                GlCheckUtils.createTextures(shortSide, longSide, frameTextureId, GLES20.GL_TEXTURE_2D);
            }
            // Listeners get the buffer's current contents before this frame is rendered into it.
            if (frameListener != null) {
                frameListener.onFrameData(frameBuffer.array(), shortSide, longSide);
            }
            // Latches the newest camera image into cameraTextureId; this must run on the GL thread
            // that owns the texture.
            surfaceTexture.updateTexImage();
            long interval = System.currentTimeMillis() - lastFrameTime;
            lastFrameTime = System.currentTimeMillis();
            if (frameListener != null) {
                frameListener.onFrameInterval((int) interval);
            }
            // Full preview clears to transparent black; otherwise the area outside the rendered
            // image shows opaque white.
            if (fullPreview) {
                GLES20.glClearColor(0, 0, 0, 0);
            } else {
                GLES20.glClearColor(1f, 1f, 1f, 1f);
            }
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            // Rewinds so renderFilter writes the frame from the start of the buffer.
            frameBuffer.rewind();
            int targetTextureId = glRenderer.renderFilter(cameraTextureId, frameBuffer, null);
            // 重计算数据
            if (null != frameProcessor) {
                // The output buffer is reallocated only when the frame size changes, keeping width
                // as the short side and height as the long side.
                if (null == processedBuffer || processedHeight != longSide || processedWidth != shortSide) {
                    processedWidth = shortSide;
                    processedHeight = longSide;
                    processedBuffer = new byte[processedWidth * processedHeight * 4];
                }
                int rotation = getAccelerometerRotation();
                frameProcessor.processFrame(frameBuffer.array(), rotation, processedBuffer, processedWidth, processedHeight);
            }
            // Restores the full view viewport before the final output pass.
            GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
            glRenderer.renderOutput(targetTextureId, sensorOrientation);
        }
    }

    @Override
    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = (FrameListener) ZeusTransformUtils.wrapperContextForParams(frameListener, FrameListener.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void setWhiteBalance(CameraFactory.WhiteBalanceType type){
        cameraProxy.setWhiteBalance(type);
    }

    /**
     * Index 0 means 640x480 and 1 means 1280x720, regardless of where those sizes sit in
     * supportedSizes; any other index returns false.
     */
    public boolean isSizeSupported(int index) {
        if (index == 0 && supportedSizes.contains("640x480")) {
            return true;
        }
        if (index == 1 && supportedSizes.contains("1280x720")) {
            return true;
        }
        return false;
    }

    public LegacyCameraDisplay(Context context, DialogHost host, SizeListener sizeListener, GLSurfaceView glSurfaceView, boolean full, boolean crop) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (DialogHost) ZeusTransformUtils.wrapperContextForParams(host, DialogHost.class, "com.bytedance.minigame.transfer.plugin"),
                (SizeListener) ZeusTransformUtils.wrapperContextForParams(sizeListener, SizeListener.class, "com.bytedance.minigame.transfer.plugin"),
                glSurfaceView,
                full, crop);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl = (GL10) ZeusTransformUtils.wrapperContextForParams(gl, GL10.class, "com.bytedance.minigame.transfer.plugin");
        // Skips GL state setup while paused; onDrawFrame recomputes paused on each draw.
        if (paused) {
            return;
        }
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl = (GL10) ZeusTransformUtils.wrapperContextForParams(gl, GL10.class, "com.bytedance.minigame.transfer.plugin");
        CertLogger.e("onSurfaceChanged", "CameraDisplay w:" + width + " h:" + height);
        if (width > height) {
            CertLogger.e("onSurfaceChanged", "w>h, quit");
        }
        CertLogger.e("onSurfaceChanged", "h>w, draw on canvas");
        // Renderer preparation needs the preview sides, so it only runs when not paused;
        // lastFrameTime is reset so the first reported frame interval does not include setup time.
        if (!paused && glRenderer != null) {
            updateViewSize(width, height);
            glRenderer.prepare(sensorOrientation > 0, shortSide, longSide);
            lastFrameTime = System.currentTimeMillis();
        }
    }

    private void updateViewSize(int width, int viewHeight) {
        this.viewHeight = viewHeight;
        this.viewWidth = width;
        GLES20.glViewport(0, 0, this.viewWidth, this.viewHeight);
        // The crop shape, region and corner radius are fixed values applied only when crop preview
        // is enabled; crop coordinates are recomputed for any view size.
        if (cropPreview) {
            glRenderer.setCropShape(0);
            glRenderer.setCropRegion(0.1f, 0.2f, 0.9f, 0.8f);
            glRenderer.setCornerRadius(0.05f);
        }
        glRenderer.updateCropCoords(this.viewWidth, this.viewHeight, shortSide, longSide);
    }

    /**
     * Maps the accelerometer direction to the rotation passed to the frame processor.
     */
    private int getAccelerometerRotation() {
        int accelValue;
        accelValue = Accelerometer.getDirection();
        // Shifts the direction down by one: a direction of 0 wraps to 0 ^ 3 = 3, while 2 becomes
        // 1, so 0..3 map to 3, 0, 1, 2.
        if (accelValue - 1 < 0) {
            accelValue = accelValue ^ 3;
        } else {
            accelValue = accelValue - 1;
        }
        return accelValue;
    }

    private void setUpCamera() {
        try {
            // The external texture and its SurfaceTexture are created once and reused until
            // deleteCameraTexture resets the id to -1.
            if (cameraTextureId == -1) {
                cameraTextureId = GlTextureUtils.createExternalTexture(); // set up input frame texture
                surfaceTexture = new SurfaceTexture(cameraTextureId);
                surfaceTexture.setOnFrameAvailableListener(frameAvailableListener);
            }
            String size = "640x480";
            // Falls back to 640x480 when orientation is negative or past the list end, for example
            // when indexOf found no match.
            if (orientation >= 0 && supportedSizes.size() > orientation) {
                size = (String) ZeusTransformUtils.preCheckCast(supportedSizes.get(orientation), String.class, "com.bytedance.minigame.transfer.plugin");
            }
            // size is written as "<long side>x<short side>"
            int xpos = size.indexOf('x');
            longSide = Integer.parseInt(size.substring(0, xpos));
            shortSide = Integer.parseInt(size.substring(xpos + 1));
            CertLogger.e("CameraDisplayPreview", " height "+ longSide + " width " + shortSide);
            cameraProxy.setPreviewSizeAndZoom(longSide, shortSide);
            boolean frontFacing = cameraProxy.isFrontFacing();
            // Texture coordinates follow the camera's mounting orientation and mirror for the
            // front camera, so they must be set before the preview is bound.
            glRenderer.updateTextureCoords(cameraProxy.getOrientation(), frontFacing);
            cameraProxy.bindPreview(surfaceTexture, null);
            ByteCertManager.getInstance().reportEventWithParams(session.getCertModel().appId, "camera_preview");
        } catch (Exception e) {
            CertLogger.i(TAG, "setUpCamera fail msg=" + e.getMessage());
        }
    }

    @Override
    public void startPreview() {
        paused = false;
        // Stops any running preview before reopening or reconfiguring the camera.
        cameraProxy.stopPreview();
        if (cameraProxy.getCamera() == null) {
            if (session != null) {
                session.logEvent("face_camera_setup", "face_detect_timestamp");
            }
            // A device with a single camera opens the back camera.
            if (cameraProxy.getNumberOfCameras() == 1) {
                cameraIndex = Camera.CameraInfo.CAMERA_FACING_BACK;
            }
            cameraProxy.openCamera(cameraIndex, fullPreview);
            supportedSizes = cameraProxy.filterSupportedSizes(new String[]{"1280x720", "640x480"});
            //default preview size
            if (supportedSizes.contains("640x480")) {
                orientation = supportedSizes.indexOf("640x480");
            }
            //VIDEO preview
            if (session != null && (session.getLiveInfo() != null && "video".equals(session.getLiveInfo().livenessType))) {
                if (supportedSizes.contains("1280x720")) {
                    orientation = supportedSizes.indexOf("1280x720");
                }
            }
            //full preview init
            if (fullPreview) {
                String fullSize = cameraProxy.chooseSizeForAspectRatio(UiUtils.getScreenHeight(mContext), UiUtils.getScreenWidth(mContext));
                if (!TextUtils.isEmpty(fullSize)) {
                    supportedSizes.add(fullSize);
                    orientation = supportedSizes.indexOf(fullSize);
                    CertLogger.e("CameraDisplayPreview", "previewSize full " + fullSize);
                } else {
                    // If 1280x720 is absent, indexOf gives -1 and setUpCamera falls back to
                    // 640x480.
                    orientation = supportedSizes.indexOf("1280x720");
                }
            }
        }
        // With a record count of exactly 1, setup runs directly on the GL thread; otherwise
        // restartPreview is used, which returns early if the camera is closed, a switch is
        // running, it is paused, or no renderer exists.
        if (session != null && session.getRecordCount() == 1) {
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    setUpCamera();
                }
            });
            glSurfaceView.forceLayout();
            glSurfaceView.requestRender();
        } else {
            restartPreview(orientation);
        }
    }

    @Override
    public void onPause() {
        // GL resources can only be deleted on the GL thread, so they are released in a queued
        // event, while the camera is released on the calling thread.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                frameBuffer = null;
                releaseTextures();
                if (glRenderer != null) {
                    glRenderer.releaseBuffers();
                }
            }
        });
        glSurfaceView.onPause();
        paused = true;
        cameraProxy.releaseCamera();
    }

    /**
     * Deletes the camera and frame textures.
     */
    public void releaseTextures() {
        deleteCameraTexture();
        deleteFrameTexture();
    }

    private void deleteCameraTexture() {
        if (cameraTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{cameraTextureId}, 0);
        }
        cameraTextureId = -1;
    }

    private void deleteFrameTexture() {
        // The array is nulled after deletion so onDrawFrame creates a fresh frame texture at the
        // current size.
        if (frameTextureId != null) {
            GLES20.glDeleteTextures(1, frameTextureId, 0);
            frameTextureId = null;
        }
    }

    @Override
    public void switchCamera() {
        if (Camera.getNumberOfCameras() == 1) {
            return;
        }
        if (switching) {
            return;
        }
        // Toggles between back (0) and front (1); switching blocks rendering and repeated switches
        // until the GL-thread setup below finishes.
        cameraIndex = 1 - cameraIndex;
        switching = true;
        cameraProxy.open(cameraIndex);
        //重新设置纹理
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                releaseTextures();
                setUpCamera();
                switching = false;
            }
        });
        glSurfaceView.requestRender();
    }

    public void restartPreview(int orientation) {
        if (cameraProxy.getCamera() == null) {
            return;
        }
        if (switching) {
            return;
        }
        if (paused) {
            return;
        }
        if (glRenderer == null) {
            return;
        }
        // The orientation value selects the new entry of supportedSizes that setUpCamera reads.
        this.orientation = orientation;
        switching = true;
        cameraProxy.stopPreview();
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                // Dropping the buffer and frame texture makes onDrawFrame reallocate them for the
                // new long and short sides.
                if (frameBuffer != null) {
                    frameBuffer.clear();
                }
                frameBuffer = null;
                deleteFrameTexture();
                setUpCamera();
                // The renderer and crop coordinates depend on the new preview sides, so they are
                // updated after setUpCamera has parsed them and before drawing resumes.
                glRenderer.prepare(sensorOrientation > 0, shortSide, longSide);
                glRenderer.updateCropCoords(viewWidth, viewHeight, shortSide, longSide);
                if (sizeListener != null) {
                    sizeListener.onSizeChanged(longSide, shortSide);
                }
                switching = false;
                glSurfaceView.requestRender();
            }
        });
    }

    @Override
    public void setCallback(Callback callback) {
        callback = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.bytedance.minigame.transfer.plugin");
    }
}
