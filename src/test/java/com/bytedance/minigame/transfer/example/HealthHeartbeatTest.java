/*
 * Starts the local server and runs the AccountJobs heartbeat job, which reports its outcome as one
 * line of text. The test passes when that line ends with two heartbeats, the user not logged in
 * after the limit, and the panel shown.
 */
package com.bytedance.minigame.transfer.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** The anti-addiction heartbeat after a minor's login (the example host's job). */
@RunWith(RobolectricTestRunner.class)
public class HealthHeartbeatTest {

    /** The heartbeat goes out once signed in; when the minor's time is up, logout and the panel. */
    @Test
    public void heartbeatStopsAMinorPastTheLimit() throws Exception {
        LocalServer.start();
        String result = AccountJobs.healthHeartbeat();
        // The report is also the assertion message, so a failure prints the whole line.
        assertTrue(result, result.endsWith("heartbeats 2, after the limit logged in false, panel shown"));
    }
}
