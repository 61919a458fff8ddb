/*
 * Implements HardwareAccess by passing each call straight to the platform: SensorManager for
 * sensors, Camera for opening and releasing, AudioRecord for recording, and ActivityCompat for
 * permission requests. The sensor, release and recording methods return early on a null argument.
 * The two camera open methods pass through whatever Camera returns or throws.
 */
package com.ss.android.cert.manager.impl;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;

import androidx.core.app.ActivityCompat;

import com.bytedance.annotation.PipelineMethod;
import com.ss.android.cert.manager.api.HardwareAccess;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Implementation of {@link HardwareAccess} using the platform hardware APIs.
 */
public class DeviceAccessImpl implements HardwareAccess {

    @PipelineMethod(enabled = true, label = "certification")
    @Override
    public void requestPermissions(Activity context, String[] permissionName, int requestCode) {
        // The activity is wrapped for the plugin before the permission request.
        ActivityCompat.requestPermissions((Activity) ZeusTransformUtils.wrapperContextForParams(context, Activity.class, "com.bytedance.minigame.transfer.plugin"), permissionName, requestCode);
    }

    @Override
    public Sensor getSensor(SensorManager sensorManager, int type) {
        // Null comes back both here and when getDefaultSensor has no sensor of that type.
        if (sensorManager == null) {
            return null;
        }
        return sensorManager.getDefaultSensor(type);
    }

    @Override
    public Camera openDefaultCamera() {
        // Camera.open() returns null when the device has no back-facing camera and throws
        // RuntimeException if it cannot connect.
        return Camera.open();
    }

    @Override
    public Camera openCamera(int cameraId) {
        // cameraId must lie in 0 to Camera.getNumberOfCameras() - 1.
        return Camera.open(cameraId);
    }

    @Override
    public void releaseCamera(Camera camera) {
        if (camera == null) {
            return;
        }

        // After release this Camera object must not be used again.
        camera.release();
    }

    @Override
    public void startRecording(AudioRecord audioRecord) {
        if (audioRecord == null) {
            return;
        }

        // AudioRecord throws IllegalStateException here if it was not initialized successfully.
        audioRecord.startRecording();
    }

    @Override
    public void stopRecording(AudioRecord audioRecord) {
        if (audioRecord == null) {
            return;
        }

        audioRecord.stop();
    }

    @Override
    public void releaseRecorder(AudioRecord audioRecord) {
        if (audioRecord == null) {
            return;
        }

        audioRecord.release();
    }
}
