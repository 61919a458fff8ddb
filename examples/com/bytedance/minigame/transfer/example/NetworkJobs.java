package com.bytedance.minigame.transfer.example;

import android.app.Application;
import android.os.Looper;

import com.bytedance.common.utility.BaseHttpClient;
import com.bytedance.melveren.INetworkApi;
import com.bytedance.melveren.MelveRenInit;
import com.bytedance.melveren.utils.RetrofitUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.Response2;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.mime.TypedString;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import localserver.AnalyticsEndpoints;

import static org.robolectric.Shadows.shadowOf;

/**
 * The network part's jobs: an API call through the Retrofit fork and OkHttp to the local app log
 * server, answered on the main thread (T1); the legacy HTTP client that the network init installs
 * posting a gzip body (T3).
 */
final class NetworkJobs {
    static final String APP_LOG = "https://applog.analytics.example/service/2/app_log/";

    private NetworkJobs() {
    }

    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("http-api", () -> {
            JSONObject body = event("network_http_api");
            INetworkApi api = RetrofitUtils.createService(APP_LOG, INetworkApi.class);
            Call<String> call = api.postBody(-1, APP_LOG, new HashMap<String, String>(),
                    new TypedString(body.toString()), Collections.singletonList(new Header("Content-Type", "application/json")));
            AtomicReference<Object> result = new AtomicReference<>();
            AtomicReference<Boolean> onMain = new AtomicReference<>();
            call.enqueue(new Callback<String>() {
                @Override
                public void onFailure(Call<String> call, Throwable th) {
                    onMain.set(Looper.myLooper() == Looper.getMainLooper());
                    result.set(th);
                }

                @Override
                public void onResponse(Call<String> call, Response2<String> response) {
                    onMain.set(Looper.myLooper() == Looper.getMainLooper());
                    result.set(response);
                }
            });
            awaitOnMainLooper(result);
            if (!(result.get() instanceof Response2)) {
                return "failed: " + result.get();
            }
            Response2<?> response = (Response2<?>) result.get();
            return "HTTP " + response.code() + ", answer " + response.getBody() + ", callback on main thread: " + onMain.get()
                    + "; server holds " + count("network_http_api") + " such event(s)";
        });
        jobs.put("legacy-http", () -> {
            Application app = RuntimeEnvironment.getApplication();
            MelveRenInit.tryInitMelveRen(app, app, null, null, null, true);
            String answer = BaseHttpClient.getInstance().sendBytes(APP_LOG,
                    event("network_legacy_http").toString().getBytes(StandardCharsets.UTF_8), true, "application/json", false);
            return "client " + BaseHttpClient.getInstance().getClass().getSimpleName() + " answered " + answer
                    + "; server holds " + count("network_legacy_http") + " such event(s)";
        });
    }

    static JSONObject event(String name) throws Exception {
        return new JSONObject()
                .put("header", new JSONObject().put("aid", "network-example"))
                .put("event_v3", new JSONArray().put(new JSONObject().put("event", name).put("local_time_ms", System.currentTimeMillis())));
    }

    static int count(String name) {
        int count = 0;
        for (JSONObject event : AnalyticsEndpoints.EVENTS) {
            if (name.equals(event.optString("event"))) {
                count++;
            }
        }
        return count;
    }

    static void awaitOnMainLooper(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
