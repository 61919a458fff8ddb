/*
 * Routes platform hardware calls through one object. It covers sensor lookup, opening a camera by
 * default or by id, and starting, stopping and releasing an AudioRecord. It also covers runtime
 * permission requests.
 */
package com.ss.android.cert.manager.api;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;

/**
 * Hardware access: sensors, camera, microphone and permissions.
 */
public interface HardwareAccess {
    Sensor getSensor(SensorManager sensorManager, int type);

    Camera openDefaultCamera();

    Camera openCamera(int cameraId);

    /**
     * Counterpart of both open methods; a Camera holds the device until it is released.
     */
    void releaseCamera(Camera camera);

    void startRecording(AudioRecord audioRecord);

    void stopRecording(AudioRecord audioRecord);

    void releaseRecorder(AudioRecord audioRecord);

    void requestPermissions(Activity context, String[] permissionName, int requestCode);
}
