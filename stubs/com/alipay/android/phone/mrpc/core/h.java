/*
 * Stand-in for the mobile RPC library (com.alipay.android.phone.mrpc), which is not served here.
 * A service proxy posts each call to the gateway set in the config: the body is
 * {"operationType": "Service.method", "requestData": [arguments]} as JSON, and the answer's JSON
 * is read as the method's return type. A call that fails throws.
 */
package com.alipay.android.phone.mrpc.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Proxy;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class h implements w {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Gson gson = new Gson();

    public h(Context context) {
    }

    @Override
    public <T> T a(Class<T> service, aa config) {
        Object proxy = Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, (self, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            JsonObject body = new JsonObject();
            body.addProperty("operationType", service.getSimpleName() + "." + method.getName());
            body.add("requestData", gson.toJsonTree(args == null ? new Object[0] : args));
            Request request = new Request.Builder().url(config.url)
                    .post(RequestBody.create(MediaType.parse("application/json"), body.toString())).build();
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IllegalStateException("rpc " + response.code());
                }
                return gson.fromJson(response.body().string(), method.getGenericReturnType());
            }
        });
        return service.cast(proxy);
    }
}
