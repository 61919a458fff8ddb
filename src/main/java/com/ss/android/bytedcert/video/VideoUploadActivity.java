/*
 * Hosts the video verification screen, keeping either a recording fragment or a playback fragment
 * in one container under a single tag, and reports the outcome to the flow's dialog presenter.
 * onFlowReady must run first, because it takes the presenter from the CertFlowController and picks
 * the first page; finishing, retry reports and dialog click events all rely on that presenter
 * being set. Fragments and the presenter call back through the VideoUploadView methods to switch
 * pages, show notification dialogs, forward record errors and count retries. finishWithResult
 * passes the response to the presenter, sends a summary event, then closes the screen after a
 * short delay.
 */
package com.ss.android.bytedcert.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.dialog.video.impl.VideoUploadDialog;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.video.playback.VideoPlayFragment;
import com.ss.android.bytedcert.video.playback.VideoRecordFragment;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.util.LocaleUtils;
import com.ss.android.cert.manager.result.CertResponse;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * describe: 视频录制与预览页面的Activity，仅负责在录制页和预览页之间切换
 */
public class VideoUploadActivity extends BaseCertActivity implements WeakHandler.IHandler, VideoUploadView {

    /**
     * Assigned in onFlowReady from the flow controller; receives the final result and every
     * analytics event sent from this screen.
     */
    VideoUploadDialog presenter;
    /**
     * Created on first use and then reused, so while it is showing, any further showNotifyDialog
     * request is dropped.
     */
    CommonDialog notifyDialog;

    /**
     * Every page is added or replaced under this one tag, so findFragmentByTag returns whichever
     * page is current.
     */
    private final String fragmentTag = "video_fragment_tag";

    /**
     * Bound to the main looper; it is used only to delay the final finish, since handleMsg does
     * nothing.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);

    /**
     * Both counters start at -1, so the first retry call brings them to 0; reportResult clamps
     * with Math.max, so no calls report 0 and three calls report 2.
     */
    private int videoRetryCount = -1;
    private int uploadRetryCount = -1;

    /**
     * Set only when the screen opens on the record page; it is the base for total_duration in
     * reportResult.
     */
    private long startTime;

    /**
     * Builds the launch config: an intent carrying the flow id, language and initial page, plus
     * the camera and microphone permissions the screen needs.
     */
    public static PermissionProvider createLaunchConfig(final String flowId, final String viewType, final String language) {
        return new PermissionProvider() {
            @Override
            public Intent createResultIntent(final Context context, boolean showErrorPage) {
                // The caller's context is wrapped for the plugin package before it is used to
                // build the intent.
                final Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
                Intent intent = new Intent(wrappedContext, VideoUploadActivity.class);
                intent.putExtra("flow_id", flowId);
                intent.putExtra("language", language);
                intent.putExtra("view_type", viewType);
                return intent;
            }

            @Override
            public HashMap<String, PermissionInfo2> getPermissions(Context context) {
                final Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
                HashMap<String, PermissionInfo2> permissionMap = new HashMap<>();
                PermissionInfo2 cameraPermissionInfo =
                    PermissionInfo2.createCameraPermission(wrappedContext, LocaleUtils.getLocalizedString(wrappedContext, language, R.string.byted_permission_camera));
                PermissionInfo2 audioPermissionInfo =
                    PermissionInfo2.createMicrophonePermission(wrappedContext, LocaleUtils.getLocalizedString(wrappedContext, language, R.string.byted_permission_audio));
                permissionMap.put(cameraPermissionInfo.permission, cameraPermissionInfo);
                permissionMap.put(audioPermissionInfo.permission, audioPermissionInfo);
                return permissionMap;
            }
        };
    }

    @Override
    public void onFlowReady(CertEventListener certEventListener, ThemeConfig themeConfig) {
        // Both arguments are wrapped for the plugin package before any type check or cast.
        final CertEventListener wrappedListener = (CertEventListener) ZeusTransformUtils.wrapperContextForParams(certEventListener, CertEventListener.class, "com.bytedance.minigame.transfer.plugin");
        final ThemeConfig wrappedConfig = (ThemeConfig) ZeusTransformUtils.wrapperContextForParams(themeConfig, ThemeConfig.class, "com.bytedance.minigame.transfer.plugin");
        // Without a CertFlowController there is no presenter to report to, so the screen closes
        // before any layout is set.
        if (!ZeusTransformUtils.instanceOf(wrappedListener, CertFlowController.class)) {
            finish();
            return;
        }
        presenter = ((CertFlowController) ZeusTransformUtils.preCheckCast(wrappedListener,
            CertFlowController.class, "com.bytedance.minigame.transfer.plugin")).getDialog();


        setContentView(R.layout.byted_activity_video_record);

        // A missing or empty view_type falls back to the record page.
        String initPage = getIntent().getStringExtra("view_type");
        initPage = TextUtils.isEmpty(initPage) ? VideoUploadView.MODE_RECORD : initPage;

        // The preview page opens only when it was requested and the presenter already holds a
        // video path; for example, view_type "preview" with an empty path opens the record page
        // instead.
        if (TextUtils.equals(MODE_PREVIEW, initPage) && !TextUtils.isEmpty(presenter.getVideoPath())) {
            showPage(MODE_PREVIEW);
        } else {
            startTime = System.currentTimeMillis();
            // view_type is removed so the record fragment, which is built from these extras, is
            // not given a preview request.
            getIntent().removeExtra("view_type");
            initView();
        }
    }

    private void initView() {
        showPage(MODE_RECORD);
    }

    @Override
    public void showPage(String type) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (MODE_RECORD.equals(type)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            VideoRecordFragment fragment = new VideoRecordFragment();
            // The record fragment receives the activity's extras as arguments, or an empty bundle
            // when there are none.
            Bundle bundle = getIntent().getExtras();
            fragment.setArguments(bundle != null ? bundle : new Bundle());
            transaction.setCustomAnimations(R.anim.byted_slide_right_in, R.anim.byted_slide_left_out);
            if (currentFragment != null) {
                // When a page is already present, this second call overrides the slide-right-in
                // entry animation set just above with slide-left-in.
                transaction.setCustomAnimations(R.anim.byted_slide_left_in, R.anim.byted_slide_left_out);
                transaction.replace(R.id.fragment_video, fragment, fragmentTag);
            } else {
                transaction.add(R.id.fragment_video, fragment, fragmentTag);
            }
            // Allowing state loss lets a page switch requested after the activity saved its state
            // go through instead of throwing.
            transaction.commitAllowingStateLoss();
        } else if (MODE_PREVIEW.equals(type)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            VideoPlayFragment fragment = new VideoPlayFragment();
            Bundle bundle = getIntent().getExtras();
            bundle = bundle != null ? bundle : new Bundle();
            // Coming from recording, view_type is dropped from the playback fragment's arguments,
            // so only an initial launch into preview passes it on.
            if (ZeusTransformUtils.instanceOf(currentFragment, VideoRecordFragment.class)) {
                bundle.remove("view_type");
            }
            fragment.setArguments(bundle);
            transaction.setCustomAnimations(R.anim.byted_slide_right_in, R.anim.byted_slide_left_out);
            if (currentFragment != null) {
                transaction.replace(R.id.fragment_video, fragment, fragmentTag);
            } else {
                transaction.add(R.id.fragment_video, fragment, fragmentTag);
            }
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // The current page is looked up by container id, not by tag.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_video);
        if (ZeusTransformUtils.instanceOf(fragment, VideoPlayFragment.class)) {
            // Back from a playback page in preview mode finishes with success; back from any other
            // playback page returns to recording; back from the record page finishes as canceled.
            if (((VideoPlayFragment) ZeusTransformUtils.preCheckCast(fragment, VideoPlayFragment.class, "com.bytedance.minigame.transfer.plugin")).isPreviewMode()) {
                finishWithResult(new BDResponse(new CertResponse(true)));
            } else {
                showPage(MODE_RECORD);
            }
        } else {
            finishWithResult(new BDResponse(CertConstants2.AuthMessages.CANCELED));
        }
    }

    @Override
    public void showLoading() {
        // Shows the loading indicator with no message text.
        showLoadingMessage(null, false);
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    public void finishWithResult(BDResponse response) {
        // The presenter gets the result before the summary event is sent, and the finish is
        // delayed by 200 ms on the main looper.
        presenter.handleResult(response);
        reportResult(response);
        final VideoUploadActivity activity = (VideoUploadActivity) ZeusTransformUtils.wrapperContextForParams(this, VideoUploadActivity.class, "com.bytedance.minigame.transfer.plugin");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 200);
    }

    /**
     * Sends one event summarizing the attempt; a JSON failure is swallowed, so the event still
     * goes out with the fields added up to that point.
     */
    private void reportResult(BDResponse response) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", response.success ? "success" : "fail");
            jsonObject.put("error_code", response.errorCode);
            jsonObject.put("fail_reason", response.errorMsg);
            // Whole seconds since startTime, truncated by integer division: 12,500 ms gives "12".
            jsonObject.put("total_duration", String.valueOf((System.currentTimeMillis() - startTime) / 1000));
            jsonObject.put("upload_retry_times", Math.max(uploadRetryCount, 0));
            jsonObject.put("video_retry_times", Math.max(videoRetryCount, 0));
        } catch (Exception e) {
            //ignore
        }
        presenter.onEvent("auth_video_checking_result", jsonObject);
    }

    @Override
    public void handleMsg(Message msg) {

    }

    @Override
    public void showNotifyDialog(final String title, final String message, final String cancelText,
                                 final String confirmText, final CommonDialog.ActionCallback callback, final int errorCode) {
        // The activity and the caller's callback are wrapped for the plugin package so the
        // UI-thread runnable below can use them.
        final VideoUploadActivity activity = (VideoUploadActivity) ZeusTransformUtils.wrapperContextForParams(this, VideoUploadActivity.class, "com.bytedance.minigame.transfer.plugin");
        final CommonDialog.ActionCallback wrappedCallback = (CommonDialog.ActionCallback) ZeusTransformUtils.wrapperContextForParams(callback, CommonDialog.ActionCallback.class, "com.bytedance.minigame.transfer.plugin");
        // Posted to the UI thread, so presenters may call this from a background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.notifyDialog == null) {
                    activity.notifyDialog = new CommonDialog(activity);
                }
                // A request made while a dialog is already shown is dropped without showing or
                // reporting anything.
                if (activity.notifyDialog.isShowing()) {
                    // already showing dialog
                    return;
                }
                CertLogger.e("videoShowDialog", "fragment, " + ZeusTransformUtils.instanceOf(activity.getSupportFragmentManager()
                    .findFragmentByTag(fragmentTag), VideoRecordFragment.class));
                // Not cancelable, so the dialog closes only through its two buttons.
                activity.notifyDialog.setCancelable(false);
                activity.notifyDialog.setTitle(title)
                    .setMessage(message)
                    .setCancelText(cancelText)
                    .setConfirmText(confirmText)
                    .setCallback(new CommonDialog.ActionCallback() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            DialogInterface wrappedDialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                            // The caller's callback is optional; the click is reported even when
                            // it is null.
                            if (wrappedCallback != null) {
                                wrappedCallback.onCancel(wrappedDialog);
                            }
                            reportDialogClick(cancelText);
                        }

                        @Override
                        public void onConfirm(DialogInterface dialog) {
                            DialogInterface wrappedDialog = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialog, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                            if (wrappedCallback != null) {
                                wrappedCallback.onConfirm(wrappedDialog);
                            }

                            reportDialogClick(confirmText);
                        }

                        // Reports which button was pressed, with the title and prompt included
                        // only when they are non-empty.
                        private void reportDialogClick(final String btnName) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                if (!TextUtils.isEmpty(title)) {
                                    jsonObject.put("title", title);
                                }
                                if (!TextUtils.isEmpty(message)) {
                                    jsonObject.put("prompt", message);
                                }
                                jsonObject.put("button_name", btnName);
                                activity.presenter.onEvent("auth_notify_dialog_click", jsonObject);
                            } catch (Exception e) {
                                //ignore
                            }
                        }
                    }).show();

                // The dialog-shown event below is sent right after show(), independent of any
                // later click.
                int code = errorCode;

                try {
                    JSONObject jsonObject = new JSONObject();
                    if (!TextUtils.isEmpty(title)) {
                        jsonObject.put("title", title);
                    }
                    if (!TextUtils.isEmpty(message)) {
                        jsonObject.put("prompt", message);
                    }
                    // Each non-empty button label is followed by a comma, so "Cancel" and "Retry"
                    // give "Cancel,Retry,".
                    StringBuilder sbList = new StringBuilder();
                    if (!TextUtils.isEmpty(cancelText)) {
                        sbList.append(cancelText).append(",");
                    }
                    if (!TextUtils.isEmpty(confirmText)) {
                        sbList.append(confirmText).append(",");
                    }
                    jsonObject.put("button_list", sbList.toString());
                    // A negative error code is left out of the event.
                    if (code >= 0) {
                        jsonObject.put("error_code", code);
                    }
                    activity.presenter.onEvent("auth_notify_dialog", jsonObject);
                } catch (Exception e) {
                    // ignore
                }
            }
        });
    }

    @Override
    public void resetRecordFragment() {
        // Asks the record page for a new random code; nothing happens when the playback page is
        // current.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (ZeusTransformUtils.instanceOf(fragment, VideoRecordFragment.class)) {
            ((VideoRecordFragment) ZeusTransformUtils.preCheckCast(fragment, VideoRecordFragment.class, "com.bytedance.minigame.transfer.plugin")).requestRandomCode();
        }
    }

    @Override
    public void prepareRecording() {
        // Resets the record page's prompt; nothing happens when the playback page is current.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        if (ZeusTransformUtils.instanceOf(fragment, VideoRecordFragment.class)) {
            ((VideoRecordFragment) ZeusTransformUtils.preCheckCast(fragment, VideoRecordFragment.class, "com.bytedance.minigame.transfer.plugin")).resetPrompt();
        }
    }

    @Override
    public void onVideoRetry() {
        // Counts a video retry for the video_retry_times field of the summary event.
        videoRetryCount += 1;
    }

    @Override
    public void onUploadRetry() {
        // Counts an upload retry for the upload_retry_times field of the summary event.
        uploadRetryCount += 1;
    }

    @Override
    public void onRecordError(final String message, final int errorCode) {
        final VideoUploadActivity activity = (VideoUploadActivity) ZeusTransformUtils.wrapperContextForParams(this, VideoUploadActivity.class, "com.bytedance.minigame.transfer.plugin");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (ZeusTransformUtils.instanceOf(fragment, VideoRecordFragment.class)) {
                    ((VideoRecordFragment) ZeusTransformUtils.preCheckCast(fragment, VideoRecordFragment.class, "com.bytedance.minigame.transfer.plugin")).setPrompt(message, errorCode);
                }
            }
        });
    }

}
