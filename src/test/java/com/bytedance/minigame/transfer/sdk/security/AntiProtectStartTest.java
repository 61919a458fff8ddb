/*
 * Starts the plug-in with the anti-protect option and checks that both activity managers it
 * returns are proxies handled by ActivityManagerHandler. An intent carrying the client key still
 * reaches the system call and logs the suspicious-authorize event. An intent that views an APK
 * file of another package logs a package-change report with the new package name. That report can
 * come later, so the test polls the log for it.
 */
package com.bytedance.minigame.transfer.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.bytedance.minigame.transfer.example.StartJobs;
import com.bytedance.minigame.transfer.sdk.hook.ActivityManagerHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Collections;

import localserver.LocalServer;

/** SecureService, at start finish, hooks the activity managers when anti_cp_config says so. */
@RunWith(RobolectricTestRunner.class)
public class AntiProtectStartTest {
    @Test
    public void startHooksBothManagersAndOutsideAuthorizationAndRepackagedApkAreReported() throws Exception {
        LocalServer.start();
        Object[] managers = StartJobs.startWithAntiProtect();
        // Drops the system calls recorded during start, so the check below sees only the call made
        // here.
        StartJobs.SYSTEM_CALLS.clear();
        for (Object manager : managers) {
            assertTrue(Proxy.getInvocationHandler(manager) instanceof ActivityManagerHandler);
        }
        // Only the second manager is called. The single recorded startActivity shows the handler
        // passed the call through.
        StartJobs.callManager(managers[1], "startActivity",
                new Intent(Intent.ACTION_VIEW).putExtra("_bytedance_params_client_key", StartJobs.CLIENT_KEY));
        assertEquals(Collections.singletonList("startActivity"), StartJobs.SYSTEM_CALLS);
        assertTrue(StartJobs.logged("reportEvent: mga_anti_suspicious_douyin_authorize"));

        StartJobs.callManager(managers[1], "startActivity", new Intent(Intent.ACTION_VIEW).setDataAndType(
                Uri.fromFile(StartJobs.repackagedApk()), "application/vnd.android.package-archive"));
        // The report may be logged after startActivity returns, so the test checks every 50 ms for
        // up to 10 s. If that times out, the assertions below fail.
        for (long end = System.currentTimeMillis() + 10_000; !StartJobs.logged("\"new_pkg_name\":\"com.example.repackaged\"")
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
        }
        assertTrue(StartJobs.logged("reportEvent, mga_anti_change_pkg_report"));
        assertTrue(StartJobs.logged("\"new_pkg_name\":\"com.example.repackaged\""));
    }
}
