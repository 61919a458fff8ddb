/*
 * Runs the host's usage scenario against the local server and checks its transcript for a
 * successful login and exactly one duration report, whose last value is 30000.
 */
package com.bytedance.minigame.transfer.sdk.event.impl;

import static org.junit.Assert.assertTrue;

import com.bytedance.minigame.transfer.example.StartJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** Once the user has logged in, the play time goes to report_duration every 30 s. */
@RunWith(RobolectricTestRunner.class)
public class UsageAfterLoginTest {

    @Test
    public void loggedInPlayTimeIsReportedEvery30Seconds() throws Exception {
        LocalServer.start();
        // The transcript doubles as the assertion message, so a failure prints it in full.
        String usage = StartJobs.usage();
        assertTrue(usage, usage.contains("logged in true") && usage.contains("duration reports 1, last 30000"));
    }
}
