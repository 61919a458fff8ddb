package com.ss.android.bytedcert.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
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

import localserver.CertEndpoints;

@RunWith(RobolectricTestRunner.class)
public class CertLiveTest extends CertFlowBase {
    @Test
    public void theLivenessPageOpensAndEndsWithoutTheNativeLibrary() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent page = check("tk-c5", true);
        assertNotNull(page);
        assertTrue(CertEndpoints.SESSIONS.get("tk-c5").has("live_detect"));
        Robolectric.buildActivity(FaceDetectFullActivity.class, page).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1004, result.get().getCode());
    }
}
