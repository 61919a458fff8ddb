/*
 * Starts the local server and the start jobs, then asks ComponentManager which activity a stub
 * name maps to. It drives that activity through its lifecycle and checks that it is the H5 pay
 * page and that it finishes cancelled.
 */
package com.alipay.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bytedance.minigame.transfer.example.StartJobs;
import com.volcengine.zeus.ComponentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class AlipayPagesTest {

    /** The pay stub opens the Alipay pay page, which closes with the user's cancel: nothing paid. */
    @Test
    public void payStubOpensThePayPageThatClosesUnpaid() throws Exception {
        LocalServer.start();
        StartJobs.start();
        // The stub name maps to a list of target activities, and the test takes the first one.
        String target = ComponentManager.getTargetActivities(
                "com.bytedance.minigame.transfer.sdk.api.plugin.StubActivity$ActivityAlipayH5PayActivity").get(0);
        // setup() runs create, start and resume, so the page has already finished by the time
        // get() returns.
        Activity page = Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class)).setup().get();
        assertEquals(H5PayActivity.class, page.getClass());
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        // The result intent carries resultStatus "6001" alongside the cancelled result code.
        assertEquals("6001", shadowOf(page).getResultIntent().getStringExtra("resultStatus"));
    }
}
