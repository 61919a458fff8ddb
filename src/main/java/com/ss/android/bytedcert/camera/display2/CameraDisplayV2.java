/*
 * Runs the camera preview through CameraController and draws it with the GL renderer. startPreview
 * picks a preview size while no device is open, then either queues startCameraPreview on the GL
 * thread for the first recording or restarts the preview. Each camera frame requests a render, and
 * onDrawFrame updates the camera texture, renders into frameBuffer, hands those bytes to the
 * listener and processor, and draws the output. switching is set on the calling thread and cleared
 * in tasks queued to the GL thread, and blocks draws while textures are rebuilt.
 */
package com.ss.android.bytedcert.camera.display2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.Size;

import com.ss.android.bytedcert.camera.common.CameraCallbacks;
import com.ss.android.bytedcert.camera.common.CameraDisplay;
import com.ss.android.bytedcert.camera.common.CameraFactory;
import com.ss.android.bytedcert.dialog.video.api.DialogHost;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.texture.GlCheckUtils;
import com.ss.android.bytedcert.texture.GlTextureUtils;
import com.ss.android.bytedcert.utils.Accelerometer;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 相机显示
 */
public class CameraDisplayV2 extends CameraDisplay {

    private static final String TAG = "CameraDisplayV2 ";
    // 相机Id 0 后置 1 前置
    private int cameraId = 1;
    // 预览尺寸
    private Size previewSize;
    // 可支持的相机尺寸列表
    private List<Size> supportedSizes;
    // 视图预览回调
    private CameraCallbacks.SizeListener sizeCallback;
    // 帧率监听
    private CameraCallbacks.FrameListener frameListener;
    // 相机控制器
    private final CameraController cameraController;
    // 帧可利用回调
    private final SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
        @Override
        public void onFrameAvailable(SurfaceTexture texture) {
            // Frames are drawn only on requestRender, so this turns each camera frame into a draw;
            // requests are dropped while switching.
            if (!switching) {
                glSurfaceView.requestRender();
            }
        }
    };

    public CameraDisplayV2(Context context, DialogHost session, CameraCallbacks.SizeListener sizeListener, GLSurfaceView glSurfaceView, boolean fullPreview, boolean cropPreview) {
        super((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                (DialogHost) ZeusTransformUtils.wrapperContextForParams(session, DialogHost.class, "com.bytedance.minigame.transfer.plugin"),
                (CameraCallbacks.SizeListener) ZeusTransformUtils.wrapperContextForParams(sizeListener, CameraCallbacks.SizeListener.class, "com.bytedance.minigame.transfer.plugin"),
                glSurfaceView, fullPreview, cropPreview);
        this.cameraController = new CameraController((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
        this.sizeCallback = (CameraCallbacks.SizeListener) ZeusTransformUtils.wrapperContextForParams(sizeListener, CameraCallbacks.SizeListener.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void startPreview() {
        paused = false;
        cameraController.stopPreview();
        // Sizes are chosen only while no camera device is open; otherwise the previous previewSize
        // is kept.
        if (cameraController.getCameraDevice() == null) {
            if (session != null) {
                session.logEvent("face_camera_setup", "face_detect_timestamp");
            }
            // 初始化
            if (cameraController.getCameraCount() == 1) {
                // cameraId is toggled between 0 and 1 by switchCamera; it is set to 1 here when
                // only one camera is reported.
                cameraId = 1;
            }
            // supportedSizes stays null until this branch runs, and supportsFacing reads it.
            supportedSizes = new ArrayList<>();
            supportedSizes.addAll(Arrays.asList(cameraController.getSupportedPreviewSizes()));
            // 1280x720 is taken only for "video" liveness when the camera lists it; otherwise
            // previewSize keeps its old value, and startCameraPreview falls back to 640x480 while
            // it is null.
            Size defaultSize = new Size(1280, 720);
            if (session != null && session.getLiveInfo() != null && "video".equals(session.getLiveInfo().livenessType)
                    && supportedSizes.contains(defaultSize)) {
                previewSize = defaultSize;
            }
            // 如果需要全屏预览，则使用全屏尺寸
            if (fullPreview) {
                // Full preview overrides this: the full-screen size is added to supportedSizes so
                // supportsFacing sees it, and when the controller has none, 1280x720 is used even
                // if unlisted.
                Size fullSize = cameraController.getFullScreenSize();
                if (fullSize != null) {
                    supportedSizes.add(fullSize);
                    previewSize = fullSize;
                    CertLogger.e("CameraDisplayV2 ", "previewSize full " + previewSize);
                } else {
                    previewSize = defaultSize;
                }
            }
        }
        // On the first recording the camera is opened on the GL thread; any other count, or a null
        // session, restarts instead, which does nothing while no camera is open.
        if (session != null && session.getRecordCount() == 1) {
            // 在GL线程中开启相机预览
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    startCameraPreview();
                }
            });
            glSurfaceView.forceLayout();
            glSurfaceView.requestRender();
        } else {
            restartPreview(orientation);
        }
    }

    // 通过glSurface 开启相机预览
    private void startCameraPreview() {
        // Only called from tasks queued with queueEvent, so its GL work runs on the GL thread. The
        // camera texture and SurfaceTexture are reused until cameraTextureId is reset to -1. A
        // 640x480 preview gives shortSide 480 and longSide 640. session must be non-null for the
        // event report.
        if (cameraTextureId == -1) {
            cameraTextureId = GlTextureUtils.createExternalTexture();
            surfaceTexture = new SurfaceTexture(cameraTextureId);
            surfaceTexture.setOnFrameAvailableListener(frameAvailableListener);
        }
        // 默认使用640x480分辨率
        if (previewSize == null) {
            previewSize = new Size(640, 480);
        }
        cameraController.openCamera(cameraId);
        cameraController.setPreviewSize(previewSize.getWidth(), previewSize.getHeight());
        shortSide = Math.min(previewSize.getWidth(), previewSize.getHeight());
        longSide = Math.max(previewSize.getWidth(), previewSize.getHeight());

        cameraController.setSurfaceTexture(surfaceTexture);
        boolean isFlip = cameraController.isFlip();


        glRenderer.updateTextureCoords(cameraController.getOrientation(), isFlip);
        cameraController.startPreview();
        CertLogger.d(TAG, " height " + longSide + " width " + shortSide
                + " isFlip " + isFlip);
        // 上报预览事件
        ByteCertManager.getInstance().reportEventWithParams(session.getCertModel().appId, "camera_preview");
    }

    // 更新视图尺寸
    private void updateViewport(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        // With cropPreview the renderer gets a centred 360-unit region in normalised coordinates:
        // for 720x1280, l = 360*0.5/720 = 0.25 and t = 920*0.5/1280 = 0.359375, so it spans 0.25
        // to 0.75 across and 0.359 to 0.641 down. Crop coordinates are refreshed either way.
        if (cropPreview) {
            glRenderer.setCropShape(0);
            float l = (shortSide - 360) * 0.5f / shortSide;
            float t = (longSide - 360) * 0.5f / longSide;
            glRenderer.setCropRegion(l, t, 1f - l, 1f - t);
            glRenderer.setCornerRadius(0.05f);
        }
        glRenderer.updateCropCoords(viewWidth, viewHeight, shortSide, longSide);


    }


    /**
     * Subtracts one from the accelerometer direction; a negative result is replaced by direction
     * XOR 3, so direction 0 gives 3, 1 gives 0 and 2 gives 1.
     */
    private int getDisplayRotation() {
        int direction = Accelerometer.getDirection();
        int rotation = direction - 1;
        if (rotation < 0) {
            rotation = direction ^ 3;
        }
        return rotation;
    }



    @Override
    public void setFrameListener(CameraCallbacks.FrameListener listener) {
        this.frameListener = (CameraCallbacks.FrameListener) ZeusTransformUtils.wrapperContextForParams(listener, CameraCallbacks.FrameListener.class, "com.bytedance.minigame.transfer.plugin");
    }

    @Override
    public void setWhiteBalance(CameraFactory.WhiteBalanceType type) {
        String configPath = cameraController.getWhiteBalanceConfig(type);
        if (TextUtils.isEmpty(configPath)) {
            return;
        }
        if (frameProcessor != null) {
            frameProcessor.setConfigPath(configPath);
        }
    }

    @Override
    public void setCallback(Callback callback) {
        Callback wrapped = (Callback) ZeusTransformUtils.wrapperContextForParams(callback, Callback.class, "com.bytedance.minigame.transfer.plugin");
        cameraController.setCallback(wrapped);
    }

    // 相机是否可支持
    public boolean supportsFacing(int facing) {
        // Facing 0 needs 640x480 listed and facing 1 needs 1280x720; any other facing gives false.
        return facing == 0 && supportedSizes.contains(new Size(640, 480))
                || facing == 1 && supportedSizes.contains(new Size(1280, 720));
    }

    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        if (paused) {
            return;
        }
        GLES20.glEnable(GLES20.GL_DITHER);
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int w, int h) {
        // Needs glRenderer from resume; the interval clock restarts here, so the first
        // onFrameInterval is measured from surface setup.
        if (paused || glRenderer == null) {
            return;
        }
        updateViewport(w, h);
        glRenderer.prepare(sensorOrientation > 0, shortSide, longSide);
        lastFrameTime = System.currentTimeMillis();
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        // paused is recomputed every frame: a null session or one whose video is ready stops
        // drawing, whatever startPreview or onPause set.
        paused = session == null || session.isVideoReady();
        if (switching || paused || glRenderer == null) {
            return;
        }
        if (cameraController.getCameraDevice() == null) {
            return;
        }
        // Heap buffer of 4 bytes per pixel, so array() works; 720x1280 takes 3,686,400 bytes. It
        // is dropped on pause and restart to be reallocated at the new size.
        if (frameBuffer == null) {
            frameBuffer = ByteBuffer.allocate(longSide * shortSide * 4);
        }
        // Called before this frame's renderFilter, so the listener sees what earlier draws left,
        // or zeros just after allocation.
        if (frameListener != null) {
            frameListener.onFrameData(frameBuffer.array(), shortSide, longSide);
        }
        // Created at the current size and deleted by restartPreview and releaseGlResources, so it
        // is rebuilt after a size change.
        if (frameTextureId == null) {
            frameTextureId = new int[1];
            GlCheckUtils.createTextures(shortSide, longSide, frameTextureId, GLES20.GL_TEXTURE_2D);
        }
        surfaceTexture.updateTexImage();
        long now = System.currentTimeMillis();
        long interval = now - lastFrameTime;
        lastFrameTime = now;
        if (frameListener != null) {
            frameListener.onFrameInterval((int) interval);
        }
        if (fullPreview) {
            GLES20.glClearColor(0f, 0f, 0f, 0f);
        } else {
            GLES20.glClearColor(1f, 1f, 1f, 1f);
        }
        GLES20.glClear(16640);
        frameBuffer.rewind();
        int textureId = glRenderer.renderFilter(cameraTextureId, frameBuffer, null);
        if (frameProcessor != null) {
            // Reallocated only when the preview dimensions change, so one allocation serves many
            // frames.
            if (processedBuffer == null || processedHeight != longSide || processedWidth != shortSide) {
                processedWidth = shortSide;
                processedHeight = longSide;
                processedBuffer = new byte[processedWidth * processedHeight * 4];
            }
            int rotation = getDisplayRotation();
            frameProcessor.processFrame(frameBuffer.array(), rotation, processedBuffer, processedWidth, processedHeight);
        }
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        glRenderer.renderOutput(textureId, sensorOrientation);
    }

    @Override
    public void onPause() {
        // GL cleanup is queued to the GL thread, while paused and the camera release take effect
        // at once on the calling thread.
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                frameBuffer = null;
                releaseGlResources();
                if (glRenderer != null) {
                    glRenderer.releaseBuffers();
                }
            }
        });
        glSurfaceView.onPause();
        paused = true;
        cameraController.releaseCamera();
    }

    /**
     * Resetting cameraTextureId to -1 makes the next startCameraPreview build a new camera texture
     * and SurfaceTexture.
     */
    public void releaseGlResources() {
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
        if (frameTextureId != null) {
            GLES20.glDeleteTextures(1, frameTextureId, 0);
            frameTextureId = null;
        }
    }

    @Override
    public void switchCamera() {
        // Ignored with one camera or while a switch or restart is pending; switching stays true
        // until the queued task has reopened the camera, so frames in between are not drawn.
        if (Camera.getNumberOfCameras() != 1 && !switching) {
            cameraId = 1 - cameraId;
            switching = true;
            cameraController.setCameraId(cameraId);
            glSurfaceView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    releaseGlResources();
                    startCameraPreview();
                    switching = false;
                }
            });
            glSurfaceView.requestRender();
        }
    }

    /**
     * Returns at once with no open camera, during a switch or restart, while paused or before
     * resume. Unlike switchCamera it keeps the camera texture, rebuilds only the frame buffer and
     * frame texture, re-prepares the renderer, and reports longSide then shortSide to sizeCallback
     * before clearing switching.
     */
    public void restartPreview(int orientation) {
        if (cameraController.getCameraDevice() == null || switching || paused || glRenderer == null) {
            CertLogger.d(TAG, "camera device " + cameraController.getCameraDevice());
            return;
        }
        this.orientation = orientation;
        switching = true;
        cameraController.stopPreview();
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                if (frameBuffer != null) {
                    frameBuffer.clear();
                }
                frameBuffer = null;
                deleteFrameTexture();
                startCameraPreview();
                glRenderer.prepare(sensorOrientation > 0, shortSide, longSide);
                glRenderer.updateCropCoords(viewWidth, viewHeight, shortSide, longSide);
                if (sizeCallback != null) {
                    sizeCallback.onSizeChanged(longSide, shortSide);
                }
                switching = false;
                glSurfaceView.requestRender();
            }
        });
    }
}
