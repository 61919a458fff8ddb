package com.ss.android.bytedcert.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import localserver.CertEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CertFlowTest extends CertFlowBase {
    @Test
    public void theFullFlowInitsTheSdkAndOpensItsDefaultPage() throws Exception {
        Intent page = check("tk-c4", false);
        assertNotNull("result instead of a page: " + result.get(), page);
        JSONObject init = CertEndpoints.SESSIONS.get("tk-c4").getJSONObject("sdk_init");
        assertEquals("cert_flow", init.getString("flow"));
        assertEquals("minigame_cert", init.getString("scene"));
        // No container is configured (a null token): the first page, not a crash.
        assertEquals("com.ss.android.bytedcert.web.v1.SDKWebActivity", page.getComponent().getClassName());
        Uri url = Uri.parse(page.getStringExtra("web_url"));
        assertEquals("tk-c4", url.getQueryParameter("ticket"));
        assertEquals("101", url.getQueryParameter("jsb_version"));
        assertEquals(page.getStringExtra("flow_id"), url.getQueryParameter("flow_id"));
    }
}
