/*
 * Runs the full-screen face liveness capture screen: a camera preview sits in a circular frame,
 * and presenter callbacks become tips, progress rings, masks and background colors. Static
 * factories build launch intents, and the camera and microphone permission set, carrying the flow
 * id, an optional circle radius, a vertical offset, a language and an animation flag. When the
 * base activity calls onFlowReady, the screen checks the flow type, permissions and live info,
 * derives a scale from the requested radius, transforms the views and binds the presenter's
 * preview. From then on the presenter drives the screen through FaceDetectView methods such as
 * applyConfig, updateTimer, drawLandmarks and showTip. Most of these post to the UI thread and
 * return early once the activity is destroyed or finishing, while lifecycle callbacks rebind or
 * release the camera and stop timers.
 */
package com.ss.android.bytedcert.face.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bytedance.minigame.transfer.plugin.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.bytedcert.camera.common.CameraCallbacks;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.face.FaceDetectPresenter;
import com.ss.android.bytedcert.face.flow.FaceDetectContract;
import com.ss.android.bytedcert.media.detect.FaceDetector;
import com.ss.android.bytedcert.model.LiveInfo;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.facelive.FaceDetectFlow;
import com.ss.android.bytedcert.utils.BitmapUtils;
import com.ss.android.bytedcert.utils.UiUtils;
import com.ss.android.bytedcert.view.AudioProgressTextView;
import com.ss.android.bytedcert.view.CircleInsideBgView;
import com.ss.android.bytedcert.view.CircleMotionView;
import com.ss.android.bytedcert.view.CountDownButton;
import com.ss.android.bytedcert.view.DebouncedClickListener;
import com.ss.android.bytedcert.view.motion.ViewTransitions;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.util.LocaleUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.HashMap;

/**
 * Acts as the view half of the face-detect contract: the presenter created in onFlowReady calls
 * back into these overrides, and the activity forwards user actions (back, voice switch) to the
 * presenter or detector.
 */
public class FaceDetectFullActivity extends BaseCertActivity implements
        FaceDetectContract.FaceDetectView {

    /**
     * Assigned in onFlowReady only after the listener passes the FaceDetectFlow type check; later
     * methods read it without a null check, so they rely on that assignment having happened.
     */
    FaceDetectFlow faceDetectFlow;
    /**
     * Created in onFlowReady; lifecycle callbacks null-check it because they can run before it
     * exists.
     */
    FaceDetectPresenter faceDetectPresenter;
    /**
     * Camera preview surface handed to the presenter by bindPreview; it is scaled and shifted
     * together with the circle overlays so the preview stays aligned with them.
     */
    protected GLSurfaceView glSurfaceView;
    /**
     * Holds the optional remote background picture; setMotionState casts it to SimpleDraweeView to
     * load the URL, and it also serves as the readiness check there.
     */
    private ImageView faceBgImage;
    /**
     * Shows a still bitmap made from a preview frame. Its visibility doubles as a flag:
     * onPreviewFrame converts a frame only while it is hidden, and showRecordingTip hides it
     * again.
     */
    ImageView wbMaskImage;
    /**
     * Overlay sized from the default circle in setupViews; applyConfig toggles it, resizes it and
     * can swap its drawable.
     */
    ImageView lostFaceMaskImage;

    /**
     * Last animator reported by a ViewTransitions callback; it is cancelled whenever the task text
     * is set directly so a running transition cannot overwrite it.
     */
    Animator animator;
    /**
     * Flow id of the most recent animated tip request; the animation callback compares against it
     * to drop transitions that a newer config has superseded.
     */
    String currentText;
    /**
     * Re-laid-out whenever the camera reports a new preview size.
     */
    FrameLayout previewLayout;

    /**
     * Looked up only when the flow is not in optimized live-detect mode, so it stays null in
     * optimized mode; every use null-checks it.
     */
    CountDownButton countDownButton;
    /**
     * Looked up only in optimized live-detect mode; the counterpart of countDownButton, null
     * otherwise.
     */
    private CircleMotionView circleMotionView;
    /**
     * Per-second countdown for the task text in optimized mode; cancelCountDown cancels it and
     * clears the field.
     */
    CountDownTimer countDownTimer;

    /**
     * Shown behind the in-circle tip by drawLandmarks, and transformed with the preview so the two
     * overlap.
     */
    CircleInsideBgView circleInsideBgView;

    /**
     * Top bar whose top margin and background are updated in setMotionState.
     */
    private RelativeLayout barLayout;
    /**
     * Container behind the circle, recolored in setMotionState.
     */
    private RelativeLayout faceBgLayout;

    /**
     * 文本信息相关控件
     */
    boolean hasDebugText;
    /**
     * Last non-empty action shown by drawLandmarks; together with hasDebugText it filters
     * consecutive duplicate tips.
     */
    String lastTip;
    /**
     * Tip text inside the circle; positioned in setupTipText and filled by drawLandmarks.
     */
    TextView tipInCycleView;
    /**
     * Text under the circle used only in optimized mode; looked up lazily and written by showTip.
     */
    TextView taskBottomView;
    /**
     * Debug log view, looked up only when CertManager reports debug mode; logDebug writes to it
     * only while it is visible.
     */
    TextView debugInfoView;
    /**
     * Scroll container for the debug log, scrolled to the bottom after each append.
     */
    ScrollView debugScrollView;
    /**
     * Accumulates every debug line since creation, and the whole text is re-rendered on each
     * append.
     */
    StringBuilder debugInfoBuilder;
    /**
     * Main task prompt. It carries both text and a progress fraction: applyConfig sets the text
     * and updateTimer sets the progress.
     */
    AudioProgressTextView taskBoardView;
    /**
     * Wall-clock start of the current updateTimer run; the progress fraction is measured from it.
     */
    long startTimeMillis;

    /**
     * Theme settings received in onFlowReady: colors, text size, progress ring widths and theme
     * flags.
     */
    private ThemeConfig uiConfig;
    /**
     * The camera may report a new preview size off the UI thread, so the relayout is posted
     * through runOnUiThread, which runs inline when already on the UI thread.
     */
    private final CameraCallbacks.SizeListener previewCallback = new CameraCallbacks.SizeListener() {
        @Override
        public void onSizeChanged(int previewWidth, int previewHeight) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    previewLayout.requestLayout();
                }
            });
        }
    };
    /**
     * Circle radius in pixels; computeScale sets it to the requested radius or, when that is
     * invalid, to the default radius from UiUtils.getCircleSize.
     */
    private float circleRadius;
    /**
     * Ratio of the requested radius to the default one; 1 when no valid radius was requested. It
     * is applied to every circle-aligned view.
     */
    private float scale;
    /**
     * Requested vertical offset after range checking in onFlowReady. It keeps the portrait value
     * even in landscape, where the offset applied to the views is forced to 0.
     */
    private float translationY;

    /**
     * Main-looper handler that carries the updateTimer polling loop; every call to
     * removeCallbacksAndMessages(null) stops that loop.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Intent extra keys shared by the permission intent factory and onFlowReady.
     */
    protected static final String translationYKey = "translation_y";
    protected static final String radiusKey = "radius";

    /**
     * Returns a factory for the plain launch intent, which carries only the flow id and, when
     * requested, the no-animation flag.
     */
    public static IntentProvider createStartIntentFactory(final String flowId, final boolean withoutAnimation) {
        return new IntentProvider() {
            @Override
            public Intent createIntent(Context cxt) {
                // The incoming context goes through ZeusTransformUtils with the plugin package
                // name before it is used to address this activity class.
                cxt = (Context) ZeusTransformUtils.wrapperContextForParams(cxt, Context.class, "com.bytedance.minigame.transfer.plugin");
                Intent intent = new Intent(cxt, FaceDetectFullActivity.class);
                intent.putExtra("flow_id", flowId);
                // The extra is written only when true; shouldDisableAnimation reads a missing
                // extra as false, so the outcome is the same either way.
                if (withoutAnimation) {
                    intent.putExtra("without_animation", true);
                }
                return intent;
            }
        };
    }

    /**
     * Returns a factory used around the permission request: it lists the permissions to ask for
     * and builds the intent that starts this screen with the result and the layout extras.
     */
    public static PermissionProvider createPermissionIntentFactory(final String flowId,
                                                                   final boolean withoutAnimation,
                                                                   final boolean withAudio,
                                                                   final float translationY,
                                                                   final float radius,
                                                                   final String language) {
        return new PermissionProvider() {

            @Override
            public Intent createResultIntent(Context cxt, boolean hasPermission) {
                cxt = (Context) ZeusTransformUtils.wrapperContextForParams(cxt, Context.class, "com.bytedance.minigame.transfer.plugin");
                Intent intent = new Intent(cxt, FaceDetectFullActivity.class);
                intent.putExtra("already_has_permission", hasPermission);
                intent.putExtra("flow_id", flowId);
                intent.putExtra(translationYKey, translationY);
                intent.putExtra(radiusKey, radius);
                if (withoutAnimation) {
                    intent.putExtra("without_animation", true);
                }
                // Language is added only when non-empty, so an empty value leaves the screen on
                // its default locale handling.
                if (!TextUtils.isEmpty(language)) {
                    intent.putExtra("language", language);
                }
                return intent;
            }

            @Override
            public HashMap<String, PermissionInfo2> getPermissions(Context cxt) {
                cxt = (Context) ZeusTransformUtils.wrapperContextForParams(cxt, Context.class, "com.bytedance.minigame.transfer.plugin");
                HashMap<String, PermissionInfo2> map = new HashMap<>();
                PermissionInfo2 cameraPermission = PermissionInfo2.createCameraPermission(cxt,
                        LocaleUtils.getLocalizedString(cxt, language, R.string.byted_permission_camera));
                // Keying by the permission name means a second entry for the same permission would
                // replace the first.
                map.put(cameraPermission.permission, cameraPermission);

                if (withAudio) {
                    PermissionInfo2 permission = PermissionInfo2.createMicrophonePermission(cxt,
                            LocaleUtils.getLocalizedString(cxt, language, R.string.byted_permission_audio));
                    map.put(permission.permission, permission);
                }
                return map;
            }
        };
    }

    /**
     * Returns false when there is no intent or the flag is absent.
     */
    @Override
    public boolean shouldDisableAnimation() {
        return getIntent() != null && getIntent().getBooleanExtra("without_animation", false);
    }

    @Override
    public void onFlowReady(CertEventListener eventListener, ThemeConfig uiConfig) {
        // Both arguments pass through ZeusTransformUtils with the plugin package before they are
        // checked or stored.
        eventListener = (CertEventListener) ZeusTransformUtils.wrapperContextForParams(eventListener, CertEventListener.class, "com.bytedance.minigame.transfer.plugin");
        uiConfig = (ThemeConfig) ZeusTransformUtils.wrapperContextForParams(uiConfig, ThemeConfig.class, "com.bytedance.minigame.transfer.plugin");
        // Any listener that is not a FaceDetectFlow ends the activity at once, before the layout
        // or presenter exist.
        if (!ZeusTransformUtils.instanceOf(eventListener, FaceDetectFlow.class)) {
            CertLogger.e("FaceDetectFlow", "onCreate: flow is not a FaceDetectFlow:" + eventListener);
            finish();
            return;
        }

        faceDetectFlow = (FaceDetectFlow) ZeusTransformUtils.preCheckCast(eventListener, FaceDetectFlow.class, "com.bytedance.minigame.transfer.plugin");
        this.uiConfig = uiConfig;
        // The portrait lock is requested on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The layout must be inflated before setupViews and setupHeader call findViewById.
        setContentView(R.layout.byted_activity_main_sdk);

        faceDetectPresenter = new FaceDetectPresenter(this, faceDetectFlow);
        // If this presenter check returns true, the screen reports through onVerifyResult and
        // builds no UI.
        if (faceDetectPresenter.checkAudioPermission(this)) {
            faceDetectPresenter.onVerifyResult(true, null);
            return;
        }

        LiveInfo liveInfo = ((FaceDetectFlow) ZeusTransformUtils.preCheckCast(eventListener, FaceDetectFlow.class, "com.bytedance.minigame.transfer.plugin")).getLiveInfo();
        // Without live info the screen also reports through onVerifyResult and stops; later code
        // that reads liveInfo still null-checks it.
        if (liveInfo == null) {
            CertLogger.e("FaceDetectFlow", "onCreate: live info is null");
            faceDetectPresenter.onVerifyResult(true, null);
            return;
        }

        // FLAG_SECURE keeps the window content out of screenshots and screen recordings when live
        // info asks for it.
        if (liveInfo.disableScreenRecord) {
            Window window = getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        }

        // Same pattern as the audio check: a true result ends setup through onVerifyResult.
        if (faceDetectPresenter.checkCameraPermission(this)) {
            faceDetectPresenter.onVerifyResult(true, null);
            return;
        }

        // startStep and finishStep bracket the UI construction for the flow's step tracking.
        faceDetectFlow.startStep("init_ui");
        // computeScale must run first because it sets circleRadius, which the range check below
        // and setupTipText use.
        scale = computeScale();

        translationY = getIntent().getFloatExtra(translationYKey, 0);
        // The offset is valid from -(distance - 130dp) to distance. Example: screen height 2000px
        // and radius 300 give distance 700; at density 3, 130dp is 390px, so the range is
        // -310..700 and a request of -400 falls back to 0.
        float distance = getScreenHeight() / 2.0f - circleRadius;
        if (translationY < -(distance - UiUtils.dpToPxFloat(this, 130)) || translationY > distance) {
            translationY = 0;
        }

        // A local copy is used so landscape can apply no offset while the field keeps the
        // requested value for onConfigurationChanged.
        float translationY = this.translationY;
        if (UiUtils.isLandscape(this)) {
            translationY = 0;
        }

        setupViews(translationY);
        faceDetectFlow.finishStep("init_ui", true);

        // init runs before bindPreview, and bindPreview needs glSurfaceView, which setupViews has
        // just looked up.
        faceDetectPresenter.init();
        faceDetectPresenter.bindPreview(glSurfaceView, previewCallback);

        // Debug only: logs the radius as a fraction of the shorter screen side and the offset as a
        // fraction of the longer side. For example, radius 324 on a 1080x2340 display logs 0.3.
        if (CertManager.getInstance().isDebug()) {
            WindowManager wm = (WindowManager) ZeusTransformUtils.preCheckCast(getSystemService(Context.WINDOW_SERVICE), WindowManager.class, "com.bytedance.minigame.transfer.plugin");
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int minSize = Math.min(outMetrics.widthPixels, outMetrics.heightPixels);
            int maxSize = Math.max(outMetrics.widthPixels, outMetrics.heightPixels);
            logDebug("\n圆框半径比例：" + ((float) circleRadius / minSize));
            logDebug("相对屏幕中心的竖直偏移：" + ((float) translationY / maxSize));
            logDebug("dpi：" + UiUtils.getDensityBucket(this));
            logDebug("\n");
        }
    }

    /**
     * Reads the radius extra into circleRadius and returns its ratio to the default radius.
     * Example: default 400px and requested 300px give 0.75. A missing, zero or negative value, or
     * one of half the screen width or more, resets circleRadius to the default and returns 1.
     */
    private float computeScale() {
        float undeformedRadius = UiUtils.getCircleSize(this);
        circleRadius = getIntent().getFloatExtra(radiusKey, 0);//如果为0或者大于半个屏幕宽，说明不需要半径变形
        if (circleRadius <= 0 || circleRadius >= UiUtils.getScreenWidth(this) / 2.0f) {
            circleRadius = undeformedRadius;
            return 1;
        }
        return circleRadius / undeformedRadius;
    }

    /**
     * Configures the header, progress ring, tips and voice switch before the preview and mask
     * views, then applies the same scale and offset to every view that must line up with the
     * circle.
     */
    private void setupViews(float translationY) {
        setupHeader();
        setupCountDown(translationY);//设置操作时间倒计时进度条的样式
        setupTipText(translationY);
        setupVoiceSwitch();

        glSurfaceView = (GLSurfaceView) ZeusTransformUtils.preCheckCast(findViewById(R.id.id_gl_sv), GLSurfaceView.class, "com.bytedance.minigame.transfer.plugin");
        // With both z-order flags false the GL surface stays behind the window, so the overlays
        // drawn above it remain visible.
        glSurfaceView.setZOrderOnTop(false);
        glSurfaceView.setZOrderMediaOverlay(false);
        // Scales the view and shifts it by 0 horizontally and translationY vertically, the same
        // transform the masks and rings receive.
        UiUtils.applyTransform(glSurfaceView, scale, 0, translationY);

        faceBgLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(R.id.face_bg), RelativeLayout.class, "com.bytedance.minigame.transfer.plugin");
        faceBgImage = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.iv_face_bg), ImageView.class, "com.bytedance.minigame.transfer.plugin");

        wbMaskImage = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.iv_wb_mask), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        lostFaceMaskImage = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.iv_lost_face_mask), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        ViewGroup.LayoutParams lostFaceParams = lostFaceMaskImage.getLayoutParams();
        // The mask size comes from the default radius, not circleRadius, because applyTransform
        // then scales it. Example: default radius 400px at density 3 gives 800 - 150 = 650px
        // square.
        float undeformedRadius = UiUtils.getCircleSize(this);
        int size = (int) (undeformedRadius * 2 - UiUtils.dpToPxFloat(this, 50));
        // Layout params can be null for a view that has none yet, so RelativeLayout params of the
        // computed size are created.
        if (lostFaceParams == null) {
            lostFaceParams = new RelativeLayout.LayoutParams(size, size);
        } else {
            lostFaceParams.width = size;
            lostFaceParams.height = size;
        }
        lostFaceMaskImage.setLayoutParams(lostFaceParams);
        UiUtils.applyTransform(lostFaceMaskImage, scale, 0, translationY);
        UiUtils.applyTransform(wbMaskImage, scale, 0, translationY);

        barLayout = (RelativeLayout) ZeusTransformUtils.preCheckCast(findViewById(R.id.bar), RelativeLayout.class, "com.bytedance.minigame.transfer.plugin");
        circleInsideBgView = (CircleInsideBgView) ZeusTransformUtils.preCheckCast(findViewById(R.id.circle_inside_bg_view), CircleInsideBgView.class, "com.bytedance.minigame.transfer.plugin");
        UiUtils.applyTransform(circleInsideBgView, scale, 0, translationY);

        previewLayout = (FrameLayout) ZeusTransformUtils.preCheckCast(findViewById(R.id.id_preview_layout), FrameLayout.class, "com.bytedance.minigame.transfer.plugin");

        // Paints the initial theme background. It relies on faceBgImage being looked up above;
        // otherwise setMotionState does nothing.
        setMotionState(uiConfig.getScreenColor()); //初始化时，设置初始背景色；
        // Debug mode only: shows the log view and renders whatever logDebug may already have
        // accumulated.
        if (CertManager.getInstance().isDebug()) {
            if (debugInfoBuilder == null) {
                debugInfoBuilder = new StringBuilder("new mvp ui\n");
            }
            debugInfoView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.tv_debug_info), TextView.class, "com.bytedance.minigame.transfer.plugin");
            debugScrollView = (ScrollView) ZeusTransformUtils.preCheckCast(findViewById(R.id.sv_debug_info_layout), ScrollView.class, "com.bytedance.minigame.transfer.plugin");
            debugInfoView.setVisibility(View.VISIBLE);
            debugInfoView.setText(debugInfoBuilder.toString());
        }
    }

    /**
     * Sets up the optional title logo, the themed back button and the optional protocol label.
     */
    private void setupHeader() {
        final String logoUrl = faceDetectFlow.getCertModel().titleIconUrl;
        // The logo view is made visible only when the model supplies a URL.
        if (!TextUtils.isEmpty(logoUrl)) {
            final SimpleDraweeView simpleDraweeView = (SimpleDraweeView) ZeusTransformUtils.preCheckCast(findViewById(R.id.face_title_icon), SimpleDraweeView.class, "com.bytedance.minigame.transfer.plugin");
            simpleDraweeView.setVisibility(View.VISIBLE);
            Uri uri = Uri.parse(logoUrl);
            // Builds a Fresco controller that loads the URL, auto-plays animated images, reuses
            // the view's previous controller and resizes the view once the final image is known.
            simpleDraweeView.setController(((PipelineDraweeControllerBuilder) ZeusTransformUtils.preCheckCast(((PipelineDraweeControllerBuilder) ZeusTransformUtils.preCheckCast(((PipelineDraweeControllerBuilder) ZeusTransformUtils.preCheckCast(((PipelineDraweeControllerBuilder) ZeusTransformUtils.preCheckCast(Fresco.newDraweeControllerBuilder()
                    .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build()), PipelineDraweeControllerBuilder.class, "com.bytedance.minigame.transfer.plugin"))
                    .setAutoPlayAnimations(true), PipelineDraweeControllerBuilder.class, "com.bytedance.minigame.transfer.plugin"))
                    .setOldController(simpleDraweeView.getController()), PipelineDraweeControllerBuilder.class, "com.bytedance.minigame.transfer.plugin"))
                    .setControllerListener(
                    new BaseControllerListener() {
                        @Override
                        public void onFinalImageSet(
                                String id,
                                Object imageInfopre,
                                Animatable animatableopre) {
                            // Fresco calls the Object-typed overload; it casts the info to
                            // ImageInfo and delegates to the typed overload below.
                            Animatable animatable = (Animatable) ZeusTransformUtils.wrapperContextForParams(animatableopre, Animatable.class, "com.bytedance.minigame.transfer.plugin");
                            onFinalImageSet(id, (ImageInfo) ZeusTransformUtils.preCheckCast(imageInfopre, ImageInfo.class, "com.bytedance.minigame.transfer.plugin"), animatable);
                        }

                        public void onFinalImageSet(
                                String id,
                                ImageInfo imageInfopre,
                                Animatable animatableopre) {
                            ImageInfo imageInfo = (ImageInfo) ZeusTransformUtils.wrapperContextForParams(imageInfopre, ImageInfo.class, "com.bytedance.minigame.transfer.plugin");
                            super.onFinalImageSet(id, imageInfo, (Animatable) ZeusTransformUtils.wrapperContextForParams(animatableopre, Animatable.class, "com.bytedance.minigame.transfer.plugin"));
                            // With no image info the view keeps its current size.
                            if (imageInfo == null) {
                                return;
                            }
                            int w = imageInfo.getWidth();
                            int h = imageInfo.getHeight();
                            ViewGroup.LayoutParams params = simpleDraweeView.getLayoutParams();
                            float maxW = UiUtils.dpToPxFloat(FaceDetectFullActivity.this, 200);
                            float maxH = UiUtils.dpToPxFloat(FaceDetectFullActivity.this, 20);
                            // Shrinks the image to fit in 200x20dp while keeping its aspect ratio,
                            // and never enlarges it. At density 3 the box is 600x60px: 900x90
                            // scales by 0.667 to 600x60, and 300x120 takes the smaller factor 0.5
                            // to 150x60. The compound assignments truncate to int.
                            if (w > maxW || h > maxH) {
                                float scaleW = maxW / w;
                                float scaleH = maxH / h;
                                float scale = Math.min(scaleW, scaleH);
                                h *= scale;
                                w *= scale;
                            }
                            // Falls back to fresh params when the view has none, so
                            // setLayoutParams always receives the computed size.
                            if (params == null) {
                                params = new ViewGroup.LayoutParams(w, h);
                            } else {
                                params.width = w;
                                params.height = h;
                            }
                            simpleDraweeView.setLayoutParams(params);
                        }
                    }), PipelineDraweeControllerBuilder.class, "com.bytedance.minigame.transfer.plugin")).build());
        }

        // The back icon gets a drawable and click handler only in return style; otherwise it keeps
        // what the layout defines.
        ImageView backText = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.face_return_back), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        if (uiConfig.isReturnStyle()) {
            Drawable backBg = uiConfig.getBackgroundDrawable();
            if (backBg == null) {
                // Without a themed drawable, the bundled back icon is loaded through the plugin's
                // resources.
                backBg = ZeusTransformUtils.getResources(this, "com.bytedance.minigame.transfer.plugin").getDrawable(R.mipmap.byted_back_new);
            }

            backText.setImageDrawable(backBg);
            // The debounced listener ignores rapid repeat taps; a tap goes through onBackPressed,
            // which reports a failed verification.
            backText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void doClick(View v) {
                    onBackPressed();
                }
            });
        }

        // The protocol logo row appears only when the model enables it, and in web theme its label
        // gets a fixed translucent text color.
        if (faceDetectFlow.getCertModel().protocolLogoEnabled) {
            findViewById(R.id.layout_protocol_logo).setVisibility(View.VISIBLE);
            if (uiConfig.isWebThemeMode()) {
                TextView tv = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.ima_protocol_label), TextView.class, "com.bytedance.minigame.transfer.plugin");
                tv.setTextColor(Color.parseColor("#80FFFFFF"));
            }
        }

    }

    /**
     * Exactly one progress view is set up: circleMotionView in optimized live-detect mode,
     * countDownButton otherwise. The other field stays null, which is why later code null-checks
     * both.
     */
    private void setupCountDown(final float translationY) {
        if (faceDetectFlow.isLiveDetectOptimized()) {
            circleMotionView = (CircleMotionView) ZeusTransformUtils.preCheckCast(findViewById(R.id.liveness_opt_circle_motion_view), CircleMotionView.class, "com.bytedance.minigame.transfer.plugin");
            circleMotionView.setVisibility(View.VISIBLE);
            UiUtils.applyTransform(circleMotionView, scale, 0, translationY);

            // A positive theme width wins; otherwise a 2dp line is used here, versus 4dp for
            // countDownButton.
            if (uiConfig.getProgressWidth() > 0) {
                circleMotionView.setProgressLineWidth(uiConfig.getProgressWidth());
            } else {
                circleMotionView.setProgressLineWidth(UiUtils.dpToPxFloat(this, 2));
            }
        } else {
            countDownButton = (CountDownButton) ZeusTransformUtils.preCheckCast(findViewById(R.id.countdown2), CountDownButton.class, "com.bytedance.minigame.transfer.plugin");
            countDownButton.setVisibility(View.VISIBLE);

            UiUtils.applyTransform(countDownButton, scale, 0, translationY);
            // When the button changes size the tip positions are recomputed with the same offset,
            // so setupTipText must be safe to call repeatedly.
            countDownButton.setOnSizeChangedListener(new CountDownButton.OnSizeChangedListener() {
                @Override
                public void onSizeChanged() {
                    setupTipText(translationY);
                }
            });

            if (uiConfig.getProgressWidth() > 0) {
                countDownButton.setProgressLineWidth(uiConfig.getProgressWidth());
            } else {
                countDownButton.setProgressLineWidth(UiUtils.dpToPxFloat(this, 4));
            }

            // A gap is set only when the theme provides a positive one; otherwise the view keeps
            // its own.
            if (uiConfig.getProgressGap() > 0) {
                countDownButton.setProgressGap(uiConfig.getProgressGap());
            }

            // -1 from the view is taken as "no color set", so only then does the theme color
            // apply. As an int color, -1 is also 0xFFFFFFFF.
            if (countDownButton.getProgressColor() == -1) {
                countDownButton.setProgressColor(uiConfig.getProgressColor());
            }

            if (countDownButton.getProgressBgColor() == -1) {
                countDownButton.setProgressBgColor(uiConfig.getProgressBgColor());
            }

            // Ring maximum and current value both start at the liveness timeout; onResume and
            // setLoadingProgress reset them the same way.
            LiveInfo liveInfo = faceDetectFlow.getLiveInfo();
            if (liveInfo != null) {
                int time = liveInfo.livenessTimeout;
                countDownButton.setProgressAndMax(time);
                countDownButton.setCurrentProgress(time);
            }

            // When the countdown is enabled these fixed values override the theme gap, width and
            // background set above, giving a dashed ring with no hole and a gradient.
            if (faceDetectFlow.getCertModel().countdownEnabled) {
                countDownButton.setProgressGap(UiUtils.dpToPxFloat(this, 5));
                countDownButton.setProgressLineWidth(UiUtils.dpToPxFloat(this, 5));
                countDownButton.setAngleHole(0);
                countDownButton.setDash(true);
                countDownButton.setProgressBgColor(0xffcccccc);
                countDownButton.setGradient(true, new int[]{Color.parseColor("#00ddff"), Color.parseColor("#2f7cf6"), Color.parseColor("#00ddff")});
            }
        }
    }

    /**
     * Looks up the tip views lazily and positions them around the circle from circleRadius and the
     * given offset. Because it also runs on button resizes, each step only sets values and adds
     * nothing.
     */
    final void setupTipText(final float translationY) {
        if (taskBoardView == null) {
            taskBoardView = (AudioProgressTextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.tv_task_board), AudioProgressTextView.class, "com.bytedance.minigame.transfer.plugin");
        }
        if (tipInCycleView == null) {
            tipInCycleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.tv_tip_in_cycle), TextView.class, "com.bytedance.minigame.transfer.plugin");
        }

        float textSize = uiConfig.getTextSize();

        float screenHeight = UiUtils.getScreenHeight(this);
        float screenWidth = UiUtils.getScreenWidth(this);

        // The in-circle tip sits at -(radius + 50dp) + offset + 60dp. Example: radius 300px at
        // density 3 with no offset gives -450 + 180 = -270px.
        int circleHeight = (int) (circleRadius + UiUtils.dpToPxFloat(this, 50));
        tipInCycleView.setTranslationY(-circleHeight + translationY + UiUtils.dpToPxFloat(this, 60));

        taskBoardView.setVisibility(View.VISIBLE);

        if (textSize > 0) {
            taskBoardView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }

        // With highlighting enabled the board gets two colors, a fixed highlight plus the theme
        // text color; otherwise only the theme color.
        if (faceDetectFlow.getCertModel().highlightEnabled) {
            taskBoardView.setColors(Color.parseColor("#467BFB"), uiConfig.getTextColor());
        } else {
            taskBoardView.setTextColor(uiConfig.getTextColor());
        }

        // Screens with a height-to-width ratio below 1.6 keep the board 30dp above the circle,
        // taller ones 52dp. Example: 1080x1920 gives 1.78, so the 52dp gap is used.
        float ratio = screenHeight / screenWidth;
        if (ratio < 1.6f) {
            int circleHeight2 = (int) (circleRadius + UiUtils.dpToPxFloat(this, 30));
            taskBoardView.setTranslationY(-circleHeight2 + translationY);
        } else {
            int circleHeight2 = (int) (circleRadius + UiUtils.dpToPxFloat(this, 52));
            taskBoardView.setTranslationY(-circleHeight2 + translationY);
        }

        // In optimized mode the bottom text mirrors the board's gap below the circle, using a
        // positive offset instead of a negative one.
        if (faceDetectFlow.isLiveDetectOptimized()) {
            if (taskBottomView == null) {
                taskBottomView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.tv_task_bottom), TextView.class, "com.bytedance.minigame.transfer.plugin");
            }

            if (textSize > 0) {
                taskBottomView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }

            if (ratio < 1.6f) {
                int circleHeight2 = (int) (circleRadius + UiUtils.dpToPxFloat(this, 30));
                taskBottomView.setTranslationY(circleHeight2 + translationY);
            } else {
                int circleHeight2 = (int) (circleRadius + UiUtils.dpToPxFloat(this, 52));
                taskBottomView.setTranslationY(circleHeight2 + translationY);
            }

            taskBottomView.setVisibility(View.VISIBLE);
            taskBottomView.setTextColor(uiConfig.getTextColor());
        }
    }


    /**
     * The switch appears only when live info exists and either voice or highlighting is enabled;
     * otherwise the view keeps its layout visibility and gets no listener.
     */
    private void setupVoiceSwitch() {
        final LiveInfo liveInfo = faceDetectFlow.getLiveInfo();
        if (liveInfo == null || (!liveInfo.enableVoice && !faceDetectFlow.getCertModel().highlightEnabled)) {

            return;
        }

        final ImageView voiceView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.face_voice_switch), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        voiceView.setVisibility(View.VISIBLE);
        // LiveInfo.hasPendingResult holds the voice on/off state here, so the icon and the
        // detector event both come from that field.
        updateVoiceIcon(voiceView, liveInfo.hasPendingResult);

        voiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the shared flag first, so the icon and the event both carry the new state;
                // the event is sent only if the presenter and its detector are available.
                liveInfo.hasPendingResult = !liveInfo.hasPendingResult;
                updateVoiceIcon(voiceView, liveInfo.hasPendingResult);
                if (faceDetectPresenter != null) {
                    FaceDetector detector = faceDetectPresenter.getDetectionParams();
                    if (detector != null) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("open_voice", liveInfo.hasPendingResult);
                        detector.sendEvent("switch_voice", bundle);
                    }
                }
            }
        });
    }

    /**
     * Chooses one of four icons by voice state and by whether the web theme is on.
     */
    private void updateVoiceIcon(ImageView voiceView, boolean on) {
        if (on) {
            if (uiConfig.isWebThemeMode()) {
                voiceView.setImageResource(R.mipmap.byted_cert_voice_on_dark);
            } else {
                voiceView.setImageResource(R.mipmap.byted_cert_voice_on);
            }
        } else {
            if (uiConfig.isWebThemeMode()) {
                voiceView.setImageResource(R.mipmap.byted_cert_voice_off_dark);
            } else {
                voiceView.setImageResource(R.mipmap.byted_cert_voice_off);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        float newScale = computeScale();
        if (newScale != scale) {
            scale = newScale;
            float translationY = this.translationY;

            if (UiUtils.isLandscape(this)) {
                translationY = 0;
            }

            // The WithFlag variant is used here instead of plain applyTransform; the same scale
            // and offset go to every aligned view.
            UiUtils.applyTransformWithFlag(glSurfaceView, scale, 0, translationY, true);
            UiUtils.applyTransformWithFlag(wbMaskImage, scale, 0, translationY, true);
            UiUtils.applyTransformWithFlag(lostFaceMaskImage, scale, 0, translationY, true);
            UiUtils.applyTransformWithFlag(circleInsideBgView, scale, 0, translationY, true);
            UiUtils.applyTransformWithFlag(circleMotionView, scale, 0, translationY, true);
            UiUtils.applyTransformWithFlag(countDownButton, scale, 0, translationY, true);
        }

        logDebug("onConfigurationChanged");
    }

    @Override
    public void onResume() {
        super.onResume();
        // A finishing activity does not bind the camera again.
        if (isFinishing()) {
            return;
        }
        if (faceDetectPresenter != null) {
            faceDetectPresenter.bindPreview(glSurfaceView, previewCallback);
            faceDetectPresenter.restoreState(getIntent().getExtras());
        }

        LiveInfo liveInfo = faceDetectFlow.getLiveInfo();
        if (liveInfo != null && countDownButton != null) {
            int time = liveInfo.livenessTimeout;
            countDownButton.setProgressAndMax(time);
            countDownButton.setCurrentProgress(time);
        }
    }

    @Override
    public void onBackPressed() {
        if (faceDetectPresenter != null) {
            faceDetectPresenter.onVerifyResult(false, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        showGuide();
        if (faceDetectPresenter != null) {
            faceDetectPresenter.releaseCamera();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        showGuide();
        stopCircleMotion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        showGuide();
        if (faceDetectPresenter != null) {
            faceDetectPresenter.onDestroy();
        }
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void showResponse(BDResponse response, boolean finish) {
    }

    @Override
    public void setMotionState(int color) {
        if (!isDestroyedOrFinishing() && faceBgImage != null) {
            String faceBgUrl = faceDetectFlow.getCertModel().backgroundImageUrl;
            // -1 as a color int is 0xFFFFFFFF, the text color used for any color other than the
            // theme screen color.
            int textColor = -1;
            Boolean webThemeMode = null;
            if (color == uiConfig.getScreenColor() && !TextUtils.isEmpty(faceBgUrl)) {
                textColor = uiConfig.getTextColor();
                faceBgImage.setVisibility(View.VISIBLE);
                Uri uri = Uri.parse(faceBgUrl);
                AbstractDraweeController controller = ((PipelineDraweeControllerBuilder) ZeusTransformUtils.preCheckCast(((PipelineDraweeControllerBuilder) ZeusTransformUtils.preCheckCast(((PipelineDraweeControllerBuilder) ZeusTransformUtils.preCheckCast(Fresco.newDraweeControllerBuilder()
                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).build()), PipelineDraweeControllerBuilder.class, "com.bytedance.minigame.transfer.plugin"))
                        .setAutoPlayAnimations(true), PipelineDraweeControllerBuilder.class, "com.bytedance.minigame.transfer.plugin"))
                        .setOldController(((SimpleDraweeView) ZeusTransformUtils.preCheckCast(faceBgImage, SimpleDraweeView.class, "com.bytedance.minigame.transfer.plugin")).getController()), PipelineDraweeControllerBuilder.class, "com.bytedance.minigame.transfer.plugin"))
                        .build();
                ((SimpleDraweeView) ZeusTransformUtils.preCheckCast(faceBgImage, SimpleDraweeView.class, "com.bytedance.minigame.transfer.plugin")).setController(controller);
                webThemeMode = uiConfig.isWebThemeMode();
                // Transparent backgrounds let the loaded image show through the bar and the
                // containers.
                color = Color.TRANSPARENT;
            } else if (color == uiConfig.getScreenColor()) {
                textColor = uiConfig.getTextColor();
                faceBgImage.setVisibility(View.GONE);
                webThemeMode = uiConfig.isWebThemeMode();
            } else {
                faceBgImage.setVisibility(View.GONE);
            }
            if (taskBoardView != null) {
                taskBoardView.setTextColor(textColor);
            }

            // The system bars get the same color; the theme flag is passed only in the theme color
            // cases.
            UiUtils.setSystemBarColor(this, color, webThemeMode);
            if (countDownButton != null) {
                countDownButton.setBgColor(color);
            }

            if (circleMotionView != null) {
                circleMotionView.setBgColor(color);
            }

            if (barLayout != null) {
                // Pushes the bar below the status bar by its height; a zero height leaves the
                // margin unchanged.
                int topMargin = getTopMargin();
                if (topMargin > 0) {
                    ViewGroup.LayoutParams params = barLayout.getLayoutParams();
                    if (ZeusTransformUtils.instanceOf(params, ViewGroup.MarginLayoutParams.class)) {
                        ((ViewGroup.MarginLayoutParams) ZeusTransformUtils.preCheckCast(params, ViewGroup.MarginLayoutParams.class, "com.bytedance.minigame.transfer.plugin")).setMargins(0, topMargin, 0, 0);
                    }
                }
                barLayout.setBackgroundColor(color);
            }

            if (faceBgLayout != null) {
                faceBgLayout.setBackgroundColor(color);
            }
            logDebug("change background color:" + color);

        }
    }

    public int getTopMargin() {
        return UiUtils.getStatusBarHeight(this);
    }

    public int getScreenHeight() {
        return UiUtils.getScreenHeight(this);
    }

    @Override
    public void setFaceState(int state) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        if (countDownButton != null) {
            countDownButton.setProgress(state);
        }
    }

    @Override
    public void startPreview() {
        if (isDestroyedOrFinishing()) {
            return;
        }
        showToast("识别中，请勿移动");
        faceDetectPresenter.startPreview();
    }

    @Override
    public void onPreviewFrame(final byte[] rawData, final int width, final int height) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        if (wbMaskImage != null && wbMaskImage.getVisibility() != View.VISIBLE) {
            final byte[] nv21Data = new byte[rawData.length];
            System.arraycopy(rawData, 0, nv21Data, 0, rawData.length);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Bitmap originBitmap;
                    Bitmap mirrorBitmap;
                    try {
                        // copyPixelsFromBuffer expects width * height * 4 bytes for ARGB_8888. Any
                        // exception returns early and leaves the mask hidden, so the next frame
                        // tries again.
                        originBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        originBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(nv21Data));
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        originBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

                        // processBitmap builds the displayed bitmap from the original through the
                        // wrapped application context; the original is recycled right after.
                        mirrorBitmap = BitmapUtils.processBitmap((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getApplicationContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), originBitmap);
                        originBitmap.recycle();
                    } catch (Exception e) {
                        return;
                    }

                    // Making the mask visible stops further frame conversions until
                    // showRecordingTip hides it.
                    wbMaskImage.setImageBitmap(mirrorBitmap);
                    wbMaskImage.setVisibility(View.VISIBLE);
                    logDebug("info detecting");
                }
            });
        }
    }

    @Override
    public void stopPreview() {
        faceDetectPresenter.stopPreview();
    }

    @Override
    public void showRecordingTip() {
        if (isDestroyedOrFinishing()) {
            return;
        }
        if (wbMaskImage != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (wbMaskImage != null) {
                        wbMaskImage.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    @Override
    public void updateTimer(final long durationMillis) {
        mHandler.removeCallbacksAndMessages(null);

        if (taskBoardView != null) {
            taskBoardView.setProgress(0);
            startTimeMillis = System.currentTimeMillis();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyedOrFinishing()) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    taskBoardView.setProgress((float) (now - startTimeMillis) / durationMillis);
                    mHandler.postDelayed(this, 30);

                }
            });
        }
    }

    @Override
    public void applyConfig(final FaceDetectContract.FaceDetectConfig config) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        if (taskBoardView != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyedOrFinishing()) {
                        return;
                    }
                    if (faceDetectFlow.isLiveDetectOptimized()) {
                        // Any earlier countdown is cancelled so two timers never write the text.
                        cancelCountDown();
                        if (config.frameCount > 0) {
                            // Lasts frameCount + 1 seconds and ticks every 999ms, showing the text
                            // with the seconds left. Example: frameCount 3 gives 4000ms, and a
                            // tick with 2500ms left shows 2. When the count reaches 0 or flowId is
                            // empty, the plain text is shown.
                            countDownTimer = new CountDownTimer((config.frameCount + 1) * 1000L, 999) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    int count = (int) millisUntilFinished / 1000;
                                    if (count > 0 && !TextUtils.isEmpty(config.flowId)) {
                                        taskBoardView.setText(String.format(config.flowId + " (%d秒)", count));
                                    } else {
                                        taskBoardView.setText(config.flowId);
                                    }
                                }

                                @Override
                                public void onFinish() {
                                    cancelCountDown();
                                }
                            };
                            countDownTimer.start();
                        } else {
                            taskBoardView.setText(config.flowId);
                        }
                    } else {
                        if (faceDetectFlow.getCertModel().countdownEnabled) {
                            // Only display modes 103, 106 and 111 show the mask in the branches
                            // below.
                            boolean showRound = config.displayMode == 103 || config.displayMode == 106 || config.displayMode == 111;
                            // faceViewHeight 0 only toggles the mask, 2 also sets or clears a
                            // solid ring color, and 3 with displayMode 0 runs the completion
                            // sequence; other values leave the ring and mask unchanged.
                            if (config.faceViewHeight == 0) {
                                if (showRound) {
                                    lostFaceMaskImage.setVisibility(View.VISIBLE);
                                } else {
                                    lostFaceMaskImage.setVisibility(View.GONE);
                                }
                            } else if (config.faceViewHeight == 2) {
                                if (showRound) {
                                    lostFaceMaskImage.setVisibility(View.VISIBLE);
                                    countDownButton.setSolidColor(true, Color.parseColor("#ff0050"));
                                } else {
                                    lostFaceMaskImage.setVisibility(View.GONE);
                                    countDownButton.setSolidColor(false, 0);
                                }
                            } else if (config.faceViewHeight == 3) {
                                if (config.displayMode == 0 && faceDetectFlow.getCertModel().countdownEnabled) {
                                    // Stops the updateTimer loop and resets progress before
                                    // starting the ring countdown, then shrinks the mask to 80dp,
                                    // zooms it in and swaps in the byted_face_success drawable.
                                    mHandler.removeCallbacksAndMessages(null);
                                    taskBoardView.setProgress(0);
                                    countDownButton.startCountdown();
                                    countDownButton.setSolidColor(true, Color.parseColor("#1CDD66"));
                                    lostFaceMaskImage.setVisibility(View.VISIBLE);
                                    ViewTransitions.zoomIn(lostFaceMaskImage, null);
                                    ViewGroup.LayoutParams params = lostFaceMaskImage.getLayoutParams();
                                    int imageSize = (int) UiUtils.dpToPxFloat(FaceDetectFullActivity.this, 80);
                                    if (params == null) {
                                        params = new RelativeLayout.LayoutParams(imageSize, imageSize);
                                    } else {
                                        params.width = imageSize;
                                        params.height = imageSize;
                                    }
                                    lostFaceMaskImage.setLayoutParams(params);
                                    lostFaceMaskImage.setImageDrawable(ZeusTransformUtils.getResources(FaceDetectFullActivity.this, "com.bytedance.minigame.transfer.plugin").getDrawable(R.mipmap.byted_face_success));
                                }
                            }
                        }

                        // With tips enabled, only faceViewHeight 2 animates the text. Every other
                        // value sets it directly and cancels any running animator.
                        if (faceDetectFlow.getCertModel().tipEnabled) {
                            if (config.faceViewHeight != 2) {
                                taskBoardView.setText(config.flowId);
                                if (animator != null) {
                                    animator.cancel();
                                }
                            } else {
                                // The callback records the running animator. It continues the
                                // chain only while currentText still equals this config's text,
                                // setting it at that point, and halts the exit once the shown text
                                // differs from currentText, so a newer config wins.
                                final ViewTransitions.AnimationCallback callback = new ViewTransitions.AnimationCallback() {
                                    @Override
                                    public void onAnimationStart(Animator animator) {
                                        FaceDetectFullActivity.this.animator = animator;
                                    }

                                    @Override
                                    public boolean shouldHaltChain() {
                                        if (TextUtils.equals(currentText, config.flowId)) {
                                            taskBoardView.setText(config.flowId);
                                            return false;
                                        }
                                        return true;
                                    }

                                    @Override
                                    public boolean shouldHaltExit() {
                                        return !TextUtils.equals(currentText, taskBoardView.getText());
                                    }
                                };

                                // Set before starting the transition, so the callback can tell
                                // whether a later config replaced this one.
                                currentText = config.flowId;

                                if (config.withoutAnimation) {
                                    taskBoardView.setText(config.flowId);
                                    if (animator != null) {
                                        animator.cancel();
                                    }
                                } else {
                                    // detectionMode 0 or 1 zooms, 2 or 4 slides, 3 or 5 shakes;
                                    // any other value sets the text directly. Each transition is
                                    // told whether the board is currently empty.
                                    switch (config.detectionMode) {
                                        case 0:
                                        case 1:
                                            ViewTransitions.animateZoomToggle(taskBoardView, TextUtils.isEmpty(taskBoardView.getText()), callback);
                                            break;
                                        case 2:
                                            ViewTransitions.animateSlideToggle(taskBoardView, TextUtils.isEmpty(taskBoardView.getText()), callback);
                                            break;
                                        case 3:
                                            ViewTransitions.animateShakeToggle(taskBoardView, TextUtils.isEmpty(taskBoardView.getText()), callback);
                                            break;
                                        case 4:
                                            ViewTransitions.animateSlideToggle(taskBoardView, TextUtils.isEmpty(taskBoardView.getText()), callback);
                                            break;
                                        case 5:
                                            ViewTransitions.animateShakeToggle(taskBoardView, TextUtils.isEmpty(taskBoardView.getText()), callback);
                                            break;
                                        default:
                                            taskBoardView.setText(config.flowId);
                                            if (animator != null) {
                                                animator.cancel();
                                            }
                                            break;
                                    }
                                }
                            }
                        } else {
                            taskBoardView.setText(config.flowId);
                        }
                    }
                    // Every applied config is logged, whichever branch ran.
                    logDebug(config.flowId);
                }
            });
        }
    }


    /**
     * Debug mode with a visible log view only. The line is appended on the caller's thread and the
     * full text is then rendered and scrolled to the end on the UI thread.
     */
    final void logDebug(final String action) {
        if (CertManager.getInstance().isDebug()) {
            if (debugInfoView != null && debugInfoView.getVisibility() == View.VISIBLE) {
                if (debugInfoBuilder == null) {
                    debugInfoBuilder = new StringBuilder("new mvp ui\n");
                }
                debugInfoBuilder.append(action).append("\n");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyedOrFinishing()) {
                            return;
                        }
                        debugInfoView.setText(debugInfoBuilder.toString());
                        if (debugScrollView != null) {
                            debugScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void drawLandmarks(final String action, final int orientation, final float[] landmarks) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        if (tipInCycleView != null && circleInsideBgView != null) {
            // An empty action passes only when a tip is showing, so repeated empty calls post
            // nothing.
            if (hasDebugText || !TextUtils.isEmpty(action)) {
                if (hasDebugText && TextUtils.equals(lastTip, action)) {
                    //重复的tip，过滤掉
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyedOrFinishing()) {
                            return;
                        }
                        if (TextUtils.isEmpty(action)) {
                            hasDebugText = false;
                            tipInCycleView.setVisibility(View.INVISIBLE);
                            circleInsideBgView.setVisibility(View.INVISIBLE);
                        } else {
                            hasDebugText = true;
                            lastTip = action;
                            tipInCycleView.setText(action);
                            tipInCycleView.setVisibility(View.VISIBLE);
                            circleInsideBgView.setVisibility(View.VISIBLE);
                            logDebug(action);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void showTip(final String tip, final int remaining, final int total) {
        if (isDestroyedOrFinishing()) {
            return;
        }
        if (taskBottomView != null && faceDetectFlow.isLiveDetectOptimized()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isDestroyedOrFinishing()) {
                        return;
                    }
                    if (remaining <= 0 || remaining > total) {
                        taskBottomView.setText(tip);
                    } else {
                        UiUtils.setLinkText(taskBottomView, ZeusTransformUtils.getResources(FaceDetectFullActivity.this, "com.bytedance.minigame.transfer.plugin").getString(R.string.byted_detect_remain_actions, remaining), String.valueOf(remaining), "", null);
                    }
                }
            });
        }
    }

    @Override
    public void showGuide() {
        if (countDownButton != null) {
            countDownButton.stop();
        }
        cancelCountDown();
    }

    @Override
    public void showFaceDetectSuccess() {
        if (countDownButton != null) {
            countDownButton.startCountdown();
        }
    }

    @Override
    public void showMessage(String msgTitle, String message, int errorCode) {
        if (faceDetectPresenter != null) {
            faceDetectPresenter.reportError(msgTitle, message, errorCode);
        }
    }

    @Override
    public void setLoadingProgress(int progress) {
        if (countDownButton != null) {
            countDownButton.setProgressAndMax(progress);
            countDownButton.setCurrentProgress(progress);
        }
        if (faceDetectPresenter != null) {
            faceDetectPresenter.startDetection();
        }
        showRecordingTip();
    }

    @Override
    public void setDisplayRotation(int rotation) {
        if (faceDetectPresenter != null) {
            faceDetectPresenter.setDisplayRotation(rotation);
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logDebug("do verify");
            }
        });
    }

    @Override
    public void showToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            showLoading();
        } else {
            showLoadingMessage(msg, false);
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void onStart() {
        super.onStart();
        startCircleMotion();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        startCircleMotion();
    }

    /**
     * Starts the optimized-mode circle animation with 6000 as its argument, only if the view
     * exists and is not already running.
     */
    private void startCircleMotion() {
        if (circleMotionView != null && !circleMotionView.isRunning()) {
            circleMotionView.startAnimation(6000);
        }
    }

    /**
     * Called from onStop; does nothing outside optimized mode, where the view is null.
     */
    private void stopCircleMotion() {
        if (circleMotionView != null) {
            circleMotionView.stopAnimation();
        }
    }

    /**
     * Clearing the field after cancel makes repeated calls do nothing and lets applyConfig create
     * a fresh timer.
     */
    final void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
