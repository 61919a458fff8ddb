/*
 * Runs a camera screen for one document or selfie capture, and returns the image to the caller
 * through an activity result. onFlowReady sets the layout, grabs the mask and flash views, and
 * then calls initView. initView reads the launch extras to choose the camera, the mask, the titles
 * and the optional album and camera-switch buttons. A shutter tap leads to onPhotoTaken, and an
 * album pick leads to onImagePicked. Both put the image in a cache keyed by cardType on a
 * BCThread, then return to the UI thread to set the result and finish. The nested launcher builds
 * the launch Intent with the same extra keys and declares the camera permission the screen needs.
 */
package com.ss.android.bytedcert.ocr;

import com.ss.android.bytedcert.c.ThemeConfig;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.bytedcert.b.PermissionCallbacks;
import com.ss.android.bytedcert.config.VerifyConstants;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.model.BitmapWithExif;

import com.ss.android.bytedcert.utils.BitmapUtils;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.bytedcert.utils.UIUtils;
import com.ss.android.bytedcert.view.DebouncedClickListener;
import com.ss.android.bytedcert.view.camera.CameraConfig;
import com.ss.android.bytedcert.view.camera.MyPreview;
import com.ss.android.bytedcert.view.camera.TakePictureCallback;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.ss.android.cert.manager.util.CameraUtils;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.util.LocaleUtils;
import com.ss.android.cert.manager.util.AnalyticsHub;
import com.ss.android.cert.manager.thread.BCThread;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the TakePictureCallback for its own preview. The preview hands the captured JPEG bytes
 * and their rotation back to onPhotoTaken.
 */
public class OCRTakePhotoActivity extends BaseCertActivity implements TakePictureCallback {
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ORIENTATION = "orientation";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_DESC = "desc";
    private static final String EXTRA_CAMERA_POSITION = "camera_position";
    private static final String EXTRA_SHOW_ALBUM_ENTRY = "show_album_entry";
    private static final String EXTRA_SHOW_CAMERA_SWITCHER = "show_camera_switcher";
    private static final String EXTRA_HIDE_MASK = "hide_mask";
    /**
     * In portrait, the mask and the clip hole are shifted up by this many dp. The portrait crop in
     * onPhotoTaken measures the mask's on-screen position, so it follows this shift.
     */
    private static final int MASK_OFFSET_DP = 80;

    private ImageView maskView;
    MyPreview preview;
    private boolean selfie;
    Resources mResources;
    String cardType;
    private String mTitle;
    private String subTitle;
    boolean portrait;
    // -1 before the first update, 0 = flash off, 1 = flash on
    int powerState = -1;
    ImageView ledView;
    long startTime;
    /**
     * 0 allows one capture. The shutter handler sets it to 1 so later taps are ignored, and
     * onResume sets it back to 0.
     */
    int photoState;
    private CertEventListener eventReporter;
    /**
     * When true, the mask and description are hidden and onPhotoTaken keeps the whole frame
     * instead of cropping to the mask.
     */
    boolean hideMask;

    @Override
    public void onFlowReady(CertEventListener eventListener, ThemeConfig config) {
        // May end up null. The show event and trackClick then fall back to AnalyticsHub.
        this.eventReporter = (CertEventListener) ZeusTransformUtils.wrapperContextForParams(eventListener, CertEventListener.class, "com.bytedance.minigame.transfer.plugin");
        config = (ThemeConfig) ZeusTransformUtils.wrapperContextForParams(config, ThemeConfig.class, "com.bytedance.minigame.transfer.plugin");
        setContentView(R.layout.byted_activity_ocr_take_photo);
        // The elapsed time from here to decoding the photo is stored as stayInnerTime on the
        // manager.
        startTime = CameraUtils.getCurrentTime();
        maskView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.ocr_take_photo_mask), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        ledView = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.ocr_take_photo_led), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        mResources = ZeusTransformUtils.getResources(this, "com.bytedance.minigame.transfer.plugin");
        // Must come after the fields above are set, because initView uses mResources, maskView and
        // ledView right away.
        initView();
    }

    private void initView() {
        preview = (MyPreview) ZeusTransformUtils.preCheckCast(findViewById(R.id.ocr_take_photo_surface), MyPreview.class, "com.bytedance.minigame.transfer.plugin");
        ImageView takePhoto = (ImageView) ZeusTransformUtils.preCheckCast(findViewById(R.id.ocr_take_photo_take), ImageView.class, "com.bytedance.minigame.transfer.plugin");
        takePhoto.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops repeated taps while a capture is in progress, so takePicture is
                        // issued at most once between resumes.
                        if (photoState != 0) {
                            return;
                        }
                        photoState = 1;
                        if (preview != null) {
                            // The preview reports the result back to onPhotoTaken on this
                            // activity.
                            preview.takePicture(OCRTakePhotoActivity.this);
                        }
                        trackClick("take_photo");
                    }
                });
            }
        });
        // Starts with the flash off, which sets powerState to 0 and shows the off icon.
        powerOff();
        Intent intent = getIntent();
        // Any value other than exactly "portrait", including a missing extra, selects the
        // landscape layout.
        portrait = TextUtils.equals(intent.getStringExtra(EXTRA_ORIENTATION), "portrait");
        mTitle = intent.getStringExtra(EXTRA_TITLE);
        subTitle = intent.getStringExtra(EXTRA_DESC);
        String cameraPosition = intent.getStringExtra(EXTRA_CAMERA_POSITION);
        // Writes a static field, so the choice is shared beyond this activity instance. A null or
        // unknown value selects the back camera.
        if (TextUtils.equals(cameraPosition, "front")) {
            CameraConfig.cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        } else {
            CameraConfig.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        }
        boolean showAlbumEntry = intent.getBooleanExtra(EXTRA_SHOW_ALBUM_ENTRY, false);
        if (showAlbumEntry) {
            View albumEntry = findViewById(R.id.ocr_take_photo_choose_photo);
            if (albumEntry != null) {
                albumEntry.setVisibility(View.VISIBLE);
                albumEntry.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void doClick(View v) {
                        ByteCertManager.getInstance().uploadType = "from_album";
                        trackClick("from_album");
                        // Request code 2 matches the check in onActivityResult, which handles a
                        // picker result delivered there.
                        OcrImageUtils.pickImage(OCRTakePhotoActivity.this, 2,
                                ByteCertManager.getInstance().mOcrListener, new PermissionCallbacks.PermissionResultCallback() {
                                    @Override
                                    public void onPermissionResult(String[] permissions, int callBackCode, String msg) {
                                        // Only code 0 counts as success. The first element of the
                                        // array is then passed on as the picked image's path.
                                        if (callBackCode == 0) {
                                            onImagePicked(permissions[0]);
                                        }
                                    }
                                });
                    }
                });
            }
        }
        boolean showCameraSwitcher = intent.getBooleanExtra(EXTRA_SHOW_CAMERA_SWITCHER, false);
        if (showCameraSwitcher) {
            View switcher = findViewById(R.id.ocr_take_photo_switch_camera);
            if (switcher != null) {
                switcher.setVisibility(View.VISIBLE);
                switcher.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void doClick(View v) {
                        if (preview != null) {
                            preview.switchCamera();
                        }
                        // Resets the flash after every switch. powerOn also refuses to light the
                        // flash on the front camera.
                        powerOff();
                    }
                });
            }
        }
        Drawable maskImage = null;
        cardType = intent.getStringExtra(EXTRA_TYPE);
        // A missing type becomes "". That matches no case below, so maskImage stays null and no
        // default title is applied.
        if (cardType == null) {
            cardType = "";
        }
        // A JSON failure only leaves card_position out of the show event.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("card_position", cardType);
        } catch (JSONException e) {
        }
        if (eventReporter == null) {
            AnalyticsHub.onEvent("ocr_take_photo_show", jsonObject);
        } else {
            eventReporter.onEvent("ocr_take_photo_show", jsonObject);
        }
        // "hold" gets a default title but no default subtitle, and "passport" gets neither.
        // "selfie" forces portrait and a square mask.
        switch (cardType) {
            case "front":
                maskImage = mResources.getDrawable(R.mipmap.byted_id_card_front_mask);
                if (TextUtils.isEmpty(mTitle)) {
                    mTitle = getString(R.string.byted_ocr_take_front);
                }
                if (TextUtils.isEmpty(subTitle)) {
                    subTitle = getString(R.string.byted_ocr_take_photo_sub_title_subfix, getString(R.string.byted_ocr_front_prefix));
                }
                break;
            case "back":
                maskImage = mResources.getDrawable(R.mipmap.byted_id_card_back_mask);
                if (TextUtils.isEmpty(mTitle)) {
                    mTitle = getString(R.string.byted_ocr_take_back);
                }
                if (TextUtils.isEmpty(subTitle)) {
                    subTitle = getString(R.string.byted_ocr_take_photo_sub_title_subfix, getString(R.string.byted_ocr_back_prefix));
                }
                break;
            case "hold":
                maskImage = mResources.getDrawable(R.mipmap.byted_id_card_hold_mask);
                if (TextUtils.isEmpty(mTitle)) {
                    mTitle = getString(R.string.byted_ocr_handheld);
                }
                break;
            case "selfie":
                maskImage = mResources.getDrawable(R.mipmap.byted_selfie_mask);
                portrait = true;
                selfie = true;
                break;
            case "passport":
                maskImage = mResources.getDrawable(R.mipmap.byted_passport_info_mask);
                break;
        }
        hideMask = intent.getBooleanExtra(EXTRA_HIDE_MASK, false);
        View maskContainer = findViewById(R.id.mask_container);
        if (hideMask) {
            // Hides the dimmed overlay together with the description text.
            maskContainer.setVisibility(View.GONE);
            View descView = findViewById(R.id.ocr_take_photo_description);
            ((TextView) ZeusTransformUtils.preCheckCast(descView, TextView.class, "com.bytedance.minigame.transfer.plugin")).setVisibility(View.GONE);
        } else {
            if (maskImage != null) {
                maskView.setImageDrawable(maskImage);
            }
            if (portrait) {
                ViewGroup.LayoutParams layoutParams = maskView.getLayoutParams();
                // Example: a 1080 px wide screen gives a width of 864. A card mask is then 864 * 5
                // / 8 = 540 high, and a selfie mask is 864 x 864.
                int width = UIUtils.getScreenWidth(this) * 4 / 5;
                int height = width;
                if (!selfie) {
                    height = width * 5 / 8;
                }
                // Reuses the mask's existing params when present, so only the size changes.
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(width, height);
                } else {
                    layoutParams.width = width;
                    layoutParams.height = height;
                }
                int maskOffset = (int) UIUtils.dp2px(this, MASK_OFFSET_DP);

                // The mask and the hole view get the same params and the same upward offset, so
                // the hole lines up exactly with the mask image.
                maskView.setLayoutParams(layoutParams);
                maskView.setTranslationY(-maskOffset);

                View holeView = findViewById(R.id.clip_hole_view);
                holeView.setLayoutParams(layoutParams);
                holeView.setTranslationY(-maskOffset);
                int maskColor = mResources.getColor(R.color.byted_transparent_gray_72);
                maskContainer.setBackgroundColor(maskColor);

            } else {
                // Landscape keeps the layout size and only turns the mask a quarter turn to match
                // the rotated screen.
                maskView.setRotation(90f);
            }
        }

        ledView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                // Toggles on powerState. On the front camera, powerOn returns early, so the state
                // stays 0 and the next tap tries again.
                if (powerState == 1) {
                    powerOff();
                } else {
                    powerOn();
                }
            }
        });
        View backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run on every resume so that the title, its offset and the subtitle are reapplied.
        updateTitleLayout();
        photoState = 0;
        // onPause calls powerOff on the UI thread, and runOnUiThread runs that at once and resets
        // powerState to 0. So after a pause the flash comes back off.
        if (powerState == 1) {
            powerOn();
        } else {
            powerOff();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (powerState == 1) {
            powerOff();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2 is the request code used when picking an image from the album
        if (requestCode == 2 && data != null) {
            // Only results that carry a content URI are used. The URI is copied to a temp file,
            // and an empty path is ignored.
            if (data.getData() != null) {
                String path = FileUtils.copyUriToTempFile(this, data.getData());
                if (!TextUtils.isEmpty(path)) {
                    onImagePicked(path);
                }
            }
        }
    }

    private void updateTitleLayout() {
        TextView titleView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.ocr_take_photo_title), TextView.class, "com.bytedance.minigame.transfer.plugin");
        int width = UIUtils.getScreenWidth(this);
        // Portrait example with a width of 1080 and density 3: a card moves the title up by 270 +
        // 420 = 690 px, and a selfie by 360 + 480 = 840 px.
        if (portrait) {
            titleView.setRotation(0);
            int titleOffset;
            if (selfie) {
                titleOffset = (int) ((double) width * 1.0f / 3.0f + UIUtils.dp2px(this, 160));
            } else {
                titleOffset = (int) ((double) width * 1.0f / 4.0f + UIUtils.dp2px(this, 140));
            }
            titleView.setTranslationY(-titleOffset);
            TextView descView = (TextView) ZeusTransformUtils.preCheckCast(findViewById(R.id.ocr_take_photo_description), TextView.class, "com.bytedance.minigame.transfer.plugin");
            // The description text is only replaced in portrait, and only when a subtitle exists.
            // Otherwise the layout's own text stays.
            if (!TextUtils.isEmpty(subTitle)) {
                descView.setText(subTitle);
            }
        } else {
            // Landscape example with a width of 1080 and density 3: the title moves 324 + 60 = 384
            // px along X, with a smaller 15 sp font.
            int rotateTitleOffset = (int) ((double) width / 10.0f * 3.0f + UIUtils.dp2px(this, 20));
            titleView.setTranslationX(-rotateTitleOffset);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        // A null title clears the view instead of leaving the layout's text.
        if (mTitle != null) {
            titleView.setText(mTitle);
        } else {
            titleView.setText("");
        }
    }

    /**
     * Can be called from any thread, because the state change, the icon change and closeFlash all
     * run through runOnUiThread.
     */
    final void powerOff() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                powerState = 0;
                Drawable img = mResources.getDrawable(R.mipmap.byted_poweroff);
                if (ledView != null) {
                    ledView.setImageDrawable(img);
                }
                if (preview != null) {
                    preview.closeFlash();
                }
            }
        });
    }

    final void powerOn() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On the front camera this returns before touching powerState or the icon, so
                // nothing changes.
                if (preview != null && preview.getCamId() == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    return;
                }
                powerState = 1;
                Drawable img = mResources.getDrawable(R.mipmap.byted_poweron);
                if (ledView != null) {
                    ledView.setImageDrawable(img);
                }
                if (preview != null) {
                    preview.openFlash();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before super.onBackPressed finishes the activity, so the caller
        // sees status 1.
        finishWithResult(false);
        trackClick("upload_cancel");
        super.onBackPressed();
    }

    @Override
    public void onPhotoTaken(final byte[] imageData, final int rotation) {
        new BCThread(new Runnable() {
            @Override
            public void run() {
                // Decodes on the BCThread. A null bitmap for undecodable data leads to the failure
                // branch below.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                // Only portrait rotates the decoded pixels. Landscape keeps the bitmap as decoded.
                if (portrait) {
                    bitmap = BitmapUtils.rotateBitmap(bitmap, rotation);
                }
                // The raw bytes are written to a file only so ExifInterface can read them, and the
                // file is deleted right after. If saving fails, the EXIF stays null and the bitmap
                // is still used.
                String path = FileUtils.saveCertImage(OCRTakePhotoActivity.this, imageData, "img_old.jpg");
                ExifInterface exifInterface = null;
                try {
                    if (!TextUtils.isEmpty(path)) {
                        exifInterface = new ExifInterface(path);
                        FileUtils.deleteFile(path);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ByteCertManager.getInstance().stayInnerTime = CameraUtils.getCurrentTime() - startTime;
                CertLogger.e("image time:", ByteCertManager.getInstance().stayInnerTime + "ms");
                if (bitmap != null) {
                    float centerWidth;
                    float centerHeight;
                    float leftDx;
                    float topDx;
                    // Crop fractions are of the bitmap size. hideMask keeps the whole frame,
                    // landscape keeps the central 70% x 80%, and portrait keeps a band centred
                    // on the shifted mask.
                    if (hideMask) {
                        centerWidth = 1;
                        centerHeight = 1;
                        bitmap = BitmapUtils.cropCenter(bitmap, centerWidth, centerHeight);
                    } else if (portrait) {
                        int[] maskLoc = new int[2];
                        int[] previewLoc = new int[2];
                        maskView.getLocationOnScreen(maskLoc);
                        preview.getLocationOnScreen(previewLoc);
                        // The mask centre as a fraction of the preview height. Example: the mask
                        // top is 700 px below the preview top, its height is 540 and the preview
                        // height is 2000, giving (700 + 270) / 2000 = 0.485.
                        float maskCenterY = (maskLoc[1] - previewLoc[1] + maskView.getHeight() / 2f) / preview.getHeight();
                        centerWidth = 0.9f;
                        centerHeight = 0.4f;
                        leftDx = 0.05f;
                        // Continuing the example: 0.485 - 0.2 = 0.285, clamped to the range 0 to
                        // 0.6. The crop keeps 40% of the height from 28.5% down, and 90% of the
                        // width from 5% in.
                        topDx = Math.min(Math.max(0f, maskCenterY - centerHeight / 2f), 1f - centerHeight);
                        bitmap = BitmapUtils.cropByRatio(bitmap, leftDx, topDx, centerWidth, centerHeight);
                    } else {
                        centerWidth = 0.7f;
                        centerHeight = 0.8f;
                        bitmap = BitmapUtils.cropCenter(bitmap, centerWidth, centerHeight);
                    }
                    BitmapWithExif bitmapWithExif = new BitmapWithExif(bitmap, exifInterface);
                    // Stored under cardType. The success result returns the same value in its
                    // "type" extra, which links the two.
                    VerifyConstants.cache.put(cardType, bitmapWithExif);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result must be set before finish so the caller receives status 0
                            // and the type.
                            finishWithResult(true);
                            finish();
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finishWithResult(false);
                            finish();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Picked files go through OcrImageUtils.cacheImage under the same cardType key. The result is
     * reported as success as soon as that call returns.
     */
    final void onImagePicked(final String filePath) {
        new BCThread(new Runnable() {
            @Override
            public void run() {
                OcrImageUtils.cacheImage(cardType, filePath);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finishWithResult(true);
                        finish();
                    }
                });

            }
        }).start();
    }

    /**
     * Sent through the flow's listener when one is set, otherwise through AnalyticsHub. A JSON
     * failure just leaves fields out of the event.
     */
    final void trackClick(String button) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("button", button);
            jsonObject.put("card_position", cardType);
        } catch (JSONException e) {
        }
        if (eventReporter == null) {
            AnalyticsHub.onEvent("ocr_take_photo_click", jsonObject);
        } else {
            eventReporter.onEvent("ocr_take_photo_click", jsonObject);
        }
    }

    /**
     * Only sets the result. Every caller then ends the screen itself, through finish or
     * super.onBackPressed.
     */
    final void finishWithResult(boolean success) {
        Intent data = new Intent();
        if (success) {
            data.putExtra("status", 0);
            data.putExtra("type", cardType);
            ZeusTransformUtils.setResult(this, Activity.RESULT_OK, data, "com.bytedance.minigame.transfer.plugin");
        } else {
            data.putExtra("status", 1);
            ZeusTransformUtils.setResult(this, Activity.RESULT_CANCELED, data, "com.bytedance.minigame.transfer.plugin");
        }
    }

    /**
     * Builds the launch description for this screen without starting it. The caller gets a
     * PermissionProvider that supplies both the Intent and the permissions needed first.
     */
    public static class OCRTakePhotoLauncher {
        public static class Builder {
            String type;
            String flowId;
            String orientation;
            String title;
            String cameraPosition;
            boolean showAlbumEntry;
            boolean showCameraSwitcher;
            String description;
            boolean hideMask;
            String language;

            /**
             * Only the type is required. Every other option stays null or false unless a setter is
             * called, and the activity treats those as its defaults.
             */
            public Builder(String type) {
                this.type = type;
            }

            public Builder setFlowId(String flowId) {
                this.flowId = flowId;
                return this;
            }

            public Builder setOrientation(String orientation) {
                this.orientation = orientation;
                return this;
            }

            public Builder setTitle(String title) {
                this.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                this.description = description;
                return this;
            }

            public Builder setCameraPosition(String cameraPosition) {
                this.cameraPosition = cameraPosition;
                return this;
            }

            public Builder setShowAlbumEntry(boolean showAlbumEntry) {
                this.showAlbumEntry = showAlbumEntry;
                return this;
            }

            public Builder setShowCameraSwitcher(boolean showCameraSwitcher) {
                this.showCameraSwitcher = showCameraSwitcher;
                return this;
            }

            public Builder setHideMask(boolean hideMask) {
                this.hideMask = hideMask;
                return this;
            }

            public Builder setLanguage(String language) {
                this.language = language;
                return this;
            }

            /**
             * Nothing is read from the builder until createResultIntent or getPermissions runs.
             * Setter calls made after build still take effect, because the provider keeps a
             * reference to the builder.
             */
            public PermissionProvider build() {
                return createProvider(this);
            }
        }

        private static PermissionProvider createProvider(final Builder builder) {
            return new PermissionProvider() {
                @Override
                public Intent createResultIntent(Context context, boolean forResult) {
                    context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
                    Intent intent = new Intent(context, OCRTakePhotoActivity.class);
                    intent.putExtra(EXTRA_TYPE, builder.type);
                    // flow_id is only added when non-empty. The other strings are put even when
                    // null, and the activity maps null to landscape, the back camera and
                    // type-based titles.
                    if (!TextUtils.isEmpty(builder.flowId)) {
                        intent.putExtra("flow_id", builder.flowId);
                    }
                    intent.putExtra(EXTRA_ORIENTATION, builder.orientation);
                    intent.putExtra(EXTRA_TITLE, builder.title);
                    intent.putExtra(EXTRA_DESC, builder.description);
                    intent.putExtra(EXTRA_CAMERA_POSITION, builder.cameraPosition);
                    intent.putExtra(EXTRA_SHOW_ALBUM_ENTRY, builder.showAlbumEntry);
                    intent.putExtra(EXTRA_SHOW_CAMERA_SWITCHER, builder.showCameraSwitcher);
                    intent.putExtra(EXTRA_HIDE_MASK, builder.hideMask);
                    intent.putExtra("language", builder.language);
                    return intent;
                }

                @Override
                public HashMap<String, PermissionInfo2> getPermissions(Context context) {
                    context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
                    HashMap<String, PermissionInfo2> hashMap = new HashMap<>();
                    // Declares the camera permission only, keyed by its permission name. Its
                    // rationale text is localized with the builder's language.
                    PermissionInfo2 permission = PermissionInfo2.createCameraPermission(context, LocaleUtils.getLocalizedString(context, builder.language, R.string.byted_permission_camera));
                    hashMap.put(permission.permission, permission);
                    return hashMap;
                }
            };
        }


    }
}
