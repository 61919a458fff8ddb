/*
 * Checks that the HTTP DNS resolver set up through DnsConfigHolder answers from the local server's
 * DNS table. A host listed only there can be reached by a Retrofit call, and its answers are
 * cached for their TTL and asked for again after the network changes. LocalServer starts once for
 * the class. Its request log, its DNS table and the holder's instance are shared by both tests, so
 * each test uses its own host name. The lookups helper then counts only that test's resolve
 * requests.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.httpdns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.melveren.INetworkApi;
import com.bytedance.melveren.utils.RetrofitUtils;
import com.bytedance.retrofit2.b.Header;
import com.bytedance.retrofit2.mime.TypedString;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.HashMap;

import localserver.LocalServer;
import localserver.NetworkEndpoints;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsTest {
    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    /**
     * Builds the smallest config the holder accepts. The preload and batch host lists are empty,
     * so nothing is resolved ahead of time and every resolve request counted here comes from a
     * call the test makes.
     */
    static HttpDnsConfig config(Context context) {
        return new HttpDnsConfig() {
            @Override
            public String getAccessKey() {
                return "test-key";
            }

            @Override
            public String[] getPreloadHosts() {
                return new String[0];
            }

            @Override
            public String[] getBatchHosts() {
                return new String[0];
            }

            @Override
            public String getAppId() {
                return "1";
            }

            @Override
            public Context getContext() {
                return context;
            }
        };
    }

    /**
     * Counts logged /httpdns/resolve requests whose "host" query parameter equals the given host.
     * The log outlives a single test, so the count is a running total for that host.
     */
    static int lookups(String host) {
        int count = 0;
        for (LocalServer.Request request : LocalServer.requests("/httpdns/resolve")) {
            if (host.equals(request.param("host"))) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void anApiCallReachesAHostOnlyHttpDnsKnows() throws Exception {
        com.bytedance.minigame.transfer.example.StartJobs.start();
        // The host is added only to the local server's DNS table. The asserted remote address and
        // the single resolve request show that the call used the answer from that table.
        NetworkEndpoints.DNS_TABLE.put("only-httpdns.example", Collections.singletonList("127.0.0.1"));
        DnsConfigHolder.getInstance().init(config(RuntimeEnvironment.getApplication()), "dns.gamma-host.example");
        String url = "http://only-httpdns.example/service/2/app_log/";
        com.bytedance.retrofit2.Response2<String> response = RetrofitUtils.createService(url, INetworkApi.class).postBody(-1, url,
                new HashMap<String, String>(), new TypedString("{\"header\":{\"aid\":\"dns-test\"},\"event_v3\":[]}"),
                Collections.singletonList(new Header("Content-Type", "application/json"))).execute();
        assertEquals(200, response.code());
        assertEquals("127.0.0.1", response.getRawResponse().getFirstHeader("x-net-info.remoteaddr").getValue());
        assertEquals(1, lookups("only-httpdns.example"));
    }

    @Test
    public void answersLastTheirTtlAndANetworkChangeDropsThem() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        NetworkEndpoints.DNS_TABLE.put("ttl.example", Collections.singletonList("127.0.0.9"));
        // Answers the server gives from now on carry a 1 s TTL, so the cached entry can expire
        // within the test.
        NetworkEndpoints.dnsTtlSeconds = 1;
        try {
            DnsConfigHolder.getInstance().init(config(app), "dns.gamma-host.example");
            assertEquals("127.0.0.9", DnsConfigHolder.getInstance().lookup("ttl.example").get(0).getHostAddress());
            // A second lookup inside the TTL is served from the cache, so the count below stays at
            // 1.
            DnsConfigHolder.getInstance().lookup("ttl.example");
            assertEquals(1, lookups("ttl.example"));
            // 1100 ms is 100 ms past the 1 s TTL, so the next lookup has to go back to the server,
            // making the count 2.
            Thread.sleep(1100);
            // The refreshed answer gets 60 s. The third request below therefore cannot come from
            // expiry and has to follow the network switch.
            NetworkEndpoints.dnsTtlSeconds = 60;
            DnsConfigHolder.getInstance().lookup("ttl.example");
            assertEquals(2, lookups("ttl.example"));

            ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Makes a connected mobile network the active one through Robolectric's shadow
            // ConnectivityManager.
            shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
            DnsConfigHolder.getInstance().init(config(app), "dns.gamma-host.example");
            DnsConfigHolder.getInstance().lookup("ttl.example");
            assertEquals(3, lookups("ttl.example"));
        } finally {
            // Restores the 60 s TTL even when an assertion fails, so later tests don't get answers
            // that expire within a second.
            NetworkEndpoints.dnsTtlSeconds = 60;
        }
    }
}
