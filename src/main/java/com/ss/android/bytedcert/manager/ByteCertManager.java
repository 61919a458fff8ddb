/*
 * Acts as a process-wide singleton entry point for certification. It loads optional adapter
 * implementations by reflection, holds configuration (host, theme, network switches, executor,
 * common params), and starts flows. Verification and face-detection requests are built into
 * FaceParams or FrameRequest objects and posted to the main thread, where a new CertFlowController
 * or FaceDetectFlow runs each one. Model handling goes through modelManager in a fixed order:
 * init, an optional offline file check, then update with InitCallback, UpdateCallback or
 * PreloadCallback, which report back and write mModelLoading. Event reports run on a shared thread
 * pool and are dropped when the matching adapter is null.
 */
package com.ss.android.bytedcert.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ss.android.bytedcert.base.BaseCertActivity;
import com.ss.android.bytedcert.b.FaceLiveCallbacks;
import com.ss.android.bytedcert.b.H5CloseListener;
import com.ss.android.bytedcert.b.PermissionCallbacks;
import com.ss.android.bytedcert.b.WebEventListener;
import com.ss.android.bytedcert.config2.CertEventListener;
import com.ss.android.bytedcert.facelive.FaceDetectFlow;
import com.ss.android.bytedcert.facelive.FrameRequest;
import com.ss.android.bytedcert.flow.CertFlowController;
import com.ss.android.bytedcert.flow.FaceParams;
import com.ss.android.bytedcert.network.BDResponse;
import com.ss.android.bytedcert.network.NetworkClient;
import com.ss.android.bytedcert.ocr.OCRTakePhotoActivity;
import com.ss.android.bytedcert.ocr.OcrImageUtils;
import com.ss.android.bytedcert.c.AuthLauncher;
import com.ss.android.bytedcert.c.CertDownloader;
import com.ss.android.bytedcert.c.CertUiController;
import com.ss.android.bytedcert.c.DefaultThemeConfig;
import com.ss.android.bytedcert.c.SwitchChecker;
import com.ss.android.bytedcert.c.ThemeConfig;
import com.ss.android.bytedcert.utils.FileUtils;
import com.ss.android.bytedcert.web.WebHostWhitelist;
import com.ss.android.cert.manager.CertManager;
import com.ss.android.cert.manager.api.EventLogger;
import com.ss.android.cert.manager.api.ResultCallback;
import com.ss.android.cert.manager.callback.CertResultCallback;
import com.ss.android.cert.manager.constants.CertConstants2;
import com.ss.android.cert.manager.constants.UrlConstant;
import com.ss.android.cert.manager.util.CameraUtils;
import com.ss.android.cert.manager.util.CertLogger;
import com.ss.android.cert.manager.util.AnalyticsHub;
import com.ss.android.cert.manager.result.CertResponse;
import com.ss.android.cert.manager.thread.BCThread;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * All state lives in the single instance, so every setter here changes behaviour for every later
 * caller in the process.
 */
public class ByteCertManager {

    /**
     * Keys read from the params map for model handling. checkOfflineModel checks only offlineKey,
     * and the getCommonParams fallback fills both keys with empty strings.
     */
    public interface ModelParams {
        String offlineKey = "offline";
        String reflectionKey = "reflection";
    }

    /**
     * Key names for common request parameters. getCommonParams fills appId and appVersion with
     * defaults when no params have been stored.
     */
    public interface CommonParams {
        String appId = "appId";
        String appVersion = "appVersion";
        String deviceId = "deviceId";
        String channelList = "channelList";
    }

    /**
     * Fully qualified adapter class names that initAdapters tries to load during construction. A
     * class that cannot be loaded only leaves its matching field null.
     */
    private static final String GECKO_NET_IMPL_CLASS ="com.ss.android.bytedcert.adapter.network.GeckoNetImpl";

    private static final String DOWNLOAD_ADAPTER_CLASS ="com.ss.android.bytedcert.adapter.download.DownloadAdapter";

    private static final String SEC_SDK_ADAPTER_CLASS ="com.ss.android.bytedcert.adapter.SecSdkAdapter";

    private static final String BADGER_SDK_ADAPTER_CLASS ="com.ss.android.bytedcert.adapter.BadgerSdkAdapter";


    private static final String NFC_SERVICE_IMPL_CLASS ="com.ss.android.bytedcert.adapter.ByteCertNFCServiceImpl";

    private static final String CN_NET_ID_SERVICE_IMPL_CLASS ="com.ss.android.bytedcert.cn.auth.adapter.ByteCertCnNetIdServiceImpl";

    /**
     * Each prefix must match a model file found by FileUtils.findModelFile, and each such file
     * needs a ".txt" sidecar holding its md5. checkModelFiles enforces this.
     */
    public static final String[] MODEL_FILE_PREFIXES = new String[]{"tt_face_v", "tt_faceverify_v", "tt_stillliveness_v"};

    static {
        com.bytedance.mira.plugin.hook.flipped.Flipped.invokeHiddenApiRestrictions();
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * guarantees that happens once, even with concurrent callers.
     */
    private static class SingletonHolder {
        static final ByteCertManager INSTANCE = new ByteCertManager();
    }

    /**
     * Starts as the reflection result for DOWNLOAD_ADAPTER_CLASS and can be replaced by
     * setModelManager. The model methods call it without a null check, so it must be set before
     * startModelInit, startModelInitOffline, startModelPreload or checkModelFiles.
     */
    private CertDownloader modelManager;
    private CertUiController nfcService;
    private AuthLauncher cnNetIdService;
    private com.bytedance.geckox.net.NetworkClient geckoNet;
    private ThemeConfig mAppConfig;
    private SwitchChecker mNetworkConfig;
    private EventLogger secSdkAdapter;
    private ResultCallback badgerSdkAdapter;
    /**
     * Bound to the main looper, so runnables posted through postToMainThread run on the UI thread.
     * The field is final and set at construction, so it is never null.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps a URL to an event listener for startModelPreload and reportPreloadResult.
     * getPreloadModels exposes this live map, which is how entries are added. It is a plain
     * HashMap with no synchronization.
     */
    private final Map<String, CertEventListener> mPreloadModels = new HashMap<>();
    /**
     * Time in milliseconds of the last report that reportPreloadStatus let through. Zero means no
     * report has been sent yet.
     */
    private long mLastReportTime = 0;
    private boolean mEnabled;
    private HashMap<String, String> mCommonParams;
    private String mDeviceId;
    private String mChannel;

    private WebEventListener mModelDownloadListener;

    /**
     * Public, so it can be read directly. setOcrListener writes it.
     */
    public PermissionCallbacks.PermissionRequester mOcrListener = null;

    /**
     * Within this class, only handleAlbumResult writes it, setting "from_album". buildOcrResult
     * copies it into the result data.
     */
    public String uploadType;
    /**
     * Copied into buildOcrResult's data as stay_inner_time. Nothing in this class assigns it, so
     * it stays 0 unless set from elsewhere.
     */
    public long stayInnerTime;

    /**
     * Package-private so the download callbacks can write it. InitCallback sets it to the update's
     * success flag and PreloadCallback clears it. startModelPreload treats true as "already
     * loaded": it reports success without downloading and clears the flag, so that shortcut fires
     * only once per successful init.
     */
    boolean mModelLoading = false;

    /**
     * Adapters are resolved once, here, while the singleton is being built.
     */
    private ByteCertManager(){
        initAdapters();
    }

    public static ByteCertManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Each adapter loads in its own try block, so one failure (class absent or not instantiable)
     * does not stop the others. A field is assigned only when the new instance matches the
     * expected interface. Otherwise it stays null, and any exception is just printed.
     */
    private void initAdapters(){
        try {
            Class<?> clazz = ZeusTransformUtils
                    .forName(DOWNLOAD_ADAPTER_CLASS, "com.bytedance.minigame.transfer.plugin");
            Object implObj = clazz.newInstance();
            // A loaded class that does not implement CertDownloader leaves modelManager null
            // without any exception.
            if (ZeusTransformUtils.instanceOf(implObj, CertDownloader.class)) {
                modelManager = (CertDownloader) ZeusTransformUtils.preCheckCast(implObj, CertDownloader.class, "com.bytedance.minigame.transfer.plugin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> clazz = ZeusTransformUtils
                    .forName(SEC_SDK_ADAPTER_CLASS, "com.bytedance.minigame.transfer.plugin");
            Object implObj = clazz.newInstance();
            if (ZeusTransformUtils.instanceOf(implObj, EventLogger.class)) {
                secSdkAdapter = (EventLogger) ZeusTransformUtils.preCheckCast(implObj, EventLogger.class, "com.bytedance.minigame.transfer.plugin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> clazz = ZeusTransformUtils
                    .forName(GECKO_NET_IMPL_CLASS, "com.bytedance.minigame.transfer.plugin");
            Object implObj = clazz.newInstance();
            if (ZeusTransformUtils.instanceOf(implObj, com.bytedance.geckox.net.NetworkClient.class)) {
                geckoNet = (com.bytedance.geckox.net.NetworkClient) ZeusTransformUtils.preCheckCast(implObj, com.bytedance.geckox.net.NetworkClient.class, "com.bytedance.minigame.transfer.plugin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> clazz = ZeusTransformUtils
                    .forName(NFC_SERVICE_IMPL_CLASS, "com.bytedance.minigame.transfer.plugin");
            Object implObj = clazz.newInstance();
            if (ZeusTransformUtils.instanceOf(implObj, CertUiController.class)) {
                nfcService = (CertUiController) ZeusTransformUtils.preCheckCast(implObj, CertUiController.class, "com.bytedance.minigame.transfer.plugin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class<?> clazz = ZeusTransformUtils
                    .forName(CN_NET_ID_SERVICE_IMPL_CLASS, "com.bytedance.minigame.transfer.plugin");
            Object implObj = clazz.newInstance();
            if (ZeusTransformUtils.instanceOf(implObj, AuthLauncher.class)) {
                cnNetIdService = (AuthLauncher) ZeusTransformUtils.preCheckCast(implObj, AuthLauncher.class, "com.bytedance.minigame.transfer.plugin");
            }
       } catch (Exception e) {
           e.printStackTrace();
  	 }

        try {
            Class<?> clazz = ZeusTransformUtils
                    .forName(BADGER_SDK_ADAPTER_CLASS, "com.bytedance.minigame.transfer.plugin");
            Object implObj = clazz.newInstance();
            if (ZeusTransformUtils.instanceOf(implObj, ResultCallback.class)) {
                badgerSdkAdapter = (ResultCallback) ZeusTransformUtils.preCheckCast(implObj, ResultCallback.class, "com.bytedance.minigame.transfer.plugin");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the adapter class could not be loaded and nothing was set.
     */
    public AuthLauncher getCnNetIdService() {
        return cnNetIdService;
    }

    public CertUiController getNfcService() {
        return nfcService;
    }

    /**
     * 设置环境
     */
    public void setEnvType(UrlConstant.EnvType envType, String customHost, String geckoJsHost) {
        UrlConstant.setEnv(envType, customHost, geckoJsHost);
        // The custom host is also registered with WebHostWhitelist, so the whitelist follows the
        // environment change.
        WebHostWhitelist.addHost(customHost);
    }

    /**
     * 设置host
     */
    public void setHost(String host) {
        UrlConstant.setHost(host);
        // Like setEnvType, this adds the host to WebHostWhitelist as well as setting it in
        // UrlConstant.
        WebHostWhitelist.addHost(host);
    }

    /**
     * 配置外观参数
     *
     * @param theme 外观参数
     */
    public int setParams(HashMap<String, Integer> theme) {
        // Wraps the raw theme map in DefaultThemeConfig. The method returns 0 whatever the input
        // is.
        DefaultThemeConfig config = new DefaultThemeConfig(theme);
        setAppConfig(config);
        return 0;
    }

    public void setAppConfig(ThemeConfig mAppConfig) {
        this.mAppConfig = (ThemeConfig) ZeusTransformUtils.wrapperContextForParams(mAppConfig,ThemeConfig.class,"com.bytedance.minigame.transfer.plugin");
    }

    /**
     * 获取ThemeConfig配置信息
     */
    public ThemeConfig getAppConfig() {
        // Falls back to ThemeConfig.DEFAULT while no config has been set, so callers never get
        // null.
        return null == mAppConfig ? ThemeConfig.DEFAULT : mAppConfig;
    }

    /**
     * 设置网络开关的配置
     */
    public void setNetworkConfig(SwitchChecker config) {
        this.mNetworkConfig = (SwitchChecker) ZeusTransformUtils.wrapperContextForParams(config,SwitchChecker.class,"com.bytedance.minigame.transfer.plugin");
    }

    /**
     * 获取网络开关的配置信息
     */
    public SwitchChecker getNetworkConfig() {
        // Falls back to SwitchChecker.DEFAULT while no config has been set, so callers never get
        // null.
        return mNetworkConfig == null ? SwitchChecker.DEFAULT : mNetworkConfig;
    }

    public WebEventListener getModelDownloadListener() {
        return mModelDownloadListener;
    }

    public void setModelDownloadListener(WebEventListener listener) {
        mModelDownloadListener = (WebEventListener) ZeusTransformUtils.wrapperContextForParams(listener,WebEventListener.class,"com.bytedance.minigame.transfer.plugin");
    }

    public void postToMainThread(Runnable task) {
        task = (Runnable) ZeusTransformUtils.wrapperContextForParams(task,Runnable.class,"com.bytedance.minigame.transfer.plugin");
        // mHandler is final and non-null, so the post always happens. The task runs later on the
        // main thread, never inline, even when the caller is already on that thread.
        if (mHandler != null) {
            mHandler.post(task);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    public void setExecutor(ExecutorService pool) {
        BCThread.setExecutor((ExecutorService) ZeusTransformUtils.wrapperContextForParams(pool,ExecutorService.class,"com.bytedance.minigame.transfer.plugin"));
    }

    /**
     * Returns the live map, not a copy. Putting into it is how a listener gets registered for a
     * URL.
     */
    public Map<String,  CertEventListener> getPreloadModels() {
        return mPreloadModels;
    }

    public CertEventListener getPreloadModel(String url) {
        // Returns null when no listener is registered for the URL. startModelPreload then falls
        // back to AnalyticsHub.
        return (CertEventListener) ZeusTransformUtils.preCheckCast(mPreloadModels.get(url),CertEventListener.class,"com.bytedance.minigame.transfer.plugin");
    }

    public void removePreloadModel(String url) {
        mPreloadModels.remove(url);
    }

    /**
     * 显示实人认证的页面
     *
     * @param activity 上下文
     * @param theme    参数
     * @param callback 结果回调
     */
    public void startLiveness(Activity activity, Map<String ,String> theme, FaceLiveCallbacks.FaceLiveDataCallback callback) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity,Activity.class,"com.bytedance.minigame.transfer.plugin");
        theme = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(theme,Map.class,"com.bytedance.minigame.transfer.plugin");
        callback = (FaceLiveCallbacks.FaceLiveDataCallback) ZeusTransformUtils.wrapperContextForParams(callback,FaceLiveCallbacks.FaceLiveDataCallback.class,"com.bytedance.minigame.transfer.plugin");
        // A new controller is created for each call, so no controller state carries over between
        // verifications.
        CertFlowController controller = new CertFlowController();
        controller.showDialog(activity, theme, null, null, callback);
    }

    public void detectWithBitmap(Context context, HashMap<String ,String> params, Bitmap bitmap, FaceLiveCallbacks.FaceLiveFinishCallback callback) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        callback = (FaceLiveCallbacks.FaceLiveFinishCallback) ZeusTransformUtils.wrapperContextForParams(callback,FaceLiveCallbacks.FaceLiveFinishCallback.class,"com.bytedance.minigame.transfer.plugin");
        // The same builder setup is shared with detectWithCamera. The only difference is that this
        // path attaches the bitmap before build.
        FrameRequest.Builder requestBuilder = (FrameRequest.Builder) ZeusTransformUtils.preCheckCast(new FrameRequest.Builder(context).putParams(params),FrameRequest.Builder.class,"com.bytedance.minigame.transfer.plugin");
        runOcrTask(requestBuilder.setBitmap(bitmap).setOptions(callback).build());
    }

    public void detectWithCamera(Context context, HashMap<String, String> params, FaceLiveCallbacks.FaceLiveFinishCallback callback) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        callback = (FaceLiveCallbacks.FaceLiveFinishCallback) ZeusTransformUtils.wrapperContextForParams(callback,FaceLiveCallbacks.FaceLiveFinishCallback.class,"com.bytedance.minigame.transfer.plugin");
        FrameRequest.Builder requestBuilder = (FrameRequest.Builder) ZeusTransformUtils.preCheckCast(new FrameRequest.Builder(context).putParams(params),FrameRequest.Builder.class,"com.bytedance.minigame.transfer.plugin");
        // No bitmap is attached here, unlike detectWithBitmap.
        runOcrTask(requestBuilder.setOptions(callback).build());
    }

    public void runOcrTask(final FrameRequest request) {
        // Posting means FaceDetectFlow is always created and started on the main thread, even when
        // this is called from a worker thread.
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                FaceDetectFlow controller = new FaceDetectFlow();
                controller.start(request);
            }
        });
    }

    public void startVerify(Context context, Map<String, String> params, WebEventListener listener, CertResultCallback callback, H5CloseListener windowStateListener) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        params = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(params,Map.class,"com.bytedance.minigame.transfer.plugin");
        listener = (WebEventListener) ZeusTransformUtils.wrapperContextForParams(listener,WebEventListener.class,"com.bytedance.minigame.transfer.plugin");
        callback = (CertResultCallback) ZeusTransformUtils.wrapperContextForParams(callback,CertResultCallback.class,"com.bytedance.minigame.transfer.plugin");
        windowStateListener = (H5CloseListener) ZeusTransformUtils.wrapperContextForParams(windowStateListener,H5CloseListener.class,"com.bytedance.minigame.transfer.plugin");
        // Params go into the builder first. The page listener, the result callback and the
        // window-state listener are attached afterwards, just before build.
        FaceParams.Builder builder = (FaceParams.Builder) ZeusTransformUtils.preCheckCast(new FaceParams.Builder(context).putParams(params),FaceParams.Builder.class,"com.bytedance.minigame.transfer.plugin");
        runVerifyTask(builder
                .setListener(listener)
                .setCertManager(callback)
                .setOptions(windowStateListener)
                .build());
    }

    public void runVerifyTask(final FaceParams params) {
        // Same pattern as runOcrTask: a new CertFlowController is created on the main thread for
        // each request.
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                CertFlowController controller = new CertFlowController();
                controller.start(params);
            }
        });
    }

    public void reportEvent(final String eventInJsonStr) {
        // Logging runs on the shared default executor, so the caller does not block. secSdkAdapter
        // is read when the task runs, so an adapter set after the call is still used, and a null
        // one drops the event.
        com.bytedance.common.utility.executor.ThreadPoolManager.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (secSdkAdapter != null) {
                    secSdkAdapter.logMessage(eventInJsonStr);
                }
            }
        });
    }

    public void reportEventWithParams(final String eventName, final String mapStr) {
        // Same dispatch as reportEvent, but it forwards a name plus a serialized map to logEvent.
        com.bytedance.common.utility.executor.ThreadPoolManager.getDefaultExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (secSdkAdapter != null) {
                    secSdkAdapter.logEvent(eventName, mapStr);
                }
            }
        });
    }

    public void setSecSdkAdapter(EventLogger adapter) {
        secSdkAdapter = (EventLogger) ZeusTransformUtils.wrapperContextForParams(adapter,EventLogger.class,"com.bytedance.minigame.transfer.plugin");
    }

    public void reportPreloadStatus() {
        // Reports are only made in light mode.
        if (!CertManager.getInstance().isLightMode()) {
            return;
        }
        // The retry count is both the guard and the value reported. Zero or a negative count sends
        // nothing.
        final int cnt = CertManager.getInstance().getRetryCount();
        if (cnt > 0) {
            // The throttle window is getTimeoutMillis() multiplied by 1000. For example, a value
            // of 60 gives 60000 ms: a call 30 s after an accepted one returns early, and a call 61
            // s after it is sent. A non-positive window disables throttling.
            final long interval = CertManager.getInstance().getTimeoutMillis() * 1000L;
            if (interval > 0) {
                long now = System.currentTimeMillis();
                if (now - mLastReportTime < interval) {
                    return;
                }
                // The timestamp is updated before the task runs. A report dropped later because
                // badgerSdkAdapter is null still restarts the window.
                mLastReportTime = now;
            }

            com.bytedance.common.utility.executor.ThreadPoolManager.getDefaultExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if (badgerSdkAdapter != null) {
                        badgerSdkAdapter.onResult(cnt);
                    }
                }
            });
        }
    }

    public void setOcrListener(PermissionCallbacks.PermissionRequester listener) {
        this.mOcrListener = (PermissionCallbacks.PermissionRequester) ZeusTransformUtils.wrapperContextForParams(listener,PermissionCallbacks.PermissionRequester.class,"com.bytedance.minigame.transfer.plugin");
    }

    public Intent createOcrIntent(Activity activity, String side, String showStatusbar, String startFromOneSide, String tips,
                                  String pos, boolean showPickGallery, boolean showCameraSwitch, boolean showTakePhoto) {

        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity,Activity.class,"com.bytedance.minigame.transfer.plugin");
        // Arguments map onto the builder by position: showStatusbar goes to setOrientation,
        // startFromOneSide to setTitle, tips to setDescription, pos to setCameraPosition, and
        // showTakePhoto to setHideMask.
        BaseCertActivity.PermissionProvider launcher = new OCRTakePhotoActivity.OCRTakePhotoLauncher.Builder(side)
                .setOrientation(showStatusbar)
                .setTitle(startFromOneSide)
                .setDescription(tips)
                .setCameraPosition(pos)
                .setShowAlbumEntry(showPickGallery)
                .setShowCameraSwitcher(showCameraSwitch)
                .setHideMask(showTakePhoto)
                .build();
        // createOcrIntentSimple passes false here and keeps every builder default. That flag is
        // the only other difference between the two factories.
        return launcher.createResultIntent(activity, true);
    }

    public Intent createOcrIntentSimple(Activity activity, String side) {
        activity = (Activity) ZeusTransformUtils.wrapperContextForParams(activity,Activity.class,"com.bytedance.minigame.transfer.plugin");
        BaseCertActivity.PermissionProvider launcher = new OCRTakePhotoActivity.OCRTakePhotoLauncher.Builder(side).build();
        return launcher.createResultIntent(activity, false);
    }

    public void handleAlbumResult(Context context, String side, Uri resultUri) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        // The upload source is recorded before the image loads, so a later buildOcrResult reports
        // it.
        uploadType = "from_album";
        OcrImageUtils.loadImageFromUri(context, side, resultUri);
    }

    /**
     * The returned JSON root holds status_code, an empty message and a data object. data gets
     * camera_valid only when context is non-null, and the image fields only when statusCode is 0.
     * Any exception makes the method return null.
     */
    public JSONObject buildOcrResult(Context context, int statusCode, String side, int newWidth, int newHeight) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        try {
            // The cached image is encoded before the status check, so this work runs even for
            // non-zero status codes, whose result does not include it.
            String resultB64Img = OcrImageUtils.encodeCachedImage(side, newWidth, newHeight);

            JSONObject root = new JSONObject();
            JSONObject dataObj = new JSONObject();
            root.put("status_code", statusCode);
            root.put("message", "");
            if (context != null) {
                boolean hasCameraPermission = CameraUtils.hasCameraPermission(context);
                dataObj.put("camera_valid", hasCameraPermission);
            }
            if (statusCode == 0) {
                dataObj.put("image_b64", resultB64Img);
                dataObj.put("stay_inner_time", stayInnerTime);
                dataObj.put("upload_type", uploadType);
            }
            root.put("data", dataObj);
            return root;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void startOcrWithModel(Context context, String ticket, int modelVersion, Map<String, String> params, FaceLiveCallbacks.FaceLiveStartCallback callback) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        params = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(params,Map.class,"com.bytedance.minigame.transfer.plugin");
        callback = (FaceLiveCallbacks.FaceLiveStartCallback) ZeusTransformUtils.wrapperContextForParams(callback,FaceLiveCallbacks.FaceLiveStartCallback.class,"com.bytedance.minigame.transfer.plugin");
        // The default comes from CertManager. A "use_new_api" entry overrides it through
        // Boolean.parseBoolean, which does not throw: "TRUE" gives true, and "yes" or "" gives
        // false. A key mapped to null keeps the default.
        boolean isNewIface = CertManager.getInstance().isDetectionEnabled();
        if (params != null && params.containsKey("use_new_api")) {
            String newValue = (String) ZeusTransformUtils.preCheckCast(params.get("use_new_api"),String.class,"com.bytedance.minigame.transfer.plugin");
            if (newValue != null) {
                try {
                    isNewIface = Boolean.parseBoolean(newValue);
                } catch (Exception e) {
                }
            }
        }
        // One client is created per call and shared with TicketCallback, so the follow-up
        // startWithTicket runs on the same client instance.
        NetworkClient cnNetwork = new NetworkClient(null);
        // ticket is passed into TicketCallback's side slot and modelVersion into its mode slot.
        // TicketCallback passes both on unchanged to startWithTicket.
        TicketCallback listener = new TicketCallback(this, params, cnNetwork, context,  callback, ticket, modelVersion, isNewIface);
        String path = UrlConstant.getSdkInitPath(isNewIface);
        // The first request posts params to the init path chosen by the flag. TicketCallback
        // continues the flow once the response arrives.
        cnNetwork.request(listener, "POST", path, params);
    }



    public void startModelInit(Context context, HashMap<String ,String> params, FaceLiveCallbacks.FaceLiveErrorCallback callback) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        callback = (FaceLiveCallbacks.FaceLiveErrorCallback) ZeusTransformUtils.wrapperContextForParams(callback,FaceLiveCallbacks.FaceLiveErrorCallback.class,"com.bytedance.minigame.transfer.plugin");
        // Clears any true value left from an earlier run before a new update starts. InitCallback
        // sets the flag again when this update completes.
        mModelLoading = false;
        // Storing params makes them what getCommonParams returns from now on (unless they are
        // empty).
        setCommonParams(params);
        // init must come before the offline check, because checkModelFiles asks modelManager for
        // paths.
        modelManager.init(context, params);

        // The result is non-null only when params contain the offline key and the offline files
        // fail the check. In that case the error goes to the callback and no update starts.
        BDResponse response = checkOfflineModel(params);
        if (response != null) {
            if (callback != null) {
                callback.onFaceLiveError(response);
            }
            return;
        }
        // InitCallback reports to the caller only through onPackageCheck. Completion only updates
        // mModelLoading.
        modelManager.update(context, new InitCallback(this, callback));
    }

    public void startModelInitOffline(Context context, HashMap<String ,String> params, String url, FaceLiveCallbacks.FaceLiveErrorCallback callback) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        callback = (FaceLiveCallbacks.FaceLiveErrorCallback) ZeusTransformUtils.wrapperContextForParams(callback,FaceLiveCallbacks.FaceLiveErrorCallback.class,"com.bytedance.minigame.transfer.plugin");
        // Unlike startModelInit, this method does not store common params. They are stored only
        // when the else branch reaches startModelPreload, which calls setCommonParams.
        mModelLoading = false;
        modelManager.init(context, params);
        BDResponse response = checkOfflineModel(params);
        if (response != null) {
            // A failed offline check triggers an update, and UpdateCallback reports its success
            // flag to the callback.
            modelManager.update(context, new UpdateCallback(this, callback));
        } else {
            if (callback != null) {
                // With no offline key, or offline files that pass, success is reported at once and
                // a preload follows with no callback of its own.
                callback.onFaceLiveError(new BDResponse(new CertResponse(true)));
            }
            startModelPreload(context, params, url, null);
        }
    }

    public void startModelPreload(Context context, HashMap<String ,String> params, String url, FaceLiveCallbacks.FaceLiveErrorCallback callback) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        callback = (FaceLiveCallbacks.FaceLiveErrorCallback) ZeusTransformUtils.wrapperContextForParams(callback,FaceLiveCallbacks.FaceLiveErrorCallback.class,"com.bytedance.minigame.transfer.plugin");
        // A listener registered for this URL receives the start and result events. Without one,
        // both go to AnalyticsHub.
        CertEventListener preloadListener = getPreloadModel(url);
        if (preloadListener == null) {
            AnalyticsHub.onEvent("cert_model_preload_start", new JSONObject());
        } else {
            preloadListener.onEvent("cert_model_preload_start", null);
        }
        setCommonParams(params);
        // Set by a successful startModelInit update. The preload then reports success without
        // downloading and clears the flag, so the next preload call downloads normally.
        if (mModelLoading) {
            if (callback != null) {
                callback.onFaceLiveError(new BDResponse(new CertResponse(true)));
            }
            mModelLoading = false;
            return;
        }
        modelManager.init(context, params);
        // PreloadCallback reports the result and clears mModelLoading when the download completes.
        modelManager.update(context, new PreloadCallback(this, preloadListener, callback));
    }

    public BDResponse checkOfflineModel(HashMap<String ,String> params) {
        BDResponse errResult = null;
        // Only the presence of the key matters, so an empty value still triggers the check. params
        // must be non-null.
        if (params.containsKey(ModelParams.offlineKey)) {
            // The path returned for the "offline" id is passed as the id to checkModelFiles, which
            // passes it through modelManager.getModelPath once more.
            String innerDir = modelManager.getModelPath("offline");
            errResult = checkModelFiles(MODEL_FILE_PREFIXES, innerDir);
            if (errResult != null) {
                return errResult;
            }
        }
        return errResult;
    }

    /**
     * Returns null when every check passes, otherwise the first failure found. A missing file, a
     * missing md5 or a mismatched md5 also clears the downloader cache before returning.
     */
    public BDResponse checkModelFiles(String[] prefixes, String url) {
        String path = modelManager.getModelPath(url);
        if (TextUtils.isEmpty(path)) {
            BDResponse response = new BDResponse(CertConstants2.AuthMessages.MODEL_PATH_INVALID);
            response.errorMsg = "module path is empty";
            return response;
        }
        File md = new File(path);
        String[] files = md.list();
        // When the path exists but is not a directory, list() returns null, so this check passes
        // and the prefix loop decides.
        if (!md.exists() || (files != null && files.length == 0)) {
            BDResponse response = new BDResponse(CertConstants2.AuthMessages.MODEL_PATH_INVALID);
            response.errorMsg = "module path =" + path + " no contains file";
            // The cache is cleared only for an existing empty directory, not for a missing one.
            if (files != null && files.length <= 0) {
                modelManager.clearCache();
            }
            return response;
        }
        // 校验每个模型文件与同名 .txt 中记录的 md5
        for (String prefix : prefixes) {
            String file = FileUtils.findModelFile(path, prefix);
            if (TextUtils.isEmpty(file)) {
                modelManager.clearCache();
                return new BDResponse(CertConstants2.AuthMessages.MODEL_FILE_NOT_FOUND);
            }

            // The sidecar is the model file's own path with ".txt" appended.
            File md5Source = new File(file + ".txt");
            String md5Target = FileUtils.readFileToString(md5Source);
            if (TextUtils.isEmpty(md5Target)) {
                modelManager.clearCache();
                return new BDResponse(CertConstants2.AuthMessages.MODEL_MD5_INVALID);
            }
            String md5Value = FileUtils.getFileMd5(new File(file));
            // Trimming the sidecar text tolerates a trailing newline. Otherwise the string must
            // match the computed digest exactly, including case.
            if (!TextUtils.equals(md5Value, md5Target.trim())) {
                modelManager.clearCache();
                return new BDResponse(CertConstants2.AuthMessages.MODEL_MD5_INVALID);
            }
        }
        return null;
    }

    public void setModelManager(CertDownloader manager) {
        modelManager = (CertDownloader) ZeusTransformUtils.wrapperContextForParams(manager,CertDownloader.class,"com.bytedance.minigame.transfer.plugin");
    }

    public com.bytedance.geckox.net.NetworkClient getGeckoNet() {
        return geckoNet;
    }

    public void setGeckoNet(com.bytedance.geckox.net.NetworkClient geckoNet) {
        this.geckoNet = (com.bytedance.geckox.net.NetworkClient) ZeusTransformUtils.wrapperContextForParams(geckoNet,com.bytedance.geckox.net.NetworkClient.class,"com.bytedance.minigame.transfer.plugin");
    }

    public CertDownloader getModelManager() { return modelManager; }

    public String getModelPath(String id) { return modelManager.getModelPath(id); }

    public void setCommonParams(HashMap<String, String> params) {
        mCommonParams = params;
    }

    public HashMap<String, String> getCommonParams() {
        // A stored non-empty map is returned as is, not copied. A null or empty one yields a new
        // map on each call with appId "26", appVersion "1.0.0" and empty offline and reflection
        // entries.
        if (mCommonParams != null && !mCommonParams.isEmpty()) {
            return mCommonParams;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put(CommonParams.appId, "26");
        params.put(CommonParams.appVersion, "1.0.0");
        params.put(ModelParams.offlineKey, "");
        params.put(ModelParams.reflectionKey, "");
        return params;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    /**
     * The result field is "1" for success, "0" for failure with an error and "2" for failure
     * without one. error_msg is added whenever err is non-null, even on success. A null b throws
     * on unboxing inside the try, so the event is sent with an empty JSON object.
     */
    void reportPreloadResult(CertEventListener preloadListener, Boolean b, Throwable err) {
        preloadListener = (CertEventListener) ZeusTransformUtils.wrapperContextForParams(preloadListener,CertEventListener.class,"com.bytedance.minigame.transfer.plugin");
        JSONObject paramsJson = new JSONObject();
        try {
            if (b) {
                paramsJson.put("result", "1");
            } else {
                if (err != null) {
                    paramsJson.put("result", "0");
                } else {
                    paramsJson.put("result", "2");
                }
            }
            if (err != null) {
                paramsJson.put("error_msg", CertLogger.getStackTraceString(err));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Goes to the listener registered for the URL when there is one, otherwise to
        // AnalyticsHub. This matches the start event in startModelPreload.
        if (preloadListener == null) {
            AnalyticsHub.onEvent("cert_model_preload", paramsJson);
        } else {
            preloadListener.onEvent("cert_model_preload", paramsJson);
        }
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public String getVersionCode() {
        // A fixed string, independent of any build setting.
        return "4.6.5";
    }
}
