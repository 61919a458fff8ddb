package com.bytedance.ttnet.utils;

import android.util.Pair;

import com.bytedance.frameworks.baselib.network.http.util.s;
import com.bytedance.retrofit2.ah;
import com.bytedance.retrofit2.b.b_2;
import com.bytedance.retrofit2.c.a_2;
import com.bytedance.retrofit2.c.aa;
import com.bytedance.retrofit2.c.ag;
import com.bytedance.retrofit2.c.l;
import com.bytedance.retrofit2.c.y;
import com.bytedance.retrofit2.f_2;
import com.bytedance.retrofit2.i;
import com.bytedance.retrofit2.mime.h;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MelveRenProtocolUtil {

    /**
     * 同步发送协议请求。
     * @param host     请求Host
     * @param pathAndQuery   请求路径
     * @param headers  需要指定的header，可以null
     */
    public static void sendProtocolRequest(String host, String pathAndQuery, Map<String, String> cookies, Map<String, String> headers) {
        cookies = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(cookies, Map.class, "com.bytedance.minigame.transfer.plugin");
        headers = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
        String urlReal = "https://" + host + pathAndQuery;
        Pair<String, String> cmdPair = s.n(urlReal, cookies);
        String url = (String)ZeusTransformUtils.preCheckCast(cmdPair.first, String.class, "com.bytedance.minigame.transfer.plugin");
        String cmd = (String)ZeusTransformUtils.preCheckCast(cmdPair.second, String.class, "com.bytedance.minigame.transfer.plugin");
        ah retrofit2 = RetrofitUtils.getRetrofit(url);
        // When no Retrofit instance exists for the URL, the method returns quietly, sending
        // nothing and reporting nothing.
        if (retrofit2 == null) {
            return;
        }

        Service service = (Service)ZeusTransformUtils.preCheckCast(retrofit2.create(Service.class), Service.class, "com.bytedance.minigame.transfer.plugin");
        List<b_2> headerList = new ArrayList<>();
        // The two fixed headers always come first. Caller entries are appended after them in map
        // iteration order, and a caller entry with the same name is added alongside rather than
        // replacing one.
        headerList.add(new b_2("x-melveren-protocol-handler", "1"));
        headerList.add(new b_2("x-metasec-bypass-melveren-features", "1"));
        // 其他header
        if (headers != null && !headers.isEmpty()) {
            for(Object kv : headers.entrySet()) {
                Map.Entry<String, String> oneHead = (Map.Entry<String, String>)ZeusTransformUtils.preCheckCast(kv, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                headerList.add(new b_2((String)ZeusTransformUtils.preCheckCast(oneHead.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), (String)ZeusTransformUtils.preCheckCast(oneHead.getValue(), String.class, "com.bytedance.minigame.transfer.plugin")));
            }
        }

        f_2<h> call = service.getCall(cmd, cookies, false, headerList);
        try {
            // Any exception is printed and swallowed, so the caller cannot tell success from
            // failure; cancel in finally runs on both paths.
            call.bax();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            call.cancel();
        }
    }

    /**
     * 异步发送协议请求。
     * @param host     请求Host
     * @param pathAndQuery   请求路径
     * @param headers  需要指定的header，可以null
     */
    public static void sendProtocolRequestAsync(String host, String pathAndQuery, Map<String, String> cookies, Map<String, String> headers, i<h> callback) {
        cookies = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(cookies, Map.class, "com.bytedance.minigame.transfer.plugin");
        headers = (Map<String, String>)ZeusTransformUtils.wrapperContextForParams(headers, Map.class, "com.bytedance.minigame.transfer.plugin");
        callback = (i<h>)ZeusTransformUtils.wrapperContextForParams(callback, i.class, "com.bytedance.minigame.transfer.plugin");
        String urlReal = "https://" + host + pathAndQuery;
        Pair<String, String> cmdPair = s.n(urlReal, cookies);
        String url = (String)ZeusTransformUtils.preCheckCast(cmdPair.first, String.class, "com.bytedance.minigame.transfer.plugin");
        String cmd = (String)ZeusTransformUtils.preCheckCast(cmdPair.second, String.class, "com.bytedance.minigame.transfer.plugin");
        ah retrofit2 = RetrofitUtils.getRetrofit(url);
        // Returning here means callback is never invoked, so a caller waiting on it gets no reply
        // at all.
        if (retrofit2 == null) {
            return;
        }

        Service service = (Service)ZeusTransformUtils.preCheckCast(retrofit2.create(Service.class), Service.class, "com.bytedance.minigame.transfer.plugin");
        List<b_2> headerList = new ArrayList<>();
        headerList.add(new b_2("x-melveren-protocol-handler", "1"));
        headerList.add(new b_2("x-metasec-bypass-melveren-features", "1"));
        // 其他header
        if (headers != null && !headers.isEmpty()) {
            for(Object kv : headers.entrySet()) {
                Map.Entry<String, String> oneHead = (Map.Entry<String, String>)ZeusTransformUtils.preCheckCast(kv, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                headerList.add(new b_2((String)ZeusTransformUtils.preCheckCast(oneHead.getKey(), String.class, "com.bytedance.minigame.transfer.plugin"), (String)ZeusTransformUtils.preCheckCast(oneHead.getValue(), String.class, "com.bytedance.minigame.transfer.plugin")));
            }
        }

        // The call is handed to a with the wrapped callback, and the method returns without
        // waiting.
        service.getCall(cmd, cookies, false, headerList).a(callback);
    }

    /**
     * Instances come only from retrofit2.create in the methods above, and each use passes cmd, the
     * cookie map, false and the header list.
     */
    public interface Service {
        @com.bytedance.retrofit2.c.h
        @y(3)
        f_2<h> getCall(@ag String url, @aa(beg = true) Map<String, String> params, @a_2 boolean option, @l List<b_2> headers);
    }
}
