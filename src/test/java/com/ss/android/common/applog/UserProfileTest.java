/*
 * Exercises the legacy applog layer against AnalyticsEndpoints on the local server. It covers
 * UserProfile set and delete calls, whose callbacks complete a CompletableFuture, a legacy event
 * that must show up among the events the server received, and the common params added to a URL.
 * StartJobs.start brings up the app log so the device ids exist, and await polls while idling the
 * main looper because the callbacks may be posted there.
 */
package com.ss.android.common.applog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLogFacade;
import com.bytedance.minigame.transfer.example.StartJobs;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CompletableFuture;

import localserver.AnalyticsEndpoints;
import localserver.LocalServer;

/**
 * The legacy layer's user profile posts reach the server under the app log's ids, its event
 * logger's events go up through the default app log, and its common params carry the device's ids.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

    @BeforeClass
    public static void server() throws Exception {
        LocalServer.start();
    }

    /**
     * Waits up to 200 rounds of 50 ms, about 10 s, idling the main looper between checks. It
     * returns "pending" when the future never completed, so a timeout shows up as a mismatch
     * rather than as an exception.
     */
    static String await(CompletableFuture<String> outcome) throws Exception {
        for (int i = 0; i < 200 && !outcome.isDone(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return outcome.getNow("pending");
    }

    /**
     * Turns the callback into a string outcome: "ok", or "failed " followed by the code.
     */
    static UserProfile.UserProfileCallback into(CompletableFuture<String> outcome) {
        return new UserProfile.UserProfileCallback() {
            @Override
            public void onFail(int code) {
                outcome.complete("failed " + code);
            }

            @Override
            public void onSuccess() {
                outcome.complete("ok");
            }
        };
    }

    @Test
    public void setThenDeleteChangesTheStoredProfile() throws Exception {
        StartJobs.start();
        // The server stores each profile under the app id and the device id joined by a slash.
        String key = AppLogFacade.getAppId() + "/" + AppLogFacade.getDid();

        CompletableFuture<String> set = new CompletableFuture<>();
        UserProfile.setProfile("level", 3, into(set));
        assertEquals("ok", await(set));
        assertEquals(3, AnalyticsEndpoints.PROFILES.get(key).getInt("level"));

        CompletableFuture<String> deleted = new CompletableFuture<>();
        UserProfile.deleteProfile("level", into(deleted));
        assertEquals("ok", await(deleted));
        // After the delete, the stored profile still exists but no longer has the key.
        assertFalse(AnalyticsEndpoints.PROFILES.get(key).has("level"));
    }

    @Test
    public void anEmptyKeyFailsWithoutARequest() throws Exception {
        CompletableFuture<String> outcome = new CompletableFuture<>();
        // The count is taken before the call so the test can show that the empty key never reached
        // the server.
        int before = LocalServer.requests("/service/2/userprofile/").size();
        UserProfile.setProfile("", 1, into(outcome));
        assertTrue(await(outcome).startsWith("failed"));
        assertEquals(before, LocalServer.requests("/service/2/userprofile/").size());
    }

    @Test
    public void theLegacyEventLoggersEventsGoUpWithTheirFields() throws Exception {
        StartJobs.start();
        long now = System.currentTimeMillis();
        // The value 7 and the 42 passed here come back below as value and user_id.
        com.ss.android.common.applog.AppLogFacade.getInstance()
                .logEvent("umeng", "legacy_test_click", "a_label", 7, 0, 42, now, null);
        org.json.JSONObject params = null;
        // Up to 100 rounds, 100 ms apart, each flushing and then scanning every event received so
        // far. If the event never arrives, params stays null and the assertions below fail.
        for (int i = 0; i < 100 && params == null; i++) {
            // Events go up once the device has its ids.
            AppLogFacade.flush();
            Thread.sleep(100);
            for (org.json.JSONObject event : AnalyticsEndpoints.EVENTS) {
                if ("legacy_test_click".equals(event.optString("event"))) {
                    params = event.getJSONObject("params");
                }
            }
        }
        assertEquals("umeng", params.getString("category"));
        assertEquals("a_label", params.getString("label"));
        assertEquals(7, params.getInt("value"));
        assertEquals(42, params.getInt("user_id"));
    }

    @Test
    public void commonParamsOnAUrlCarryTheIdsAndL1LeavesOutTheSensitiveOnes() throws Exception {
        StartJobs.start();
        // Waits up to about 10 s for the device id, because the URL checks compare against it.
        for (int i = 0; i < 100 && android.text.TextUtils.isEmpty(AppLogFacade.getDid()); i++) {
            Thread.sleep(100);
        }
        // The common params are taken from the host config set here.
        AppLogManager.setHostConfig(com.bytedance.minigame.transfer.example.AnalyticsJobs.hostApp());
        // The existing channel=own must survive, and device_id and cdid are added.
        android.net.Uri full = android.net.Uri.parse(AppLogManager.addCommonParamsToUrl("https://api.example/a?channel=own", true));
        assertEquals("own", full.getQueryParameter("channel"));
        assertEquals(AppLogFacade.getDid(), full.getQueryParameter("device_id"));
        assertTrue(full.getQueryParameter("cdid") != null);
        // At level L1, device_id is still added but cdid is left out.
        android.net.Uri l1 = android.net.Uri.parse(AppLogManager.addLevelParamsToUrl("https://api.example/a", true, com.bytedance.bdinstall.Level.L1));
        assertEquals(AppLogFacade.getDid(), l1.getQueryParameter("device_id"));
        assertEquals(null, l1.getQueryParameter("cdid"));
    }
}
