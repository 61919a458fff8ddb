/*
 * Puts a release for the app's package into the local server's shared RELEASES map, or removes it,
 * then checks the text WebJobs.checkUpdate returns. A published release is reported with its
 * version name, code and download URL. The URL gains a clickid-nature parameter holding an empty
 * JSON object, URL-encoded. With no release, the host gets the server's code 10004 and its
 * message.
 */
package com.bytedance.minigame.transfer.sdk.update;

import static org.junit.Assert.assertEquals;

import com.bytedance.minigame.transfer.example.WebJobs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.WebEndpoints;

/** App update: the host's question answered from the release published for the app. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private String packageName;

    @Before
    public void setUp() throws Exception {
        WebJobs.prepare();
        // The key the update check is answered by in RELEASES.
        packageName = RuntimeEnvironment.getApplication().getPackageName();
    }

    @Test
    public void thePublishedReleaseIsTheUpdate() throws Exception {
        WebEndpoints.RELEASES.put(packageName, new JSONObject().put("package_name", packageName)
                .put("version_code", 7).put("version_name", "0.7").put("download_url", "https://cdn.example/g.apk"));

        assertEquals("version 0.7 (7) at https://cdn.example/g.apk?clickid-nature=%7B%7D", WebJobs.checkUpdate());
    }

    @Test
    public void withoutAReleaseTheHostIsToldTheServersError() throws Exception {
        // RELEASES is a static map shared across tests, so the release is removed in case another
        // test left one.
        WebEndpoints.RELEASES.remove(packageName);

        assertEquals("failed 10004 no release for " + packageName, WebJobs.checkUpdate());
    }
}
