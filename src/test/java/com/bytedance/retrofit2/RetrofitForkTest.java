package com.bytedance.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.melveren.utils.RetrofitUtils;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.intercept.Interceptor;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class RetrofitForkTest {
    static final String BASE = "https://api.example/";

    static class Item {
        String name;
        int count;
    }

    interface ItemApi {
        @POST("network-test/items")
        Call<Item> add(@HeaderList List<Header> headers, @Body Item item);

        @GET("/network-test/items")
        Call<String> find(@Query("name") String name);

        @FormUrlEncoded
        @POST("/network-test/items")
        Call<Item> addForm(@FieldMap Map<String, String> fields);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
        // Keeps what it is sent and answers with the stored item.
        LocalServer.register("/network-test/items", request -> {
            if ("POST".equals(request.method)) {
                STORED.add(request.text().isEmpty() ? new com.google.gson.Gson().toJson(request.form()) : request.text());
            }
            return LocalServer.Response.json(STORED.isEmpty() ? "{}" : STORED.get(STORED.size() - 1));
        });
    }

    static final List<String> STORED = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Test
    public void syncCall() {
        ItemApi api = RetrofitUtils.createService(BASE, ItemApi.class);
        Response2<String> r = api.find("x").execute();
        assertEquals(200, r.code());
    }

    @Test
    public void jsonBodyGoesOutThroughOkHttpAndComesBackOnTheMainThread() {
        Interceptor tagging = chain -> {
            List<Header> headers = new java.util.ArrayList<>(chain.request().getHeaders());
            headers.add(new Header("X-Tag", "fork"));
            return chain.proceed(chain.request().newBuilder().headers(headers).build());
        };
        RetrofitUtils.addInterceptor(tagging);
        try {
            ItemApi api = RetrofitUtils.createService(BASE, ItemApi.class);
            Item item = new Item();
            item.name = "apple";
            item.count = 3;
            AtomicReference<Response2<Item>> result = new AtomicReference<>();
            AtomicReference<Thread> thread = new AtomicReference<>();
            api.add(Collections.singletonList(new Header("X-Caller", "test")), item).enqueue(new Callback<Item>() {
                @Override
                public void onFailure(Call<Item> call, Throwable th) {
                    throw new AssertionError(th);
                }

                @Override
                public void onResponse(Call<Item> call, Response2<Item> response) {
                    thread.set(Thread.currentThread());
                    result.set(response);
                }
            });
            for (int i = 0; i < 100 && result.get() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                try { Thread.sleep(20); } catch (InterruptedException ignored) { }
            }
            assertNotNull(result.get());
            assertEquals(Looper.getMainLooper().getThread(), thread.get());
            assertEquals("apple", result.get().getBody().name);
        } finally {
            RetrofitUtils.removeInterceptor(tagging);
        }
    }
}
