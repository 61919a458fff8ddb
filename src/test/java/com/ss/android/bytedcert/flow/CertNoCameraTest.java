/*
 * Runs the liveness flow on a device that reports no camera feature and expects it to fail with
 * code -3003.
 */
package com.ss.android.bytedcert.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.ss.android.bytedcert.face.ui.FaceDetectFullActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CertNoCameraTest extends CertFlowBase {
    @Test
    public void aDeviceWithoutCameraEndsWithCameraNotSupported() throws Exception {
        // The camera permission is granted, so the missing camera feature is the only obstacle
        // left.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        Intent page = check("tk-nocam", true);
        // Building the face detection page runs its checks, and idling the looper delivers the
        // result to the callback.
        Robolectric.buildActivity(FaceDetectFullActivity.class, page).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(result.get().isSuccess());
        assertEquals(-3003, result.get().getCode());
    }
}
