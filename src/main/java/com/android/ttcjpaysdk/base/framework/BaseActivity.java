/*
 * Base activity for payment pages that ties lifecycle steps to shared helpers. In onCreate, saved
 * fields are restored or auto-wired, then orientation and the status-bar theme are applied, and
 * finally the subclass layout is set. The three status-bar flags are read once in onCreate, so
 * their setters only matter when called before that point. In transparent mode, onStop may make
 * the window opaque and records whether it did, and onResume makes it translucent again one time.
 * One shared dialog field backs the showDialog variants and is dismissed in onDestroy.
 */
package com.android.ttcjpaysdk.base.framework;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.android.ttcjpaysdk.base.SourceTracker;
import com.android.ttcjpaysdk.base.service.api.CJPayDataKeepAPI;
import com.android.ttcjpaysdk.base.theme.ActivityTranslucency;
import com.android.ttcjpaysdk.base.theme.PaymentThemeManager;
import com.android.ttcjpaysdk.base.ui.PayDialog;
import com.android.ttcjpaysdk.base.ui.dialog.CommonDialog;
import com.android.ttcjpaysdk.base.ui.dialog.CommonDialogBuilder;
import com.android.ttcjpaysdk.base.ui.dialog.DialogFactory;
import com.android.ttcjpaysdk.base.utils.CJPayBasicUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Passed to the theme manager in onCreate; statusBarLight is also read by setStatusBar each
     * time it is called.
     */
    private boolean statusBarLight = false;
    private boolean statusBarTransparent = false;
    private boolean statusBarFullscreen = false;
    /**
     * Holds what makeOpaque returned in onStop; onResume restores translucency only while this is
     * true, then clears it.
     */
    private boolean restoreThemeOnResume = false;
    /**
     * Set by lockThemeOnStop and never reset here, so once locked, onStop keeps the theme for the
     * rest of this activity's life.
     */
    private boolean keepThemeOnStop = false;
    public CommonDialog dialog;
    public PayDialog pageDialog;

    /**
     * Layout resource passed to setContentView at the end of onCreate.
     */
    public abstract int getLayoutId2();

    public boolean isPortraitOnly() {
        return true;
    }

    /**
     * Hook that runs after super.onCreate and initActivity but before the layout is set, so no
     * content views exist yet.
     */
    public void onBeforeContentView() {
    }

    public String getSource() {
        return "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A non-null bundle means the activity is being recreated, so saved fields are restored;
        // otherwise autoWiredData fills them and receives the null bundle.
        if (savedInstanceState != null) {
            CJPayDataKeepAPI.restoreData(savedInstanceState, this);
        } else {
            CJPayDataKeepAPI.autoWiredData(savedInstanceState, this);
        }
        // Goes through the overridden setRequestedOrientation, so the API 26/27 substitution below
        // applies here too.
        if (isPortraitOnly()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Runs before super.onCreate and before any layout is set, using the flag values held at
        // this moment.
        PaymentThemeManager.getInstance().applyTheme(this, statusBarLight, statusBarFullscreen, statusBarTransparent);
        SourceTracker.setSource(getSource());
        super.onCreate(savedInstanceState);
        CJPayBasicUtils.initActivity(this);
        onBeforeContentView();
        // A NullPointerException while setting the layout closes the activity instead of crashing
        // it; other exceptions still propagate.
        try {
            setContentView(getLayoutId2());
        } catch (NullPointerException e) {
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        CJPayDataKeepAPI.saveData(outState, this);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (TransparentModelChecker.isTransparentModel() && restoreThemeOnResume) {
            ActivityTranslucency.makeTranslucent(this);
            restoreThemeOnResume = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Opaque switching happens only when a page dialog is attached, that dialog does not keep
        // its theme, and lockThemeOnStop was not called.
        if (TransparentModelChecker.isTransparentModel() && pageDialog != null
                && !pageDialog.isThemeKept() && !keepThemeOnStop) {
            restoreThemeOnResume = ActivityTranslucency.makeOpaque(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; only the dialog held in the dialog field is dismissed, and
        // only if it is showing.
        dismissDialog();
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Every orientation request, including the one from onCreate, is routed through
        // applyOrientation.
        applyOrientation(requestedOrientation);
    }

    // On API 26/27 with targetSdk >= 27, fixed orientations are replaced with BEHIND.
    private void applyOrientation(int targetOrientation) {
        if (getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.O_MR1
                && (Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1)) {
            switch (targetOrientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_LOCKED:
                    // BEHIND makes the activity take the orientation of the activity beneath it in
                    // the stack.
                    targetOrientation = ActivityInfo.SCREEN_ORIENTATION_BEHIND;
                    break;
                default:
                    break;
            }
        }
        super.setRequestedOrientation(targetOrientation);
    }

    /**
     * These setters only affect the window theme if called before onCreate applies it.
     */
    public void setStatusBarLight() {
        statusBarLight = true;
    }

    public void setStatusBarTransparent() {
        statusBarTransparent = true;
    }

    public void setStatusBarFullscreen() {
        statusBarFullscreen = true;
    }

    public boolean isStatusBarLight() {
        return statusBarLight;
    }

    public void setPageDialog(PayDialog payDialog) {
        this.pageDialog = payDialog;
    }

    public void lockThemeOnStop() {
        keepThemeOnStop = true;
    }

    /**
     * Applies the page background to view using statusBarLight as it stands at call time.
     */
    public void setStatusBar(View view) {
        PaymentThemeManager.getInstance().applyPageBackground(this, view, statusBarLight);
    }

    public void setupImmersiveWindow() {
        // Keeps the soft keyboard hidden when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.parseColor("#00000000"));
            // The layout-fullscreen flag lets content extend under the now transparent status bar;
            // on M and later the light-status-bar flag is added so the status icons are drawn
            // dark.
            int uiFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    ? (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
                    : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On P and later the window may lay out into the short-edge display cutout area.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    public void showDialog(CommonDialogBuilder builder) {
        // Each call replaces the stored dialog, so dismissDialog and onDestroy act only on the
        // newest one; nothing is shown if the factory returns null or the activity is finishing.
        dialog = DialogFactory.buildCommonDialog(builder);
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    public void showDialog(CommonDialog.BaseDialogBuilder builder) {
        dialog = DialogFactory.buildStandardDialog(builder);
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Builds from the builder only when no dialog is stored; otherwise the stored dialog is shown
     * again and the builder is ignored.
     */
    public void showDialogIfAbsent(CommonDialogBuilder builder) {
        if (dialog == null) {
            dialog = DialogFactory.buildCommonDialog(builder);
        }
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public String getStringRes(Context context, int id) {
        // The context passes through the wrapper before use; a null result yields an empty string.
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        if (context != null) {
            return context.getString(id);
        }
        return "";
    }
}
