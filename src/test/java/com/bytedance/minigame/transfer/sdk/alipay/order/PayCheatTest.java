/*
 * Starts the local server and runs the AccountJobs pay job, which returns one line describing an
 * inspected pay intent and a pay-service bind. The expected text says the intent reported no
 * order, while the bind's connection was wrapped and still reached the service through the
 * inspection.
 */
package com.bytedance.minigame.transfer.sdk.alipay.order;

import static org.junit.Assert.assertEquals;

import com.bytedance.minigame.transfer.example.AccountJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** Pay intents and pay-service binds pass the inspection once the plug-in has started. */
@RunWith(RobolectricTestRunner.class)
public class PayCheatTest {
    @Test
    public void payIntentIsInspectedAndPayServiceConnectionWrapped() throws Exception {
        LocalServer.start();
        // The order keys are hidden strings (empty here): the intent matches no order.
        assertEquals("pay intent: order reported false; bind: connection wrapped true,"
                + " service reached the app through the inspection true", AccountJobs.payCheat());
    }
}
