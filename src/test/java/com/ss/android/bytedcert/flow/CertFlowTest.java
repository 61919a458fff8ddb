package com.ss.android.bytedcert.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.bytedance.minigame.transfer.plugin.R;
import com.ss.android.bytedcert.web.v1.SDKWebActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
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
        // The page loads it; left without the page's answer, the caller gets the default error.
        ActivityController<SDKWebActivity> web = Robolectric.buildActivity(SDKWebActivity.class, page).setup();
        assertEquals(url.toString(), shadowOf((WebView) web.get().findViewById(R.id.webview)).getLastLoadedUrl());
        web.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.get().isSuccess());
        assertEquals(-4004, result.get().getCode());
    }
}
