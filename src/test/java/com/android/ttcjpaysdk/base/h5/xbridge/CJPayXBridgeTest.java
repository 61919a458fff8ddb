/*
 * Runs PayJobs.cjPayXBridge after starting the local server and checks the text record it returns
 * of each XBridge call. The record must name the device and app ids from AppLogFacade and each
 * method's result. It must end with the page-impression event that the app log received and with
 * the page finishing. Each assertion prints the whole record on failure.
 */
package com.android.ttcjpaysdk.base.h5.xbridge;

import static org.junit.Assert.assertTrue;

import com.bytedance.applog.AppLogFacade;
import com.bytedance.minigame.transfer.example.PayJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/** The kit's XBridge methods as a Lynx container finds and calls them after the program's start. */
@RunWith(RobolectricTestRunner.class)
public class CJPayXBridgeTest {

    @Test
    public void lynxContainerCallsTheKitsMethodsByName() throws Exception {
        LocalServer.start();
        String job = PayJobs.cjPayXBridge();
        assertTrue(job, job.contains("CJPay XBridge methods for Lynx 24;"));
        // Both ids must appear as they are at the time of the check, so the calls saw the same app
        // log instance.
        assertTrue(job, job.contains("did=" + AppLogFacade.getDid()) && job.contains("aid=" + AppLogFacade.getAppId()));
        assertTrue(job, job.contains("ttcjpay.sendAppLogV3[{code=1"));
        assertTrue(job, job.contains("ttcjpay.fingerprintStartSdk[{code=0, msg=fail, data={msg=no fingerprint module}}]"));
        assertTrue(job, job.contains("ttcjpay.close[{code=1"));
        // endsWith pins this as the last thing recorded, after every method call.
        assertTrue(job, job.endsWith("app log got wallet_lynx_page_imp from lynx_page; page finishing true"));
    }
}
