package com.bytedance.minigame.transfer.example;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.ss.android.cert.manager.permission.PermissionActivity;
import com.ss.android.cert.manager.permission.PermissionHelper;
import com.ss.android.cert.manager.permission.PermissionInfo2;
import com.ss.android.cert.manager.permission.PermissionRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * The cert part's jobs. cert-permission (C10): the cert SDK asks for the camera through its
 * permission screen; the user denies, then grants from the system settings it is sent to.
 */
final class CertJobs {

    private CertJobs() {
    }

    static void register(Map<String, ExampleHost.Job> jobs) {
        jobs.put("cert-permission", () -> {
            ExampleHost.loadPlugin(RuntimeEnvironment.getApplication());
            Application app = RuntimeEnvironment.getApplication();
            AtomicReference<String> result = new AtomicReference<>("no answer");
            PermissionHelper.checkAndRequest(app, null, new PermissionRequest()
                    .addEntity(PermissionInfo2.createCameraPermission(app, "相机"))
                    .setCallback((checkSuccess, requestSuccess, granted, reason) ->
                            result.set("granted=" + requestSuccess + " " + granted.keySet() + " after " + reason)));
            Intent started = shadowOf(app).getNextStartedActivity();
            PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
            String asked = String.valueOf(shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
            screen.onRequestPermissionsResult(123, new String[]{Manifest.permission.CAMERA},
                    new int[]{PackageManager.PERMISSION_DENIED});
            android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
            screen.onActivityResult(124, 0, null);
            return "asked for " + asked + "; denied -> settings " + settings.getAction() + "; " + result.get();
        });
    }
}
