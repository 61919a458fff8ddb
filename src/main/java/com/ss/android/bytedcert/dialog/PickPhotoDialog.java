/*
 * A bottom-sheet dialog offering three choices for an identity card image: take a photo, pick from
 * the album, or cancel. showWithCallbacks must come first: it stores the side, business id,
 * language and callbacks, then shows the dialog on the UI thread, and onCreate builds the views
 * from those stored values. Each click reports an analytics event, routed to the CertEventListener
 * preloaded for bizId when there is one and to AnalyticsHub otherwise. Album results reach the
 * stored PermissionResultCallback, either directly with an auto-test image path or through
 * OcrImageUtils.pickImage.
 */
package com.ss.android.bytedcert.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.b.PermissionCallbacks;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.manager.AutoTestManager;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.ocr.OcrImageUtils;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.util.LocaleUtils;
import com.ss.android.cert.manager.util.AnalyticsHub;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import org.json.JSONObject;

public class PickPhotoDialog extends ActivityDialog {
    private static final String TAG = "PickPhotoDialog";
    /**
     * Key for looking up the preloaded CertEventListener used by both analytics events.
     */
    private String bizId;
    /**
     * Null, empty or "zh" keeps the layout's own button texts; any other value loads localized
     * strings for that language.
     */
    private String language;
    /**
     * Receives album results; each delivery is skipped while it is null.
     */
    private PermissionCallbacks.PermissionResultCallback resultCallback;
    /**
     * Compared with "front" in auto-test mode; any other value selects the back image.
     */
    private String side;
    /**
     * Invoked by the take-photo button before the dialog dismisses itself.
     */
    private TakePhotoListener takePhotoListener;

    public interface TakePhotoListener {
        void onTakePhoto();
    }

    /**
     * Records the activity as owner, which the album branch later reads back through
     * getOwnerActivity().
     */
    public PickPhotoDialog(Activity activity) {
        super((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"), R.style.byted_common_dialog_style);
        setOwnerActivity((Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Android calls onCreate once per dialog instance, so labels and the show event use the
        // fields stored before the first show(); later showWithCallbacks calls do not relabel
        // buttons or resend the event.
        super.onCreate(savedInstanceState);
        initView();
        applyWindowLayout();
    }

    private void initView() {
        setContentView(R.layout.byted_button_dialog);
        // Back press or an outside tap cancels and fires the listener set by showWithCallbacks.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        TextView textView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.btn_take_photo), TextView.class, "com.bytedance.minigame.transfer.plugin");
        if (textView != null) {
            if (!TextUtils.isEmpty(this.language) && !TextUtils.equals("zh", this.language)) {
                textView.setText(LocaleUtils.getLocalizedString((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), this.language, R.string.byted_take_photo));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CertLogger.d(PickPhotoDialog.TAG, "onClick: take");
                    // Records the chosen source on the shared ByteCertManager singleton before
                    // reporting the click.
                    ByteCertManager.getInstance().uploadType = "take_photo";
                    PickPhotoDialog.this.reportClick("take_photo");
                    // The listener runs before dismiss, so the dialog is still attached while it
                    // executes.
                    PickPhotoDialog.this.takePhotoListener.onTakePhoto();
                    PickPhotoDialog.this.dismiss();
                }
            });
        }
        TextView textView2 = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.btn_pick_picture), TextView.class, "com.bytedance.minigame.transfer.plugin");
        if (textView2 != null) {
            if (!TextUtils.isEmpty(this.language) && !TextUtils.equals("zh", this.language)) {
                textView2.setText(LocaleUtils.getLocalizedString((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), this.language, R.string.byted_get_ablum));
            }
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CertLogger.d(PickPhotoDialog.TAG, "onClick: pick");
                    ByteCertManager.getInstance().uploadType = "from_album";
                    PickPhotoDialog.this.reportClick("from_album");
                    // In auto-test mode with both image paths set, the picker is skipped and the
                    // prepared path is reported with request code 0 and a null error; if either
                    // path is empty the real picker is used.
                    if (AutoTestManager.getInstance().isAutoTest() && !TextUtils.isEmpty(AutoTestManager.getInstance().getFrontImagePath()) && !TextUtils.isEmpty(AutoTestManager.getInstance().getBackImagePath())) {
                        String path = "front".equals(PickPhotoDialog.this.side) ? AutoTestManager.getInstance().getFrontImagePath() : AutoTestManager.getInstance().getBackImagePath();
                        if (PickPhotoDialog.this.resultCallback != null) {
                            PickPhotoDialog.this.resultCallback.onPermissionResult(new String[]{path}, 0, (String) null);
                        }
                    } else {
                        // Request code 2 and the manager's OCR listener go to pickImage; each
                        // result is forwarded to resultCallback, read when the result arrives.
                        OcrImageUtils.pickImage((Activity) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(PickPhotoDialog.this.getOwnerActivity(), "com.bytedance.minigame.transfer.plugin"), Activity.class, "com.bytedance.minigame.transfer.plugin"), 2, ByteCertManager.getInstance().mOcrListener, new PermissionCallbacks.PermissionResultCallback() {
                            @Override
                            public void onPermissionResult(String[] permissions, int requestCode, String errorStr) {
                                if (PickPhotoDialog.this.resultCallback != null) {
                                    PickPhotoDialog.this.resultCallback.onPermissionResult(permissions, requestCode, errorStr);
                                }
                            }
                        });
                    }
                    // Dismisses right after starting the pick, not when its result comes back.
                    PickPhotoDialog.this.dismiss();
                }
            });
        }
        TextView textView3 = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.btn_cancel), TextView.class, "com.bytedance.minigame.transfer.plugin");
        if (textView3 != null) {
            if (!TextUtils.isEmpty(this.language) && !TextUtils.equals("zh", this.language)) {
                textView3.setText(LocaleUtils.getLocalizedString((Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(getContext(), "com.bytedance.minigame.transfer.plugin"), Context.class, "com.bytedance.minigame.transfer.plugin"), this.language, R.string.byted_cancel));
            }
            textView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CertLogger.d(PickPhotoDialog.TAG, "onClick: cancel");
                    PickPhotoDialog.this.reportClick("upload_cancel");
                    // cancel() rather than dismiss() so the OnCancelListener runs, the same as a
                    // back press or outside tap.
                    PickPhotoDialog.this.cancel();
                }
            });
        }
        // The show event carries no payload and is routed the same way as reportClick.
        CertEventListener certEventListener = ByteCertManager.getInstance().getPreloadModel(this.bizId);
        if (certEventListener == null) {
            AnalyticsHub.onEvent("id_card_photo_upload_alert_show", (JSONObject) ZeusTransformUtils.preCheckCast((JSONObject) null, JSONObject.class, "com.bytedance.minigame.transfer.plugin"));
        } else {
            certEventListener.onEvent("id_card_photo_upload_alert_show", null);
        }
    }

    public void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height, and 80 is Gravity.BOTTOM,
            // so the sheet spans the bottom edge of the screen.
            window.setLayout(-1, -2);
            window.setGravity(80);
            window.setWindowAnimations(R.style.byted_btn_fade);
        }
    }

    /**
     * Every field onCreate reads is stored here before show() is requested, which is why this call
     * must precede the first show.
     */
    public void showWithCallbacks(Activity activity, String side2, String bizID, String language2, PermissionCallbacks.PermissionResultCallback callback, TakePhotoListener takePhotoListener2, DialogInterface.OnCancelListener onCancelListener) {
        Activity wrappedActivity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        PermissionCallbacks.PermissionResultCallback callback2 = (PermissionCallbacks.PermissionResultCallback) ZeusTransformUtils.wrapperContextForParams(callback, PermissionCallbacks.PermissionResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        TakePhotoListener takePhotoListener3 = (TakePhotoListener) ZeusTransformUtils.wrapperContextForParams(takePhotoListener2, TakePhotoListener.class, "com.bytedance.minigame.transfer.plugin");
        DialogInterface.OnCancelListener onCancelListener2 = (DialogInterface.OnCancelListener) ZeusTransformUtils.wrapperContextForParams(onCancelListener, DialogInterface.OnCancelListener.class, "com.bytedance.minigame.transfer.plugin");
        this.side = side2;
        this.bizId = bizID;
        this.resultCallback = callback2;
        this.takePhotoListener = takePhotoListener3;
        this.language = language2;
        setOnCancelListener(onCancelListener2);
        // runOnUiThread lets callers invoke this from any thread; ActivityDialog.show still skips
        // the dialog if the activity is finishing.
        wrappedActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PickPhotoDialog.this.show();
            }
        });
    }

    private void reportClick(String button) {
        // The payload is a single field, for example {"button":"take_photo"}; a failed put is
        // ignored and the event is still sent.
        JSONObject data = new JSONObject();
        try {
            data.put("button", button);
        } catch (Exception e) {
        }
        // A listener preloaded for bizId takes the event instead of AnalyticsHub.
        CertEventListener certEventListener = ByteCertManager.getInstance().getPreloadModel(this.bizId);
        if (certEventListener == null) {
            AnalyticsHub.onEvent("id_card_photo_upload_alert_click", data);
        } else {
            certEventListener.onEvent("id_card_photo_upload_alert_click", data);
        }
    }
}
