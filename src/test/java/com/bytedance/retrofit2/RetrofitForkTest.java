/*
 * Exercises the Retrofit-style stack in this package against one local-server handler registered
 * for the class, which records every request in RECEIVED and echoes it back. The await helper
 * enqueues a call and pumps the main looper until a response or failure arrives, and last() gives
 * the server's view of the call. The tests cover interceptor order and header changes, and the
 * error body of a 404. They also cover form and query encoding, the NetworkHub URL rewrite and
 * monitor hooks, and a streamed raw body being read into memory with its stream closed.
 */
package com.bytedance.retrofit2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.frameworks.baselib.network.http.HttpRequestContext;
import com.bytedance.frameworks.baselib.network.http.NetworkHub;
import com.bytedance.melveren.utils.RetrofitUtils;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Query;
import com.bytedance.retrofit2.b.RawCall;
import com.bytedance.retrofit2.b.RawResponse;
import com.bytedance.retrofit2.intercept.Interceptor;
import com.bytedance.retrofit2.mime.TypedInput;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class RetrofitForkTest {
    static final String BASE = "https://api.example/";
    /**
     * A copy-on-write list, so the server handler can add entries while a test reads the last one
     * without extra locking.
     */
    static final List<LocalServer.Request> RECEIVED = new CopyOnWriteArrayList<>();

    static class Item {
        String name;
        int count;
    }

    interface ItemApi {
        /**
         * Paths are written both with and without a leading slash; since BASE ends at the host
         * root, each of them reaches the /network-test/ handler.
         */
        @POST("network-test/items")
        Call<Item> add(@Body Item item);

        @GET("/network-test/missing")
        Call<Item> missing(@AddCommonParam boolean common);

        @FormUrlEncoded
        @POST("/network-test/form")
        Call<String> form(@Query("q") String query, @FieldMap Map<String, String> fields);

        @GET("/network-test/raw")
        Call<TypedInput> raw();
    }

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
        // Keeps what it is sent; answers the item it was sent, or 404 for an unknown path.
        LocalServer.register("/network-test/", request -> {
            RECEIVED.add(request);
            if (request.path.endsWith("/missing")) {
                return new LocalServer.Response(404, "text/plain", "no such item".getBytes());
            }
            // A form post is answered with the text of its decoded fields, quoted as a JSON
            // string. Any other path gets its own body back, so a posted Item returns as itself.
            return LocalServer.Response.json(request.path.endsWith("/form") ? "\"" + request.form() + "\"" : request.text());
        });
    }

    /**
     * Enqueues the call and polls for up to 300 rounds, each idling the main looper for 10 ms and
     * sleeping 10 ms of real time, because callbacks arrive on the main looper, which runs only
     * when idled. A failure or a timeout ends in an AssertionError showing what was received.
     */
    static <T> Response2<T> await(Call<T> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onFailure(Call<T> c, Throwable th) {
                result.set(th);
            }

            @Override
            public void onResponse(Call<T> c, Response2<T> response) {
                // Checks that responses are delivered on the main looper.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                result.set(response);
            }
        });
        for (int i = 0; i < 300 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException ignored) {
            }
        }
        // Both a Throwable from onFailure and a null after the wait fail here, so callers only
        // ever get a response.
        if (!(result.get() instanceof Response2)) {
            throw new AssertionError("no response: " + result.get());
        }
        @SuppressWarnings("unchecked")
        Response2<T> response = (Response2<T>) result.get();
        return response;
    }

    /**
     * The most recent request seen by the shared handler; it throws if none has arrived.
     */
    static LocalServer.Request last() {
        return RECEIVED.get(RECEIVED.size() - 1);
    }

    @Test
    public void apiCallGoesThroughTheInterceptorsAndOkHttpAndAnswersOnTheMainThread() throws Exception {
        com.bytedance.minigame.transfer.example.StartJobs.start();
        List<String> order = new CopyOnWriteArrayList<>();
        Interceptor global = chain -> {
            order.add("global");
            // Adds X-Tag to a copy of the header list and passes a rebuilt request on.
            List<Header> headers = new ArrayList<>(chain.request().getHeaders());
            headers.add(new Header("X-Tag", "fork"));
            return chain.proceed(chain.request().newBuilder().headers(headers).build());
        };
        Interceptor own = chain -> {
            order.add("own");
            return chain.proceed(chain.request());
        };
        // Registered through RetrofitUtils rather than on this instance, so the finally block
        // removes it even if an assertion fails.
        RetrofitUtils.addInterceptor(global);
        try {
            Retrofit2 retrofit = RetrofitUtils.createRetrofit(Collections.singletonList(own),
                    Collections.singletonList(com.bytedance.frameworks.baselib.network.http.gson.GsonConverterFactory.create()), null, null, BASE);
            Item item = new Item();
            item.name = "apple";
            item.count = 3;
            Response2<Item> response = await(retrofit.create(ItemApi.class).add(item));
            assertEquals("apple", response.getBody().name);
            assertEquals(3, response.getBody().count);
            assertEquals("fork", last().header("X-Tag"));
            assertEquals("POST", last().method);
            // The global interceptor runs before the instance's own one.
            assertEquals(List.of("global", "own"), order);
        } finally {
            RetrofitUtils.removeInterceptor(global);
        }
    }

    @Test
    public void errorStatusGivesAnErrorResponseWithTheUnconvertedBody() throws Exception {
        // A 404 is a response, not a failure: the body is null and the error body holds the
        // server's raw text, unconverted.
        Response2<Item> response = await(RetrofitUtils.createService(BASE, ItemApi.class).missing(false));
        assertFalse(response.isSuccessful());
        assertEquals(404, response.code());
        assertNull(response.getBody());
        assertEquals("no such item", new String(RetrofitUtils2.toByteArray(response.getErrorBody().openStream())));
    }

    @Test
    public void formFieldsAndQueryAreEncodedAndDecodedBack() {
        Response2<String> response = await(RetrofitUtils.createService(BASE, ItemApi.class)
                .form("a b&c", Map.of("name", "x=y & z")));
        assertTrue(response.isSuccessful());
        assertEquals("a b&c", last().query.get("q"));
        assertEquals("x=y & z", last().form().get("name"));
        assertTrue(last().header("Content-Type").startsWith("application/x-www-form-urlencoded"));
    }

    @Test
    public void commonParamsAndTheMonitorFollowTheNetworkHubHooks() {
        List<String> sampled = new CopyOnWriteArrayList<>();
        List<String> failed = new CopyOnWriteArrayList<>();
        // Installs a request client whose only active hook is rewriteUrl, which appends aid=1234
        // after a ? or an &, whichever the URL needs.
        NetworkHub.setRequestClient(new NetworkHub.HttpRequestClient<HttpRequestContext>() {
            @Override
            public String formatUrl(String url, boolean useIp, Object... args) {
                return url;
            }

            @Override
            public void reportSuccess(String url, long duration, HttpRequestContext context) {
            }

            @Override
            public void reportFailure(String url, Throwable throwable, long duration, HttpRequestContext context) {
            }

            @Override
            public void flushRequests() {
            }

            @Override
            public Map<String, String> getHeadersForType(int type) {
                return null;
            }

            @Override
            public void putCommonParams(Map<String, String> params, boolean hasTTReqHeader) {
            }

            @Override
            public String rewriteUrl(String url, boolean useIp) {
                // For example, .../form?q=q becomes .../form?q=q&aid=1234.
                return url + (url.contains("?") ? "&" : "?") + "aid=1234";
            }
        });
        NetworkHub.setApiMonitorListener(new NetworkHub.ApiMonitorListener<HttpRequestContext>() {
            @Override
            public void reportSample(long monitorId, long timestamp, String url, String apiTag, HttpRequestContext context) {
                sampled.add(url);
            }

            @Override
            public void reportError(long monitorId, long timestamp, String url, String apiTag, HttpRequestContext context, Throwable throwable) {
                failed.add(url);
            }
        });
        try {
            ItemApi api = RetrofitUtils.createService(BASE, ItemApi.class);
            await(api.form("q", Map.of()));
            // The form call already has the query q, and the rewrite added aid after it.
            assertEquals("1234", last().query.get("aid"));
            await(api.missing(false));
            // missing(false) asks for no common params, so the rewrite is skipped and aid is
            // absent.
            assertNull(last().query.get("aid"));
            // Both calls were sampled, including the 404, and none was reported as an error, so an
            // error status counts as a sample for the monitor.
            assertEquals(2, sampled.size());
            assertTrue(sampled.get(0), sampled.get(0).endsWith("aid=1234"));
            assertTrue(failed.isEmpty());
        } finally {
            // Resets both hooks so other tests run without the rewrite or the monitor.
            NetworkHub.setRequestClient(null);
            NetworkHub.setApiMonitorListener(null);
        }
    }

    @Test
    public void rawBodyOfAnOrdinaryGetIsReadIntoMemoryAndItsStreamClosed() throws Exception {
        AtomicBoolean closed = new AtomicBoolean();
        // A four-byte text body whose stream records being closed.
        TypedInput streamed = new TypedInput() {
            public String getMimeType() {
                return "text/plain";
            }

            public long length() {
                return 4;
            }

            public InputStream openStream() {
                return new ByteArrayInputStream("body".getBytes()) {
                    @Override
                    public void close() {
                        closed.set(true);
                    }
                };
            }
        };
        // A client that hands the body over as an open stream, as a streaming transport does.
        Retrofit2 retrofit = RetrofitUtils.createRetrofit(null, null, null, () -> request -> new RawCall() {
            // Every call answers 200 with the streamed body, whatever the request asks for.
            public RawResponse execute() {
                return new RawResponse(request.getUrl(), 200, "OK", Collections.emptyList(), streamed);
            }

            public void cancel() {
            }

            public boolean setTimeout(long timeoutMillis) {
                return false;
            }
        }, BASE);

        Response2<TypedInput> response = await(retrofit.create(ItemApi.class).raw());
        // The transport's stream was already closed when the response arrived, yet the body still
        // reads back as body.
        assertTrue(closed.get());
        assertEquals("body", new String(RetrofitUtils2.toByteArray(response.getBody().openStream())));
    }
}
