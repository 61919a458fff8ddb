/*
 * Base renderer for the verification camera preview: the constructor attaches it to the given
 * GLSurfaceView as an OpenGL ES 2.0 renderer that draws only on request, and subclasses supply
 * camera control and the draw callbacks. It owns the frame processor, chosen by initProcessor from
 * the liveness type or by initVideoProcessor for recording, and forwards liveness info, config and
 * recording calls to it, returning -1 while none is set. Sizes, textures, buffers and the paused
 * and switching flags are protected state that subclasses share between the GL thread and calling
 * threads.
 */
package com.ss.android.bytedcert.camera.common;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import com.ss.android.bytedcert.dialog.video.api.DialogHost;
import com.ss.android.bytedcert.dialog.video.impl.VideoUploadDialog;
import com.ss.android.bytedcert.facelive.FaceDetectFlow;
import com.ss.android.bytedcert.face.flow.FaceDetectContract;
import com.ss.android.bytedcert.gl.render.StGLRender;
import com.ss.android.bytedcert.media.detect.FaceDetector;
import com.ss.android.bytedcert.model.LiveInfo;
import com.ss.android.bytedcert.texture.GlConstants;
import com.ss.android.bytedcert.video.VideoLivenessTask;
import com.ss.android.bytedcert.video.VideoRecordTask;
import com.ss.android.cert.manager.util.CertLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 相机显示抽象能力
 */
public abstract class CameraDisplay implements GLSurfaceView.Renderer {
    protected int orientation;
    protected SurfaceTexture surfaceTexture;
    protected final FloatBuffer vertexBuffer;
    /**
     * shortSide and longSide are the preview's smaller and larger dimension regardless of camera
     * orientation; viewWidth and viewHeight are the GL surface size.
     */
    protected int shortSide, longSide, viewWidth, viewHeight;
    /**
     * Read once from the session's cert config at construction.
     */
    protected final int sensorOrientation;
    // 绘制图像帧
    protected StGLRender glRenderer;
    protected boolean paused;
    protected ByteBuffer frameBuffer;
    protected int[] frameTextureId;
    // 相机纹理
    protected int cameraTextureId = -1;
    // 是否正在切换中
    protected boolean switching = false;
    // 是否全屏预览
    public final boolean fullPreview;
    // 是否裁剪预览界面
    protected final boolean cropPreview;
    // 上下文
    protected final Context mContext;
    /**
     * Required non-null: the constructor reads the sensor orientation through it.
     */
    protected final DialogHost session;
    protected final CameraCallbacks.SizeListener sizeListener;
    protected final GLSurfaceView glSurfaceView;
    // 帧处理
    protected FaceDetector frameProcessor = null;
    // debug信息
    public static boolean debugEnabled = false;
    /**
     * Processor output buffer, reallocated by subclasses when processedWidth or processedHeight no
     * longer match the preview.
     */
    protected byte[] processedBuffer = null;
    protected int processedWidth = 0;
    protected int processedHeight = 0;
    protected int threshold = 100;
    // 上次帧绘制时间
    protected long lastFrameTime;
    protected String statusText = "";
    public int resultCode = 0;

    public FaceDetector getFrameProcessor() {
        return frameProcessor;
    }

    public void updateVideoSize() {
        // Only a VideoRecordTask records, so any other processor or none makes this a no-op; the
        // current shortSide and longSide are passed, so the preview size must already be set.
        if (frameProcessor != null && ZeusTransformUtils.instanceOf(frameProcessor, VideoRecordTask.class)) {
            ((VideoRecordTask) ZeusTransformUtils.preCheckCast(frameProcessor, VideoRecordTask.class, "com.bytedance.minigame.transfer.plugin")).startRecord(shortSide, longSide);
        }
    }

    public void setRecording(boolean recording) {
        if (frameProcessor != null && ZeusTransformUtils.instanceOf(frameProcessor, VideoRecordTask.class)) {
            ((VideoRecordTask) ZeusTransformUtils.preCheckCast(frameProcessor, VideoRecordTask.class, "com.bytedance.minigame.transfer.plugin")).stopRecord(recording);
        }
    }


    /**
     * Each parameter is rebound to its wrapped form before being stored; session and glSurfaceView
     * must be non-null because both are used here.
     */
    public CameraDisplay(Context context, DialogHost session, CameraCallbacks.SizeListener sizeListener, GLSurfaceView glSurfaceView, boolean fullPreview, boolean cropPreview) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        session = (DialogHost) ZeusTransformUtils.wrapperContextForParams(session, DialogHost.class, "com.bytedance.minigame.transfer.plugin");
        sizeListener = (CameraCallbacks.SizeListener) ZeusTransformUtils.wrapperContextForParams(sizeListener, CameraCallbacks.SizeListener.class, "com.bytedance.minigame.transfer.plugin");
        this.sizeListener = sizeListener;
        this.mContext = ZeusTransformUtils.wrapperContext(context, "com.bytedance.minigame.transfer.plugin");
        this.cropPreview = cropPreview;
        this.fullPreview = fullPreview;
        // The client version is set before setRenderer as GLSurfaceView requires, and
        // RENDERMODE_WHEN_DIRTY means a frame is drawn only after requestRender.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(this);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // A direct buffer in native order with 4 bytes per float, as GL needs; position(0) rewinds
        // after the put so reads start at the first coordinate.
        this.vertexBuffer = ByteBuffer.allocateDirect(GlConstants.VERTEX_COORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(GlConstants.VERTEX_COORDS).position(0);
        this.glSurfaceView = glSurfaceView;
        this.session = session;
        //引用camera下的config
        this.sensorOrientation = this.session.getCertConfig().getSensorOrientation();

    }

    /**
     * Replaces any processor with a recording task; its init result goes to resultCode, as in
     * initProcessor.
     */
    public void initVideoProcessor(Bundle params, VideoUploadDialog videoLiveProcessor) {
        frameProcessor = new VideoRecordTask(videoLiveProcessor);
        resultCode = frameProcessor.init(mContext, params);
    }

    /**
     * "video" gets VideoLivenessTask, while "still", "motion_with_reflection" and any other value
     * get the face package's FaceDetectFlow, a different class from the session parameter's type.
     * The type must be non-null, as switching on a null String throws NullPointerException; the
     * label is added as a step to the session's result record before init.
     */
    public void initProcessor(FaceDetectContract.FaceDetectView view, FaceDetectFlow session, Bundle params) {
        view = (FaceDetectContract.FaceDetectView) ZeusTransformUtils.wrapperContextForParams(view, FaceDetectContract.FaceDetectView.class, "com.bytedance.minigame.transfer.plugin");
        String livenessType = session.getLivenessType();
        String type = "";
        switch (livenessType) {
            case "still":
                type = "静默活体";
                frameProcessor = new com.ss.android.bytedcert.face.FaceDetectFlow(view);
                break;
            case "video":
                type = "视频活体";
                frameProcessor = new VideoLivenessTask();
                break;
            case "motion_with_reflection":
                type = "带炫彩的动作活体";
                frameProcessor = new com.ss.android.bytedcert.face.FaceDetectFlow(view);
                break;
            default:
                type = "动作活体";
                frameProcessor = new com.ss.android.bytedcert.face.FaceDetectFlow(view);
                break;
        }
        session.getResultRecord().addStep(type);
        resultCode = frameProcessor.init(mContext, params);
    }

    /**
     * 获取算法模型相关状态 -1: 未初始化算法Processor
     */
    public int getProcessorState() {
        if (frameProcessor != null) {
            return frameProcessor.getErrorCode();
        }
        return -1;
    }

    /**
     * Drops the processor and returns its face count, or 0 if none was set; afterwards
     * getProcessorState, setLiveInfo and setConfig all return -1.
     */
    public int releaseProcessor() {
        if (frameProcessor != null) {
            int faceCount = frameProcessor.getFaceCount();
            frameProcessor = null;
            return faceCount;
        }
        return 0;
    }

    /**
     * A new renderer is made on every resume; CameraDisplayV2 skips its surface and draw callbacks
     * while glRenderer is null, so resume must come before drawing.
     */
    public void resume() {
        this.glRenderer = new StGLRender();
        glSurfaceView.onResume();
    }

    public int getResultCode() {
        return resultCode;
    }

    public interface Callback {
        void onStateChanged(boolean dualCamera, boolean pip);
    }

    /**
     * 开始预览
     */
    public abstract void startPreview();


    /**
     * 切换相机
     */
    public abstract void switchCamera();

    /**
     * 设置白平衡
     */
    public abstract void setWhiteBalance(CameraFactory.WhiteBalanceType type);

    public abstract void setCallback(Callback callback);

    /**
     * 设置帧回调
     */
    public abstract void setFrameListener(CameraCallbacks.FrameListener listener);

    public abstract void onPause();

    /**
     * 设置算法参数
     */
    public int setLiveInfo(LiveInfo liveInfo) {
        if (frameProcessor == null) {
            return -1;
        }
        int result = frameProcessor.setLiveInfo(liveInfo);
        CertLogger.d("debug1  mCameraDisplay", "SetParam");
        return result;

    }

    /**
     * 设置算法配置
     */
    public int setConfig(int[] intParams, float[] floatParams) {
        // Runs the processor's detect with these parameters and returns its result.
        if (frameProcessor == null) {
            return -1;
        }
        CertLogger.d("debug1  mCameraDisplay", "SetConfig");
        return frameProcessor.detect(intParams, floatParams);
    }
}
