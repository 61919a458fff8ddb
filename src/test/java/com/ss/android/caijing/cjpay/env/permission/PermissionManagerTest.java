/*
 * Tests the payment permission manager. requestPermissions answers at once when the permission is
 * held, and otherwise starts PermissionHandlerActivity from the calling page. The handler may
 * first show a rationale dialog, then asks the system, and its onRequestPermissionsResult reports
 * to the callback and finishes the handler. The plug-in is loaded first so that the stub activity
 * name resolves to the handler.
 */
package com.ss.android.caijing.cjpay.env.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.minigame.transfer.example.ExampleHost;
import com.volcengine.zeus.ComponentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    /**
     * JUnit creates a new instance for each test, so this list starts empty every time and records
     * outcomes in the order they arrive.
     */
    private final List<String> results = new ArrayList<>();

    private final PermissionManager.PermissionCallback callback = new PermissionCallbackAdapter() {
        @Override
        public void onGranted() {
            results.add("granted");
        }

        @Override
        public void onDenied() {
            results.add("denied");
        }
    };

    private PermissionHandlerActivity request(String rationale) throws Exception {
        // Loading the plug-in maps the stub activity to the handler. The assertion fails early if
        // that mapping changes.
        ExampleHost.loadPlugin(RuntimeEnvironment.getApplication());
        assertEquals(List.of(PermissionHandlerActivity.class.getName()), ComponentManager.getTargetActivities(
                "com.bytedance.minigame.transfer.sdk.api.plugin.StubActivity$ActivityTCJPayPermissionHandlerActivity"));
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses request code 7 with one rationale for the one permission; the handler must later be
        // answered with the same code 7.
        PermissionManager.getInstance().requestPermissions(page, 7,
                new String[]{Manifest.permission.CAMERA}, new String[]{rationale}, callback);
        // The manager starts the handler from the page. Building the activity from that Intent
        // runs its create, which shows the rationale dialog.
        Intent handler = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(PermissionHandlerActivity.class, handler).setup().get();
    }

    @Test
    public void theRationaleComesFirstThenTheSystemAnswerReachesTheCallback() throws Exception {
        PermissionHandlerActivity handler = request("The camera scans your card");
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("The camera scans your card", shadowOf(rationale).getMessage().toString());
        // Accepting the rationale leads to the system request, and idling the main looper runs the
        // work it posted.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(handler).getLastRequestedPermission().requestedPermissions);
        // Stands in for the system's answer, using the same request code, 7.
        handler.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted"), results);
        assertTrue(handler.isFinishing());
    }

    @Test
    public void aPageRecreatedWhileTheSystemAsksStillHandsTheAnswerToTheCallback() throws Exception {
        ExampleHost.loadPlugin(RuntimeEnvironment.getApplication());
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // This overload takes no rationales, and its answer below uses request code 0.
        PermissionManager.getInstance().requestPermissions(page, new String[]{Manifest.permission.CAMERA}, callback);
        ActivityController<PermissionHandlerActivity> handler = Robolectric.buildActivity(
                PermissionHandlerActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        // Recreating replaces the handler instance in the middle of the request, and the callback
        // must still be reached through the new instance.
        handler.recreate();

        handler.get().onRequestPermissionsResult(0, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("granted"), results);
        assertTrue(handler.get().isFinishing());
    }

    @Test
    public void refusingTheRationaleDeniesWithoutAskingTheSystem() throws Exception {
        PermissionHandlerActivity handler = request("The camera scans your card");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // After the negative button and an idle looper, the callback has heard denied and no
        // system request was made.
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("denied"), results);
        assertTrue(shadowOf(handler).getLastRequestedPermission() == null);
    }

    @Test
    public void aPermissionAlreadyHeldAnswersAtOnceWithoutAPage() {
        // Because the permission is already granted, the callback runs during the call itself and
        // no handler activity is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionManager.getInstance().requestPermissions(page, new String[]{Manifest.permission.CAMERA}, callback);

        assertEquals(List.of("granted"), results);
        assertFalse(shadowOf(page).getNextStartedActivity() != null);
    }

    @Test(expected = IllegalArgumentException.class)
    public void aRequestNeedsOneRationalePerPermission() {
        // One permission with zero rationales makes build throw IllegalArgumentException.
        new PermissionRequest.PermissionRequestBuilder().setPermissions(Manifest.permission.CAMERA)
                .setRationales().setCallback(callback).build();
    }
}
