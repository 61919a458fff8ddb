/*
 * Builds analytics events for JS bridge activity and forwards them to CJPayCallBackCenter. Two
 * methods start from the common log params for a referring and a result page type, add their own
 * fields, and send the event. The third copies an arbitrary string map into a flat JSON event.
 * Every failure while building or sending is swallowed, so reporting never throws to the caller.
 */
package com.android.ttcjpaysdk.base.h5.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.android.ttcjpaysdk.base.CJPayCallBackCenter;
import com.android.ttcjpaysdk.base.utils.CJPayParamsUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ReportUtils {

    /**
     * Sent through onEvent, unlike the other two methods, which use onLogEvent. A failing put or
     * send is ignored and nothing else is reported.
     */
    public static void reportJsbRegister(String url, String isRegister, String ref_page_type, String res_page_type) {
        JSONObject object = CJPayParamsUtils.getCommonLogParams(ref_page_type, res_page_type);
        try {
            object.put("url", (Object)url);
            object.put("is_register", (Object)isRegister);
            CJPayCallBackCenter.getInstance().onEvent("wallet_rd_jsb_register", object);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Logs one bridge call under the fixed name wallet_rd_jsb_invoke.
     */
    public static void reportJsbInvoke(String method, String url, BridgeType bridgeType, Map<String, String> fields, String ref_page_type, String res_page_type) {

        JSONObject object;
        Map paramsMap = (Map) ZeusTransformUtils.wrapperContextForParams(fields, Map.class, "com.bytedance.minigame.transfer.plugin");
        try {
            object = CJPayParamsUtils.getCommonLogParams(ref_page_type, res_page_type);
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                String path = uri.getPath();
                object.put("host", (Object) host);
                object.put("path", (Object) path);
                object.put("url", (Object) url);
            }
            object.put("method", (Object) method);
            // is_web carries the enum's number, so Lynx sends 0 and Web sends 1. A null bridgeType
            // throws here inside the try, and the event is not sent.
            object.put("is_web", (Object) bridgeType.value);
            if (paramsMap != null)
                object.put("params", (Object)paramsMap.toString());
            CJPayCallBackCenter.getInstance().onLogEvent("wallet_rd_jsb_invoke", object);
        }
        catch (Exception exp) {
        }
    }

    /**
     * Sends under the caller's event name. Values go in as given and keys are cast to String.
     */
    public static void reportEvent(String eventName, Map<String, String> fields) {
        Map paramsMap = (Map) ZeusTransformUtils.wrapperContextForParams(fields, Map.class, "com.bytedance.minigame.transfer.plugin");
        JSONObject object = new JSONObject();
        if (paramsMap != null) {
            try {
                Iterator iterator = paramsMap.keySet().iterator();
                while (true) {
                    if (!iterator.hasNext())
                        break;

                    String key = (String) ZeusTransformUtils.preCheckCast(iterator.next(), String.class, "com.bytedance.minigame.transfer.plugin");
                    object.put(key, paramsMap.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached even if copying stopped on an exception, so the event carries the entries
            // copied so far. A null map skips the whole block and nothing is logged.
            CJPayCallBackCenter.getInstance().onLogEvent(eventName, object);
        }
    }

    /**
     * Identifies which kind of container made a bridge call; reportJsbInvoke reads only the
     * numeric value.
     */
    public enum BridgeType {

        Lynx(0, "lynx"), Web(1, "web");

        public String desc;
        public int value;

        private BridgeType(int value, String desc) {
            this.value = value;
            this.desc = desc;
        }
    }

}
