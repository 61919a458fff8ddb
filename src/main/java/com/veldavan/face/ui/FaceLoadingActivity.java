/*
 * Runs the start of a face verification session. It builds a white full-screen container and
 * attaches a loading fragment, then on the first resume checks the device, sends an init request,
 * and parses the returned protocol and wish config into FaceVerifyManager. After that it either
 * loads a guide web page or goes straight to runtime permission requests. A single Handler
 * collects messages from the web view, dialogs and permission checks, and it starts verification
 * only after both the protocol dialog result (916) and the permission grant (909) have arrived.
 * Errors pass through sendErrorMessage to the handler, which may show a dialog before
 * finishWithError reports the code.
 */
package com.veldavan.face.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.bytedance.minigame.transfer.plugin.R;
import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.api.IDTFragment;
import com.veldavan.face.api.IDTLoadingFragment;
import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.AndroidDocConfig;
import com.veldavan.face.config.NavigatePage;
import com.veldavan.face.config.Protocol;
import com.veldavan.face.config.ProtocolContent;
import com.veldavan.face.config.ToygerExtConfig;
import com.veldavan.face.config.WishConfig;
import com.veldavan.face.log.MemoryService;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.ChainedNetworkHandler;
import com.veldavan.face.ui.toyger.FaceLoadingFragment;
import com.veldavan.face.ui.widget.ToygerWebView;
import com.veldavan.face.utils.ClientConfigUtil;
import com.veldavan.face.utils.DeviceUtils;
import com.veldavan.face.utils.DialogUtils;
import com.veldavan.face.utils.EnvCheck;
import com.veldavan.face.utils.FaceDataCleaner;
import com.veldavan.face.utils.JsonUtils;
import com.veldavan.face.utils.PermissionUtils;
import com.veldavan.face.utils.SdkInitUtils;
import com.veldavan.face.verify.IFlowCheck;
import com.veldavan.face.verify.IOcrResultCallback;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import baseverify.InitResultCallback;
import baseverify.VerifyLauncher;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds on PermissionGuideActivity. The overrides requiresCamera, requiresAudio and
 * handlePermissionResult tell the parent what to ask for and receive its outcome, and
 * requestMissingPermissions is wrapped so that an immediate grant feeds message 909 into the
 * handler.
 */
public class FaceLoadingActivity extends PermissionGuideActivity {
    public static final String TAG = "FaceLoadingActivity";

    /**
     * Root view created in setupContentView. Its id, android.R.id.primary, is also the fragment
     * host id and part of the fragment tag in attachFragment.
     */
    public FrameLayout container;

    /**
     * Set once in onCreate. It is null when createLoadingFragment fails, and onCreate then
     * finishes with Z7001, so later code only reaches it through null checks or the early return
     * in startInit.
     */
    public IDTLoadingFragment loadingFragment;

    /**
     * Created lazily by initWebView, which builds it only while the field is still null. It is
     * destroyed in onDestroy but the field is never reset.
     */
    public ToygerWebView webView;

    /**
     * Guards onResume so startInit, and with it the network init request, runs only on the first
     * resume of this instance.
     */
    public boolean hasInit = false;
    /**
     * Set just before sending the user to the app settings screen. onWindowFocusChanged clears it
     * once focus comes back and re-runs the permission check a single time.
     */
    public boolean needReassessPermissions = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSession(true);
        RecordService.getInstance().recordEvent(2, "lifeCycle",
                                                TAG, "onCreate");

        SgomInfoManager.updateSgomInfo(-940345500, null);
        setupContentView();
        setContentView(container);
        // The fragment can only be attached after the container exists, because attachFragment
        // uses the container's id as the host view and tag suffix.
        loadingFragment = createLoadingFragment();
        // Without a loading fragment there is nothing to show progress or dialogs, so the activity
        // exits at once with Z7001 instead of continuing to onResume's init.
        if (loadingFragment != null) {
            loadingFragment.onUILoadSuccess();
        } else {
            finishWithError("Z7001");
        }
    }

    /**
     * Creates the white MATCH_PARENT FrameLayout. The fixed platform id gives every launch the
     * same host id, so the tag built in attachFragment stays stable across recreation.
     */
    private void setupContentView() {
        container = new FrameLayout(this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                             ViewGroup.LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        container.setId(android.R.id.primary);
        container.setBackgroundColor(Color.WHITE);
        setContentView(container);
    }

    /**
     * Picks the fragment class registered with FaceVerifyManager, or FaceLoadingFragment when none
     * is set. It returns null and logs a reason when the container is missing or the attached
     * fragment does not implement IDTLoadingFragment, for example a guide class that is a plain
     * Fragment.
     */
    private IDTLoadingFragment createLoadingFragment() {
        if (container != null) {
            Class<?> cls = (Class<?>) FaceVerifyManager.getInstance().getGuideFragment();
            if (cls == null) {
                cls = FaceLoadingFragment.class;
            }
            Fragment frag = attachFragment(container.getId(), cls);
            if (frag instanceof IDTLoadingFragment) {
                return (IDTLoadingFragment) frag;
            } else {
                RecordService.getInstance().recordEvent(2, "ToygerLoadingInit", "msg",
                                                        "Invalid Clz");
            }
        } else {
            RecordService.getInstance().recordEvent(2, "ToygerLoadingInit", "msg",
                                                    "Container Null");
        }
        return null;
    }

    /**
     * The tag is the activity's simple class name, a colon and the host id. A fragment the
     * FragmentManager already holds under that tag, such as one restored after recreation, is
     * reattached instead of adding a second one. Any exception is recorded, and the method then
     * returns null if newInstance failed, or the fragment as far as it was set up.
     */
    private Fragment attachFragment(int resId, Class<?> fragClz) {
        Fragment fragment = null;
        try {
            String tag = this.getClass().getSimpleName() + ":" + resId;
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment != null) {
                // setArguments can throw once a fragment is already active, so that failure is
                // only recorded. When arguments already exist, the current intent extras are
                // merged into them so the restored fragment sees the latest intent.
                if (fragment.getArguments() == null) {
                    try {
                        fragment.setArguments(getIntentBundle(getIntent()));
                    } catch (Exception e) {
                        RecordService.getInstance().recordException(e);
                    }
                } else {
                    fragment.getArguments().putAll(getIntentBundle(getIntent()));
                }
                fragmentTransaction.attach(fragment);
            } else {
                // newInstance needs a public no-argument constructor. Without one it throws, which
                // the outer catch records, leaving fragment null.
                fragment = (Fragment) fragClz.newInstance();

                fragment.setArguments(getIntentBundle(getIntent()));

                fragmentTransaction.replace(resId, fragment, tag);
            }
            // commitAllowingStateLoss lets the transaction go through even if the activity state
            // was already saved. In that case the commit may not be kept on restore.
            fragmentTransaction.commitAllowingStateLoss();

        } catch (Exception e) {
            RecordService.getInstance().recordException(e);
        }
        return fragment;
    }

    /**
     * Sends 909, the permission half of the two conditions that the handler's start() waits for.
     * It also logs the SDK level.
     */
    private void notifyPermissionsGranted() {
        RecordService.getInstance().recordEvent(2, "androidPermssion", "status",
                                                "permissions already granted, enter sdk",
                                                "android_sdk", String.valueOf(Build.VERSION.SDK_INT));
        handler.sendEmptyMessage(909);
    }

    /**
     * Returns true after finishing with an error when a needed class group is missing, and false
     * when all checks find nothing. The OCR classes are checked only for OCR sessions, and the
     * wish classes only when OCR found nothing. NFC or face classes are checked after that, and
     * the last finding sets the code. For example, missing OCR and face classes give code A4001,
     * and the logged text joins both results.
     */
    private boolean checkProguard() {
        boolean retVal = true;
        String result = "";
        String code = "Z1056";
        if(FaceVerifyManager.getInstance().hasOcrAction() && !TextUtils.isEmpty(PermissionUtils.checkOcrClasses())) {
            result += PermissionUtils.checkOcrClasses();
            code = "A4003";
        }
        if (TextUtils.isEmpty(result) && FaceVerifyManager.getInstance().getWishConfig() != null) {
            String wishResult = PermissionUtils.checkWishClasses();
            if (!TextUtils.isEmpty(wishResult)) {
                code = "A4005";
                result += wishResult;
            }
        }
        if(FaceVerifyManager.getInstance().isNfcMode()) {
            String nfcResult = PermissionUtils.checkNfcClasses();
            if(!TextUtils.isEmpty(nfcResult)) {
                code = "A4004";
                result += nfcResult;
            }
        } else {
            String faceResult = PermissionUtils.checkFaceClasses();
            if (!TextUtils.isEmpty(faceResult)) {
                code = "A4001";
                result += faceResult;
            }
        }

        if(!TextUtils.isEmpty(result)) {
            RecordService.getInstance().recordEvent(2, "proguardCheck",
                                                    "classNotFoundException", result);
            finishWithError(code);
            retVal = true;
        } else {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Always ends in a 916 message, with arg1 0 for acceptance and 1 for the dialog's error
     * callback. In NFC mode it is sent at once without any dialog. The one Message built here is
     * captured by both callbacks, and onError changes arg1 before sending it.
     */
    private void showProtocolDialog() {
        final Message message = Message.obtain();
        message.arg1 = 0;
        message.what = 916;
        if(FaceVerifyManager.getInstance().isNfcMode()) {
            // NFC模式禁用此项开关
            handler.sendMessage(message);
            return;
        }

        if (ClientConfigUtil.needResetDialog(FaceVerifyManager.getInstance().getClientConfig())) {
            DialogUtils.resetDialog(this);
        }

        // The title and content both come from the client config stored by onSuccess. For that
        // reason this method must run after FaceVerifyManager.setProtocol.
        DialogUtils.showDialog(this,
                               ClientConfigUtil.getDialogTitle(FaceVerifyManager.getInstance().getClientConfig()),
                               ClientConfigUtil.getDialogContent(FaceVerifyManager.getInstance().getClientConfig()),
                               false, new APICallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(String code, String msg, String bizCode) {
                        message.arg1 = 1;
                        handler.sendMessage(message);
                    }
                });
    }


    /**
     * Returns false only when constructing ToygerWebView throws. In that case it either finishes
     * with Z1039, or, when env priority is enabled, continues without a guide: it marks the
     * session authorized, hides loading and requests permissions. If a web view already exists it
     * returns true and switches the fragment back to the loading view. loadGuidePage stops on
     * false, while loadLocalPage ignores the result.
     */
    private boolean initWebView() {
        if (loadingFragment != null && webView == null) {
            FrameLayout frameLayout = loadingFragment.getAuthorizationViewContainer();
            try {
                webView = new ToygerWebView(this, null);
                if (frameLayout != null) {
                    // The view is attached only when the fragment supplies an authorization
                    // container. loadGuidePage later removes and re-adds it to that container.
                    frameLayout.addView(webView);
                    // WebView.resumeTimers acts on all WebViews in the process, not only this one.
                    // It is called only when the static audio flag is set.
                    if(ToygerUiConfig.flagAudio) {
                        if (null != webView) {
                            webView.resumeTimers();
                        }
                    }
                }
            } catch (Exception e) {
                AndroidClientConfig clientConfig = FaceVerifyManager.getInstance().getClientConfig();
                boolean enableEnvPriority = ClientConfigUtil.isEnableEnvPriority(clientConfig);
                RecordService.getInstance().recordEvent(4, "initAuthWebviewError",
                                                        "errMsg", RecordService.getStackTraceString(e),
                                                        "ENABLE_ENV_PRIORITY",
                                                        clientConfig == null || clientConfig.clientExtParamStr == null?"":clientConfig.clientExtParamStr);
                if(!enableEnvPriority) {
                    finishWithError("Z1039");
                } else {
                    onAuthorized();
                    if (loadingFragment != null) {
                        loadingFragment.hideLoadingView();
                    }
                    requestMissingPermissions();
                }
                return false;
            }
            // On success the authorization area replaces the loading view. The page itself is
            // loaded later by the caller.
            loadingFragment.showAuthorizationView();
            loadingFragment.hideLoadingView();
        } else {
            loadingFragment.hideAuthorizationView();
            loadingFragment.showLoadingView();
        }
        return true;
    }

    /**
     * Called only from onDestroy. History is cleared before destroy, and the field keeps pointing
     * at the destroyed view.
     */
    private void destroyWebView() {
        if (webView != null) {
            webView.clearHistory();
            webView.destroy();
        }
    }

    /**
     * Returns a new map on each call, so each launcher gets its own copy. Only the screen
     * orientation and comeFrom extras are copied, and only when non-empty. isEquipmentCheck is
     * stored as the string "true" or "false" depending on whether liveness_combinations contains
     * the substring EquipmentLiveness. When that key is missing, no isEquipmentCheck entry is
     * added.
     */
    private Map<String, Object> buildIntentParams() {
        Intent intent = getIntent();
        Map<String, Object> params = new HashMap<>();
        if(intent != null) {
            String screenOrientation = intent.getStringExtra("ext_params_key_screen_orientation");
            if(!TextUtils.isEmpty(screenOrientation)) {
                params.put("ext_params_key_screen_orientation", screenOrientation);
            }

            String fromComeFrom = intent.getStringExtra("comeFrom");
            if(!TextUtils.isEmpty(fromComeFrom)){
                params.put("comeFrom", fromComeFrom);
            }
        }
        // 在这里添加设备质量初检
        AndroidClientConfig clientConfig = FaceVerifyManager.getInstance().getClientConfig();
        if(null != clientConfig && null != clientConfig.getAlgorithm()){
            JSONObject algorithmConfig = clientConfig.getAlgorithm();
            String  livessString = algorithmConfig.getString("liveness_combinations");
            if(null != livessString){
                if(livessString.contains("EquipmentLiveness")){
                    params.put("isEquipmentCheck", String.valueOf(true));
                }else{
                    params.put("isEquipmentCheck", String.valueOf(false));
                }
            }
        }
        return params;
    }

    /**
     * Built in a field initializer with the one-argument constructor, so it binds to the looper of
     * the thread creating the activity, the main thread. All message handling therefore runs
     * there. loadGuidePage passes this handler to the web view, so messages can also come from the
     * page.
     */
    public Handler handler = new Handler(new Handler.Callback() {
        // These flags live as long as the activity. They are set by messages 916 and 909 and never
        // reset, so the order in which those messages arrive does not matter.
        boolean protocolFinished = false;
        boolean permissionGranted = false;
        boolean protocolSuccess = false;

        // Example: 909 arrives first, so only permissionGranted is true; the web view is hidden
        // and the loading view shown. When 916 then arrives with arg1 0, startVerification runs.
        // With arg1 1, error Z1040 is queued. If 916 comes first, nothing happens until 909.
        private void start() {
            if (protocolFinished && permissionGranted) {
                if (protocolSuccess) {
                    startVerification();
                } else {
                    sendErrorMessage("Z1040");
                }
            } else if(permissionGranted){
                // 当权限满足时，如果没有出错，则显示loading界面（web和远程dialog隐藏）
                if (webView != null) {
                    webView.setVisibility(View.GONE);
                }
                if(loadingFragment!=null) {
                    loadingFragment.showLoadingView();
                }
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 909:
                    permissionGranted = true;
                    start();
                    break;
                case 916:
                    protocolFinished = true;
                    // Only arg1 0 counts as success. Any other value, including the 1 set by the
                    // dialog's onError, leads to Z1040 in start().
                    protocolSuccess = msg.arg1 == 0 ? true : false;
                    start();
                    break;

                case 920:
                    if (null != webView) {
                        // The fragment's title bar reflects whether the web view has history to go
                        // back to.
                        loadingFragment.initTitleBar(webView.canGoBack());
                    }
                    break;

                case 908:
                    loadLocalPage();
                    break;

                case 905:
                    // Sent when the user authorizes from the guide. Suitable type "2" is reset to
                    // "0" first, so onAuthorized logs the plain event.
                    if (TextUtils.equals(FaceVerifyManager.getInstance().getSuitableType(), "2")) {
                        FaceVerifyManager.getInstance().setSuitableType("0");
                    }
                    onAuthorized();
                    requestMissingPermissions();
                    break;

                case 906:
                    // Type 0 means the guide page was closed, which later maps to error code Z1009
                    // in handleBackPressed.
                    handleBackPressed(0);
                    break;

                case 915:
                    // Forces suitable type "1", so onAuthorized logs the click with suitable
                    // "true" before permissions are requested.
                    FaceVerifyManager.getInstance().setSuitableType("1");
                    onAuthorized();
                    requestMissingPermissions();
                    break;

                case 921: {
                    // arg1 is a percentage. At 100 the bar is hidden; any other value shows it if
                    // it was gone and sets its progress. If the current layout has no view with
                    // that id, the message is ignored.
                    int percentage = msg.arg1;
                    ProgressBar progressBar = (ProgressBar) findViewById(R.id.web_progress_bar);
                    if (progressBar != null) {
                        if (percentage == 100) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            if (progressBar.getVisibility() == View.GONE) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            progressBar.setProgress(percentage);
                        }
                    }
                    break;
                }
                case 903:
                    // obj carries the code from sendErrorMessage. It may be null, for example a
                    // null code from a network callback, and dispatchError turns that into Z1000.
                    String code = (String) msg.obj;
                    dispatchError(code);
                    break;
                case 907:
                    logGuidEvent((String)msg.obj);
                    break;
                default:
                   break;
            }
            // Returning false lets Handler.handleMessage run as well. Since it is not overridden,
            // that adds nothing.
            return false;
        }
    });

    /**
     * Catches Throwable because a missing or broken native library raises UnsatisfiedLinkError,
     * which is an Error rather than an Exception. The failure is recorded and false is returned.
     */
    public static boolean loadToygerLibrary() {
        try {
            System.loadLibrary("toyger");
            return true;
        } catch (Throwable e) {
            RecordService.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * First installs an IFlowCheck on FaceVerifyManager so that a launched step can later ask for
     * the next protocol step. It then launches the first step unless checkMultiProtocol already
     * did. The activity finishes at the end. The only exceptions are the Z3003 and Z5115_4 error
     * returns, which leave the error message to finish it.
     */
    private void startVerification() {
        FaceVerifyManager.getInstance().setFlowCheck(new IFlowCheck() {
            @Override
            public String getCurrentFlow() {
                ProtocolContent protocolContent = FaceVerifyManager.getInstance().getProtocolContent();
                if (protocolContent != null) {
                    return protocolContent.getCurrentProtocolName();
                }
                return null;
            }

            @Override
            public boolean gotoNextFlow(Context context, String callBackUrl, String protocolResult, Map<String, Object> extraParams) {
                // As elsewhere in this class, the context and parameter map are passed through
                // ZeusTransformUtils with the plugin package name before use.
                context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
                extraParams = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(
                        extraParams,
                        Map.class,
                        "com.bytedance.minigame.transfer.plugin");
                boolean result = false;;
                ProtocolContent protocolContent = FaceVerifyManager.getInstance().getProtocolContent();
                if (protocolContent != null) {
                    // hasNextTask is read before getNextProtocol is called, and matters only when
                    // no next object comes back. A next step that is announced but null is
                    // reported as Z1025.
                    boolean hasNextTask = protocolContent.hasNextProtocol();

                    Object nextTask = protocolContent.getNextProtocol();

                    String currentFlowName = protocolContent.getCurrentProtocolName();
                    if(nextTask != null) {
                        RecordService.getInstance().recordEvent(2, "nextFlowRight", "name",
                                                                currentFlowName,
                                                                "code", callBackUrl);

                        // The next step's config type picks the launcher. Doc config goes to NFC
                        // or document verification depending on NFC mode, client config goes to
                        // client verification, and any other type is a Z1025 protocol error.
                        if (ZeusTransformUtils.instanceOf(nextTask, AndroidDocConfig.class)) {
                            if(FaceVerifyManager.getInstance().isNfcMode()) {
                                result= VerifyLauncher.startNfcVerify(context, extraParams);
                            } else {
                                result= VerifyLauncher.startDocVerify(context, extraParams);
                            }
                        } else if (ZeusTransformUtils.instanceOf(nextTask, AndroidClientConfig.class)) {
                            result= VerifyLauncher.startClientVerify(context, extraParams);
                        } else {
                            RecordService.getInstance().recordEvent(2, "nextFlowError", "name",
                                                                    currentFlowName,
                                                                    "code", callBackUrl);
                            FaceVerifyManager.getInstance().handleError("Z1025", callBackUrl);
                            // After an error has been passed to handleError, true is returned so
                            // the caller treats the step as handled. False is returned only when
                            // protocolContent is null or no further step exists.
                            result = true;
                        }
                    } else if(hasNextTask) {
                        RecordService.getInstance().recordEvent(2, "nextFlowError", "name",
                                                                currentFlowName,
                                                                "code", callBackUrl);
                        FaceVerifyManager.getInstance().handleError("Z1025", callBackUrl);
                        result = true;
                    } else {
                        result = false;
                    }
                }
                return result;
            }
        });
        // checkMultiProtocol returns true after launching the current step itself. Only a
        // single-protocol session continues into the launches below.
        if (!checkMultiProtocol(this)) {
            if(FaceVerifyManager.getInstance().isNfcMode()) {
                // NFC mode needs the platform NFC feature. Without it the session ends with Z3003
                // and the activity is left to the error path.
                if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC) == false) {
                    //没有nfc功能
                    sendErrorMessage("Z3003");
                    return;
                }
                VerifyLauncher.startNfcVerify(this, buildIntentParams());
            } else {
                // The native library must load before any face or OCR flow. Failure ends the
                // session with Z5115_4.
                boolean isSuccess = loadToygerLibrary();
                if (!isSuccess) {
                    sendErrorMessage("Z5115_4");
                    return;
                }
                boolean ocrWorkerStarted = false;
                if (FaceVerifyManager.getInstance().hasOcrAction()) {
                    // 只有OCR认别才启动OCR识别动作
                    Map<String, Object> params = buildIntentParams();
                    try {
                        // OCR is started with the stored weak context only if it resolves to an
                        // Activity. Otherwise this activity is used, even though it finishes right
                        // after.
                        Context ctx = FaceVerifyManager.getInstance().getWeakContext();
                        ctx = (Context) ZeusTransformUtils.preCheckCast(
                                ZeusTransformUtils.wrapperContext(ctx, "com.bytedance.minigame.transfer.plugin"),
                                Context.class,
                                "com.bytedance.minigame.transfer.plugin");
                        if (null == ctx || !ZeusTransformUtils.instanceOf(ctx, Activity.class)) {
                            ctx = this;
                        }
                        // The OCR facade is reached by name and reflection, and its result
                        // callback is installed before startOcr is invoked. Any Throwable, such as
                        // a missing class or method or an exception thrown inside startOcr, is
                        // logged, and the flag stays false.
                        Class<?> clazz = ZeusTransformUtils.forName("com.veldavan.face.ocr.verify.DTFOcrFacade", "com.bytedance.minigame.transfer.plugin");
                        Method updateOcrCallbackMethod = clazz.getDeclaredMethod("updateOcrCallback", IOcrResultCallback.class);
                        updateOcrCallbackMethod.setAccessible(true);
                        updateOcrCallbackMethod.invoke(null, FaceVerifyManager.getInstance().getOcrCallback());
                        Method startOcrMethod = clazz.getDeclaredMethod("startOcr", Context.class, Map.class);
                        startOcrMethod.setAccessible(true);
                        startOcrMethod.invoke(null, ctx, params);
                        ocrWorkerStarted = true;
                    }catch (Throwable e) {
                        RecordService.getInstance().recordEvent(4, "ocrError", "status",
                                                                RecordService.getStackTraceString(e));
                    }
                }
                // Client verification runs when the session has no OCR action or starting OCR
                // failed, so a face flow starts in either case.
                if(!ocrWorkerStarted) {
                    VerifyLauncher.startClientVerify(this, buildIntentParams());
                }
            }
        }
        // Every path that reaches this line has handed off to another flow, including
        // multi-protocol launches and launches that hit errors.
        finish();
    }

    /**
     * True only when the session has an OCR action and the facade class resolves. A null result or
     * any Throwable from the lookup gives false. requiresCamera uses this, so a session with OCR
     * available does not need the camera permission here.
     */
    private boolean hasOcrSupport(){
        if (FaceVerifyManager.getInstance().hasOcrAction()) {
            try {
                Class<?> clazz = ZeusTransformUtils.forName("com.veldavan.face.ocr.verify.DTFOcrFacade", "com.bytedance.minigame.transfer.plugin");
                if(clazz != null) {
                    return true;
                } else {
                    return false;
                }
            } catch (Throwable e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Runs once, from the first onResume. It installs the fragment's back and close callbacks,
     * shows loading, maps an environment failure to a code, and requires a zim id. It then builds
     * and sends the init request, whose callback parses the protocol and continues the flow. The
     * device token is added to the request map after it is built and before it is sent.
     */
    private void startInit() {
        SdkInitUtils.recordStep(SdkInitUtils.STEP_FLOW);
        if (loadingFragment == null) {
            return;
        }

        loadingFragment.setCloseCallBack(new IDTFragment.ICloseCallBack() {
            @Override
            public void onBack() {
                if (webView != null) {
                    webView.goBack();
                }
            }

            @Override
            public void onClose() {
                handleBackPressed(1);
            }
        });

        loadingFragment.showLoadingView();

        EnvCheck.EnvErrorType errType = EnvCheck.checkEnv();
        // Example: a device without a front camera gives Z1018 and a low OS gives Z1004. Any error
        // type not listed falls back to Z1000, and the flow stops here.
        if (EnvCheck.EnvErrorType.ENV_SUCCESS != errType) {
            if (EnvCheck.EnvErrorType.ENV_ERROR_LOW_OS == errType) {
                sendErrorMessage("Z1004");
            } else if (EnvCheck.EnvErrorType.ENV_ERROR_NO_FRONT_CAMERA == errType) {
                sendErrorMessage("Z1018");
            } else if (EnvCheck.EnvErrorType.ENV_ERROR_UNSUPPORTED_CPU == errType) {
                sendErrorMessage("Z1003");
            } else {
                sendErrorMessage("Z1000");
            }
            RecordService.getInstance().recordEvent(2, "enviromentCheck",
                                                    "result", "false");
            return;
        } else {
            RecordService.getInstance().recordEvent(2, "enviromentCheck",
                                                    "result", "success");
        }

        final String zimId = FaceVerifyManager.getInstance().getZimId();
        // With no zim id the activity finishes without calling handleError, so no error code is
        // reported from here.
        if (zimId == null) {
            finish();
            return;
        }

        Intent intent = getIntent();
        String metaInfo = "";
        if (intent != null && intent.hasExtra("toyger_meta_info")) {
            metaInfo = intent.getStringExtra("toyger_meta_info");
        }

        if (loadingFragment != null) {
            loadingFragment.showLoadingView();
        }
        RecordService.getInstance().recordEvent(2, "startNetInit", "zimId", zimId, "meta",
                                                metaInfo);
        // buildInitRequest returns the request map. The callback created here is read back from it
        // under the key "callback" and given to ChainedNetworkHandler at the end of this method.
        Map<String, Object> initParams = VerifyLauncher.buildInitRequest(zimId, metaInfo, new InitResultCallback() {
            @Override
            public void onSuccess(String protocolString, String extParams,
                                  String wishConfigJson) {
                RecordService.getInstance().recordEvent(2, "netInitRes","netSuccess", "true");
                try {
                    RecordService.getInstance().recordEvent(1, "netInitRes", "protocol",
                                                            protocolString, "extParams", extParams);
                    Protocol protocol = (Protocol) ZeusTransformUtils.preCheckCast(JSON.parseObject(protocolString, Protocol.class),
                                                          Protocol.class,
                                                          "com.bytedance.minigame.transfer.plugin");
                    protocol.parse(zimId);
                    protocol.parseExtParams(extParams);
                    // An invalid protocol, or content with neither a client config nor a doc
                    // config, is reported as Z1025 and stops the flow.
                    if (!protocol.isValid()) {
                        RecordService.getInstance().recordEvent(2, "netInitRes", "parseResult",
                                                                "false", "protocol", protocolString);
                        sendErrorMessage("Z1025");
                        return;
                    }
                    ProtocolContent protocolContent = protocol.protocolContent;
                    if (protocolContent == null || (protocolContent.androidClientConfig == null &&
                                                    protocolContent.docConfig == null)) {
                        RecordService.getInstance().recordEvent(2, "protocolContent",
                                                                "protocolContent", "null", "protocol", protocolString);
                        sendErrorMessage("Z1025");
                        return;
                    }

                    WishConfig wishConfig = (WishConfig) ZeusTransformUtils.preCheckCast(
                            JSONObject.parseObject(wishConfigJson, WishConfig.class),
                            WishConfig.class,
                            "com.bytedance.minigame.transfer.plugin");
                    // checkWishProtocol returns an error code when the wish config and protocol
                    // don't fit together, and an empty result when they do. The returned code is
                    // sent as is.
                    String err = ToygerExtConfig.checkWishProtocol(wishConfig, protocol, protocolString);
                    if(!TextUtils.isEmpty(err)) {
                        sendErrorMessage(err);
                        return;
                    }
                    FaceVerifyManager.getInstance().setWishConfig(wishConfig);
                    FaceVerifyManager.getInstance().setProtocol(protocol);
                    ToygerExtConfig.checkProtocol();

                    // When classes are missing, checkProguard has already finished the activity
                    // with an error code, so nothing further is set up.
                    if(checkProguard()) {
                        return;
                    }

                    MemoryService.getInstance().init();
                    // The dialog's result arrives later as message 916, while the rest of this
                    // method goes on at once. The guide or permission path below therefore fills
                    // the other flag independently.
                    showProtocolDialog();
                    AndroidClientConfig clientConfig = FaceVerifyManager.getInstance().getClientConfig();
                    ClientConfigUtil.applyConfig(clientConfig);
                    ClientConfigUtil.applyExtParams(clientConfig);
                    FaceVerifyManager.getInstance().refreshEncryption();
                    //set chameleonFrameEnable
                    if (clientConfig != null && clientConfig.getUpload() != null) {
                        FaceVerifyManager.getInstance().setChameleonFrameEnable(clientConfig.getUpload().chameleonFrameEnable);
                    }
                    // Log settings depend on the client config applied just above, so this must
                    // follow applyConfig.
                    initNeedFileLog();
                    FaceDataCleaner.clearCache(FaceLoadingActivity.this);
                    ClientConfigUtil.initLocalConfig();
                    SgomInfoManager.updateSgomInfo(2030369949, null);
                    RecordService.getInstance().recordEvent(2, "netInitRes", "parseResult", "true");

                    // Wish mode needs at least LOLLIPOP. Below KITKAT the code is Z1004, and
                    // KITKAT up to LOLLIPOP gives Z1029. After that, free storage is checked
                    // before the guide page loads. A null wish config goes straight to the guide
                    // page.
                    if (null != wishConfig) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            sendErrorMessage("Z1004");
                            return;
                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            sendErrorMessage("Z1029");
                            return;
                        }
                        checkStorageSpace();
                    } else {
                        loadGuidePage();
                    }
                } catch (Exception ex) {
                    RecordService.getInstance().recordEvent(2, "netInitRes", "parseSuccess",
                                                            "false", "protocol", protocolString, "msg",
                                                            RecordService.getStackTraceString(ex));
                    sendErrorMessage("Z1025");
                }
            }

            @Override
            public void onError(String code, String msg) {
                // Both failure callbacks log the outcome and forward the code unchanged. A null
                // code becomes Z1000 in dispatchError.
                RecordService.getInstance().recordEvent(4, "netInitRes","netSuccess", "false",
                                                        "code", String.valueOf(code), "msg", msg);
                sendErrorMessage(code);
            }

            @Override
            public void onServerError(String code, String msg) {
                RecordService.getInstance().recordEvent(4, "netInitRes","status", code, "msg", msg);
                sendErrorMessage(code);
            }
        });
        String deviceToken = FaceVerifyManager.getInstance().getGuardToken();
        if(!TextUtils.isEmpty(deviceToken)) {
            initParams.put("deviceToken", deviceToken);
        }
        // Pending log records are flushed before the init request goes out.
        RecordService.getInstance().flush(false);
        ChainedNetworkHandler.getInstance().onRequestStart(initParams, (APICallback) ZeusTransformUtils.preCheckCast(
                initParams.get("callback"),
                APICallback.class, "com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Sets the static file-log flag from the client config before initLogEnv, so the log
     * environment starts with that setting. Any Throwable is only recorded, so logging setup
     * cannot stop initialization.
     */
    private void initNeedFileLog(){
        try {
            RecordService.NEED_FILE_LOG = ClientConfigUtil.isNeedFileLog(FaceVerifyManager.getInstance().getClientConfig());
            RecordService.getInstance().initLogEnv();
        } catch (Throwable e) {
            RecordService.getInstance().recordException(e);
        }
    }

    /**
     * A null or empty code becomes Z1000. With the config flag set, a dialog is tried first: OK
     * finishes with the code, and Cancel only dismisses it, so the activity stays open. When no
     * dialog fits the code, or the flag is off, the activity finishes at once.
     */
    private void dispatchError(String errorCode) {
        if (TextUtils.isEmpty(errorCode)) {
            errorCode = "Z1000";
        }
        final String code = errorCode;
        if (FaceVerifyManager.getInstance().isConfigFlag()) {
            if (!showErrorDialog(errorCode, new IDTLoadingFragment.IMessageBoxCB() {
                @Override
                public void onOK() {
                    finishWithError(code);
                }

                @Override
                public void onCancel() {

                }
            })) {
                finishWithError(errorCode);
            }
        } else {
            finishWithError(errorCode);
        }
    }

    /**
     * Requests finish first and then reports the code to FaceVerifyManager with a null callback
     * URL. finish only schedules the close, so the report still runs on this instance.
     */
    private void finishWithError(String error) {
        RecordService.getInstance().recordEvent(2, "LoadingActivityFinish", "status", "exit");
        finish();
        FaceVerifyManager.getInstance().handleError(error, null);
    }
    private void logGuidEvent(String step){
        RecordService.getInstance().recordEvent(2, "guidPageLog", "guid_log", step);
    }

    /**
     * Returns true when a message box was shown for the code and false when the fragment is null
     * or the code is not one of the listed groups, so callers can finish directly. The box texts
     * come from resource ids and named keys, and a wish config switches Z1004 and the permission
     * codes to wish texts. For example, Z1030 in wish mode shows the permission box with settings
     * and refuse buttons.
     */
    public boolean showErrorDialog(String errCode, IDTLoadingFragment.IMessageBoxCB cb) {

        cb = (IDTLoadingFragment.IMessageBoxCB) ZeusTransformUtils.wrapperContextForParams(cb, IDTLoadingFragment.IMessageBoxCB.class, "com.bytedance.minigame.transfer.plugin");
        if (loadingFragment == null) {
            return false;
        }

        // These five codes share the box built from the network message resources. Z1040 is the
        // code start() sends when the protocol dialog was declined.
        if ("Z1025".equals(errCode)
            || "Z1011".equals(errCode)
            || "Z1012".equals(errCode)
            || "Z1028".equals(errCode)
            || "Z1040".equals(errCode)) {
            /**
             * 需要弹出网络错误提示框
             */
            loadingFragment.showMessageBox(FaceDataCleaner.resolveText(this, R.string.dtf_message_box_title_network,
                                                                       "dialogNetworkFailedTitle"),
                    FaceDataCleaner.resolveText(this, R.string.dtf_message_box_message_network,
                            "dialogNetworkFailedMsg"),
                    FaceDataCleaner.resolveText(this, R.string.dtf_message_box_btn_ok_tip,
                            "dialogNetworkFailedConfirm"),
                    null, errCode, cb);
            return true;
        } else if ("Z1002".equals(errCode) || "Z1021".equals(errCode)
                   || "Z1018".equals(errCode)|| "Z1004".equals(errCode)
                   || "Z1003".equals(errCode)) {
            /**
             * 需要弹出摄像机不兼容错误提示框
             */
            if (FaceVerifyManager.getInstance().getWishConfig() != null && "Z1004".equals(errCode)) {
                loadingFragment.showMessageBox(
                        FaceDataCleaner.resolveWishText(this,
                                R.string.dtf_wish_message_box_title_sys_not_support,
                                "wishSysFailedTitle"),
                        FaceDataCleaner.resolveWishText(this, R.string.dtf_wish_message_box_message_system_not_support,
                                "wishSysFailedMsg"),
                        FaceDataCleaner.resolveWishText(this, R.string.dtf_message_box_btn_ok_tip,
                                "oKTip")
                        , null, errCode, cb);
            } else {
                loadingFragment.showMessageBox(
                        FaceDataCleaner.resolveText(this, R.string.dtf_message_box_title_not_support,
                                "dialogSupportFailedTitle"),
                        FaceDataCleaner.resolveText(this, R.string.dtf_message_box_message_not_support,
                                "dialogSupportFailedMsg"),
                        FaceDataCleaner.resolveText(this, R.string.dtf_message_box_btn_ok_tip,
                                "dialogSupportFailedConfirm")
                        , null, errCode, cb);
            }
            return true;

        } else if ("Z1029".equals(errCode)) {
            loadingFragment.showMessageBox(
                        FaceDataCleaner.resolveWishText(this, R.string.dtf_wish_message_box_title_sys_not_support,
                                "wishSysNotSupport"),
                        FaceDataCleaner.resolveWishText(this, R.string.dtf_wish_message_box_message_screen_not_support,
                                "wishSysVersionNotSupport"),
                        FaceDataCleaner.resolveWishText(this, R.string.dtf_message_box_btn_ok_tip,
                                "oKTip")
                        , null, errCode, cb);

            return true;
        } else if ("Z1019".equals(errCode) || "Z1030".equals(errCode)) {
            if (FaceVerifyManager.getInstance().getWishConfig() != null) {
                loadingFragment.showMessageBox(
                        FaceDataCleaner.resolveWishText(this, R.string.dtf_permission_warm_tip,
                                "wishFailedTitle"),
                        FaceDataCleaner.resolveWishText(this, R.string.dtf_wish_message_box_message_permission_not_granted,
                                "wishPermFailedMsg"),
                        FaceDataCleaner.resolveWishText(this, R.string.dtf_permission_setting,
                                "oKTip")
                        , FaceDataCleaner.resolveWishText(this, R.string.dtf_permission_setting_refuse,
                                ""), errCode, cb);
            } else {
                loadingFragment.showMessageBox(
                        FaceDataCleaner.resolveText(this, R.string.dtf_permission_warm_tip,
                                "dialogPermissionFailedTitle"),
                        FaceDataCleaner.resolveText(this, R.string.dtf_camera_permission_open_hint,
                                "dialogPermissionFailedMsg"),
                        FaceDataCleaner.resolveText(this, R.string.dtf_permission_setting,
                                "dialogPermissionFailedConfirm")
                        , FaceDataCleaner.resolveWishText(this, R.string.dtf_permission_setting_refuse,
                                ""), errCode, cb);
            }
            return true;
        } else if("Z1034".equals(errCode)) {
            loadingFragment.showMessageBox(
                    FaceDataCleaner.resolveWishText(this,
                            R.string.dtf_wish_message_box_title_failed, "wishFailedTitle"),
                    FaceDataCleaner.resolveWishText(this,
                            R.string.dtf_wish_message_box_message_space_not_enough, "wishMemFailedMsg"),
                    FaceDataCleaner.resolveWishText(this,
                            R.string.dtf_message_box_btn_exit,
                            "msgBoxExit")
                    ,
                    null, errCode, cb);
            return true;
        } else {
            return false;
        }
    }

    /**
     * NFC sessions never need the camera. Otherwise the camera is required unless the OCR facade
     * is available, for example false for an OCR session whose facade class resolves.
     */
    @Override
    public boolean requiresCamera() {
        /**
         * NFC Mode does not need camera
         */
        if(FaceVerifyManager.getInstance().isNfcMode()) {
            return false;
        }
        return !hasOcrSupport();
    }

    /**
     * The audio permission is requested only for wish sessions.
     */
    @Override
    public boolean requiresAudio() {
        /** 在这里声明是否需要录音功能　*/
        return FaceVerifyManager.getInstance().getWishConfig() != null;
    }

    /**
     * An empty or null list counts as fully granted and sends 909. Otherwise only the first entry
     * picks the code: RECORD_AUDIO gives Z1030 and anything else gives Z1019, so [CAMERA,
     * RECORD_AUDIO] gives Z1019. OK sends the user to the app settings and arms the re-check on
     * returning focus, while Cancel finishes with the code.
     */
    @Override
    public void handlePermissionResult(List<String> permissions) {
        permissions = (List<String>) ZeusTransformUtils.wrapperContextForParams(permissions,
                                                                                List.class,
                                                                                "com.bytedance.minigame.transfer.plugin");

        if (permissions != null && permissions.size() > 0) {
            final String code;
            if (Manifest.permission.RECORD_AUDIO.equals(permissions.get(0))) {
                code = "Z1030";
            } else {
                code = "Z1019";
            }
            showErrorDialog(code, new IDTLoadingFragment.IMessageBoxCB() {
                @Override
                public void onOK() {
                    /***
                     * 需要引导用户手动授权，授权后回到此页面需要继续检测对应权限是否启用
                     */
                    needReassessPermissions = true;
                    openAppSettings();
                }

                @Override
                public void onCancel() {
                    finishWithError(code);
                }
            });
        } else {
            /**
             * 获取权限通过
             */
            handler.sendEmptyMessage(909);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        RecordService.getInstance().recordEvent(2, "lifeCircle",
                                                TAG, "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // In audio mode the web view timers are resumed on every resume, not just the first.
        if(ToygerUiConfig.flagAudio) {
            if (null != webView) {
                webView.resumeTimers();
            }
        }

        // Init waits for onResume instead of onCreate, which has already attached the loading
        // fragment that startInit needs.
        if (!hasInit) {
            hasInit = true;
            startInit();
        }
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before super.onDestroy.
        destroyWebView();
        RecordService.getInstance().recordEvent(2, "lifeCycle",
                                                TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flag is cleared only when focus is gained, so a focus loss in between keeps the
        // re-check armed. The check is posted so it runs after the focus change completes, and it
        // calls the parent method directly, then notifies on the same true result as the override.
        if (needReassessPermissions) {
            if (hasFocus) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (FaceLoadingActivity.super.requestMissingPermissions()) {
                            notifyPermissionsGranted();
                        }
                    }
                });
                needReassessPermissions = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Web history is consumed first. Only a web view with no back history, or no web view at
        // all, leads to the exit confirmation as the system back, type 2.
        if(handleWebBack()) {
            return;
        }

        handleBackPressed(2);
    }

    /***
     * @param type 引导页退出返回 - 0
     *             业务结束退出返回 - 1
     *             系统返回键-2
     */

    public void handleBackPressed(final int type) {
        final boolean wishFlag = null != FaceVerifyManager.getInstance().getWishConfig();
        boolean isEkycScene = FaceVerifyManager.getInstance().isEkycScene();
        if (loadingFragment == null) {
            String userBack = "homeBack";
            RecordService.getInstance().recordEvent(2,
                                                    "userBack",
                                                    "type", userBack, "msg", "mLoadingFragment is null");

            sendErrorMessage("Z1008");
            return;
        }

        String dialogExitTitle;
        String dialogExitMsg;
        /**
         * 无障碍模式
         */
        if (wishFlag) {
            dialogExitTitle = FaceDataCleaner.resolveWishText(this,
                    R.string.dtf_wish_dlg_exit_title, "wishExitAsk");
            dialogExitMsg = FaceDataCleaner.resolveWishText(this,
                    R.string.dtf_wish_dlg_exit_msg, "wishExitMsgAsk");
        } else {
            if (isEkycScene) {
                dialogExitTitle = FaceDataCleaner.resolveText(this, -1,
                        "dialogExitTitle");
                dialogExitMsg = FaceDataCleaner.resolveText(this,
                        R.string.dtf_message_box_title_exit_tip,
                        "dialogExitMsg");
            } else {
                dialogExitTitle = FaceDataCleaner.resolveText(this,
                        R.string.dtf_message_box_title_exit_tip,
                        "dialogExitTitle");
                dialogExitMsg = FaceDataCleaner.resolveText(this,
                        R.string.dtf_message_box_message_exit_tip,
                        "dialogExitMsg");
            }
        }

        String msgBoxExit = wishFlag ? FaceDataCleaner.resolveWishText(this,
                R.string.dtf_wish_dlg_exit, "msgBoxExit") :
                FaceDataCleaner.resolveText(this, R.string.dtf_message_box_btn_ok_tip,
                                            "dialogExitConfirm");
        String msgBoxCancel = wishFlag ? FaceDataCleaner.resolveWishText(this,
                R.string.dtf_wish_dlg_exit_cancel, "wishExitAsk") :
                FaceDataCleaner.resolveText(this, R.string.dtf_message_box_btn_cancel_tip,
                                            "dialogExitCancel");
        String errCode;
        final String userBack;
        if (type == 0) {
            errCode = "Z1009";
            userBack = "guidPageClose";
        } else if (type == 2) {
            errCode = "Z1008";
            userBack = "homeBack";
        } else {
            errCode = "Z1008";
            userBack = "uiBack";
        }
        // Runs as soon as the dialog is about to show, so it happens even if the user then
        // cancels.
        MemoryService.getInstance().trigger(errCode);

        final String code = errCode;
        loadingFragment.showMessageBox(dialogExitTitle, dialogExitMsg,
                                       msgBoxExit, msgBoxCancel,
                                       "Z1008", new IDTLoadingFragment.IMessageBoxCB() {
                @Override
                public void onOK() {
                    RecordService.getInstance().recordEvent(2,
                                                            "userBack", "type", userBack);
                    sendErrorMessage(code);
                }

                @Override
                public void onCancel() {
                    /**
                     * 点击取消，点留在当前界面
                     */

                }
            });
    }


    /**
     * Every error goes through the handler as message 903, so dialogs and finishing run on the
     * main looper even when the call comes from a network callback thread.
     */
    public void sendErrorMessage(String errorCode) {
        Message message = Message.obtain();
        message.what = 903;
        message.obj = errorCode;
        handler.sendMessage(message);
    }

    /**
     * 服务授权回调
     */
    public void onAuthorized() {
        // 成功 - 隐藏webView
        if(webView != null && getDeniedPermissions().size() > 0) {
            webView.setVisibility(View.GONE);
        }

        // 开始跳转认证页的标识，记录埋点信息
        if (TextUtils.equals(FaceVerifyManager.getInstance().getSuitableType(), "1")) {
            RecordService.getInstance().recordEvent(2, "guidPage", "action",
                                                    "click auth", "suitable", "true");
        } else {
            RecordService.getInstance().recordEvent(2, "guidPage", "action",
                                                    "click auth");
        }
    }

    /**
     * Returns true when it consumed a back step in the web view's history, which keeps
     * onBackPressed from showing the exit dialog.
     */
    public boolean handleWebBack(){
        if(webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Free space on the data partition is measured in MiB and defaults to 100, so below
     * JELLY_BEAN_MR2, or when StatFs throws, the check passes. Example: 52,428,800 bytes available
     * gives 50, so Z1034 is sent; 104,857,600 gives 100, which is not below 100, so the guide page
     * loads.
     */
    public void checkStorageSpace() {
        long size = 100;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                File path = Environment.getDataDirectory();
                StatFs stat = new StatFs(path.getPath());
                size = stat.getAvailableBytes() / 1024 / 1024;
            } catch (Throwable e) {
            }
        }
        if (size < 100) {
            sendErrorMessage("Z1034");
        } else {
            loadGuidePage();
        }
    }

    /**
     * Re-posts itself to the main looper when called from another thread, such as the network
     * callback, because it creates and changes views. If the navigate page is enabled or needs the
     * rare-character UI and has a URL, the guide page is loaded in the web view. Otherwise
     * permissions are requested directly.
     */
    public void loadGuidePage () {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    loadGuidePage();
                }
            });
            return;
        }
        boolean success = false;
        AndroidClientConfig clientConfig = FaceVerifyManager.getInstance().getClientConfig();

        String suitableType = "0";
        if (clientConfig != null) {
            if (clientConfig.suitable != null) {
                // Tablets always use suitable type "0", whatever the config says. The chosen type
                // is stored in FaceVerifyManager whenever the config has a suitable map.
                if (clientConfig.suitable.containsKey("suitableType")
                    && DeviceUtils.isTablet(this) == false) {
                    suitableType = (String) ZeusTransformUtils.preCheckCast(clientConfig.suitable.get("suitableType"),
                                                                            String.class,
                                                                            "com.bytedance.minigame.transfer.plugin");
                } else {
                    suitableType = "0";
                }
                FaceVerifyManager.getInstance().setSuitableType(suitableType);
                if (!TextUtils.equals(suitableType, "0")) {
                    // The map goes through JSON text and back, and every occurrence of voiceUrl
                    // and voiceSig in that text is replaced, values included. A new HashMap is
                    // stored back into the config.
                    String jsonStr = JSON.toJSON(clientConfig.suitable).toString();
                    jsonStr = jsonStr.replace("voiceUrl", "dtf").replace(
                            "voiceSig", "sigdtf");
                    clientConfig.suitable = (HashMap<String, String>) ZeusTransformUtils.preCheckCast(JSONObject.parseObject(jsonStr, HashMap.class),
                                                               HashMap.class,
                                                               "com.bytedance.minigame.transfer.plugin");
                }
            }

            NavigatePage navigatePage = FaceVerifyManager.getInstance().getNavigatePage();
            if (navigatePage != null && (navigatePage.isEnable() || navigatePage.isNeedRareCharUi())) {
                String url = navigatePage.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    // A false result means initWebView has already finished with an error or taken
                    // the no-guide path, so nothing more is done here.
                    boolean initResult = initWebView();
                    if (!initResult) {
                        return;
                    }
                    if(loadingFragment!=null){
                        FrameLayout authorizationViewContainer = loadingFragment.getAuthorizationViewContainer();
                        if (authorizationViewContainer != null && webView != null) {
                            authorizationViewContainer.removeAllViews();
                            authorizationViewContainer.addView(webView);
                            loadingFragment.showAuthorizationView();
                            loadingFragment.hideLoadingView();
                        } else {
                            loadingFragment.hideAuthorizationView();
                            loadingFragment.showLoadingView();
                        }
                    }
                    if (webView != null) {
                        if (navigatePage.isNeedRareCharUi()) {
                            // Sets the static audio flag, which later makes onResume and
                            // initWebView resume the web view timers.
                            ToygerUiConfig.flagAudio = true;
                        }
                        // The page gets the handler, so its actions can reach the message cases
                        // above.
                        webView.setHandler(handler);
                        Uri.Builder builder = Uri.parse(url).buildUpon();
                        builder.appendQueryParameter("deviceType", "android")
                               .appendQueryParameter("suitableType", suitableType);

                        String lan = FaceDataCleaner.getLanguage(FaceLoadingActivity.this);
                        builder.appendQueryParameter("lan", lan);
                        builder.appendQueryParameter("version", "2.3.37.4");
                        builder.appendQueryParameter("rareCharacter", navigatePage.isNeedRareCharUi() ? "YES" : "NO");
                        // hideAgreement is the opposite of isEnable. A page shown only for the
                        // rare-character UI gets YES and hides the agreement.
                        builder.appendQueryParameter("hideAgreement", navigatePage.isEnable() ? "NO" : "YES");
                        url = builder.toString();
                        webView.loadUrl(url);

                        success = true;
                        webView.setVisibility(View.VISIBLE);
                        RecordService.getInstance().recordEvent(2, "initToygerUI",
                                                                "startGuid", String.valueOf(navigatePage.isEnable()),
                                                                "url", url);
                    }
                }
            }
        }

        // With no guide page shown, permissions are requested straight away. If they are all
        // granted already, the override sends 909 at once. Suitable type "2" is reset to "0"
        // because no page will use it.
        if (!success) {
            RecordService.getInstance().recordEvent(2, "initToygerUI", "startGuid", "false");
            /**
             * 没有指引页的情况，直接跳过
             */
            requestMissingPermissions();
            if(TextUtils.equals("2", suitableType)) {
                FaceVerifyManager.getInstance().setSuitableType("0");
            }
        }

    }

    /**
     * Runs on message 908. It loads the face_guide_url resource only when the web view already has
     * a URL that differs from it, so a view with no URL yet, or already on that page, is left
     * unchanged.
     */
    public void loadLocalPage() {
        RecordService.getInstance().recordEvent(2, "guidPage", "action",
                                                "load local page");
        initWebView();
        if (webView != null) {
            String currentUrl = webView.getUrl();
            if (!TextUtils.isEmpty(currentUrl) && !currentUrl.equals(getString(R.string.face_guide_url))) {
                loadingFragment.showAuthorizationView();
                loadingFragment.hideLoadingView();
                webView.setVisibility(View.VISIBLE);
                webView.loadUrl(getString(R.string.face_guide_url));
            }
        }
    }

    /**
     * A true result from the parent leads straight to 909. Otherwise 909 arrives later from
     * handlePermissionResult or from the re-check in onWindowFocusChanged.
     */
    @Override
    public boolean requestMissingPermissions() {
        boolean result = super.requestMissingPermissions();
        if(result) {
            notifyPermissionsGranted();
        }
        return result;
    }

    /**
     * Returns whether the protocol content holds more than one protocol. When it does, this method
     * launches the current step itself by config type, and an unknown type is logged and sent as
     * Z1025. It still returns true in that case, so startVerification launches nothing else before
     * finishing.
     */
    public boolean checkMultiProtocol(Context context){
        context = (Context) ZeusTransformUtils.wrapperContextForParams(
                context,
                Context.class,
                "com.bytedance.minigame.transfer.plugin");

        boolean hasMultiple = false;
        ProtocolContent protocolContent = FaceVerifyManager.getInstance().getProtocolContent();
        if(protocolContent != null){
            hasMultiple = protocolContent.hasMultiProtocol();
        }
        if(hasMultiple) {
            Object protocol = protocolContent.getCurrentProtocol();
            if(ZeusTransformUtils.instanceOf(protocol, AndroidDocConfig.class)) {
                VerifyLauncher.startDocVerify(context, buildIntentParams());
            } else if(ZeusTransformUtils.instanceOf(protocol, AndroidClientConfig.class)){
                VerifyLauncher.startClientVerify(context, buildIntentParams());
            } else {
                //错误
                RecordService.getInstance().recordEvent(2, "checkMultiProtocol",
                                                        "protocol", JsonUtils.toJsonString(protocolContent));
                sendErrorMessage("Z1025");
            }
        }
        return hasMultiple;
    }
}
