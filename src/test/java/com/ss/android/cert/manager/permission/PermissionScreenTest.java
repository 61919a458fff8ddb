/*
 * Tests the cert SDK's PermissionHelper and PermissionActivity. checkAndRequest answers at once
 * when the camera is held, and otherwise starts the screen, which asks the system. After a denial
 * the screen shows a dialog that can open the app's settings page, and the permission state on
 * return from settings decides the answer. Each answer is recorded as the granted flag, the
 * permission names and a reason, which is none or settings in these tests.
 */
package com.ss.android.cert.manager.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.bytedance.minigame.transfer.example.ExampleHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The cert SDK's permission screen, from the request to the callback. */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreenTest {
    private Application app;
    private final List<String> answers = new ArrayList<>();

    @Before
    public void load() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ExampleHost.loadPlugin(app);
    }

    private PermissionActivity request(boolean showRationale) {
        // The second argument is null, yet the screen is still started, as getNextStartedActivity
        // on the application shows.
        PermissionHelper.checkAndRequest(app, null, new PermissionRequest()
                .addEntity(PermissionInfo2.createCameraPermission(app, "相机"))
                .setShowRationale(showRationale)
                .setCallback((check, granted, entities, reason) -> answers.add(granted + " " + entities.keySet() + " " + reason)));
        // Returns null when no screen was started, which is how the held-permission test sees that
        // no screen opened.
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
    }

    private void denyCamera(PermissionActivity screen) {
        // Delivers a camera denial under request code 123, which brings up the settings dialog.
        screen.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
    }

    /**
     * Presses a button on the latest dialog, then idles the main looper so any work the button
     * posted runs.
     */
    private void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deniedCameraSendsToSettingsAndAGrantThereAnswersGranted() {
        PermissionActivity screen = request(true);
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        denyCamera(screen);
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the app's details page in the system settings, started for a
        // result.
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The answer follows the now-granted permission, even though the result code passed in is
        // 0.
        screen.onActivityResult(124, 0, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("true [android.permission.CAMERA] settings"), answers);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancellingTheSettingsDialogAnswersNotGranted() {
        PermissionActivity screen = request(true);
        denyCamera(screen);
        click(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling answers false with no permissions, and the reason is settings.
        assertEquals(List.of("false [] settings"), answers);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void grantedCameraAnswersAtOnceWithoutTheScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted beforehand, no screen opens and the reason is none.
        assertNull(request(true));
        assertEquals(List.of("true [android.permission.CAMERA] none"), answers);
    }

    @Test
    public void withoutCancelTheSettingsDialogOffersOnlySettings() {
        // With showRationale false, the dialog's cancel button is hidden and nothing is answered
        // until the user acts.
        PermissionActivity screen = request(false);
        denyCamera(screen);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        assertTrue(answers.isEmpty());
    }
}
