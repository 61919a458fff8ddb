/*
 * Turns accelerometer readings into a coarse holding direction kept in one static volatile field.
 * The sensor thread writes that field and any thread reads the latest value through getDirection.
 * An instance registers itself in start, finding the sensor through the compliance adapter, and
 * unregisters in stop. Each instance holds at most one registration at a time.
 */
package com.ss.android.bytedcert.utils;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.ss.android.cert.manager.CertAdapterManager;

/**
 * Follows the accelerometer to tell how the device is held: 1 upright, 3 upside down, 0 with its
 * left edge down, 2 with its right edge down. The direction is shared by all instances; start and
 * stop listening.
 */
public class Accelerometer implements SensorEventListener {
    /**
     * Starts at 0 and keeps its last value while no instance is listening.
     */
    private static volatile int direction = 0;
    private final SensorManager sensorManager;
    private boolean started;

    public Accelerometer(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public static int getDirection() {
        return direction;
    }

    public void start() {
        if (started || sensorManager == null) {
            return;
        }
        Sensor sensor = CertAdapterManager.getInstance().getComplianceAdapter().getSensor(sensorManager, Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            // started stays false when registration fails, so a later start may try again and stop
            // does nothing.
            started = sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (started) {
            sensorManager.unregisterListener(this);
            started = false;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        // Only an x or y reading above 3 m/s² counts, so a device lying flat keeps its last
        // direction, and the larger axis decides. For example x=9.8, y=0.5 gives 0, and x=-6, y=2
        // gives 2.
        if (Math.abs(x) > 3 || Math.abs(y) > 3) {
            if (Math.abs(x) > Math.abs(y)) {
                direction = x > 0 ? 0 : 2;
            } else {
                direction = y > 0 ? 1 : 3;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
