package com.veldavan.face.network;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.face.network.PopNetHelper;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.config.WishConfig;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.a.RequestCallback;
import com.veldavan.face.network.b.RequestParams;
import com.veldavan.face.network.c.UploadManager;
import com.veldavan.face.network.model.NetworkEnv;
import com.veldavan.face.network.model.OCRInfo;
import com.veldavan.face.network.model.ZimInitRes;
import com.veldavan.face.network.model.ZimOcrIdentifyRes;
import com.veldavan.face.network.model.ZimValidateRes;
import com.veldavan.face.security.SecurityDevice;
import com.veldavan.face.utils.JsonUtils;
import com.veldavan.face.utils.LogUtils;
import com.veldavan.face.utils.OssUploader;
import com.volcengine.zeus.transform.ZeusTransformUtils;
import facadeverify.FacadeVerifyCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every entry point returns false when its input map is null; otherwise the meaning of the
 * returned boolean differs per method and is noted at each one.
 */
public class ConfigDownloader implements NetworkHandler{
    /**
     * Shared by every sending path: initConfig copies its safHost, appKey and appSecret into
     * PopNetHelper, and it is the first argument of each PopNetHelper.a call. It starts as a
     * default NetworkEnv and is replaced only by onRequestInit here, but being public it can also
     * be reassigned from outside.
     */
    public NetworkEnv networkEnv = new NetworkEnv();

    /**
     * Sends the device verification for one certify id and reports through RequestCallback methods
     * (onError, onServerError, onDetail, onSuccess) rather than an APICallback. It is reached from
     * onRequestSubmit. Every outcome also sets FaceDataFrameInfo.info_cache and then calls
     * SgomInfoManager.updateSgomInfo.
     */
    public void startVerify(RequestParams requestParams, RequestCallback zimValidateCallback) {
        zimValidateCallback = (RequestCallback) ZeusTransformUtils.wrapperContextForParams(zimValidateCallback, RequestCallback.class, "com.bytedance.minigame.transfer.plugin");
        Map<String, String> args = new HashMap<String, String>();
        args.put("CertifyId", requestParams.getZimId());
        try {
            // CertifyData is the zimData field of the JSON text from getData(); any exception
            // while parsing or reading it is dropped and CertifyData is then left out of args.
            args.put("CertifyData", ((JSONObject) ZeusTransformUtils.preCheckCast(JSONObject.parse(requestParams.getData()), JSONObject.class, "com.bytedance.minigame.transfer.plugin")).getString("zimData"));
        } catch (Exception e) {
        }
        JSONObject extInfo = new JSONObject();
        String metaInfo = requestParams.getMetaInfo();
        // metaInfo goes into ExtInfo only when non-empty. The updateSgomInfo value is added to it
        // as zconfigId when metaInfo parses as a JSON object; if parsing throws, the raw metaInfo
        // string is sent unchanged and without zconfigId.
        if (!TextUtils.isEmpty(metaInfo)) {
            String zconfigId = SgomInfoManager.updateSgomInfo(-1910231429, null);
            try {
                JSONObject metaInfoObj = JSON.parseObject(metaInfo);
                metaInfoObj.put("zconfigId", zconfigId);
                metaInfo = metaInfoObj.toJSONString();
            } catch (Exception e2) {
            }
            extInfo.put("metaInfo", metaInfo);
        }
        // ExtInfo is always sent, as "{}" when metaInfo was empty.
        args.put("ExtInfo", extInfo.toJSONString());
        // The action follows PopNetHelper.cL for the id: when it returns false the request is
        // VerifyDeviceSecurity with AppVersion 2021-07-01, otherwise VerifyDevice with no
        // AppVersion. initConfig runs before that check so PopNetHelper's static host and keys
        // match this instance's networkEnv.
        String action = "VerifyDeviceSecurity";
        initConfig();
        if (!PopNetHelper.cL(requestParams.getZimId())) {
            args.put("AppVersion", "2021-07-01");
        } else {
            action = "VerifyDevice";
        }
        // Start time for verifyCost, which the success callback reports in milliseconds.
        final long startVerify = System.currentTimeMillis();
        // Request logging is best effort: any Throwable from LogUtils is swallowed so logging
        // cannot stop the request.
        try {
            if (LogUtils.needLog()) {
                LogUtils.save(requestParams.getZimId(), action, args.toString());
            }
        } catch (Throwable th) {
        }
        // Final copies for the anonymous callback; the action string is reused to label the
        // response log.
        final RequestParams requestParams2 = requestParams;
        final RequestCallback requestCallback = (RequestCallback) ZeusTransformUtils.wrapperContextForParams(zimValidateCallback, RequestCallback.class, "com.bytedance.minigame.transfer.plugin");
        final String str = action;
        // The fixed 2019-03-07 argument is the API version of the call, separate from any
        // AppVersion entry inside args.
        PopNetHelper.a(this.networkEnv, action, "2019-03-07", args, null, new FacadeVerifyCallback() {
            @Override
            public void onError(int code, String msg, Object extObj, String ext) {
                // Transport failures pass the numeric code on as text (500 becomes "500") and set
                // info_cache to the id followed by ".Z1012.", e.g. "abc.Z1012." for id abc.
                RecordService.getInstance().recordEvent(4, "NfcVerifyDeviceResError", "status", "false", "errMsg", msg);
                RequestCallback callback = requestCallback;
                if (callback != null) {
                    callback.onError(code + "", msg);
                }
                FaceDataFrameInfo.info_cache = requestParams2.getZimId() + ".Z1012.";
                SgomInfoManager.updateSgomInfo(294245281, null);
            }

            @Override
            public void onSuccess(int resCode, String msg, Object extObj, String ext) {
                // A null parse result is still handled: it is logged as "zimValidateRes is null"
                // and falls into the NET_RESPONSE_INVALID branch below.
                ZimValidateRes zimValidateRes = (ZimValidateRes) ZeusTransformUtils.preCheckCast(JsonUtils.parseObject(msg, ZimValidateRes.class), ZimValidateRes.class, "com.bytedance.minigame.transfer.plugin");
                long verifyCost = System.currentTimeMillis() - startVerify;
                String content = zimValidateRes != null ? zimValidateRes.toString() : "zimValidateRes is null";
                RecordService.getInstance().recordEvent(2, "NfcVerifyDeviceResOK", "status", "true", "content", content, "verifyCost", String.valueOf(verifyCost));
                try {
                    if (LogUtils.needLog()) {
                        LogUtils.save(requestParams2.getZimId(), str, content);
                    }
                } catch (Throwable th) {
                }
                // Three outcomes are checked in order: Code 2003 goes to onServerError; a reply
                // that is null, not valid, or whose RetCodeSub is not Z5120 goes to onDetail; only
                // a valid reply with RetCodeSub Z5120 reaches onSuccess.
                if (zimValidateRes != null && "2003".equals(zimValidateRes.Code)) {
                    RequestCallback callback = requestCallback;
                    if (callback != null) {
                        callback.onServerError("2003", msg);
                    }
                    FaceDataFrameInfo.info_cache = requestParams2.getZimId() + ".2003.";
                    SgomInfoManager.updateSgomInfo(294245281, null);
                } else if (zimValidateRes == null || !zimValidateRes.isValid() || !"Z5120".equals(zimValidateRes.getRetCodeSub())) {
                    // The NET_RESPONSE_INVALID defaults stay when the reply is null or invalid; a
                    // valid reply with another sub code passes that code and message on, so sub
                    // code X for id abc gives info_cache "abc.X.".
                    String code = "NET_RESPONSE_INVALID";
                    String message = "NET_RESPONSE_INVALID";
                    if (zimValidateRes != null && zimValidateRes.isValid()) {
                        code = zimValidateRes.getRetCodeSub();
                        message = zimValidateRes.getRetMessageSub();
                    }
                    // The code and message are stored in FaceVerifyManager before the callback is
                    // told, and they are stored even when the callback is null.
                    FaceVerifyManager.getInstance().putExtra(code, message);
                    RequestCallback requestCallback2 = requestCallback;
                    if (requestCallback2 != null) {
                        requestCallback2.onDetail(code, message, msg);
                    }
                    FaceDataFrameInfo.info_cache = requestParams2.getZimId() + "." + code + ".";
                    SgomInfoManager.updateSgomInfo(294245281, null);
                } else {
                    // Same ordering on success: the Z5120 sub code and its message are stored
                    // before onSuccess runs.
                    FaceVerifyManager.getInstance().putExtra(zimValidateRes.getRetCodeSub(), zimValidateRes.getRetMessageSub());
                    RequestCallback requestCallback3 = requestCallback;
                    if (requestCallback3 != null) {
                        requestCallback3.onSuccess();
                    }
                    // On success info_cache joins id, ProductRetCode and ValidationRetCode with
                    // dots and no trailing dot, e.g. abc, 1 and 2 give "abc.1.2".
                    FaceDataFrameInfo.info_cache = requestParams2.getZimId() + "." + zimValidateRes.ResultObject.ProductRetCode + "." + zimValidateRes.ResultObject.ValidationRetCode;
                    SgomInfoManager.updateSgomInfo(294245281, null);
                }
            }
        });
    }

    /**
     * Copies the host, key and secret of networkEnv into static fields of PopNetHelper. Because
     * those fields are static they hold whatever the last caller set, which is why each sending
     * path calls this right before its request.
     */
    private void initConfig() {
        PopNetHelper.bAF = this.networkEnv.safHost;
        PopNetHelper.appKey = this.networkEnv.appKey;
        PopNetHelper.appSecret = this.networkEnv.appSecret;
    }


    @Override
    public boolean onRequestStart(Map<String, Object> requestMap, APICallback<Map<String, Object>> callback) {
        // Parameters and casts pass through ZeusTransformUtils with the same plugin string
        // throughout this file. A null map returns false and the callback is never called.
        Map<String, Object> map = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(requestMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        APICallback<Map<String, Object>> resultCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");
        if (map == null) {
            return false;
        }
        // Missing keys yield null strings; a null zimId or metaInfo is still put into args, since
        // HashMap accepts null values.
        String zimId = (String) ZeusTransformUtils.preCheckCast(map.get("zimId"), String.class, "com.bytedance.minigame.transfer.plugin");
        String metaInfo = (String) ZeusTransformUtils.preCheckCast(map.get("metaInfo"), String.class, "com.bytedance.minigame.transfer.plugin");
        String deviceToken = (String) ZeusTransformUtils.preCheckCast(map.get("deviceToken"), String.class, "com.bytedance.minigame.transfer.plugin");
        Map<String, String> args = new HashMap<String, String>();
        // With a null networkEnv the method returns true without sending anything or calling the
        // callback.
        if (networkEnv == null) {
            return true;
        }
        // DeviceToken is sent only when non-empty.
        if (!TextUtils.isEmpty(deviceToken)) {
            args.put("DeviceToken", deviceToken);
        }
        args.put("CertifyId", zimId);
        args.put("MetaInfo", metaInfo);
        // Same cL switch as startVerify: InitDeviceSecurity with AppVersion 2021-07-01, or
        // InitDevice without it.
        String action = "InitDeviceSecurity";
        initConfig();
        if (!PopNetHelper.cL(zimId)) {
            args.put("AppVersion", "2021-07-01");
        } else {
            action = "InitDevice";
        }

        final long startTime = System.currentTimeMillis();

        try {
            if (LogUtils.needLog()) {
                LogUtils.save(zimId, action, args.toString());
            }
        } catch (Throwable ignore) {
        }

        final String certifyId = zimId;
        final String str = action;
        final APICallback<Map<String, Object>> requestCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(resultCallback, APICallback.class, "com.bytedance.minigame.transfer.plugin");
        PopNetHelper.a(networkEnv, action, "2019-03-07", args, null, new FacadeVerifyCallback() {
            @Override
            public void onError(int code, String msg, Object extObj, String ext) {
                // Every transport failure is reported as Z1012 with the transport's message and a
                // null third value.
                RecordService.getInstance().recordEvent(4, "InitDeviceResFail", "status", "error", "errMsg", msg);
                if (requestCallback != null) {
                    requestCallback.onError("Z1012", msg, null);
                }
            }

            @Override
            public void onSuccess(int code, String jsonResult, Object extObj, String ext) {
                // The report and the InitDeviceResOK event happen before the reply is parsed, so
                // they are recorded even for replies that turn out invalid or carry Code 2003.
                SecurityDevice.reportLog(SecurityDevice.CODE_A, certifyId);
                long initCost = System.currentTimeMillis() - startTime;
                RecordService.getInstance().recordEvent(2, "InitDeviceResOK", "status", "success", "initCost", String.valueOf(initCost));

                try {
                    if (LogUtils.needLog()) {
                        LogUtils.save(certifyId, str, jsonResult);
                    }
                } catch (Throwable ignore) {
                }
                ZimInitRes zimInitRes = (ZimInitRes) ZeusTransformUtils.preCheckCast(JsonUtils.parseObject(jsonResult, ZimInitRes.class), ZimInitRes.class, "com.bytedance.minigame.transfer.plugin");
                // Code 2003 is reported as onError("2003", raw reply, "SERVER") and nothing more
                // is done with this reply.
                if (zimInitRes != null && "2003".equals(zimInitRes.Code)) {
                    APICallback requestCallback2 = requestCallback;
                    if (requestCallback2 != null) {
                        requestCallback2.onError("2003", jsonResult, "SERVER");
                    }
                    return;
                }
                // For a valid reply the sub code and message are stored first. The OSS and wish
                // settings below are built, stored in FaceVerifyManager and returned only when a
                // callback exists, so with a null callback setOssConfig is never reached.
                if (zimInitRes != null && zimInitRes.isValid()) {
                    if (zimInitRes.resultObject != null) {
                        com.veldavan.face.FaceVerifyManager.getInstance().putExtra(zimInitRes.resultObject.RetCodeSub, zimInitRes.resultObject.RetMessageSub);
                    }
                    if (requestCallback != null) {
                        // OSSConfig gathers upload credentials and locations from the init reply;
                        // useOSSAsPossible is set to true on every pass through this path.
                        OSSConfig ossConfig = new OSSConfig();
                        ossConfig.AccessKeyId = zimInitRes.getAccessKeyId();
                        ossConfig.AccessKeySecret = zimInitRes.getAccessKeySecret();
                        ossConfig.SecurityToken = zimInitRes.getSecurityToken();
                        // A null or empty bucket name is replaced by the literal emptyBucketName,
                        // so the field is never left empty.
                        if (TextUtils.isEmpty(zimInitRes.getBucketName())) {
                            ossConfig.BucketName = "emptyBucketName";
                        } else {
                            ossConfig.BucketName = zimInitRes.getBucketName();
                        }
                        ossConfig.FileNamePrefix = zimInitRes.getFileName();
                        ossConfig.OssEndPoint = zimInitRes.getOssEndPoint();
                        ossConfig.useOSSAsPossible = true;
                        ossConfig.backupOssEndPoint = zimInitRes.getBackupOssEndPoint();
                        ossConfig.backupBucketName = zimInitRes.getBackupBucketName();
                        //set ossConfig
                        com.veldavan.face.FaceVerifyManager.getInstance().setOssConfig(ossConfig);
                        // A null WishConfig.parse result leaves wishControlBiz null. Both the wish
                        // and OSS settings are embedded as JSON strings inside resultObject, which
                        // is then serialised again as the "data" entry handed to onSuccess.
                        WishConfig wishConfig = WishConfig.parse(zimInitRes.getWishContent(), zimInitRes.getControlConfig());
                        zimInitRes.resultObject.wishControlBiz = wishConfig != null ? JSONObject.toJSONString(wishConfig) : null;
                        zimInitRes.resultObject.ossConfigBiz = JSONObject.toJSONString(ossConfig);
                        Map<String, Object> params = new HashMap<>();
                        params.put("data", JSONObject.toJSONString(zimInitRes.resultObject));
                        requestCallback.onSuccess(params);
                    }
                } else {
                    // A null or invalid reply is reported as NET_RESPONSE_INVALID with the raw
                    // reply as the message.
                    APICallback requestCallback3 = requestCallback;
                    if (requestCallback3 != null) {
                        requestCallback3.onError("NET_RESPONSE_INVALID", jsonResult, null);
                    }
                }
            }
        });
        // True here means the request was handed to PopNetHelper.a, whatever its outcome.
        return true;
    }

    @Override
    public boolean onRequestData(Map<String, Object> requestMap, APICallback<Map<String, Object>> callback) {
        Map<String, Object> map = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(requestMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        APICallback<Map<String, Object>> resultCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");
        if (resultCallback != null){
            resultCallback.onSuccess(null);
        }
        return true;
    }

    @Override
    public boolean onRequestRetry(Map<String, Object> requestMap, APICallback<Map<String, Object>> callback) {
        Map<String, Object> map = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(requestMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        APICallback<Map<String, Object>> resultCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");
        if (resultCallback != null)
            resultCallback.onSuccess(null);
        return true;
    }

    @Override
    public boolean onRequestCancel(Map<String, Object> requestMap, APICallback<Map<String, Object>> callback) {
        Map<String, Object> map = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(requestMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        APICallback<Map<String, Object>> resultCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        if (map == null) {
            return false;
        }

        // The device is released before the request is built, so this happens even if building or
        // sending fails later.
        SecurityDevice.reportLog(SecurityDevice.CODE_B, null);
        SecurityDevice.releaseDevice();

        RequestParams params = (RequestParams) ZeusTransformUtils.preCheckCast(map.get("validateParams"), RequestParams.class, "com.bytedance.minigame.transfer.plugin");
        Boolean ossErrorRetry = (Boolean) ZeusTransformUtils.preCheckCast(map.get("ossErrorRetry"), Boolean.class, "com.bytedance.minigame.transfer.plugin");
        String action = "VerifyDeviceSecurity";

        Map<String, String> args = new HashMap<String, String>();
        // Unlike startVerify, CertifyData here is the whole getData() string, not its zimData
        // field.
        args.put("CertifyId", params.getZimId());
        args.put("CertifyData", params.getData());

        JSONObject ext = new JSONObject();
        // When OCR info exists, its name and number are sent as the confirmed certificate name and
        // number.
        if (params.getOcrInfo() != null) {
            ext.put("confirmCertName", params.getOcrInfo().name);
            ext.put("confirmCertNo", params.getOcrInfo().num);
        }
        // videoFileName and videoFileMd5 are added together, only when getImageName is non-empty;
        // the Md5 entry holds getImageFormat.
        if (!TextUtils.isEmpty(params.getImageName())) {
            ext.put("videoFileName", params.getImageName());
            ext.put("videoFileMd5", params.getImageFormat());
        }
        // finalBucket carries FaceVerifyManager's current error code on every call.
        ext.put("finalBucket", FaceVerifyManager.getInstance().getErrorCode());

        String metaInfo = params.getMetaInfo();
        if (!TextUtils.isEmpty(metaInfo)) {
            ext.put("metaInfo", metaInfo);
        }
        AndroidClientConfig clientConfig = FaceVerifyManager.getInstance().getClientConfig();
        // When the client config's navi asks for the rare-character UI, the two extra values are
        // sent as cert_name and cert_no and then cleared to empty strings, so a later call sends
        // empty values unless they are set again.
        if (clientConfig != null && clientConfig.getNavi() != null && clientConfig.getNavi().isNeedRareCharUi()) {
            ext.put("cert_name", FaceVerifyManager.getInstance().getExtraInfoA());
            FaceVerifyManager.getInstance().setExtraInfoA("");
            ext.put("cert_no", FaceVerifyManager.getInstance().getExtraInfoB());
            FaceVerifyManager.getInstance().setExtraInfoB("");
        }
        // Only when ossErrorRetry is true: each upload task whose id is 0, 3 or 4 and whose file
        // name ends in ".jpeg" is added to base64Info under its file name with its content in
        // Base64. The match is case-sensitive, so "a.JPEG" or "a.jpg" is skipped.
        if (ossErrorRetry != null && ossErrorRetry) {
            JSONObject base64Info = new JSONObject();
            ArrayList<UploadManager.UploadTask> uploadTasks = UploadManager.getInstance().getTasks();
            if (uploadTasks != null && !uploadTasks.isEmpty()) {
                for (int i = 0; i < uploadTasks.size(); i++) {
                    int taskStatus = ((UploadManager.UploadTask) ZeusTransformUtils.preCheckCast(uploadTasks.get(i), UploadManager.UploadTask.class, "com.bytedance.minigame.transfer.plugin")).id;
                    if (taskStatus == 0 || taskStatus == 3 || taskStatus == 4) {
                        String name = ((UploadManager.UploadTask) ZeusTransformUtils.preCheckCast(uploadTasks.get(i), UploadManager.UploadTask.class, "com.bytedance.minigame.transfer.plugin")).fileName;
                        if (name != null && name.endsWith(".jpeg")) {
                            base64Info.put(((UploadManager.UploadTask) ZeusTransformUtils.preCheckCast(uploadTasks.get(i), UploadManager.UploadTask.class, "com.bytedance.minigame.transfer.plugin")).fileName, JsonUtils.toBase64(((UploadManager.UploadTask) ZeusTransformUtils.preCheckCast(uploadTasks.get(i), UploadManager.UploadTask.class, "com.bytedance.minigame.transfer.plugin")).content));
                        }
                    }
                }
                // base64Info is sent whenever the task list is non-empty, as "{}" if no task
                // matched; a null or empty list sends no base64Info at all.
                args.put("base64Info", base64Info.toJSONString());
            }
        }
        args.put("ExtInfo", ext.toJSONString());
        // Same cL switch as startVerify: VerifyDeviceSecurity with AppVersion 2021-07-01, or
        // VerifyDevice without it.
        initConfig();
        if (!PopNetHelper.cL(params.getZimId())) {
            args.put("AppVersion", "2021-07-01");
        } else {
            action = "VerifyDevice";
        }

        final long startTime = System.currentTimeMillis();
        try {
            if (LogUtils.needLog()) {
                LogUtils.save(params.getZimId(), action, args.toString());
            }
        } catch (Throwable throwable) {
        }

        final RequestParams requestParams = params;
        final String str = action;
        final APICallback<Map<String, Object>> requestCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(resultCallback, APICallback.class, "com.bytedance.minigame.transfer.plugin");
        PopNetHelper.a(networkEnv, action, "2019-03-07", args, null, new FacadeVerifyCallback() {
            @Override
            public void onError(int code, String msg, Object extObj, String ext) {
                if (requestCallback != null) {
                    // Transport failures pass the numeric code on as a string with the transport's
                    // message.
                    requestCallback.onError(String.valueOf(code), msg, null);
                }
            }

            @Override
            public void onSuccess(int code, String jsonResult, Object extObj, String ext) {
                long costTime = System.currentTimeMillis() - startTime;
                // The whole raw reply and the elapsed time are recorded before the reply is
                // parsed.
                RecordService.getInstance().recordEvent(2, "VerifyDeviceResOK", "status", "true", "content", jsonResult, "verifyCost", String.valueOf(costTime));
                try {
                    if (LogUtils.needLog()) {
                        LogUtils.save(requestParams.getZimId(), str, jsonResult);
                    }
                } catch (Throwable throwable) {
                }
                ZimValidateRes zimValidateRes = (ZimValidateRes) ZeusTransformUtils.preCheckCast(JsonUtils.parseObject(jsonResult, ZimValidateRes.class), ZimValidateRes.class, "com.bytedance.minigame.transfer.plugin");
                // Code 2003 is reported as onError("2003", raw reply, "SERVER") and handling
                // stops.
                if (zimValidateRes != null && "2003".equals(zimValidateRes.Code)) {
                    APICallback requestCallback2 = requestCallback;
                    if (requestCallback2 != null) {
                        requestCallback2.onError("2003", jsonResult, "SERVER");
                    }
                    return;
                }
                if (zimValidateRes != null && zimValidateRes.isValid()) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("data", JSONObject.toJSONString(zimValidateRes.ResultObject));
                    // The sub code is stored in FaceVerifyManager even when the callback is null.
                    FaceVerifyManager.getInstance().putExtra(zimValidateRes.getRetCodeSub(),zimValidateRes.getRetMessageSub());
                    if (requestCallback != null) {
                        requestCallback.onSuccess(params);
                    }
                } else {
                    APICallback requestCallback3 = requestCallback;
                    if (requestCallback3 != null) {
                        // Null or invalid replies become Z1043, with NET_RESPONSE_INVALID as the
                        // message and the raw reply as the third argument.
                        requestCallback3.onError("Z1043", "NET_RESPONSE_INVALID", jsonResult);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public boolean onRequestComplete(Map<String, Object> requestMap, APICallback<Map<String, Object>> callback) {
        Map<String, Object> map = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(requestMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        APICallback<Map<String, Object>> resultCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        if (map == null) {
            return false;
        }
        String zimId = (String) ZeusTransformUtils.preCheckCast(map.get("zimId"), String.class, "com.bytedance.minigame.transfer.plugin");
        String ossFileName = (String) ZeusTransformUtils.preCheckCast(map.get("ossFileName"), String.class, "com.bytedance.minigame.transfer.plugin");
        Boolean isFront = (Boolean) ZeusTransformUtils.preCheckCast(map.get("isFront"), Boolean.class, "com.bytedance.minigame.transfer.plugin");
        String action;
        String ocrBitmap64 = (String) ZeusTransformUtils.preCheckCast(map.get("ocrBitmap64"), String.class, "com.bytedance.minigame.transfer.plugin");
        Map<String, String> args = new HashMap<String, String>();
        // When ocrBitmap64 is present the image travels inline as base64Info, a JSON object with
        // ossFileName as its only key.
        if (ocrBitmap64 != null) {
            JSONObject base64Info = new JSONObject();
            base64Info.put(ossFileName, ocrBitmap64);
            args.put("base64Info", base64Info.toJSONString());
        }

        // AppVersion starts as 2020-02-07; HashMap.put below replaces it with 2021-07-01 when cL
        // returns false (OcrDeviceSecurity), and it stays 2020-02-07 for OcrDevice.
        args.put("AppVersion", "2020-02-07");
        args.put("CertifyId", zimId);
        args.put("FileName", ossFileName);
        // isFront is unboxed here: true selects OCR_ID_FACE, false OCR_ID_NATIONAL_EMBLEM.
        if (isFront) {
            args.put("Side", "OCR_ID_FACE");
        } else {
            args.put("Side", "OCR_ID_NATIONAL_EMBLEM");
        }
        // The data entry is turned into text and parsed as JSON; only its externParam string is
        // used, and it is sent as ExtInfo when non-empty.
        Object data = map.get("data");
        JSONObject dataObj = (JSONObject) ZeusTransformUtils.preCheckCast(JSONObject.parse(data != null ? String.valueOf(data) : ""), JSONObject.class, "com.bytedance.minigame.transfer.plugin");
        String externParam = dataObj != null ? dataObj.getString("externParam") : null;
        if (!TextUtils.isEmpty(externParam)) {
            args.put("ExtInfo", externParam);
        }
        initConfig();
        if (!PopNetHelper.cL(zimId)) {
            args.put("AppVersion", "2021-07-01");
            action = "OcrDeviceSecurity";
        } else {
            action = "OcrDevice";
        }

        System.currentTimeMillis();

        try {
            if (LogUtils.needLog()) {
                LogUtils.save(zimId, action, args.toString());
            }
        } catch (Throwable throwable) {
        }

        final String certifyId = zimId;
        final String str = action;
        final APICallback<Map<String, Object>> requestCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(resultCallback, APICallback.class, "com.bytedance.minigame.transfer.plugin");
        PopNetHelper.a(networkEnv, action, "2019-03-07", args, null, new FacadeVerifyCallback() {
            @Override
            public void onError(int code, String msg, Object extObj, String ext) {
                if (requestCallback != null) {
                    requestCallback.onError(String.valueOf(code), msg, null);
                }
            }

            @Override
            public void onSuccess(int code, String jsonResult, Object extObj, String ext) {
                try {
                    if (LogUtils.needLog()) {
                        LogUtils.save(certifyId, str, jsonResult);
                    }
                } catch (Throwable throwable) {
                }

                ZimOcrIdentifyRes zimOcrIdentifyRes = (ZimOcrIdentifyRes) ZeusTransformUtils.preCheckCast(JsonUtils.parseObject(jsonResult, ZimOcrIdentifyRes.class), ZimOcrIdentifyRes.class, "com.bytedance.minigame.transfer.plugin");
                // Before any outcome is chosen, an empty name or num in OcrInfo is filled from
                // certName or certNo, so with name empty and certName set, the returned JSON has
                // name equal to certName.
                if (zimOcrIdentifyRes != null && zimOcrIdentifyRes.ResultObject != null && zimOcrIdentifyRes.ResultObject.OcrInfo != null) {
                    OCRInfo ocrInfo = zimOcrIdentifyRes.ResultObject.OcrInfo;
                    if (TextUtils.isEmpty(ocrInfo.name) && ocrInfo.certName != null) {
                        ocrInfo.name = ocrInfo.certName;
                    }
                    if (TextUtils.isEmpty(ocrInfo.num) && ocrInfo.certNo != null) {
                        ocrInfo.num = ocrInfo.certNo;
                    }
                }

                // Code 2003 is reported as onError("2003", raw reply, "SERVER") and handling
                // stops.
                if (zimOcrIdentifyRes != null && "2003".equals(zimOcrIdentifyRes.Code)) {
                    APICallback requestCaback2 = requestCallback;
                    if (requestCaback2 != null) {
                        requestCaback2.onError("2003", jsonResult, "SERVER");
                    }
                    return;
                }

                // The sub code is stored whenever ResultObject exists, even if the reply then
                // fails isValid.
                if (zimOcrIdentifyRes != null && zimOcrIdentifyRes.ResultObject != null) {
                    com.veldavan.face.FaceVerifyManager.getInstance().putExtra(zimOcrIdentifyRes.ResultObject.RetCodeSub, zimOcrIdentifyRes.ResultObject.RetMessageSub);
                }

                if (requestCallback != null) {
                    // Valid replies return ResultObject as JSON under "data"; anything else, a
                    // null parse included, becomes Z1042 with the raw reply and "SERVER".
                    if (zimOcrIdentifyRes != null && zimOcrIdentifyRes.isValid()) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("data", JSONObject.toJSONString(zimOcrIdentifyRes.ResultObject));
                        requestCallback.onSuccess(params);
                    } else {
                        requestCallback.onError("Z1042", jsonResult, "SERVER");
                    }
                }
            }
        });
        return true;
    }

    @Override
    public boolean onRequestFailed(Map<String, Object> requestMap, APICallback<Map<String, Object>> callback) {
        Map<String, Object> map = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(requestMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        APICallback<Map<String, Object>> resultCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        if (map == null) {
            return false;
        }
        List logsAll = (List) ZeusTransformUtils.preCheckCast(map.get("logs"), List.class, "com.bytedance.minigame.transfer.plugin");
        // When logging is on, each log line is saved under the current zim id with its sixteenth
        // comma-separated field (index 15) as the label, so fields f0 to f15 label the line f15. A
        // line with fewer than sixteen fields throws; the inner catch records it and the remaining
        // lines are not saved, but the upload still runs.
        try {
            if (LogUtils.needLog()) {
                try {
                    for (Object log : logsAll) {
                        String str = (String) ZeusTransformUtils.preCheckCast(log, String.class, "com.bytedance.minigame.transfer.plugin");
                        LogUtils.save(FaceVerifyManager.getInstance().getZimId(), str.split(",")[15], str);
                    }
                } catch (Throwable th) {
                    RecordService.getInstance().recordException(th);
                }
            }
        } catch (Throwable th2) {
        }

        // BizType, AppVersion and the API version are fixed here with no cL switch; the whole logs
        // list is serialised to JSON as UploadInfos.
        Map<String, String> args = new HashMap<String, String>();
        args.put("BizType", "ALIYUN_CLOUD_AUTH");
        args.put("AppVersion", "2020-11-12");
        args.put("UploadInfos", JsonUtils.toJsonString(logsAll));
        initConfig();
        final APICallback<Map<String, Object>> requestCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(resultCallback, APICallback.class, "com.bytedance.minigame.transfer.plugin");
        final Map<String, Object> params = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(map, Map.class, "com.bytedance.minigame.transfer.plugin");
        PopNetHelper.a(this.networkEnv, "UploadDeviceInfos", "2020-11-12", args, null, new FacadeVerifyCallback() {
            @Override
            public void onError(int code, String msg, Object extObj, String ext) {
                APICallback callback = requestCallback;
                if (callback != null) {
                    callback.onError(String.valueOf(code), msg, null);
                }
            }

            @Override
            public void onSuccess(int code, String jsonResult, Object extObj, String ext) {
                APICallback callback = requestCallback;
                if (callback != null) {
                    // Success returns the original request map, not the server reply.
                    callback.onSuccess(params);
                }
            }
        });
        return true;
    }

    @Override
    public boolean onRequestTimeout(Map<String, Object> requestMap, APICallback<Map<String, Object>> callback) {
        Map<String, Object> map = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(requestMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        APICallback<Map<String, Object>> resultCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        // A null map, a missing ossConfig entry or an entry that is not an OSSConfig all give
        // onError(null, "NULL", null) and a false return.
        if (map != null && map.containsKey("ossConfig")) {
            Object ossConfigObj = map.get("ossConfig");
            if (!ZeusTransformUtils.instanceOf(ossConfigObj, OSSConfig.class)) {
                if (resultCallback != null) {
                    resultCallback.onError(null, "NULL", null);
                }
                return false;
            }
            OSSConfig ossConfig = (OSSConfig) ZeusTransformUtils.preCheckCast(ossConfigObj, OSSConfig.class, "com.bytedance.minigame.transfer.plugin");
            String fileName = (String) ZeusTransformUtils.preCheckCast(map.get("fileName"), String.class, "com.bytedance.minigame.transfer.plugin");
            byte[] bytes = (byte[]) map.get("fileContent");
            // OssUploader.upload returns its result to this method, so the callback gets success
            // with a null result, the uploader's errMsg, or "NULL" when no result came back.
            OssUploader.UploadResult uploadResult = OssUploader.upload(ossConfig.OssEndPoint, ossConfig.AccessKeyId, ossConfig.AccessKeySecret, ossConfig.SecurityToken, ossConfig.BucketName, fileName, bytes);
            if (uploadResult != null) {
                if (resultCallback != null) {
                    if (uploadResult.success) {
                        resultCallback.onSuccess(null);
                    } else {
                        resultCallback.onError(null, uploadResult.errMsg, null);
                    }
                }
            } else if (resultCallback != null) {
                resultCallback.onError(null, "NULL", null);
            }
            // True means an upload was attempted, whether or not it succeeded.
            return true;
        }
        if (resultCallback != null) {
            resultCallback.onError(null, "NULL", null);
        }
        return false;
    }

    @Override
    public void onRequestInit(Context context, Map<String, Object> requestMap) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        Map<String, Object> map = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(requestMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        if (map != null) {
            Object networkEnvParam = map.get("networkEnv");
            if (networkEnvParam != null && ZeusTransformUtils.instanceOf(networkEnvParam, NetworkEnv.class)) {
                this.networkEnv = (NetworkEnv) ZeusTransformUtils.preCheckCast(networkEnvParam, NetworkEnv.class, "com.bytedance.minigame.transfer.plugin");
            }
        }
    }

    @Override
    public boolean onRequestSubmit(Map<String, Object> requestMap, APICallback<Map<String, Object>> callback) {
        Map<String, Object> map = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(requestMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        APICallback<Map<String, Object>> resultCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");

        if (map == null) {
            return false;
        }
        // Any Throwable while reading the entries or starting the request is swallowed, and false
        // is returned even when the map was non-null and the request was started.
        try {
            RequestParams params = (RequestParams) ZeusTransformUtils.preCheckCast(map.get("validateParams"), RequestParams.class, "com.bytedance.minigame.transfer.plugin");
            RequestCallback zimValidateCallback = (RequestCallback) ZeusTransformUtils.preCheckCast(map.get("zimValidateCallback"), RequestCallback.class, "com.bytedance.minigame.transfer.plugin");
            startVerify(params, zimValidateCallback);
        } catch (Throwable th) {
        }

        return false;
    }

    @Override
    public boolean onRequestPause(Map<String, Object> requestMap, APICallback<Map<String, Object>> callback) {
        Map<String, Object> map = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(requestMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        APICallback<Map<String, Object>> resultCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");
        return false;
    }

    @Override
    public boolean onRequestResume(Map<String, Object> requestMap, APICallback<Map<String, Object>> callback) {
        Map<String, Object> map = (Map<String, Object>) ZeusTransformUtils.wrapperContextForParams(requestMap, Map.class, "com.bytedance.minigame.transfer.plugin");
        APICallback<Map<String, Object>> resultCallback = (APICallback<Map<String, Object>>) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");
        return false;
    }
}
