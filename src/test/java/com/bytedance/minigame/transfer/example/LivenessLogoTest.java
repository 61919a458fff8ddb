package com.bytedance.minigame.transfer.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** I1: the liveness page shows the logo its caller names through the host's image pipeline. */
@RunWith(RobolectricTestRunner.class)
public class LivenessLogoTest {

    /**
     * The page hands the logo to the pipeline; it ends in onResume without the native face
     * library, before its window shows, so the logo is not fetched (the example host's cert-live).
     */
    @Test
    public void theCallersLogoGoesToThePipeline() throws Exception {
        LocalServer.start();
        String result = ExampleHost.jobs().get("cert-live").run();
        assertTrue(result, result.startsWith("page FaceDetectFullActivity, logo set through the pipeline, liveness: -1004"));
    }
}
