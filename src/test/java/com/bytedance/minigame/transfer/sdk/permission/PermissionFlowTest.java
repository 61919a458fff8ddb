/*
 * Checks the runtime permission flow against Robolectric's shadow grants, with a fresh activity
 * built after the shared preparation for each test. Permissions already granted are reported
 * without a system request, and only the missing ones go into the request intent. A denial leads
 * through a settings dialog to a denied result once the settings screen returns. A special
 * permission approved by a per-permission callback opens its own settings page.
 */
package com.bytedance.minigame.transfer.sdk.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.bytedance.minigame.transfer.example.WebJobs;
import com.bytedance.minigame.transfer.sdk.base.api.framework.services.ServiceLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.Continuation;

/** The runtime permission flow with the system's grants and denials. */
@RunWith(RobolectricTestRunner.class)
public class PermissionFlowTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        // Runs the shared preparation before the activity exists, so each test starts from the
        // same setup.
        WebJobs.prepare();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void grantedPermissionsAreReportedWithoutAskingTheSystem() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        assertEquals("all granted true, granted [android.permission.CAMERA, android.permission.RECORD_AUDIO], denied []",
                WebJobs.requestPermissions(game, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
        // No activity was started, so an all-granted request never reaches the system.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void onlyThePermissionsNotYetGrantedAreAskedOfTheSystem() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        WebJobs.requestPermissions(game, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        Intent asked = shadowOf(game).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", asked.getAction());
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO},
                asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
    }

    @Test
    public void aDeniedPermissionLeadsThroughTheSettingsDialogToADeniedResult() {
        WebJobs.requestPermissions(game, Manifest.permission.RECORD_AUDIO);
        // Takes the system request intent off the queue so the next started activity checked is
        // the settings screen.
        shadowOf(game).getNextStartedActivity();
        WebJobs.denyAsked(game, Manifest.permission.RECORD_AUDIO);

        WebJobs.tapDialog("去设置");
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(game).getNextStartedActivity().getAction());
        // While settings is open the request has not finished, so no result is stored yet.
        assertNull(WebJobs.permissionResult);
        // Simulates coming back from settings with a canceled result handed to the result
        // fragment; the permission is still not granted, so the result lists it as denied.
        game.getFragmentManager().findFragmentByTag("ResultSupportFragment").onActivityResult(1, Activity.RESULT_CANCELED, null);
        WebJobs.idle();

        assertEquals("all granted false, granted [], denied [android.permission.RECORD_AUDIO]", WebJobs.permissionResult);
    }

    @Test
    public void aSpecialPermissionThatTheRequestsCallbackApprovesOpensItsSettingsPage() {
        List<String> asked = new ArrayList<>();
        ServiceLocator.INSTANCE.getService(PermissionManager.class).withActivity(game)
                .withPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW)
                .addCallback(new SinglePermissionCallback() {
                    @Override
                    public Object onPermissionResult(String permission, Continuation<? super Boolean> completion) {
                        asked.add(permission);
                        // Returning true approves the request; the flow then opens the overlay
                        // settings page asserted below.
                        return true;
                    }
                })
                .request((allGranted, granted, denied) -> { });
        WebJobs.idle();

        assertEquals(List.of(Manifest.permission.SYSTEM_ALERT_WINDOW), asked);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(game).getNextStartedActivity().getAction());
    }
}
