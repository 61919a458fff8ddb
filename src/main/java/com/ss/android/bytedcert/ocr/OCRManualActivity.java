/*
 * Lets a user photograph an ID card through a camera preview or pick one from the album, sends the
 * image for recognition and returns the outcome as the activity result. newLaunchFactory builds
 * the launch intent and the camera permission map, and onFlowReady sets up the screen from the
 * intent extras. A shutter press goes through preview.takePhoto to onPhotoCaptured, which caches
 * the bitmap and calls recognizeImage; an album pick goes through handleImagePath to the same
 * method. On success the cached "front" bitmap may be cropped to the returned corners before
 * finishWithResult; on failure an error dialog either exits or calls resetCapture. The clickGuard
 * field, shared by these paths, blocks repeated shutter presses until it is reset.
 */
package com.ss.android.bytedcert.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.b.PermissionCallbacks;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.config.VerifyConstants;
import com.ss.android.bytedcert.dialog.CommonDialog;
import com.ss.android.bytedcert.dialog.LoadingDialog;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.facelive.FaceDetectFlow;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.model.BitmapWithExif;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.network.NetworkClient;
import com.ss.android.bytedcert.utils.BitmapUtils;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.bytedcert.utils.NameUtils;
import com.ss.android.bytedcert.utils.UiUtils;
import com.ss.android.bytedcert.view.camera.CameraConfig;
import com.ss.android.bytedcert.view.camera.MyPreview;
import com.ss.android.bytedcert.view.camera.PhotoCallback;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.ss.android.cert.manager.util.CameraUtils;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.util.LocaleUtils;
import com.ss.android.cert.manager.util.AnalyticsHub;
import com.ss.android.cert.manager.thread.BCThread;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PhotoCallback so the preview can hand the captured JPEG bytes and a rotation value
 * back to onPhotoCaptured.
 */
public class OCRManualActivity extends BaseCertActivity implements PhotoCallback {

    private static final String TAG = "OCRManualActivity ";
    private static final String KEY_TYPE = "type";
    private static final String KEY_ORIENTATION = "orientation";
    /**
     * Assigned in initView; the shutter button and resetCapture both act on it.
     */
    MyPreview preview=null;
    /**
     * Non-null only when the listener given to onFlowReady is a FaceDetectFlow; when null, events
     * go to AnalyticsHub and requests use a new NetworkClient(null).
     */
    private FaceDetectFlow presenter;
    /**
     * Set only for card type "front"; for any other type updatePromptLayout clears the prompt
     * text.
     */
    private String promptText=null;
    /**
     * Read from the "type" extra and turned into "" when absent; it is the cache key in
     * onPhotoCaptured and is passed to OcrImageUtils.cacheImage.
     */
    String cardType=null;
    /**
     * True only when the orientation extra equals "portrait" exactly; any other value or a missing
     * extra gives the landscape layout.
     */
    boolean portrait;
    /**
     * 0 lets the shutter accept a press; a press sets it to 1, and only resetCapture and onResume
     * set it back to 0.
     */
    int clickGuard=0;
    /**
     * Recorded in onFlowReady and subtracted in onPhotoCaptured to get the time spent on this
     * screen before capture.
     */
    long startTime=0;

    /**
     * The returned provider builds the intent that opens this activity with the type, flow_id and
     * orientation extras, and declares the one camera permission the screen needs.
     */
    public static BaseCertActivity.PermissionProvider newLaunchFactory(
            String type, String flow_id, String orientation, String permission_tip
    ) {
        return new PermissionProvider() {
            @Override
            public Intent createResultIntent(Context context, boolean showPermTip) {
                Intent intent = new Intent(
                        (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"),
                        OCRManualActivity.class);
                intent.putExtra(KEY_TYPE, type);
                intent.putExtra("flow_id", flow_id);
                intent.putExtra(OCRManualActivity.KEY_ORIENTATION, orientation);
                // The static camera id is set to 0 every time a launch intent is built, before the
                // activity starts.
                CameraConfig.cameraId = 0;
                return intent;
            }

            @Override
            public HashMap<String, PermissionInfo2> getPermissions(Context context2) {
                context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context2, Context.class, "com.bytedance.minigame.transfer.plugin");
                HashMap<String, PermissionInfo2> permissionList = new HashMap<>();
                PermissionInfo2 cameraPermissionInfo = PermissionInfo2.createCameraPermission(
                        context2, LocaleUtils.getLocalizedString(context2, permission_tip, R.string.byted_permission_camera));
                // Keyed by the permission name, so the map holds exactly one entry.
                permissionList.put(cameraPermissionInfo.permission, cameraPermissionInfo);
                return permissionList;
            }
        };
    }

    @Override
    public void onFlowReady(CertEventListener event, ThemeConfig themeConfig2) {
        event = (CertEventListener) ZeusTransformUtils.wrapperContextForParams(event, CertEventListener.class, "com.bytedance.minigame.transfer.plugin");
        themeConfig2 = (ThemeConfig) ZeusTransformUtils.wrapperContextForParams(themeConfig2, ThemeConfig.class, "com.bytedance.minigame.transfer.plugin");

        setContentView(R.layout.byted_activity_manual_ocr);

        // Only a FaceDetectFlow listener becomes the presenter; any other listener leaves it null.
        if (ZeusTransformUtils.instanceOf(event, FaceDetectFlow.class)) {
            presenter = (FaceDetectFlow) ZeusTransformUtils.preCheckCast(event, FaceDetectFlow.class, "com.bytedance.minigame.transfer.plugin");
        }
        startTime= CameraUtils.getCurrentTime();
        cardType=getIntent().getStringExtra(KEY_TYPE);

        // 传了可选参数“portrait”就改为竖屏拍摄
        portrait = TextUtils.equals(getIntent().getStringExtra(OCRManualActivity.KEY_ORIENTATION), "portrait");
        // Order matters: initView reads presenter, cardType and portrait set above, and
        // updatePromptLayout reads the promptText that initView sets.
        initView();
        updatePromptLayout();
    }

    /**
     * Moves the prompt clear of the card frame. Portrait shifts it up by width/4 minus 20dp: for
     * width 1080 and 20dp = 60px, 270 - 60 gives translationY -210. Landscape shifts it left by
     * width*3/18 plus 20dp: 180 + 60 gives translationX -240.
     */
    private void updatePromptLayout() {
        TextView tv= (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.ocr_take_photo_prompt_text), TextView.class, "com.bytedance.minigame.transfer.plugin");
        int width = UiUtils.getScreenWidth(this);
        if (portrait) {
            // Only the portrait branch resets rotation; landscape keeps whatever rotation the
            // layout defines.
            tv.setRotation(0);
            double margin = width*1.0/4.0;
            double adjust = UiUtils.dpToPxFloat(this, 20);
            tv.setTranslationY(-(int)(margin-adjust));
        } else {
            double margin = width/18.0*3.0;
            double adjust = UiUtils.dpToPxFloat(this, 20);
            tv.setTranslationX(-(int)(margin+adjust));
        }

        // Card types other than "front" leave promptText null, so the prompt shows empty text.
        if (promptText!=null) {
            tv.setText(promptText);
        }else{
            tv.setText("");
        }
    }

    private void initView() {
        preview=(MyPreview) ZeusTransformUtils.preCheckCast(findViewById(R.id.ocr_take_photo_surface), MyPreview.class, "com.bytedance.minigame.transfer.plugin");
        ImageView back= (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.ocr_take_photo_return_back), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        TextView album= (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.ocr_from_ablum_txt), TextView.class, "com.bytedance.minigame.transfer.plugin");
        Button button= (Button) ZeusTransformUtils.preCheckCast(findViewById(R.id.ocr_take_photo_take), Button.class, "com.bytedance.minigame.transfer.plugin");
        // The camera-show event goes through the presenter when there is one, otherwise straight
        // to AnalyticsHub.
        if (presenter == null) {
            AnalyticsHub.reportEvent("manual_detection_camera_show");
        } else {
            presenter.onEvent("manual_detection_camera_show", null);
        }

        // Keeps cardType non-null for its later use as a cache key.
        if (cardType==null) cardType="";
        if (TextUtils.equals("front", cardType)) {
            promptText = getString(R.string.byted_ocr_take_front);
        }

        ImageView rectView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.byted_front_new), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        // In portrait the frame is 4/5 of the screen width with a 5:8 height ratio: a 1080px
        // screen gives 864 x 540. The clip hole view gets the same params object so both stay the
        // same size.
        if (portrait) {
            ViewGroup.LayoutParams lp = rectView.getLayoutParams();
            int width = UiUtils.getScreenWidth(this) * 4 / 5;
            int height = width * 5 / 8;
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(width, height);
            } else {
                lp.width = width;
                lp.height = height;
            }
            rectView.setLayoutParams(lp);
            View clipView = findViewById(R.id.clip_hole_view);
            clipView.setLayoutParams(lp);

        } else {
            // In landscape the frame keeps its layout size and is turned 90 degrees instead.
            rectView.setRotation(90);
        }

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 双击保护
                if(clickGuard!=0){
                    return;
                }
                // The guard stays 1 through capture and upload; it is cleared only when the error
                // dialog's reshoot calls resetCapture or when the activity resumes.
                clickGuard=1;

                // 拍照，开始识别，回调PhotoCallback
                if (preview!=null) {
                    preview.takePhoto(OCRManualActivity.this);//this作为callback（PhotoCallback）
                }
            }
        });
        // Turns part of the album label into a link whose click starts the album pick.
        UiUtils.setLinkText(album, album.getText().toString(), getString(R.string.byted_take_front_photo_album_upgrade), "", new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Marks the upload source as the album before the picker opens.
                ByteCertManager.getInstance().uploadType = "from_album";
                // Request code 3 is the same code onActivityResult checks for the album result.
                OcrImageUtils.pickImage(OCRManualActivity.this, 3, ByteCertManager.getInstance().mOcrListener, new PermissionCallbacks.PermissionResultCallback() {

                    @Override
                    public void onPermissionResult(String[] paths, int resultCode, String message) {
                        // A result code of 0 means paths were returned; only the first one is
                        // used.
                        if (resultCode == 0) {
                            handleImagePath(paths[0]);
                        } else {
                            showErrorDialog(OCRManualActivity.this, (String) ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.ALBUM_IMAGE_ERROR.second, String.class, "com.bytedance.minigame.transfer.plugin"));
                        }
                    }
                });
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The back arrow closes the screen with the USER_CANCELED status, like the system
                // back key.
                finishWithResult(false, (Integer) ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.USER_CANCELED.first, Integer.class, "com.bytedance.minigame.transfer.plugin"), null);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 3) {
            if (data != null && data.getData() != null) {
                String path = FileUtils.copyUriToTempFile(this, data.getData());
                if (!TextUtils.isEmpty(path)) {
                    handleImagePath(path);
                } else {
                    showErrorDialog(this, (String) ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.ALBUM_IMAGE_ERROR.second, String.class, "com.bytedance.minigame.transfer.plugin"));
                }
            } else {
                showErrorDialog(this, (String) ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.ALBUM_IMAGE_ERROR.second, String.class, "com.bytedance.minigame.transfer.plugin"));
            }
        }
    }

    /**
     * Builds one analytics event from the response: result is "success" or "fail", error_code and
     * fail_info come from the response, and submit_type is always "camera". A JSONException is
     * only printed.
     */
    final void reportPhotoResult(BDResponse response) {
        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("result", response.success ? "success" : "fail");
            jsonData.put("error_code", response.errorCode);
            jsonData.put("submit_type", "camera");
            jsonData.put("fail_info", response.errorMsg);

            // Sent through the presenter when present, so flow events and this result share one
            // channel.
            if (this.presenter == null) {
                AnalyticsHub.onEvent("manual_detection_photo_result", jsonData);
            } else {
                presenter.onEvent("manual_detection_photo_result", jsonData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by the show and dismiss posts in recognizeImage; it stays at its earlier value when
     * LoadingDialog.create throws.
     */
    LoadingDialog loadingDialog=null;
    /**
     * Bound to the main looper so dialog show and dismiss run on the UI thread, since
     * recognizeImage is also called from the background thread in onPhotoCaptured.
     */
    final Handler mHandler=new WeakHandler(Looper.getMainLooper(), null);

    /**
     * Uploads the image and handles the reply. The album path passes the image file path with a
     * null exif; the camera path passes a null path with the EXIF read from its temp file. Either
     * one is attached to the cropped bitmap on success.
     */
    private void recognizeImage(String imagePath,ExifInterface exif) {
        try {
            loadingDialog = LoadingDialog.create(this);
        } catch (Exception e) {
            // recognition goes on without a loading dialog
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                NameUtils.showDialog(loadingDialog);
            }
        });

        // The presenter's flow helper is used when there is a presenter, so the request belongs to
        // its flow; otherwise a standalone client is created.
        NetworkClient client = presenter == null ? new NetworkClient(null) : presenter.getFlowHelper();

        client.request(this, new FaceLiveCallbacks.FaceLiveStartCallback() {
            @Override
            public void onFaceLiveStart(BDResponse response) {
                // Dismissal is posted before any branch, so the loading dialog closes on success
                // and on failure alike.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NameUtils.dismissDialog(loadingDialog);
                    }
                });

                if (response == null || !response.success) {
                    // A null response is replaced by one built from EMPTY_RESPONSE, so the dialog
                    // and reportPhotoResult below still have an error message.
                    if (response== null) {
                        response = new BDResponse(CertConstants2.AuthMessages.EMPTY_RESPONSE);
                    }

                    try {
                        showErrorDialog(OCRManualActivity.this, response.errorMsg);
                    } catch (Exception e) {
                        e.printStackTrace();

                        // If the dialog cannot be shown, the message falls back to a toast;
                        // duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(OCRManualActivity.this, response.errorMsg, 0).show();
                    }
                } else{
                    JSONObject data=response.jsonBody.optJSONObject("data");
                    if (data!=null) {//front_image_card_corners //处理背景图
                        JSONArray cornersArr = data.optJSONArray("front_image_card_corners");
                        // Exactly 8 entries are needed: four x,y pairs in order. For example
                        // ["10","20","300","20","300","200","10","200"] gives p0=(10,20),
                        // p1=(300,20), p2=(300,200), p3=(10,200).
                        if (cornersArr != null && cornersArr.length() == 8) {
                            Point p0 = new Point(Integer.parseInt(cornersArr.optString(0)), Integer.parseInt(cornersArr.optString(1)));
                            Point p1 = new Point(Integer.parseInt(cornersArr.optString(2)), Integer.parseInt(cornersArr.optString(3)));
                            Point p2 = new Point(Integer.parseInt(cornersArr.optString(4)), Integer.parseInt(cornersArr.optString(5)));
                            Point p3 = new Point(Integer.parseInt(cornersArr.optString(6)), Integer.parseInt(cornersArr.optString(7)));

                            // The crop always reads and replaces the bitmap cached under "front",
                            // whatever cardType was used when it was stored.
                            BitmapWithExif mBitmap = VerifyConstants.cache.get("front");
                            if (mBitmap != null) {
                                Bitmap oldBitmap = mBitmap.getBitmap();
                                if (oldBitmap != null) {
                                    Bitmap newBitmap = BitmapUtils.cropByCorners(oldBitmap, p0, p1, p2, p3);
                                    if (newBitmap != null) {
                                        try {
                                            // EXIF comes from the album file when a path was
                                            // given, otherwise from the camera capture. With
                                            // neither, the cache keeps the uncropped bitmap.
                                            if (!TextUtils.isEmpty(imagePath)) {
                                                ExifInterface exif = new ExifInterface(imagePath);
                                                VerifyConstants.cache.put("front", new BitmapWithExif(newBitmap, exif));
                                            }else if (exif!=null) {
                                                VerifyConstants.cache.put("front", new BitmapWithExif(newBitmap, exif));
                                            }
                                        } catch (IOException e) {
                                            throw new RuntimeException(e);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Success always finishes with status 0, and finishWithResult copies the
                    // identity fields from the data object.
                    finishWithResult(true, 0, response.jsonBody.optJSONObject("data"));
                }
                // Reported for both outcomes; on success it runs after finish has been called.
                reportPhotoResult(response);
                CertLogger.d(TAG, "onRequestFinish: " + response);
            }
        }, 90, presenter == null ? null : presenter.addCommonParams(null));
    }

    /**
     * Album route: the image is cached under cardType by OcrImageUtils, and exif is null because
     * recognizeImage reads it from the path.
     */
    final void handleImagePath(String path) {
        OcrImageUtils.cacheImage(cardType, path);
        recognizeImage(path,null);
    }

    /**
     * Shows a non-cancelable error dialog with two choices: exit ends the screen with USER_EXIT,
     * and reshoot goes back to the camera.
     */
    final void showErrorDialog(Activity activity, String message) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity, Activity.class, "com.bytedance.minigame.transfer.plugin");
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitle(this.getString(R.string.byted_dialog_upgrade_identity));
        dialog.setMessage(message);
        dialog.setCancelText(this.getString(R.string.byted_dialog_exit_process));
        dialog.setConfirmText(this.getString(R.string.byted_dialog_reshoot));
        dialog.setCancelable(false);
        dialog.setCallback(new CommonDialog.ActionCallback() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ((DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialogInterface, DialogInterface.class, "com.bytedance.minigame.transfer.plugin")).dismiss();
                finishWithResult(false, (Integer) ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.USER_EXIT.first, Integer.class, "com.bytedance.minigame.transfer.plugin"), null);
            }

            @Override
            public void onConfirm(DialogInterface dialogInterface) {
                DialogInterface wrapped = (DialogInterface) ZeusTransformUtils.wrapperContextForParams(dialogInterface, DialogInterface.class, "com.bytedance.minigame.transfer.plugin");
                // Stops reshoot from restarting the preview on an activity that is already going
                // away.
                if (OCRManualActivity.this.isDestroyedOrFinishing()) {
                    return;
                }

                resetCapture();
            }
        });
        dialog.show();
    }

    /**
     * Reopens the shutter and restarts the camera; it relies on initView having set preview.
     */
    final void resetCapture() {
        clickGuard=0;
        preview.restartPreview();
    }

    @Override
    public void onPhotoCaptured(final byte[] bytes, final int i) {
        new BCThread(new Runnable() {
            public void run() {
                Bitmap bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

                if (portrait) {
                    // The rotation value from the callback is applied only in portrait mode.
                    bmp = BitmapUtils.rotate(bmp, i);
                }
                String path = FileUtils.saveCertImage(OCRManualActivity.this, bytes, "img_old.jpg");
                ExifInterface exif=null;
                try {
                    if (!TextUtils.isEmpty(path)) {
                        exif = new ExifInterface(path);
                        FileUtils.deleteFile(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Time from onFlowReady to capture, logged with an "ms" suffix.
                ByteCertManager.getInstance().stayInnerTime=CameraUtils.getCurrentTime()-startTime;
                CertLogger.e("image time:", ByteCertManager.getInstance().stayInnerTime+"ms");
                if (bmp!=null) {
                    BitmapWithExif face = new BitmapWithExif(bmp, exif);
                    VerifyConstants.cache.put(cardType, face);
                }
                // Passes the EXIF so the success path can attach it to the cropped bitmap.
                recognizeImage(null,exif);
            }
        }).start();
    }

    @Override
    public void onBackPressed() {
        // Sets the USER_CANCELED result before the default back handling runs.
        finishWithResult(false, (Integer) ZeusTransformUtils.preCheckCast(CertConstants2.AuthMessages.USER_CANCELED.first, Integer.class, "com.bytedance.minigame.transfer.plugin"), null);
        super.onBackPressed();
    }

    /**
     * Success sets result -1 (RESULT_OK) with status plus identity_code and identity_name when
     * data exists; failure sets 0 (RESULT_CANCELED) with status only. optString gives "" for a
     * missing key, so data without identity_code still puts an empty code.
     */
    final void finishWithResult(boolean success, int status, JSONObject data) {
        Intent intent = new Intent();
        if (success) {
            if (data != null) {
                intent.putExtra("identity_code", data.optString("identity_code"));
                intent.putExtra("identity_name", data.optString("identity_name"));
            }

            intent.putExtra("status", status);
            ZeusTransformUtils.setResult(this, -1, intent, "com.bytedance.minigame.transfer.plugin");
        } else {
            intent.putExtra("status", status);
            ZeusTransformUtils.setResult(this, 0, intent, "com.bytedance.minigame.transfer.plugin");
        }

        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the guard so the shutter works again after returning from the album picker or the
        // background.
        clickGuard=0;
    }
}
