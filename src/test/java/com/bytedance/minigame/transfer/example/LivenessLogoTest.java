/*
 * Runs the host's cert-live job against the local server and checks the start of its text report.
 * The report must name the page class, a logo fitted to 200x20 and the liveness code -1006.
 */
package com.bytedance.minigame.transfer.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** The liveness page shows the logo its caller names through the host's image pipeline. */
@RunWith(RobolectricTestRunner.class)
public class LivenessLogoTest {

    /**
     * The page's logo comes through the pipeline and is fitted into its 200dp by 20dp box; the
     * user leaves the page (the example host's cert-live).
     */
    @Test
    public void theCallersLogoGoesToThePipeline() throws Exception {
        LocalServer.start();
        String result = ExampleHost.jobs().get("cert-live").run();
        // Only the prefix is checked, so anything the job appends after the liveness code may
        // change freely.
        assertTrue(result, result.startsWith("page FaceDetectFullActivity, logo 200x20, liveness: -1006"));
    }
}
