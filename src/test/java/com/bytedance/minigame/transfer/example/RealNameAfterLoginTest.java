/*
 * Starts the local server and runs the minor real-name job. Its report must begin with the four
 * pages in order and a successful listener call, and end with the account not adult and logged in.
 */
package com.bytedance.minigame.transfer.example;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** Real-name screens after login (the example host's job). */
@RunWith(RobolectricTestRunner.class)
public class RealNameAfterLoginTest {

    /** A minor goes through the self, guardian, confirm and success pages and is signed in. */
    @Test
    public void minorSignsInThroughTheGuardianPages() throws Exception {
        LocalServer.start();
        String result = AccountJobs.realNameMinor();
        // Only the two ends of the report are checked, so the middle of the listener entry may
        // vary.
        assertTrue(result, result.startsWith("pages [self, guardian, confirm, success], listener [success "));
        assertTrue(result, result.endsWith("adult false], logged in true"));
    }
}
