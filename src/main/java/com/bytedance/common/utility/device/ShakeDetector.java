/*
 * Converts accelerometer events into onShake callbacks on the given listener. onSensorChanged is
 * the only entry point that drives detection. It throttles samples, keeps a running smoothed
 * value, and appends each value with its time to the ShakeWindow ring buffer. Only a strong
 * current value triggers the backward scan in isShaking. A hit clears the buffer and sets
 * lastShakeTime, and that value gates every later event.
 */
package com.bytedance.common.utility.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.bytedance.common.utility.Logger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * 摇动检测器。
 * 
 * 每次加速计采样时，用相邻两次加速度模长之差经低通平滑得到 shakeValue，并记录到时间窗口内。
 * 当 shakeValue 超过 SHAKE_THRESHOLD 时检查时间窗口，如窗口内有至少 MIN_SHAKE_COUNT 次
 * 符号交替且超过临界值的峰值，且时间间隔合适，即认为是一次有效摇动，
 * 记录 lastShakeTime，之后 COOLDOWN_MS 内不再检测。
 */
public class ShakeDetector implements SensorEventListener {

    public static final boolean DEBUG = false;

    public interface ShakeListener {
        public void onShake();
    }

    /**
     * Compared against absolute values, so strong swings in either direction count as peaks.
     */
    private static final float SHAKE_THRESHOLD = 2;
    private static final int SHAKE_DURATION_MS = 1000;
    // 最短采样间隔
    private static final int MIN_SAMPLE_INTERVAL_MS = 100;
    // 相邻抖动峰值间隔时间 ms
    private static final int FIRST_GAP_MS = 800;
    private static final int SECOND_GAP_MS = 500;

    private static final int MIN_SHAKE_COUNT = 3;
    /**
     * Ten slots at no more than one sample per 100 ms span roughly 1000 ms, about the same as
     * SHAKE_DURATION_MS.
     */
    private static final int BUFFER_SIZE = 10;

    // 上次采样的时间
    private long lastSampleTime;
    // 上次抖动的时刻
    private long lastShakeTime;
    private static final int COOLDOWN_MS = 1500;

    private float previousMagnitude;
    private float lastMagnitude;
    // 代表当前抖动剧烈程度
    private float shakeValue;

    private ShakeListener listener;

    Sensor sensor;

    SensorManager sensorManager;

    ShakeWindow window;

    /**
     * Circular buffer where head is the next slot to write, so the newest entry sits just before
     * head. A time of 0 marks an empty slot, which is why clear resets only times.
     */
    static class ShakeWindow {
        final float values[];
        final long times[];
        int size;
        int head;

        /**
         * @param size 窗口大小
         */
        ShakeWindow(int size) {
            this.size = size;
            values = new float[size];
            times= new long[size];
            head = 0;
        }

        void clear() {
            head = 0;
            for (int i = 0; i < size; i++) {
                times[i] = 0;
            }
        }

        void add(float value, long time) {
            values[head] = value;
            times[head] = time;
            // Wraps to 0 after the last slot, overwriting the oldest entry once all slots are
            // filled.
            head = (head + 1) % size;
        }

        /**
         * 核心检测部分。在时间窗口内检测数个不规则的脉冲，从而判断是否为有意摇动。
         */
        boolean isShaking(long now) {
            // Walks from the newest entry to the oldest. It returns false at an empty slot, at an
            // entry older than SHAKE_DURATION_MS, or at one too far before lastHigh or prevHigh.
            // Example with now=1000: values +3 at 1000, -2.5 at 800 and +2.2 at 600 give counts 1,
            // 2 and 3 with 200 ms gaps, so the result is true.
            int p = head;

            long lastHigh = 0;
            long prevHigh = 0;
            int detectSign = 1;
            int detectedShakeCount = 0;
            for (int i = 0; i < size; i++) {
                if (--p < 0) p = size - 1;
                long time = times[p];
                if (time <= 0) {
                    // now we reach an end, no need to search further
                    return false;
                }
                // 超过最大窗口范围
                if (now - time > SHAKE_DURATION_MS) {
                    return false;
                }
                if (lastHigh > 0 && lastHigh - time >  FIRST_GAP_MS) {
                    return false;
                }
                if (prevHigh > 0 && prevHigh - time >  SECOND_GAP_MS) {
                    return false;
                }
                float value = values[p];
                if (Math.abs(value) < SHAKE_THRESHOLD) {
                    // 峰值不够，跳过
                    continue;
                }
                long exceedTime = time;
                // Exact zero would map to 0, but values that small are already skipped above, so 0
                // here always means negative.
                int sign = (value > 0) ? 1 : 0;
                if (detectedShakeCount == 0 || sign != detectSign) {
                    // 符号变化了
                    detectSign = sign;
                    detectedShakeCount++;
                    lastHigh = exceedTime;
                }
                if (detectedShakeCount >= MIN_SHAKE_COUNT) {
                    // 探测到足够次数的抖动
                    return true;
                }
                // prevHigh follows the latest strong entry of either sign. SECOND_GAP_MS therefore
                // limits the gap between consecutive strong entries, while FIRST_GAP_MS limits the
                // gap back to the latest sign change.
                prevHigh = exceedTime;
            }
            return false;
        }
    }

    /**
     * The window starts empty. lastShakeTime and lastSampleTime start at 0, so with a current wall
     * clock the first event passes both the cooldown and sampling checks.
     */
    public ShakeDetector(Context context, ShakeListener listener) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        this.listener = (ShakeListener) ZeusTransformUtils.wrapperContextForParams(listener, ShakeListener.class, "com.bytedance.minigame.transfer.plugin");
        window = new ShakeWindow(BUFFER_SIZE);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor == null) {
            return;
        }

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            long currentTime = System.currentTimeMillis();
            // During the cooldown the event is dropped before any state is touched, including
            // lastSampleTime and the magnitudes.
            if (currentTime - lastShakeTime < COOLDOWN_MS) {
                // 正处在余波期
                return;
            }

            long gap = currentTime - lastSampleTime;
            // Events less than 100 ms apart are ignored without moving lastSampleTime, which caps
            // processing near ten samples per second.
            if (gap > MIN_SAMPLE_INTERVAL_MS) {
                lastSampleTime = currentTime;

                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                previousMagnitude = lastMagnitude;
                lastMagnitude = (float) Math.sqrt(x * x + y * y + z * z);
                // Change in total acceleration between kept samples; for example, magnitudes 9.8
                // then 13.8 give +4.
                float magnitude = lastMagnitude - previousMagnitude;

                // 使用连续低通平滑抖动结果
                shakeValue = shakeValue * 0.9f + magnitude;
                Logger.d("Shaker", gap + " " + shakeValue + " " + x + " " + y + " " + z);
                window.add(shakeValue, currentTime);
                // The threshold test runs first, so the window is scanned only when the newest
                // sample is itself a strong peak.
                if (Math.abs(shakeValue) > SHAKE_THRESHOLD && window.isShaking(currentTime)) {
                    // Clearing keeps the peaks already used from counting toward another shake
                    // once the cooldown ends.
                    window.clear();
                    lastShakeTime = currentTime;
                    if (listener != null) {
                        listener.onShake();
                    }
                }
            }// 抖动检测
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
