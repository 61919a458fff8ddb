/*
 * Points the cert SDK's host at a loopback port where nothing listens, so the SDK's init request
 * fails. The flow must then end with a failing result and a non-zero code, not with a page.
 */
package com.ss.android.bytedcert.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.ss.android.cert.manager.constants.UrlConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertFlowNetworkTest extends CertFlowBase {
    @Test
    public void aFailedInitRequestEndsWithANetworkErrorNotSuccess() throws Exception {
        UrlConstant.setHost("127.0.0.1:1");
        try {
            assertEquals(null, check("tk-down", false));
            assertFalse(result.get().isSuccess());
            assertNotEquals(0, result.get().getCode());
        } finally {
            // The finally block puts back the host the other tests rely on, even when an assertion
            // fails.
            UrlConstant.setHost("api.example");
        }
    }
}
