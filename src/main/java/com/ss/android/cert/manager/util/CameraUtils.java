/*
 * Camera permission helpers. hasCameraPermission asks the runtime permission system.
 * checkCameraHasPermission instead probes by opening the default camera through the compliance
 * adapter from CertAdapterManager, writing its parameters back, and then reading a private
 * mHasPermission field by reflection. Any camera it opened is handed back to the same adapter in a
 * finally block. getCurrentTime is a thin wrapper over the wall clock.
 */
package com.ss.android.cert.manager.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.ss.android.cert.manager.CertAdapterManager;
import com.ss.android.cert.manager.api.HardwareAccess;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.lang.reflect.Field;

public class CameraUtils {

    public static boolean hasCameraPermission(Context context) {
        int granted = androidx.core.app.ActivityCompat
                .checkSelfPermission((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"), Manifest.permission.CAMERA);
        return granted == PackageManager.PERMISSION_GRANTED;
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Returns false if the adapter is missing, opening fails or the parameters cannot be applied,
     * because any exception before hasApplied is set leaves it false. Otherwise the reflected
     * field's value decides, or true if the field cannot be read.
     */
    public static boolean checkCameraHasPermission() {
        Camera camera = null;
        boolean hasApplied = false;
        try {
            HardwareAccess adapter = CertAdapterManager.getInstance().getComplianceAdapter();
            if (adapter == null) {
                throw new NullPointerException("cert compliance is null");
            }
            camera = adapter.openDefaultCamera();
            Camera.Parameters camParam = camera.getParameters();
            // Round-tripping the parameters makes the camera do real work; an exception here skips
            // setting hasApplied.
            camera.setParameters(camParam);
            hasApplied = true; // stays true when the mHasPermission field cannot be read
            try {
                Field field = camera.getClass().getDeclaredField("mHasPermission");
                if (field != null) {
                    field.setAccessible(true);
                    Object object = field.get(camera);
                    // A null field value yields false; a non-null one is cast to Boolean and
                    // unboxed.
                    hasApplied = object != null && (boolean) ZeusTransformUtils.preCheckCast(object, Boolean.class, "com.bytedance.minigame.transfer.plugin");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Release runs on every exit path once a camera was opened. The adapter is looked up
            // again because the earlier local is out of scope in finally.
            if (camera != null) {
                try {
                    HardwareAccess adapter = CertAdapterManager.getInstance().getComplianceAdapter();
                    if (adapter == null) {
                        throw new NullPointerException("cert compliance is null");
                    }
                    adapter.releaseCamera(camera);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return hasApplied;
    }

}
