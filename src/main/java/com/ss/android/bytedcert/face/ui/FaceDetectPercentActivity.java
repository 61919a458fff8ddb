/*
 * Shows face detection in a bottom-anchored window with a caller-chosen height instead of the full
 * screen, by extending FaceDetectFullActivity. createFlow produces a PermissionProvider that lists
 * the camera permission, plus the microphone when asked. The same provider builds the launch
 * Intent, whose extras carry the flow settings. getScreenHeight reads the height back from that
 * Intent under the same key. onFlowReady then sizes the window to that height, pads the preview's
 * parent and rounds the window corners, while onResume and finish add slide transitions unless
 * animation is disabled.
 */
package com.ss.android.bytedcert.face.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Outline;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.utils.UiUtils;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.ss.android.cert.manager.util.LocaleUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;

public class FaceDetectPercentActivity extends FaceDetectFullActivity {

    /**
     * The arguments are captured by an anonymous provider; lang selects the localized permission
     * labels and is passed on to the activity only when non-empty.
     */
    public static BaseCertActivity.PermissionProvider createFlow(final String flowId,
                                                                 final boolean withoutAnimation,
                                                                 final boolean withAudio,
                                                                 final float translationY,
                                                                 final float radius,
                                                                 final int faceViewHeight,
                                                                 final String lang) {
        return new BaseCertActivity.PermissionProvider() {
            @Override
            public HashMap<String, PermissionInfo2> getPermissions(Context context) {
                Context pluginContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
                // Keyed by each PermissionInfo2's permission string, so each permission has one
                // entry.
                HashMap<String, PermissionInfo2> permissions = new HashMap<>();
                PermissionInfo2 camera = PermissionInfo2.createCameraPermission(pluginContext, LocaleUtils.getLocalizedString(pluginContext,lang, R.string.byted_permission_camera));
                permissions.put(camera.permission, camera);
                if (withAudio) {
                    PermissionInfo2 audio = PermissionInfo2.createMicrophonePermission(pluginContext,LocaleUtils.getLocalizedString(pluginContext,lang, R.string.byted_permission_audio));
                    permissions.put(audio.permission, audio);
                }
                return permissions;
            }

            @Override
            public Intent createResultIntent(Context context, boolean hasPermission) {
                Context pluginContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
                Intent intent = new Intent(pluginContext, FaceDetectPercentActivity.class);
                // FACE_VIEW_HEIGHT_KEY written here is read back by getScreenHeight below.
                intent.putExtra("already_has_permission", hasPermission);
                intent.putExtra("flow_id", flowId);
                intent.putExtra("translation_y", translationY);
                intent.putExtra("radius", radius);
                intent.putExtra(FACE_VIEW_HEIGHT_KEY, faceViewHeight);
                // without_animation is put only when true, so a false value leaves the extra
                // absent.
                if (withoutAnimation) {
                    intent.putExtra("without_animation", true);
                }
                if (!TextUtils.isEmpty(lang)) {
                    intent.putExtra("language", lang);
                }
                return intent;
            }
        };
    }

    /**
     * A fixed zero replaces whatever top margin the parent computes.
     */
    @Override
    public int getTopMargin() {
        return 0;
    }

    @Override
    public int getScreenHeight() {
        // Falls back to the parent's height when there is no Intent or the extra is missing. An
        // Intent built by createFlow always carries the key, so a faceViewHeight of 0 passed there
        // comes back as 0.
        Intent intent = getIntent();
        if (intent == null) {
            return super.getScreenHeight();
        }
        return intent.getIntExtra(FACE_VIEW_HEIGHT_KEY, super.getScreenHeight());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The slide-in transition is applied after super.onResume and is skipped when
        // shouldDisableAnimation returns true.
        if (shouldDisableAnimation()) return;
        overridePendingTransition(R.anim.byted_slide_bottom_in, 0);
    }

    @Override
    public void finish() {
        // overridePendingTransition must be called right after finish to replace the exit
        // animation, so these two calls must stay in this order.
        super.finish();
        if (shouldDisableAnimation()) return;
        overridePendingTransition(0, R.anim.byted_slide_bottom_out);
    }

    @Override
    public void onFlowReady(CertEventListener certEventListener, ThemeConfig themeConfig) {

        // The listener and theme are passed through ZeusTransformUtils with the plugin package
        // name before reaching the parent.
        super.onFlowReady((CertEventListener) ZeusTransformUtils.wrapperContextForParams(certEventListener, CertEventListener.class, "com.bytedance.minigame.transfer.plugin"), (ThemeConfig) ZeusTransformUtils.wrapperContextForParams(themeConfig, ThemeConfig.class, "com.bytedance.minigame.transfer.plugin"));
        // The window does not fill the screen, and this keeps a touch outside it from finishing
        // the activity.
        setFinishOnTouchOutside(false);
        if (glSurfaceView != null) {
            // v is the upward translation minus half the height lost to scaling. With a screen
            // height of 1000, scaleY 0.8 and translationY -300, v = 300 - (1000 - 800) / 2 = 200.
            int v = (int) (-glSurfaceView.getTranslationY() - (getScreenHeight() - glSurfaceView.getScaleY() * getScreenHeight()) / 2);
            // Padding is applied only when v is positive and the parent is a ViewGroup; it is v
            // plus 12dp at both top and bottom, so 200 px plus 12dp in the example above.
            if (v > 0) {
                ViewParent parent = glSurfaceView.getParent();
                if (ZeusTransformUtils.instanceOf(parent, ViewGroup.class)) {
                    ((ViewGroup) ZeusTransformUtils.preCheckCast(parent, ViewGroup.class, "com.bytedance.minigame.transfer.plugin")).setPadding(0, v + (int) UiUtils.dpToPxFloat(this, 12), 0, v + (int) UiUtils.dpToPxFloat(this, 12));
                }
            }
        }
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams;
            // Bottom gravity, width -1 (MATCH_PARENT) and a height from getScreenHeight make the
            // window a full-width panel of the requested height at the screen's bottom.
            window.setGravity(Gravity.BOTTOM);
            layoutParams = window.getAttributes();
            layoutParams.width = -1;
            layoutParams.height = getScreenHeight();
            window.setAttributes(layoutParams);
            // The background drawable is loaded from the plugin's Resources, obtained through
            // ZeusTransformUtils.
            Resources resources = ZeusTransformUtils.getResources(this, "com.bytedance.minigame.transfer.plugin");
            window.setBackgroundDrawable(resources.getDrawable(R.drawable.byted_bg_white_r20dp_top));
            // Window clipping needs API 22, while the decor view outline below needs API 21, hence
            // the two separate checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                window.setClipToOutline(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.getDecorView().setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        // The outline is a rectangle of the decor view's current size with a 20dp
                        // radius on all four corners, and setClipToOutline clips the content to
                        // it.
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                                UiUtils.dpToPxFloat((FaceDetectPercentActivity) ZeusTransformUtils.wrapperContextForParams(FaceDetectPercentActivity.this, FaceDetectPercentActivity.class, "com.bytedance.minigame.transfer.plugin"), 20));
                    }
                });
                window.getDecorView().setClipToOutline(true);
            }
        }
    }

    /**
     * This key is shared between createResultIntent, which writes the height, and getScreenHeight,
     * which reads it.
     */
    private static final String FACE_VIEW_HEIGHT_KEY = "face_view_height";
}
