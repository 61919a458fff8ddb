/*
 * Base activity for certification screens, plus static helpers that launch them. The permission
 * launcher asks for the provider's permissions and starts the screen once at least one is granted.
 * It records the plugin name in a static field, which attachBaseContext later reads to build a
 * locale-specific context. onCreate is final: it drops restored or intent-less instances, resolves
 * a ThemeConfig from a preloaded flow listener or the app config, and tints the system bars. It
 * then hands control to the subclass through onFlowReady. A single loading dialog is shown and
 * hidden through a main-thread handler that onDestroy clears.
 */
package com.ss.android.bytedcert.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.dialog.LoadingDialog;
import com.ss.android.bytedcert.config2.BaseCertFlow;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.manager.ByteCertManager;
import com.ss.android.bytedcert.utils.NameUtils;
import com.ss.android.bytedcert.utils.UiUtils;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.api.DialogFactory;
import com.ss.android.cert.manager.api.DialogView;
import com.ss.android.cert.manager.permission.PermissionHelper;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.ss.android.cert.manager.permission.PermissionRequest;
import com.ss.android.cert.manager.util.LocaleUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashMap;

public abstract class BaseCertActivity extends AppCompatActivity {
    /**
     * Main-looper handler through which all loading-dialog work runs; onDestroy removes everything
     * posted to it, including the delayed step that makes a dialog cancelable.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The one loading dialog shared by showLoadingMessage and hideLoading; the reference is kept
     * after dismissal, so a LoadingDialog can be reused later.
     */
    DialogView loadingDialog = null;

    /**
     * Supplies the permissions to request and builds the intent launched after the request;
     * createResultIntent receives the overall granted flag from the permission result.
     */
    public interface PermissionProvider {
        HashMap<String, PermissionInfo2> getPermissions(Context context);

        Intent createResultIntent(Context from, boolean containsGranted);
    }

    /**
     * Requests the provider's permissions through PermissionHelper, then launches the provider's
     * intent from the callback. The launch goes for result with requestCode from an Activity, or
     * as a new task from any other context.
     */
    public static void checkPermissionAndStart(Context context, final int requestCode, final String pluginName, PermissionProvider permissionProvider, PermissionHelper.ResultJsonCallback resultCallback, PermissionHelper.PermissionCallback paramCallback) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        final PermissionProvider wrappedProvider = (PermissionProvider) ZeusTransformUtils.wrapperContextForParams(permissionProvider,
                PermissionProvider.class, "com.bytedance.minigame.transfer.plugin");
        PermissionHelper.ResultJsonCallback wrappedResultCallback = (PermissionHelper.ResultJsonCallback) ZeusTransformUtils.wrapperContextForParams(resultCallback,
                PermissionHelper.ResultJsonCallback.class, "com.bytedance.minigame.transfer.plugin");
        final PermissionHelper.PermissionCallback wrappedParamCallback = (PermissionHelper.PermissionCallback) ZeusTransformUtils.wrapperContextForParams(paramCallback,
                PermissionHelper.PermissionCallback.class, "com.bytedance.minigame.transfer.plugin");
        // A null context is reported as a denial with status "none", and nothing is launched.
        if (wrappedContext == null) {
            if (wrappedParamCallback != null) {
                wrappedParamCallback.onResult(false, false, null, "none");
            }
            return;
        }
        // A null provider returns silently, without calling either callback.
        if (wrappedProvider == null) {
            return;
        }
        // The launch context is computed before the asynchronous request so that the permission
        // callback uses it rather than the bare wrapped context.
        final Context launchContext = ZeusTransformUtils.wrapperContext(wrappedContext, "com.bytedance.minigame.transfer.plugin");
        PermissionHelper.checkAndRequest(wrappedContext, BaseCertFlow.buildPermissionTexts(wrappedContext, pluginName), wrappedResultCallback, new PermissionRequest().setGrantEntities(wrappedProvider.getPermissions(wrappedContext)).setCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onResult(boolean granted, boolean containsGranted, HashMap<String, PermissionInfo2> deniedPermissions, String status) {
                // The caller's callback is always told the outcome first, even when nothing was
                // granted.
                if (wrappedParamCallback != null) {
                    wrappedParamCallback.onResult(granted, containsGranted, deniedPermissions, status);
                }
                // Launches when at least one permission was granted, not only when all were.
                // pluginName is assigned before the start so the new activity's attachBaseContext
                // can read it.
                if (containsGranted) {
                    BaseCertActivity.pluginName = pluginName;
                    Intent intent = wrappedProvider.createResultIntent(launchContext, granted);
                    if (ZeusTransformUtils.instanceOf(launchContext, Activity.class)) {
                        ZeusTransformUtils.startActivityForResult((Activity) ZeusTransformUtils.preCheckCast(launchContext,
                                Activity.class, "com.bytedance.minigame.transfer.plugin"), intent, requestCode,
                                "com.bytedance.minigame.transfer.plugin");
                    } else {
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK on Android.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ZeusTransformUtils.startActivity(launchContext, intent, "com.bytedance.minigame.transfer.plugin");
                    }
                }
            }
        }));

    }

    /**
     * Uses request code -1; with an Activity context, a negative request code means no result is
     * delivered, so this acts as a plain start.
     */
    public static void start2(Context ctx, IntentProvider provider) {
        startForResult((Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class,
                "com.bytedance.minigame.transfer.plugin"), -1,
                (IntentProvider) ZeusTransformUtils.wrapperContextForParams(provider, IntentProvider.class,
                "com.bytedance.minigame.transfer.plugin"));
    }

    public interface IntentProvider {
        Intent createIntent(Context context);
    }

    /**
     * Asks the provider for the intent and starts it. From an Activity it starts for result with
     * requestCode; from any other context it starts in a new task.
     */
    public static void startForResult(Context ctx, int requestCode, IntentProvider provider) {
        Context wrappedContext = (Context) ZeusTransformUtils.wrapperContextForParams(ctx, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        Intent intent = ((IntentProvider) ZeusTransformUtils.wrapperContextForParams(provider, IntentProvider.class,
                "com.bytedance.minigame.transfer.plugin")).createIntent(wrappedContext);
        if (ZeusTransformUtils.instanceOf(wrappedContext, Activity.class)) {
            ZeusTransformUtils.startActivityForResult((Activity) ZeusTransformUtils.preCheckCast(wrappedContext,
                    Activity.class, "com.bytedance.minigame.transfer.plugin"), intent, requestCode,
                    "com.bytedance.minigame.transfer.plugin");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ZeusTransformUtils.startActivity(wrappedContext, intent, "com.bytedance.minigame.transfer.plugin");
        }
    }

    /**
     * Static and shared by every instance: it is written only by checkPermissionAndStart, keeps
     * its last value, and is read by attachBaseContext.
     */
    static String pluginName;

    /**
     * Final, so subclasses begin their work in onFlowReady rather than here.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance closes at once instead of rebuilding its flow from saved state.
        if (savedInstanceState != null) {
            finish();
            return;
        }

        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        // Suppresses the enter animation when the subclass opts in; finish does the same for the
        // exit.
        if (shouldDisableAnimation()) {
            overridePendingTransition(0, 0);
        }

        // The flow_id extra selects a preloaded listener. When none is found, the app-wide theme
        // is used and onFlowReady receives a null listener.
        String flowId = intent.getStringExtra("flow_id");
        CertEventListener eventListener = ByteCertManager.getInstance().getPreloadModel(flowId);
        ThemeConfig themeConfig;
        if (eventListener == null) {
            themeConfig = ByteCertManager.getInstance().getAppConfig();
        } else {
            themeConfig = eventListener.getCertConfig();
        }
        // The bars are tinted first. When shouldHideStatusBar returns true, the default, they are
        // then made transparent.
        UiUtils.setStatusBarTint(this, themeConfig.getScreenColor());
        UiUtils.setNavigationBarTint(this, themeConfig.getNavBarColor());
        if (shouldHideStatusBar()) {
            UiUtils.setTransparentSystemBars(this);
        }
        onFlowReady(eventListener, themeConfig);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        Context wrappedBase = (Context) ZeusTransformUtils.wrapperContextForParams(newBase, Context.class,
                "com.bytedance.minigame.transfer.plugin");
        // With an empty or null pluginName the base context is used unchanged; otherwise a locale
        // context built for pluginName replaces it.
        newBase = TextUtils.isEmpty(pluginName) ? wrappedBase : (Context) ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(LocaleUtils.createLocaleContext(wrappedBase,
                pluginName), "com.bytedance.minigame.transfer.plugin"), Context.class,
                "com.bytedance.minigame.transfer.plugin");

        super.attachBaseContext(newBase);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that the exit transition is overridden when animations are
        // disabled.
        if (shouldDisableAnimation()) {
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Subclass entry point, called once from onCreate; eventListener may be null when no preloaded
     * model matched flow_id.
     */
    public abstract void onFlowReady(CertEventListener eventListener, ThemeConfig themeConfig);

    public boolean shouldHideStatusBar() {
        return true;
    }

    public boolean shouldDisableAnimation() {
        return false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Queues the dismissal, then drops pending handler work such as the delayed cancelable
        // switch.
        hideLoading();
        mainHandler.removeCallbacksAndMessages(null);
    }


    public boolean isDestroyedOrFinishing() {
        // isDestroyed exists only from API 17, so older devices rely on isFinishing alone.
        return ((Build.VERSION.SDK_INT >= 17) && isDestroyed()) || isFinishing();
    }

    public void showLoading() {
        // Default loading dialog: a string-resource message, shown non-cancelable.
        showLoadingMessage(getString(R.string.byted_loading_text), false);
    }

    public DialogFactory getLoadingFactory() {
        // The CertManager settings object serves as the dialog factory; a null result makes
        // showLoadingMessage fall back to the built-in LoadingDialog.
        return CertManager.getInstance().getSettings();
    }

    /**
     * Runs on the main handler and does nothing once the activity is destroyed or finishing.
     */
    public void showLoadingMessage(final String message, final boolean cancelable) {
        NameUtils.runOnHandler(mainHandler, new Runnable() {
            @Override
            public void run() {
                if (isDestroyedOrFinishing()) {
                    return;
                }

                try {
                    if (loadingDialog != null) {
                        // An existing LoadingDialog is reused: only its message changes before it
                        // is shown again, so the cancelable argument is not applied on this path.
                        if (ZeusTransformUtils.instanceOf(loadingDialog, LoadingDialog.class)) {
                            ((LoadingDialog) ZeusTransformUtils.preCheckCast(loadingDialog, LoadingDialog.class,
                                    "com.bytedance.minigame.transfer.plugin")).setMessage(message);
                            loadingDialog.show();
                            return;
                        } else {
                            // A dialog of any other type is dismissed and replaced with a newly
                            // created one.
                            NameUtils.dismissDialog(loadingDialog);
                        }
                    }

                    DialogFactory factory = getLoadingFactory();

                    // Without a factory, the built-in dialog takes cancelable directly. A factory
                    // dialog gets it only if it is a Dialog.
                    if (factory == null) {
                        loadingDialog = LoadingDialog.createWithOptions(BaseCertActivity.this, message, cancelable);
                    } else {
                        loadingDialog = factory.createDialog(BaseCertActivity.this, message);
                        if (ZeusTransformUtils.instanceOf(loadingDialog, Dialog.class)) {
                            ((Dialog) ZeusTransformUtils.preCheckCast(loadingDialog, Dialog.class,
                                    "com.bytedance.minigame.transfer.plugin")).setCancelable(cancelable);
                        }
                    }

                    NameUtils.showDialog(loadingDialog);

                    if (!cancelable) {
                        // a non-cancelable loading dialog becomes cancelable after five seconds
                        mainHandler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // The field is read when the 5000 ms delay ends, so the
                                        // change applies to whichever dialog is current at that
                                        // moment.
                                        if (ZeusTransformUtils.instanceOf(loadingDialog, Dialog.class)) {
                                            ((Dialog) ZeusTransformUtils.preCheckCast(loadingDialog, Dialog.class,
                                                    "com.bytedance.minigame.transfer.plugin")).setCancelable(true);
                                        } else if (ZeusTransformUtils.instanceOf(loadingDialog, LoadingDialog.class)) {
                                            ((LoadingDialog) ZeusTransformUtils.preCheckCast(loadingDialog, LoadingDialog.class,
                                                    "com.bytedance.minigame.transfer.plugin")).getDialog().setCancelable(true);
                                        }
                                    }
                                }, 5000L
                        );
                    }
                } catch (Exception e) {
                    // failures while showing the loading dialog are ignored
                }

            }
        });
    }

    public void hideLoading() {
        NameUtils.runOnHandler(mainHandler, new Runnable() {
            @Override
            public void run() {
                // Dismisses without clearing the reference, which lets a later showLoadingMessage
                // reuse a LoadingDialog.
                NameUtils.dismissDialog(loadingDialog);
            }
        });
    }


    public void setFullScreen() {
        // Width and height are set to MATCH_PARENT so the window fills the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
    }

}
