/*
 * Runs a compact face-detection screen that opens an OpenGL camera preview, blinks a "no face"
 * frame, and reports the outcome to a FaceDetectPresenter. Static factories build the launch and
 * permission-result intents, carrying the flow id and an optional no-animation flag. onFlowReady
 * checks the flow, builds the window and views, and arms two timers on the presenter's handler:
 * one reveals the preview after two seconds, the other fails the check when the timeout passes.
 * The presenter then pushes configs into applyConfig to drive the prompt, the corner tint and the
 * success animation. Every started animator goes into a shared, lock-guarded list so
 * cancelAnimators and finish can stop them.
 */
package com.ss.android.bytedcert.face.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.camera.common.CameraCallbacks;
import com.ss.android.bytedcert.face.FaceDetectPresenter;
import com.ss.android.bytedcert.face.flow.FaceDetectContract;
import com.ss.android.bytedcert.facelive.FaceDetectFlow;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.utils.UiUtils;
import com.ss.android.bytedcert.view.motion.ViewAnimations;
import com.ss.android.cert.manager.api.DialogFactory;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.util.LocaleUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceDetectDialogActivity extends BaseCertActivity implements FaceDetectContract.FaceDetectView {
    /**
     * Created in onFlowReady; most callbacks null-check it, because setup can return before it is
     * assigned.
     */
    FaceDetectPresenter faceDetector;
    /**
     * Set only in applyConfig, when a config arrives with faceViewHeight 3 and displayMode 0; it
     * makes isDetectionFinished return true.
     */
    boolean faceDetected = false;
    /**
     * True while the intro prompt blinks. The 2-second runnable clears it, which ends the blink
     * repeats through animatorCallback and switches applyConfig from the plain prompt to the
     * success visuals.
     */
    boolean showingPrompt = true;

    // UI
    GLSurfaceView glSurfaceView;
    TextView taskPrompt;

    ImageView noFaceLeftTop;
    ImageView noFaceLeftBottom;
    ImageView noFaceRightTop;
    ImageView noFaceRightBottom;
    ImageView noFaceMask;
    View faceSubscript;

    private ImageView faceLeftTop;
    private ImageView faceLeftBottom;
    private ImageView faceRightTop;
    private ImageView faceRightBottom;

    /**
     * Every animator started by this screen is added here in onAnimationStart, so cancelAnimators
     * can stop it. All access goes through lock, because the listeners and the cancel path share
     * the list.
     */
    final List<Animator> animators = new ArrayList<>();
    final Object lock = new Object();


    // Flow
    private FaceDetectFlow faceFlow;

    /**
     * Returns a provider whose intent carries flow_id. without_animation is added only when true,
     * and finish reads it with a default of false.
     */
    public static BaseCertActivity.IntentProvider createStartIntentFactory(String flowId, boolean withoutAnimation) {
        return (new BaseCertActivity.IntentProvider() {
            @Override
            public Intent createIntent(Context context) {
                Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
                Intent intent = new Intent(wrappedContext, FaceDetectDialogActivity.class);
                intent.putExtra("flow_id", flowId);
                if (withoutAnimation) {
                    intent.putExtra("without_animation", true);
                }

                return intent;
            }
        });
    }

    /**
     * The camera permission is always requested, and the microphone only when checkAudioPermission
     * is set. Entries are keyed by permission name, so one name never appears twice. The result
     * intent also records whether the permission was already held.
     */
    public static BaseCertActivity.PermissionProvider createPermissionIntentFactory(String flowId, boolean withoutAnimation, boolean checkAudioPermission, String faceLive) {
        return (new BaseCertActivity.PermissionProvider() {
            @Override
            public Intent createResultIntent(Context context, boolean alreadyHasPermission) {
                Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
                Intent intent = new Intent(wrappedContext, FaceDetectDialogActivity.class);
                intent.putExtra("already_has_permission", alreadyHasPermission);
                intent.putExtra("flow_id", flowId);
                if (withoutAnimation) {
                    intent.putExtra("without_animation", true);
                }

                return intent;
            }

            @Override
            public HashMap<String, PermissionInfo2> getPermissions(Context context) {
                Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
                HashMap<String, PermissionInfo2> permissions = new HashMap<>();
                // The rationale text comes from LocaleUtils, given faceLive and the bundled camera
                // string resource.
                PermissionInfo2 permissionInfo = PermissionInfo2.createCameraPermission(wrappedContext, LocaleUtils.getLocalizedString(wrappedContext, faceLive, R.string.byted_permission_camera));
                permissions.put(permissionInfo.permission, permissionInfo);
                if (checkAudioPermission) {
                    permissionInfo = PermissionInfo2.createMicrophonePermission(wrappedContext, LocaleUtils.getLocalizedString(wrappedContext, faceLive, R.string.byted_permission_audio));
                    permissions.put(permissionInfo.permission, permissionInfo);
                }

                return permissions;
            }
        });
    }


    /**
     * Order matters here: the content view must be set before setupDetection looks up views, and
     * faceDetector must exist before setupDetection uses its handler. A flow of the wrong type
     * finishes at once. A true result from either presenter check, or missing live info, leaves
     * through onBackPressed, which reports a result instead of silently closing.
     */
    @Override
    public void onFlowReady(CertEventListener flow, ThemeConfig theme) {
        flow = (CertEventListener) ZeusTransformUtils.wrapperContextForParams(flow, CertEventListener.class, "com.bytedance.minigame.transfer.plugin");
        theme = (ThemeConfig) ZeusTransformUtils.wrapperContextForParams(theme, ThemeConfig.class, "com.bytedance.minigame.transfer.plugin");
        if (!ZeusTransformUtils.instanceOf(flow, FaceDetectFlow.class)) {
            CertLogger.e("FaceDetectFlow", "onCreate: flow is not a FaceDetectFlow:" + flow);
            this.finish();
            return;
        } else {
            this.faceFlow = (FaceDetectFlow) ZeusTransformUtils.preCheckCast(flow, FaceDetectFlow.class, "com.bytedance.minigame.transfer.plugin");
            // Requests portrait orientation (value 1) on every API level except 26.
            if (Build.VERSION.SDK_INT != 26) {
                this.setRequestedOrientation(1);
            }

            this.setContentView(com.bytedance.minigame.transfer.plugin.R.layout.byted_activity_face_detect_dialog_view);
            this.setupWindow();
            this.faceDetector = new FaceDetectPresenter(this, (FaceDetectFlow) ZeusTransformUtils.preCheckCast(flow, FaceDetectFlow.class, "com.bytedance.minigame.transfer.plugin"));
            // If either presenter check returns true, the screen exits and no detection UI is
            // built.
            if (this.faceDetector.checkAudioPermission(this) || this.faceDetector.checkCameraPermission(this)) {
                this.onBackPressed();
                return;
            } else {
                if (((FaceDetectFlow) ZeusTransformUtils.preCheckCast(flow, FaceDetectFlow.class, "com.bytedance.minigame.transfer.plugin")).getLiveInfo() == null) {
                    CertLogger.e("FaceDetectFlow", "onCreate: live info is null");
                    this.onBackPressed();
                    return;
                }

                ((FaceDetectFlow) ZeusTransformUtils.preCheckCast(flow, FaceDetectFlow.class, "com.bytedance.minigame.transfer.plugin")).startStep("init_ui");
                // A detectTimeout of 0 or less falls back to 10000 ms. For example, detectTimeout
                // 0 arms the failure runnable at 10 s, and detectTimeout 5000 arms it at 5 s.
                this.setupDetection(((FaceDetectFlow) ZeusTransformUtils.preCheckCast(flow, FaceDetectFlow.class, "com.bytedance.minigame.transfer.plugin")).getCertModel().detectTimeout > 0 ? ((FaceDetectFlow) ZeusTransformUtils.preCheckCast(flow, FaceDetectFlow.class, "com.bytedance.minigame.transfer.plugin")).getCertModel().detectTimeout : 10000);
                ((FaceDetectFlow) ZeusTransformUtils.preCheckCast(flow, FaceDetectFlow.class, "com.bytedance.minigame.transfer.plugin")).finishStep("init_ui", true);
                this.faceDetector.init();
                this.faceDetector.bindPreview(this.glSurfaceView, (CameraCallbacks.SizeListener) null);
            }
        }

    }


    /**
     * Builds a translucent GL surface with RGBA8888 and a 16-bit depth buffer. It starts the
     * no-face blink, then posts two delayed runnables that each bail out once isDetectionFinished
     * reports true.
     */
    private void setupDetection(int timeout) {
        glSurfaceView = (GLSurfaceView) ZeusTransformUtils.preCheckCast(findViewById(R.id.id_gl_sv), GLSurfaceView.class, "com.bytedance.minigame.transfer.plugin");
        glSurfaceView.setBackgroundColor(0);
        glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        // Scaling to 0.001 keeps the preview effectively invisible while the prompt blinks. The
        // 2-second runnable restores it to full size.
        glSurfaceView.setScaleX(0.001f);
        glSurfaceView.setScaleY(0.001f);

        taskPrompt = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.tv_task_board), TextView.class, "com.bytedance.minigame.transfer.plugin");
        // Fill-and-stroke with a 0.5 px stroke makes the prompt text slightly bolder.
        taskPrompt.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        taskPrompt.getPaint().setStrokeWidth(0.5f);
        taskPrompt.setText(R.string.byted_face_dialog_detect_prompt_detecting);


        bindNoFaceViews();
        bindAnimationListeners();

        this.faceDetector.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FaceDetectDialogActivity.this.isDetectionFinished()) {
                    return;
                }

                // Reached only if no face was flagged and the presenter is not detecting. Clearing
                // showingPrompt before cancelAnimators keeps shouldRepeat from restarting the
                // blink.
                glSurfaceView.setScaleX(1);
                glSurfaceView.setScaleY(1);
                showingPrompt = false; // Stop blinking

                // Dim background
                dimBackground();
                cancelAnimators();
                startExitAnimation();
            }
        }, 2000L);

        // Scheduler check whether detection has been finished or not.
        this.faceDetector.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (FaceDetectDialogActivity.this.isDetectionFinished()) {
                    return;
                }

                // When the timeout expires without a finished detection, the attempt is reported
                // as FACE_DETECT_FAILED.
                if (FaceDetectDialogActivity.this.faceDetector != null) {
                    FaceDetectDialogActivity.this.faceDetector.onVerifyResult(true, CertConstants2.AuthMessages.FACE_DETECT_FAILED);
                }

            }
        }, (long) timeout);
    }

    /**
     * Binds the blinking no-face corners and mask, plus the face corners that mark where they move
     * to. It must run before bindAnimationListeners and startExitAnimation, which use these
     * fields.
     */
    private void bindNoFaceViews() {
        noFaceLeftTop = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.iv_no_face_left_top), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        noFaceLeftBottom = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.iv_no_face_left_bottom), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        noFaceRightTop = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.iv_no_face_right_top), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        noFaceRightBottom = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.iv_no_face_right_bottom), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        noFaceMask = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.iv_no_face_face_mask), ImageView.class, "com.bytedance.minigame.transfer.plugin");

        faceSubscript = findViewById(R.id.rl_face_subscript);
        faceLeftTop = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.iv_face_left_top), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        faceLeftBottom = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.iv_face_left_bottom), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        faceRightTop = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.iv_face_right_top), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        faceRightBottom = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.iv_face_right_bottom), ImageView.class, "com.bytedance.minigame.transfer.plugin");
    }

    /**
     * Sets the window dim level to 0.6. A missing window is skipped.
     */
    final void dimBackground() {
        Window window = getWindow();
        if (window == null) {
            return;
        }

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.6F;
        window.setAttributes(layoutParams);
    }

    @Override
    public DialogFactory getLoadingFactory() {
        if (this.faceFlow == null) {
            return super.getLoadingFactory();
        } else {
            DialogFactory dialogFactory = this.faceFlow.getCertConfig2();
            return dialogFactory == null ? super.getLoadingFactory() : dialogFactory;
        }
    }

    /**
     * Each blink asks animatorCallback whether to repeat and registers its animator in animators.
     */
    private void bindAnimationListeners() {
        ViewAnimations.blink(noFaceLeftTop, animatorCallback);
        ViewAnimations.blink(noFaceLeftBottom, animatorCallback);
        ViewAnimations.blink(noFaceRightTop, animatorCallback);
        ViewAnimations.blink(noFaceRightBottom, animatorCallback);
        ViewAnimations.blink(noFaceMask, animatorCallback);
    }

    /**
     * One listener is shared by all six animations: the preview, the mask and four corners. Each
     * start registers its animator and hides a visible prompt. Each end re-shows faceSubscript and
     * the prompt, then sets the no-face corners to GONE. The visibility checks mean only the first
     * end changes anything.
     */
    final void startExitAnimation() {
        AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
            private final AtomicBoolean textHideEnabled = new AtomicBoolean(true);
            private final AtomicBoolean faceRestoreEnabled = new AtomicBoolean(true);

            @Override
            public void onAnimationStart(Animator animator) {
                synchronized (FaceDetectDialogActivity.this.lock) {
                    FaceDetectDialogActivity.this.animators.add(animator);
                }

                // textHideEnabled is never set to false here, so the compareAndSet never succeeds.
                // The prompt is therefore hidden whenever it is visible.
                if (!this.textHideEnabled.compareAndSet(false, false) && FaceDetectDialogActivity.this.taskPrompt.getVisibility() == 0) {
                    FaceDetectDialogActivity.this.taskPrompt.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // faceRestoreEnabled likewise stays true, so this early return is never taken.
                if (this.faceRestoreEnabled.compareAndSet(false, false)) {
                    return;
                }
                if (faceSubscript.getVisibility() == View.INVISIBLE) {
                    faceSubscript.setVisibility(View.VISIBLE);
                }

                // Restore UI state.
                if (taskPrompt.getVisibility() == View.INVISIBLE) {
                    taskPrompt.setVisibility(View.VISIBLE);
                    // Moves the restored prompt up 370 px and sets it to 20 dp text.
                    taskPrompt.setTranslationY(-370.0F);
                    taskPrompt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20.0F);
                }

                if (noFaceLeftTop.getVisibility() == View.VISIBLE) {
                    noFaceLeftTop.setVisibility(View.GONE);
                }
                if (noFaceLeftBottom.getVisibility() == View.VISIBLE) {
                    noFaceLeftBottom.setVisibility(View.GONE);
                }
                if (noFaceRightTop.getVisibility() == View.VISIBLE) {
                    noFaceRightTop.setVisibility(View.GONE);
                }
                if (noFaceRightBottom.getVisibility() == View.VISIBLE) {
                    noFaceRightBottom.setVisibility(View.GONE);
                }
            }
        };

        // hide detect view
        View detectDialog = findViewById(R.id.view_face_detect_dialog);
        detectDialog.setVisibility(View.GONE);

        // animate opengl preview view
        ViewAnimations.scaleAndFade(glSurfaceView, listener);

        // animate mask
        ViewAnimations.scaleAndFadeOut(noFaceMask, false, listener);

        // animate corners
        ImageView leftTop = this.noFaceLeftTop;
        // getViewOffset supplies the distance from each no-face corner to its matching face
        // corner, so the corners slide onto the face frame.
        ViewAnimations.moveBy(leftTop, UiUtils.getViewOffset(leftTop, this.faceLeftTop), listener);
        ImageView leftBottom = this.noFaceLeftBottom;
        ViewAnimations.moveBy(leftBottom, UiUtils.getViewOffset(leftBottom, this.faceLeftBottom), listener);
        ImageView rightTop = this.noFaceRightTop;
        ViewAnimations.moveBy(rightTop, UiUtils.getViewOffset(rightTop, this.faceRightTop), listener);
        ImageView rightBottom = this.noFaceRightBottom;
        ViewAnimations.moveBy(rightBottom, UiUtils.getViewOffset(rightBottom, this.faceRightBottom), listener);

    }

    /**
     * Tints the four face corners with SRC_IN, which recolors the opaque pixels while keeping
     * their shape. Colors are packed ARGB ints.
     */
    final void tintFaceViews(int color) {
        faceLeftTop.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        faceLeftBottom.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        faceRightTop.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        faceRightBottom.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    final void clearFaceTint() {
        this.faceLeftTop.clearColorFilter();
        this.faceLeftBottom.clearColorFilter();
        this.faceRightTop.clearColorFilter();
        this.faceRightBottom.clearColorFilter();
    }

    /**
     * Returns true when a face has been flagged, or when a presenter exists and reports that it is
     * detecting. Both delayed runnables use it to skip their work.
     */
    final boolean isDetectionFinished() {
        if (!this.faceDetected) {
            if (this.faceDetector == null || !this.faceDetector.isDetecting()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Walks the list under lock and cancels only animators still running, then empties the list.
     * The lock stops listeners from adding animators mid-walk. An animator that starts after this
     * call is still added and is not cancelled.
     */
    final void cancelAnimators() {
        synchronized (this.lock) {
            for (int i = this.animators.size() - 1; i >= 0; --i) {
                Animator animator = (Animator) ZeusTransformUtils.preCheckCast(this.animators.get(i), Animator.class, "com.bytedance.minigame.transfer.plugin");
                if (animator != null) {
                    if (animator.isRunning()) {
                        animator.cancel();
                    }
                }
            }

            // clear animators
            this.animators.clear();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.isFinishing()) {
            return;
        }

        if (this.faceDetector != null) {
            this.faceDetector.bindPreview(this.glSurfaceView, (CameraCallbacks.SizeListener) null);
            this.faceDetector.restoreState(this.getIntent().getExtras());
        }
    }

    @Override
    public void onBackPressed() {
        if (this.faceDetector != null) {
            this.faceDetector.onVerifyResult(true, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.showGuide();
        if (this.faceDetector != null) {
            this.faceDetector.releaseCamera();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.showGuide();
        if (this.faceDetector != null) {
            this.faceDetector.onDestroy();
        }
    }

    @Override
    public void startPreview() {
    }

    @Override
    public void stopPreview() {
    }

    @Override
    public void showGuide() {
    }

    @Override
    public void applyConfig(final FaceDetectContract.FaceDetectConfig config) {
        if (!isDestroyedOrFinishing() && this.taskPrompt != null) {
            CertLogger.d("FaceDetectFlow", "updateTaskPrompt: " + config.flowId);
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (FaceDetectDialogActivity.this.isDestroyedOrFinishing()) {
                        return;
                    }

                    // These three displayMode values take the no-face branch: a show-face prompt,
                    // a red tint and a shake. The tint is cleared when the shake ends.
                    if (config.displayMode == 103 || config.displayMode == 106 || config.displayMode == 111) {
                        // No face.
                        FaceDetectDialogActivity.this.taskPrompt.setText(R.string.byted_face_dialog_detect_prompt_show_face);
                        FaceDetectDialogActivity.this.tintFaceViews(-65536); // Red color
                        ViewAnimations.shake(FaceDetectDialogActivity.this.faceSubscript, new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                                synchronized (FaceDetectDialogActivity.this.lock) {
                                    FaceDetectDialogActivity.this.animators.add(animator);
                                }
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                FaceDetectDialogActivity.this.clearFaceTint();
                            }
                        });
                    } else {
                        // A face counts as detected only when faceViewHeight is 3 and displayMode
                        // is 0. Other combinations fall through to the reset below.
                        if (config.faceViewHeight == 3) {
                            // Face detected.
                            if (config.displayMode == 0) {
                                FaceDetectDialogActivity.this.faceDetected = true;
                                // Before the 2-second reveal, the detecting prompt stays. After
                                // it, the prompt clears, the corners turn green, and the mask
                                // shows the success image at 2.5x scale and full alpha before
                                // scaling and fading.
                                if (FaceDetectDialogActivity.this.showingPrompt) {
                                    FaceDetectDialogActivity.this.taskPrompt.setText(R.string.byted_face_dialog_detect_prompt_detecting);
                                } else {
                                    FaceDetectDialogActivity.this.taskPrompt.setText(null);
                                    FaceDetectDialogActivity.this.tintFaceViews(-16711936); // Green color
                                    FaceDetectDialogActivity.this.noFaceMask.setAlpha(1.0F);
                                    FaceDetectDialogActivity.this.noFaceMask.setScaleX(2.5F);
                                    FaceDetectDialogActivity.this.noFaceMask.setScaleY(2.5F);
                                    FaceDetectDialogActivity.this.noFaceMask.setImageDrawable(ZeusTransformUtils.getResources(FaceDetectDialogActivity.this, "com.bytedance.minigame.transfer.plugin").getDrawable(R.mipmap.byted_face_success));
                                    ViewAnimations.scaleAndFade(FaceDetectDialogActivity.this.noFaceMask, new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animator) {
                                            synchronized (FaceDetectDialogActivity.this.lock) {
                                                FaceDetectDialogActivity.this.animators.add(animator);
                                            }
                                        }
                                    });
                                }

                                return;
                            }
                        }

                        // Any other config restores the detecting prompt and removes the corner
                        // tint.
                        FaceDetectDialogActivity.this.taskPrompt.setText(R.string.byted_face_dialog_detect_prompt_detecting);
                        FaceDetectDialogActivity.this.clearFaceTint();
                    }

                }
            });
        }
    }

    @Override
    public void showFaceDetectSuccess() {
    }

    @Override
    public void showRecordingTip() {
    }

    @Override
    public void updateTimer(long remainingMillis) {
    }

    @Override
    public void showResponse(BDResponse response, boolean success) {
        this.findViewById(R.id.activity_main).setVisibility(View.GONE);
    }

    @Override
    public void setFaceState(int state) {
    }

    @Override
    public void setMotionState(int state) {
    }

    @Override
    public void drawLandmarks(String name, int count, float[] points) {
    }

    @Override
    public void showMessage(String title, String message, int code) {
        if (this.faceDetector != null) {
            this.faceDetector.onVerifyResult(true, CertConstants2.AuthMessages.FACE_DETECT_FAILED);
        }

    }

    @Override
    public void setLoadingProgress(int progress) {
        if (this.faceDetector != null) {
            this.faceDetector.startDetection();
        }

    }

    @Override
    public void setDisplayRotation(final int rotation) {
        if (this.faceDetector != null) {
            this.faceDetector.setDisplayRotation(rotation);
        }

    }

    @Override
    public void onPreviewFrame(byte[] data, int width, int height) {
    }

    @Override
    public void showTip(String tip, int first, int second) {
    }

    @Override
    public boolean shouldHideStatusBar() {
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        this.hideLoading();
        this.cancelAnimators();
        Intent intent = this.getIntent();
        if (intent != null && intent.getBooleanExtra("without_animation", false)) {
            this.overridePendingTransition(0, 0);
        }

    }

    @Override
    public void showToast(final String message) {
        if (TextUtils.isEmpty(message)) {
            this.showLoading();
        } else {
            this.showLoadingMessage(message, false);
        }

    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * Makes the window edge-to-edge: transparent status and navigation bars, layout behind both,
     * and light status-bar icons from API 23. From API 28 it uses the short-edge cutout mode and
     * MATCH_PARENT (-1) width and height. Each step is gated to the API level that supports it.
     */
    private void setupWindow() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.getWindow().setNavigationBarContrastEnforced(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            this.getWindow().setStatusBarColor(0);
            this.getWindow().setNavigationBarColor(0);
            int flags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            this.getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            attributes.width = -1;
            attributes.height = -1;
            this.getWindow().setAttributes(attributes);
        }

    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Field initializers run before onFlowReady, so this callback exists when
     * bindAnimationListeners uses it. Its one listener registers every blink animator in
     * animators.
     */
    private final ViewAnimations.BlinkCallback animatorCallback = new ViewAnimations.BlinkCallback() {
        private final Animator.AnimatorListener listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                synchronized (FaceDetectDialogActivity.this.lock) {
                    FaceDetectDialogActivity.this.animators.add(animator);
                }
            }
        };

        @Override
        public boolean shouldRepeat() {
            // Blinks keep repeating until the 2-second runnable sets showingPrompt to false.
            return FaceDetectDialogActivity.this.showingPrompt;
        }

        @Override
        public Animator.AnimatorListener getListener() {
            return this.listener;
        }
    };
}
