/*
 * Starts the local server once for the class, then checks the legacy byte-sending client after the
 * host's start-up. A JSON event batch sent to the app-log address must come back with a received
 * count of 1. It must also reach the server gzip-encoded with its JSON content type, and land
 * among the analytics endpoint's stored events. A second test sends to a path the server does not
 * serve and expects the HTTP status to surface as an exception carrying 404.
 */
package com.bytedance.melveren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;


import com.bytedance.common.utility.BaseHttpClient;
import com.bytedance.common.utility.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import localserver.AnalyticsEndpoints;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LegacyHttpClientTest {
    static final String APP_LOG = "https://applog.analytics.example/service/2/app_log/";

    @BeforeClass
    public static void startServer() throws Exception {
        LocalServer.start();
    }

    @Test
    public void networkInitMakesTheLegacyClientPostGzipBodiesThroughOkHttp() throws Exception {
        // Runs the host's start jobs first; the next line asserts they left initialization done
        // before the client is used.
        com.bytedance.minigame.transfer.example.StartJobs.start();
        assertTrue(MelveRenInit.isInitialized());
        byte[] body = new JSONObject().put("header", new JSONObject().put("aid", "legacy"))
                .put("event_v3", new JSONArray().put(new JSONObject().put("event", "legacy_client_test")))
                .toString().getBytes(StandardCharsets.UTF_8);

        String answer = BaseHttpClient.getInstance().sendBytes(APP_LOG, body, true, "application/json", false);

        assertEquals(1, new JSONObject(answer).getInt("received"));
        LocalServer.Request sent = null;
        // Other app-log requests may reach the shared server in the same run, so the loop keeps
        // the last one whose body text carries this test's event name. If none matches, sent stays
        // null and the header checks below throw.
        for (LocalServer.Request request : LocalServer.requests("/service/2/app_log")) {
            if (request.text().contains("legacy_client_test")) {
                sent = request;
            }
        }
        assertEquals("gzip", sent.header("Content-Encoding"));
        assertEquals("application/json", sent.header("Content-Type"));
        boolean stored = false;
        for (JSONObject event : AnalyticsEndpoints.EVENTS) {
            stored |= "legacy_client_test".equals(event.optString("event"));
        }
        assertTrue(stored);
    }

    @Test
    public void anErrorStatusBecomesAnHttpExceptionWithTheCode() {
        try {
            // Any non-empty body will do; only the status is checked.
            new MelveRenHttpClient().sendBody("https://api.example/network-test/nothing-here", new byte[]{1}, null, new BaseHttpClient.RequestOptions());
            fail();
        } catch (HttpException e) {
            assertEquals(404, e.getResponseCode());
        }
    }
}
