/*
 * Holds process-wide static settings for request tickets and event forwarding. addReqTicketHeader
 * appends an X-SS-REQ-TICKET header with the current time in milliseconds when the request host
 * ends with the configured suffix. It does this only while the volatile enabled flag, true by
 * default, is set. The event and callback listeners are static slots filled by callers, and the
 * dispatch methods forward to the event listener when one is set and otherwise do nothing.
 */
package com.bytedance.ttnet.utils;

import com.bytedance.frameworks.baselib.network.http.util.q;
import com.bytedance.retrofit2.RetrofitMetrics;
import com.bytedance.retrofit2.b.b_2;
import com.bytedance.ttnet.MelveRenHostSuffixes;
import com.bytedance.ttnet.event.EventData;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.List;

import org.json.JSONObject;

public class ReqTicketManager {

    public interface CallbackListener {
        void onCallback(String returnedReqTicket, EventData fileDownloadHandler);
    }

    public interface EventListener {

        void onEventWithResult(String category, String tag, String label, EventData fileDownloadHandler);

        void onEvent(String category, String tag, int isUpload, boolean isMirror, JSONObject tt_extra_json);
    }

    public static final String REQ_TICKET_HEADER = "X-SS-REQ-TICKET";
    private static EventListener eventListener = null;
    private static ReqTicketManager.CallbackListener callbackListener = null;
    /**
     * Volatile so a setEnable call on one thread is seen by requests built on other threads.
     */
    private static volatile boolean enabled = true;

    public ReqTicketManager() {
    }

    // 请求Host匹配时，以当前时间戳作为 X-SS-REQ-TICKET 头加入请求
    public static void addReqTicketHeader(String url, List<b_2> requestHeaders, RetrofitMetrics retrofitMetrics) {
        requestHeaders = (List)ZeusTransformUtils.wrapperContextForParams(requestHeaders, List.class, "com.bytedance.minigame.transfer.plugin");
        if (enabled) {
            // bcE and bcF bracket the header work; bcF sits after the try, so it runs even when
            // the work throws, and retrofitMetrics must be non-null whenever enabled is true.
            retrofitMetrics.bcE();

            try {
                String lastUrl = null;
                // Any Throwable from here on, such as a null host reaching endsWith, is swallowed
                // and no header is added.
                String host = q.safeCreateUri(url).getHost();
                if (host.endsWith(MelveRenHostSuffixes.getHostSuffix())) {
                    lastUrl = String.valueOf(System.currentTimeMillis());
                }

                // lastUrl stays null unless the host matched, and the header is added only when jL
                // returns false for it.
                if (!com.bytedance.common.utility.q.jL(lastUrl)) {
                    requestHeaders.add(new b_2("X-SS-REQ-TICKET", lastUrl));
                }
            } catch (Throwable throwable) {
                // ignore
            }

            retrofitMetrics.bcF();
        }

    }

    public static void dispatchEvent(String category, String tag, String label, EventData result) {
        // Reading the field once into a local means a concurrent setEventListener(null) cannot
        // cause a null dereference between the check and the call.
        EventListener tmp = eventListener;
        if (tmp != null) {
            tmp.onEventWithResult(category, tag, label, result);
        }
    }

    public static void dispatchEventWithJson(String category, String tag, int label, boolean isDownload, JSONObject extra) {
        EventListener tmp = eventListener;
        if (tmp != null) {
            // The int and boolean are forwarded positionally, as isUpload and isMirror.
            tmp.onEvent(category, tag, label, isDownload, extra);
        }
    }

    public static ReqTicketManager.EventListener getEventListener() {
        return eventListener;
    }

    public static void setEventListener(ReqTicketManager.EventListener listener) {
        listener = (ReqTicketManager.EventListener)ZeusTransformUtils.wrapperContextForParams(listener, ReqTicketManager.EventListener.class, "com.bytedance.minigame.transfer.plugin");
        eventListener = listener;
    }

    public static ReqTicketManager.CallbackListener getCallbackListener() {
        return callbackListener;
    }

    public static void setCallbackListener(ReqTicketManager.CallbackListener listener) {
        listener = (ReqTicketManager.CallbackListener)ZeusTransformUtils.wrapperContextForParams(listener, ReqTicketManager.CallbackListener.class, "com.bytedance.minigame.transfer.plugin");
        callbackListener = listener;
    }

    public static void setEnable(boolean value) {
        enabled = value;
    }
}
