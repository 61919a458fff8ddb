/*
 * Holds the state of one face-verification session in a single process-wide instance: the server
 * protocol, the callbacks and UI classes the caller supplies, session identifiers, and flags.
 * setProtocol stores the protocol, derives the frame token and turns simple-flags detection on or
 * off, and most getters then read from protocol.protocolContent, returning null or a default when
 * any link is missing. Several values are computed lazily and cached in fields until release:
 * nearFarState, ossExpireTime, sessionId and actionStatus. Errors go through handleError, which
 * logs, may flush logs, and calls sendResAndExit on the main thread. release resets the
 * per-session fields but keeps protocol, bizType, metaInfo and context.
 */
package com.veldavan.face;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.veldavan.face.api.IDTFragment;
import com.veldavan.face.api.IDTLoadingFragment;
import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.AndroidDocConfig;
import com.veldavan.face.config.Coll;
import com.veldavan.face.config.CustomUIConfig;
import com.veldavan.face.config.NavigatePage;
import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.config.Protocol;
import com.veldavan.face.config.ProtocolContent;
import com.veldavan.face.config.SDKAction;
import com.veldavan.face.config.SceneEnv;
import com.veldavan.face.config.WishConfig;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.model.NetworkEnv;
import com.veldavan.face.security.SecurityDevice;
import com.veldavan.face.ui.ActivityStack;
import com.veldavan.face.ui.DefaultUiListener;
import com.veldavan.face.utils.ClientConfigUtil;
import com.veldavan.face.utils.CustomUiConfigUtil;
import com.veldavan.face.utils.DeviceUtils;
import com.veldavan.face.utils.DialogUtils;
import com.veldavan.face.utils.StreamUtil;
import com.veldavan.face.verify.IFlowCheck;
import com.veldavan.face.verify.IOcrResultCallback;
import com.veldavan.face.verify.IVerifyResultCallBack;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceVerifyManager {

    /**
     * Shared instance, created on first use by getInstance with double-checked locking on the
     * class object.
     */
    public static FaceVerifyManager instance;
    /**
     * Application context; setAppContext writes it only while it is null, and getContext falls
     * back to the top activity when it was never set.
     */
    public Context context;
    public CustomUIConfig customUIConfig; //自定义UI
    public Protocol protocol;
    public IDTUIListener uiListener;
    public boolean previewFlag;
    public DefaultUiListener defaultUiListener = new DefaultUiListener();
    /**
     * Delegate for gotoNextFlow; while it is null, gotoNextFlow returns false.
     */
    public IFlowCheck flowCheck;
    public IOcrResultCallback ocrCallback;
    //默认最小采帧数
    public int minFrameCount = 20;
    //默认最大采帧数
    public int maxFrameCount = 20;
    /**
     * Starts true; refreshEncryption sets it to the inverse of the upload config's
     * encryptionDegrade whenever that config is present.
     */
    public boolean encryptionEnabled = true;
    //保证只回调一次Z1045
    public AtomicBoolean contextInitialized = new AtomicBoolean(false);
    //复审标记位
    public boolean reviewFlag = false;
    //重试标记位
    public boolean retryFlag = false;

    /**
     * JSON string that refreshDeviceToken rewrites in place, adding a guardToken or apdidToken
     * key, so each getMetaInfo call may return a changed value.
     */
    public String metaInfo;
    public String bizId;
    public String bizType;
    /**
     * Key passed to SecurityDevice when fetching tokens and compared by checkExpiredCertification;
     * release sets it to an empty string rather than null.
     */
    public String zimId;
    public String bucketName;
    public String previewTrace;

    public OSSConfig ossConfig;
    public String extraInfoA;
    public String extraInfoB;
    /**
     * Generated once at construction and generated again by release, so each session after a
     * release gets a fresh id.
     */
    public String sessionId = DeviceUtils.generateSessionId();
    public Class<? extends IDTFragment> fragmentClass;
    public Class<? extends IDTFragment> verifyFragment;
    public Class<? extends IDTFragment> livenessFragment;
    public Class<? extends IDTLoadingFragment> guideFragment;
    public WishConfig wishConfig;
    public List<byte[]> imageList;
    public IVerifyResultCallBack verifyCallback;
    public Map<String, String> extraMap = new HashMap<>();
    public Class activityClass;
    public boolean cameraFlag = false;
    public JSONObject extraJson;
    public NetworkEnv networkEnv;
    /**
     * Three-state cache for isNearFarLiveness: -1 means not yet decided, 0 means no, 1 means yes.
     */
    public int nearFarState = -1;
    public boolean forceFlag;
    public String errorCode = "";
    public boolean chameleonFrameEnable;
    public int uiMode;
    public WeakReference<Context> weakContext;
    public boolean configFlag;
    /**
     * Expiry in seconds derived from server time; -1 means not computed, and both setProtocol and
     * release reset it to -1.
     */
    public long ossExpireTime = -1;
    /**
     * Empty until getActionStatus sets it to "init" when an OCR action exists.
     */
    public String actionStatus = "";
    /**
     * Last non-empty device token; fetchGuardToken keeps the previous value when a fetch returns
     * null or empty.
     */
    public String guardToken;

    /**
     * Lets the Runnable posted by handleError read the callback when it runs rather than when it
     * is posted, so a callback replaced or cleared in between is the one seen.
     */
    public static IVerifyResultCallBack verifyCallbackOf(FaceVerifyManager manager) {
        return manager.verifyCallback;
    }

    public static FaceVerifyManager getInstance() {
        if (instance == null) {
            synchronized (FaceVerifyManager.class) {
                if (instance == null) {
                    instance = new FaceVerifyManager();
                }
            }
        }
        return instance;
    }

    /**
     * Logs the request, then parses it; the stored config is replaced only when the parse is
     * valid, yet the parser's error message is returned in every case.
     */
    public String applyCustomUi(int type, String str) {
        RecordService.getInstance().recordEvent(2, "customContent", "type", "ui", "paramType", String.valueOf(type));
        CustomUIConfig temp = CustomUiConfigUtil.parseConfig(type, str);
        if (temp.isValid()) {
            customUIConfig = temp;
        }
        return temp.getErrMsg();
    }

    /**
     * Like the other listener setters, routes the argument through the wrapper utility with the
     * plugin name before storing it; returns this so calls can be chained.
     */
    public FaceVerifyManager setFlowCheck(IFlowCheck flowCheck) {
        this.flowCheck = (IFlowCheck) ZeusTransformUtils.wrapperContextForParams(flowCheck, IFlowCheck.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }

    /**
     * OCR回调
     *
     * @param ocrCallback OCR回调
     * @return FaceVerifyManager
     */

    public FaceVerifyManager setOcrCallback(IOcrResultCallback ocrCallback) {

        this.ocrCallback = (IOcrResultCallback)ZeusTransformUtils.wrapperContextForParams(ocrCallback,IOcrResultCallback.class, "com.bytedance.minigame.transfer.plugin");
        return this;
    }


    /**
     * 结果回调
     *
     * @param verifyCallback 结果回调
     * @return FaceVerifyManager
     */
    public FaceVerifyManager setVerifyCallback(IVerifyResultCallBack verifyCallback) {

        this.verifyCallback = (IVerifyResultCallBack)ZeusTransformUtils.wrapperContextForParams(verifyCallback,IVerifyResultCallBack.class,"com.bytedance.minigame.transfer.plugin");
        return this;
    }

    /**
     * Creates the holder on first use; putAll overwrites any key already present with the new
     * value.
     */
    public void mergeExtraJson(JSONObject json) {
        if (extraJson == null) {
            extraJson = new JSONObject();
        }
        extraJson.putAll(json);

    }

    public void setUiListener(IDTUIListener uiListener) {
        this.uiListener = (IDTUIListener)ZeusTransformUtils.wrapperContextForParams(uiListener,IDTUIListener.class, "com.bytedance.minigame.transfer.plugin");
    }

    public void setCustomUIConfig(CustomUIConfig customUIConfig) {
        this.customUIConfig = customUIConfig;
    }

    /**
     * Copies BucketName before storing the config, so a null argument throws NullPointerException
     * and leaves both fields unchanged.
     */
    public void setOssConfig(OSSConfig ossConfig) {
        bucketName = ossConfig.BucketName;
        this.ossConfig = ossConfig;
    }

    /**
     * 设置执行流程
     *
     * @param protocol 返回的执行协议
     */
    public void setProtocol(Protocol protocol) {
        //重置oss的过期时间
        ossExpireTime = -1;
        // ossExpireTime is reset before this line so getOssExpireTime recomputes from the new
        // protocol's server time.
        this.protocol = protocol;
        // The client-config token wins when non-empty, otherwise protocolContent.token is used
        // even if it is null; with no protocol or content, the cached frame token is left
        // untouched.
        if (protocol != null && protocol.protocolContent != null) {
            if (protocol.protocolContent.androidClientConfig != null && !TextUtils.isEmpty(protocol.protocolContent.androidClientConfig.token)) {
                FaceDataFrameInfo.info_cache = protocol.protocolContent.androidClientConfig.token;
            } else {
                FaceDataFrameInfo.info_cache = protocol.protocolContent.token;
            }
        }
        // Runs last so the detection switch reflects the protocol just stored.
        applySimpleFlags();
    }

    /**
     * 设置定制化UI
     *
     * @param wishConfig 传入定制化配置数据类
     */
    public void setWishConfig(WishConfig wishConfig) {
        //重置自定义UI解析工具类
        if (wishConfig != null) {
            // The parser is reset only for a non-null config; passing null still clears the field
            // below.
            CustomUiConfigUtil.reset();
        }
        this.wishConfig = wishConfig;
    }

    public void setNetworkEnv(NetworkEnv env) {
        this.networkEnv = env;
    }

    public void setLivenessFragment(Class<? extends IDTFragment> livenessFragment) {
        this.livenessFragment = livenessFragment;
        if (livenessFragment != null) {
            // Logs the class name of the custom liveness fragment; setting null logs nothing.
            RecordService.getInstance().recordEvent(2, "customContent", "type", "liveness", "msg", livenessFragment.getName());
        }
    }

    public void setFragmentClass(Class<? extends IDTFragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public void setVerifyFragment(Class<? extends IDTFragment> verifyFragment) {
        this.verifyFragment = verifyFragment;
    }

    public void setActivityClass(Class activityClass) {
        this.activityClass = activityClass;
    }

    public FaceVerifyManager setGuideFragment(Class<? extends IDTLoadingFragment> guideFragment) {
        this.guideFragment = guideFragment;
        if (guideFragment != null) {
            RecordService.getInstance().recordEvent(2, "customContent", "type", "guide", "msg", guideFragment.getName());
        }
        return this;
    }

    public void setImageList(List<byte[]> imageList) {
        // Stored through the wrapper utility like the listeners; release sets it back to null.
        this.imageList = (List)ZeusTransformUtils.wrapperContextForParams(imageList,List.class, "com.bytedance.minigame.transfer.plugin");
    }

    public boolean shouldUseOss() {

        // Checks only the ossConfig field, not the dtOSSConfig fallback that getOSSConfig uses.
        return ossConfig != null && ossConfig.useOSSAsPossible;
    }

    public IDTUIListener getDefaultUiListener() {
        return defaultUiListener;
    }

    public Class<? extends IDTFragment> getLivenessFragment() {
        return livenessFragment;
    }

    public Class<? extends IDTFragment> getFragmentClass() {
        return fragmentClass;
    }

    public Class<? extends IDTFragment> getVerifyFragment() {
        return verifyFragment;
    }

    public Class getActivityClass() {
        return activityClass;
    }

    public boolean isConfigFlag() {
        return configFlag;
    }

    public String getZimId() {
        return zimId;
    }

    public String getBizId() {
        return bizId;
    }


    /**
     * fetchGuardToken has already updated the field, so this assignment stores the same value
     * again.
     */
    public String getGuardToken() {
        guardToken = fetchGuardToken();
        return guardToken;
    }

    public String fetchGuardToken() {
        // A null or empty result does not overwrite the field; the method then returns the last
        // good token, or null if none was ever fetched.
        String guardToken = SecurityDevice.fetchDeviceToken(zimId);
        if (guardToken!= null && !guardToken.isEmpty()) {
            this.guardToken = guardToken;
        }
        return this.guardToken;
    }

    public IOcrResultCallback getOcrCallback() {
        return ocrCallback;
    }

    /**
     * Reading has a side effect: refreshDeviceToken queries SecurityDevice and may rewrite
     * metaInfo before it is returned.
     */
    public String getMetaInfo() {
        // 先进行一次 metaInfo 对象变更
        refreshDeviceToken();

        return metaInfo;
    }

    /**
     * Returns the same object as getDocConfigRaw.
     */
    public AndroidDocConfig getDocConfig() {
        if (protocol != null && protocol.protocolContent != null) {
            return protocol.protocolContent.docConfig;
        }
        return null;
    }

    public NetworkEnv getNetworkEnv() {
        return networkEnv;
    }

    public int getUiMode() {
        return uiMode;
    }

    public boolean isNfcMode() {
        // True only when the doc config's collection opType is exactly "NFC"; any missing link
        // gives false.
        if (protocol != null && protocol.protocolContent != null && protocol.protocolContent.docConfig != null) {
            if (protocol.protocolContent.docConfig.getColl() != null) {
                return "NFC".equals(protocol.protocolContent.docConfig.getColl().opType);
            }
        }
        return false;
    }

    public boolean isEkycScene() {
        return "EKYC".equals(bizType);
    }

    public int getMinFrameCount() {
        return minFrameCount;
    }

    public int getMaxFrameCount() {
        return maxFrameCount;
    }

    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    public void refreshEncryption() {
        // Must run after setProtocol to see the new config; without an upload section the flag
        // keeps its previous value.
        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig != null && clientConfig.getUpload() != null) {
            encryptionEnabled = !clientConfig.getUpload().encryptionDegrade;
        }
    }


    public List<byte[]> getImageList() {
        return imageList;
    }

    public String getExtraInfoA() {
        return extraInfoA;
    }

    public String getExtraInfoB() {
        return extraInfoB;
    }

    public String refreshDeviceToken() {
        String tokenValue;
        // The scene decides which token is fetched and which metaInfo key it goes under:
        // guardToken from getGuardToken for non-EKYC scenes, apdidToken from
        // SecurityDevice.fetchToken for EKYC.
        if (!isEkycScene()) {
            String dfp = getGuardToken();
            // For example, metaInfo {"a":1} with token "t" becomes an object holding both a and
            // guardToken "t"; if metaInfo is not valid JSON it stays as it was, but the token is
            // still returned.
            if (!TextUtils.isEmpty(metaInfo)) {
                try {
                    JSONObject metaJson = JSONObject.parseObject(metaInfo);
                    metaJson.put("guardToken", dfp);
                    metaInfo = metaJson.toJSONString();
                } catch (Throwable e) {
                    // metaInfo 不是合法 JSON 时保持原样
                }
            }
            tokenValue = dfp;
        } else {
            // Unlike the guard path, no earlier value is kept, so a null token is written into
            // metaInfo and returned as is.
            String apdidToken = SecurityDevice.fetchToken(zimId);
            if (!TextUtils.isEmpty(metaInfo)) {
                try {
                    JSONObject metaJson = JSONObject.parseObject(metaInfo);
                    metaJson.put("apdidToken", apdidToken);
                    metaInfo = metaJson.toJSONString();
                } catch (Throwable e) {
                    // metaInfo 不是合法 JSON 时保持原样
                }
            }
            tokenValue = apdidToken;
        }

        return tokenValue;
    }

    public FaceVerifyManager setMetaInfo(String metaData) {
        metaInfo = metaData;
        return this;
    }

    public boolean isFullScreenUi() {
        AndroidClientConfig clientConfig = getClientConfig();
        // True only when a client config exists and getUi() returns 993.
        return clientConfig != null && clientConfig.getUi() == 993;
    }

    /**
     * 获取客户端配置信息<br>
     *
     * @return 客户端配置信息
     */
    public AndroidClientConfig getClientConfig() {
        if (protocol != null && protocol.protocolContent != null) {

            return protocol.protocolContent.androidClientConfig;
        }
        return null;
    }

    /**
     * @return 获取资料配置
     */
    public AndroidDocConfig getDocConfigRaw() {
        if (protocol != null && protocol.protocolContent != null) {
            return protocol.protocolContent.docConfig;
        }
        return null;
    }

    public ProtocolContent getProtocolContent() {
        if (protocol != null) {
            return protocol.protocolContent;
        }
        return null;
    }

    /**
     * solutionConfig.navi takes precedence; the client config's navigate page is used only when
     * the first is absent.
     */
    public NavigatePage getNavigatePage() {
        NavigatePage page = null;
        if (protocol != null && protocol.protocolContent != null) {
            if (protocol.protocolContent.solutionConfig != null) {
                page = protocol.protocolContent.solutionConfig.navi;
            }
            if (page == null && protocol.protocolContent.androidClientConfig != null) {
                page = protocol.protocolContent.androidClientConfig.getNavi();
            }
        }
        return page;
    }

    /**
     * Detection stays on unless the client config explicitly has enable set to false: a missing
     * config, missing simpleFlags, a missing enable key or enable true all call
     * setSimpleFlagsDetect(true).
     */
    public void applySimpleFlags() {

        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig == null) {

            SgomInfoManager.setSimpleFlagsDetect(true);
            return;
        }
        JSONObject simpleFlags = clientConfig.getSimpleFlags();
        if (simpleFlags != null) {

            if (simpleFlags.containsKey("enable") && !simpleFlags.getBooleanValue("enable")) {

                SgomInfoManager.setSimpleFlagsDetect(false);
                return;
            }
        }
        SgomInfoManager.setSimpleFlagsDetect(true);
    }

    public OSSConfig getOssConfigField() {
        return ossConfig;
    }

    public OSSConfig getDtOssConfig() {
        if (protocol != null && protocol.protocolContent != null) {
            return protocol.protocolContent.dtOSSConfig;
        }
        return null;
    }

    public boolean isChameleonFrameEnable() {
        return chameleonFrameEnable;
    }

    public WishConfig getWishConfig() {
        return wishConfig;
    }

    public boolean hasOcrAction() {
        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig == null) {
            return false;
        }

        // Returns true on the first action whose name equals "ocr" ignoring case; each element is
        // cast through preCheckCast before its name is read.
        ArrayList<SDKAction> sdkActionList = clientConfig.getSdkActionList();
        if (sdkActionList != null && sdkActionList.size() > 0) {
            for (Object object : sdkActionList) {
                if ("ocr".equalsIgnoreCase(((SDKAction) ZeusTransformUtils.preCheckCast(object, SDKAction.class, "com.bytedance.minigame.transfer.plugin")).actionName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Falls back to "0" when there is no client config, no suitable map or no suitableType key.
     */
    public String getSuitableType() {
        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig != null) {
            HashMap<String, String> suitableMap = clientConfig.suitable;
            if (suitableMap != null && suitableMap.containsKey("suitableType")) {
                return (String) ZeusTransformUtils.preCheckCast(clientConfig.suitable.get("suitableType"), String.class, "com.bytedance.minigame.transfer.plugin");
            }
        }
        return "0";
    }

    public boolean isForceFlag() {
        return forceFlag;
    }

    /**
     * Regenerates the id when setSessionId(null) cleared it, so this getter never returns null.
     */
    public String getSessionId() {
        if (sessionId == null) {
            sessionId = DeviceUtils.generateSessionId();
        }
        return sessionId;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public CustomUIConfig getCustomUIConfig() {
        return customUIConfig;
    }

    public Class<? extends IDTLoadingFragment> getGuideFragment() {
        return guideFragment;
    }

    public boolean isReviewFlag() {
        return reviewFlag;
    }

    public boolean isCameraFlag() {
        return cameraFlag;
    }

    public boolean isRetryFlag() {
        return retryFlag;
    }

    /**
     * True when either the review flag or the retry flag is set.
     */
    public boolean isReviewOrRetry() {
        return reviewFlag || isRetryFlag();
    }

    /**
     * Returns null when no weak context was set or the referent has been collected or cleared.
     */
    public Context getWeakContext() {
        Context context = null;
        if (weakContext != null) {
            context = (Context)ZeusTransformUtils.preCheckCast(weakContext.get(),Context.class,"com.bytedance.minigame.transfer.plugin");
        }
        return context;
    }

    /**
     * Reads the config through getInstance rather than this. When the client config or algorithm
     * section is missing, the state stays -1 and a later call checks again; once set to 0 or 1 it
     * is not recomputed until release, even if setProtocol is called again.
     */
    public boolean isNearFarLiveness() {
        if (nearFarState == -1) {
            FaceVerifyManager manager = FaceVerifyManager.getInstance();
            AndroidClientConfig clientConfig = manager.getClientConfig();
            if (clientConfig != null) {
                JSONObject algoJson = clientConfig.getAlgorithm();
                if (algoJson != null) {
                    JSONArray livenessCombination = algoJson.getJSONArray("liveness_combination");
                    // One only when liveness_combination contains the entry "NearFarLiveness"; a
                    // missing array also gives 0.
                    if (livenessCombination != null && livenessCombination.contains("NearFarLiveness")) {
                        nearFarState = 1;
                    } else {
                        nearFarState = 0;
                    }
                }
            }
        }
        return nearFarState == 1;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * Server time in milliseconds is converted to seconds and 15 minutes (900 s) are added; for
     * example, a sysTime of "120000" gives 120 + 900 = 1020. A value of zero or a parse error is
     * logged and leaves -1, which is returned; only a successful result is cached.
     */
    public long getOssExpireTime() {
        if (ossExpireTime != -1) {
            return ossExpireTime;
        }
        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig != null) {
            SceneEnv sceneEnv = clientConfig.getSceneEnv();
            if (sceneEnv != null) {
                try {
                    //服务器的系统时间，使用服务器时间计算
                    long serverTimeMs = Long.parseLong(sceneEnv.sysTime);
                    if (serverTimeMs != 0) {
                        ossExpireTime = serverTimeMs / 1000 + 15 * 60;
                    } else {
                        RecordService.getInstance().recordEvent(3, "ossExpiresException", "errMsg", "sysTime is null");
                    }

                } catch (Throwable t) {
                    //屏蔽异常，不影响主流程
                    RecordService.getInstance().recordEvent(3, "ossExpiresException", "errMsg", RecordService.getStackTraceString(t));
                }
            }
        }
        return ossExpireTime;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getPreviewTrace() {
        return previewTrace;
    }

    public boolean isPreviewFlag() {
        return previewFlag;
    }

    /**
     * The status is filled lazily only when an OCR action exists; otherwise an empty status is
     * returned unchanged.
     */
    public String getActionStatus() {
        if (hasOcrAction() && TextUtils.isEmpty(actionStatus)) {
            actionStatus = "init";
        }
        return actionStatus;
    }

    public void handleError(final String code, final String message) {
        // For Z1040 a dialog is shown first, using getContext, which may itself report Z1045 once
        // if no context has been set.
        if ("Z1040".equals(code)) {
            Context context = FaceVerifyManager.getInstance().getContext();
            DialogUtils.handleErrorZ1040((Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(context,"com.bytedance.minigame.transfer.plugin"), Context.class,"com.bytedance.minigame.transfer.plugin"));
        }
        RecordService.getInstance().recordEvent(2, "sendErrorCode", "errCode", code);
        // When file logging is off, pending records are flushed at once so the error event is not
        // lost when the flow exits.
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush(true);
        }
        // sendResAndExit always runs on the main thread: other threads post it, and the main
        // thread calls it directly. A null callback means nothing is delivered.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (verifyCallbackOf(FaceVerifyManager.this) != null) {
                        verifyCallbackOf(FaceVerifyManager.this).sendResAndExit(code, message);
                    }
                }
            });
        } else {
            if (verifyCallback != null) {
                verifyCallback.sendResAndExit(code, message);
            }
        }
    }

    public FaceVerifyManager setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }


    public void setExtraInfoA(String extraInfoA) {
        this.extraInfoA = extraInfoA;
    }

    public void setExtraInfoB(String extraInfoB) {
        this.extraInfoB = extraInfoB;
    }

    public FaceVerifyManager setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    /**
     * Null keys are ignored; a null value is stored and later reads back as null.
     */
    public void putExtra(String key, String value) {
        if (key != null) {

            extraMap.put(key, value);
        }
    }

    public String getExtra(String key) {

        return (String)ZeusTransformUtils.preCheckCast(extraMap.get(key),String.class,"com.bytedance.minigame.transfer.plugin");
    }

    /**
     * certifyId 与当前 zimId 不一致时记录过期认证
     *
     * @return 是否为过期认证
     */
    public boolean checkExpiredCertification(String certifyId, String actionName, long cost, String errMsg) {
        // An empty certifyId never counts as expired, and the comparison ignores case; when zimId
        // is null or empty, any non-empty certifyId counts as expired and is logged.
        if (TextUtils.isEmpty(certifyId) || certifyId.equalsIgnoreCase(getZimId())) {
            return false;
        }
        RecordService.getInstance().recordEvent(4, "expiredCertification", "certifyId", certifyId, "actionName", actionName,
                "cost", String.valueOf(cost), "errMsg", TextUtils.isEmpty(errMsg) ? "NULL" : errMsg);
        return true;
    }

    public boolean checkExpiredCertification(String certifyId, String actionName, long cost) {
        return checkExpiredCertification(certifyId, actionName, cost, null);
    }

    /**
     * A positive configured limit is raised to at least 10, so 5 gives 10 and 25 gives 25; a
     * missing config or a limit of zero or less gives 30.
     */
    public int getCaptureFrameLimit() {
        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig != null) {
            Coll coll = clientConfig.getColl();
            if (coll != null) {
                int captureFrameLimit = coll.getCaptureFrameLimit();
                if (captureFrameLimit > 0) {
                    // 最少采集10帧
                    return Math.max(captureFrameLimit, 10);
                }
            }
        }
        return 30;
    }

    /**
     * The error must be non-null. Every "VerifyError|" occurrence is removed, so
     * "VerifyError|Z1001" is looked up as "Z1001".
     */
    public String getErrorMessage(String error) {
        if (error.startsWith("VerifyError|")) {
            error = error.replace("VerifyError|", "");
        }
        // Messages registered through putExtra take precedence; the asset file is read only when
        // none is found, and it is read again on each such call.
        String errMsg = FaceVerifyManager.getInstance().getExtra(error);
        if (TextUtils.isEmpty(errMsg)) {
            try {
                AssetManager assetManager = ZeusTransformUtils.getResources(context, "com.bytedance.minigame.transfer.plugin").getAssets();
                // Uses the context field directly, without getContext's fallback; a failure to
                // open or parse the file is swallowed, and the method returns what the extras
                // gave, possibly null.
                InputStream inputStream = assetManager.open("dtf_code_config.json");
                String content = StreamUtil.readString(inputStream);
                JSONObject jsonObject = JSONObject.parseObject(content);
                // The exact code is tried before the "-Android" variant, and the code is appended
                // in brackets; a code missing from both is logged and null is returned.
                if (jsonObject.containsKey(error)) {
                    errMsg = jsonObject.getString(error) + "（" + error + ")";
                } else if (jsonObject.containsKey(error + "-Android")) {
                    errMsg = jsonObject.getString(error + "-Android") + "（" + error + ")";
                } else {
                    RecordService.getInstance().recordEvent(4, "errConfigParseError", "msg", error + "'s reason is not exist.");
                }
            } catch (Throwable tr) {
                // 读取错误码配置失败时返回已有信息
            }
        }
        return errMsg;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }


    public void setPreviewTrace(String previewTrace) {
        this.previewTrace = previewTrace;
    }

    public void setActionStatus(String actionStatus) {
        this.actionStatus = actionStatus;
    }

    /**
     * Clears per-session callbacks, UI classes, caches and flags, and gives the session a new id.
     * protocol, bizId, bizType, metaInfo, context, ossConfig, reviewFlag, forceFlag, errorCode and
     * contextInitialized are kept.
     */
    public void release() {
        flowCheck = null;
        ocrCallback = null;
        imageList = null;
        verifyCallback = null;
        uiListener = null;
        customUIConfig = null;
        sessionId = DeviceUtils.generateSessionId();
        extraJson = null;
        guideFragment = null;
        livenessFragment = null;
        wishConfig = null;
        CustomUiConfigUtil.reset();
        extraMap.clear();
        try {
            if (weakContext != null) {
                // Clears the referent but keeps the reference object, so getWeakContext returns
                // null afterwards.
                weakContext.clear();
            }
        } catch (Throwable tr) {
            // 忽略清理异常
        }
        ClientConfigUtil.reset();
        retryFlag = false;
        cameraFlag = false;
        zimId = "";
        nearFarState = -1;
        ossExpireTime = -1;
        previewTrace = null;
        actionStatus = "";
    }

    public void setChameleonFrameEnable(boolean chameleonFrameEnable) {
        this.chameleonFrameEnable = chameleonFrameEnable;
    }

    public void setSuitableType(String type) {
        AndroidClientConfig clientConfig = getClientConfig();
        if (clientConfig != null) {
            // Changes the protocol's client config in place, so getSuitableType sees the new
            // value; a null suitable map throws NullPointerException.
            clientConfig.suitable.put("suitableType", type);
        }
    }

    public void setConfigFlag(boolean configFlag) {
        this.configFlag = configFlag;
    }

    public void setZimId(String zimId) {
        this.zimId = zimId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public void setForceFlag(boolean forceFlag) {
        this.forceFlag = forceFlag;
    }

    public void setReviewFlag(boolean reviewFlag) {
        this.reviewFlag = reviewFlag;
    }

    public void setCameraFlag(boolean cameraFlag) {
        this.cameraFlag = cameraFlag;
    }

    public FaceVerifyManager setRetryFlag(boolean retryFlag) {
        this.retryFlag = retryFlag;
        return this;
    }

    public void setPreviewFlag(boolean previewFlag) {
        this.previewFlag = previewFlag;
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    public void setMinFrameCount(int minFrameCount) {
        // Zero or negative values are ignored and the previous count, 20 by default, is kept.
        if (minFrameCount > 0) {
            this.minFrameCount = minFrameCount;
        }
    }

    public void setMaxFrameCount(int maxFrameCount) {
        // Same rule as setMinFrameCount: only positive values replace the default of 20.
        if (maxFrameCount > 0) {
            this.maxFrameCount = maxFrameCount;
        }
    }

    /**
     * When no context was ever set, the top activity is used through setAppContext, which stores
     * its application context. Z1045 is reported only the first time this fallback runs in the
     * process, because contextInitialized is never reset, not even by release.
     */
    public Context getContext() {
        //防止在未初始化的情况下调用
        if (context == null) {
            setAppContext((Activity)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(ActivityStack.getInstance().getTopActivity(),"com.bytedance.minigame.transfer.plugin"), Activity.class,"com.bytedance.minigame.transfer.plugin"));
            if (!contextInitialized.getAndSet(true)) {
                // 只回调一次Z1045
                handleError("Z1045", null);
            }
        }
        return context;
    }

    public OSSConfig getOSSConfig() {

        // The explicitly set config takes precedence; the protocol's dtOSSConfig is the fallback,
        // and using it also updates bucketName.
        if (ossConfig != null) {
            return ossConfig;
        }
        OSSConfig config = getDtOssConfig();
        if (config != null) {
            bucketName = config.BucketName;
        }
        return config;
    }


    public IDTUIListener getUiCustomListener() {
        return uiListener;
    }

    public FaceVerifyManager setAppContext(Context context) {
        Context contextV2 = (Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");

        // The first non-null context wins and later calls are ignored; the application context is
        // stored, not the activity passed in.
        if (this.context == null && contextV2 != null) {
            this.context =ZeusTransformUtils.wrapperContext( (Context)ZeusTransformUtils.preCheckCast(ZeusTransformUtils.wrapperContext(contextV2.getApplicationContext(),"com.bytedance.minigame.transfer.plugin"),Context.class,"com.bytedance.minigame.transfer.plugin"),"com.bytedance.minigame.transfer.plugin");
        }
        return this;
    }

    public void setWeakContext(Context weakContext) {
        Context weakContextV2 = (Context)ZeusTransformUtils.wrapperContextForParams(weakContext,Context.class,"com.bytedance.minigame.transfer.plugin");
        // The previous reference is cleared before it is replaced.
        if (this.weakContext != null) {
            this.weakContext.clear();
        }
        this.weakContext = new WeakReference<>(weakContextV2);
    }

    public boolean gotoNextFlow(Context context, String fromFlow, String toFlow, Map<String, Object> extraMap) {
        Context context22 = (Context)ZeusTransformUtils.wrapperContextForParams(context,Context.class,"com.bytedance.minigame.transfer.plugin");
        Map extraMap22 = (Map)ZeusTransformUtils.wrapperContextForParams(extraMap,Map.class,"com.bytedance.minigame.transfer.plugin");
        // Routes the transition to the caller-supplied flow check; with none set, false is
        // returned and the transition is not handled here.
        if (flowCheck != null) {
            return flowCheck.gotoNextFlow(context22, fromFlow, toFlow, extraMap22);
        }
        return false;
    }

}
