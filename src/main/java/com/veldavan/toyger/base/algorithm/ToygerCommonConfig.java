/*
 * Holds algorithm settings with fixed defaults and turns a parameter map into the extraConfig JSON
 * string. parseConfig takes an Upload object stored under "upload", puts its captureConfig at the
 * top level and its other properties under blobConfig, and adds the client extension string as
 * wlclientcfg. It always sets canContinueDetectAction to false.
 */
package com.veldavan.toyger.base.algorithm;

import com.alibaba.fastjson.JSONObject;
import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.config.Upload;
import com.veldavan.face.log.RecordService;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

public class ToygerCommonConfig {
    public int logLevel = 0;
    public int productCode = 0;
    public long useXNN = 0;
    public String extraConfig = "{}";

    /**
     * Any exception inside the try is recorded and swallowed, and keys put before it stay. For
     * example, a map whose "upload" value is not an Upload still yields wlclientcfg and
     * canContinueDetectAction. A failing client config lookup leaves only the upload keys and
     * canContinueDetectAction.
     */
    public void parseConfig(Map<String, Object> params){
        Map wlConfig = (Map) ZeusTransformUtils.wrapperContextForParams(params, Map.class, "com.bytedance.minigame.transfer.plugin");
        JSONObject extraJson = new JSONObject();

        try {
            if (wlConfig != null && wlConfig.containsKey("upload")){
                Object uploadObj = wlConfig.get("upload");
                if (ZeusTransformUtils.instanceOf(uploadObj, Upload.class)){
                    if (((Upload) ZeusTransformUtils.preCheckCast(uploadObj, Upload.class, "com.bytedance.minigame.transfer.plugin")).captureConfig != null) {
                        extraJson.put("captureConfig", ((Upload) ZeusTransformUtils.preCheckCast(uploadObj, Upload.class, "com.bytedance.minigame.transfer.plugin")).captureConfig);
                    }
                    // toJSON turns the Upload bean into a map of its properties; removing
                    // captureConfig keeps it from appearing both here and at the top level.
                    JSONObject jsonObject = (JSONObject) ZeusTransformUtils.preCheckCast(JSONObject.toJSON(uploadObj), JSONObject.class, "com.bytedance.minigame.transfer.plugin");
                    jsonObject.remove("captureConfig");
                    extraJson.put("blobConfig", jsonObject);
                }
            }
            extraJson.put("wlclientcfg", FaceVerifyManager.getInstance().getClientConfig().clientExtParamStr);
        }catch (Throwable e){
            RecordService.getInstance().recordException(e);
        }

        // Set after the try, so this key is present even when reading the map failed.
        extraJson.put("canContinueDetectAction", false);
        extraConfig = extraJson.toJSONString();
    }
}
