/*
 * Samples the ambient light sensor and, on request, takes one camera picture whose EXIF exposure
 * data is reported as JSON together with the sensor's configuration. The constructor registers the
 * listener, after which onSensorChanged and onAccuracyChanged keep the latest reading, accuracy
 * and anomaly counts in fields. capture races an 800 ms fallback timer against the picture
 * callback, and the shared callback field decides which of them reports. release should be called
 * last: it logs the collected anomalies and unregisters the listener.
 */
package com.veldavan.face.photinus;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.veldavan.face.FaceVerifyManager;
import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.Upload;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.utils.JsonUtils;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LightProbe implements SensorEventListener {
    public SensorManager sensorManager;
    /**
     * Holds -1 until the first reading arrives; set to -1000000 when the device has no light
     * sensor.
     */
    public float lightValue = -1;
    /**
     * Holds -2 until the sensor first reports an accuracy.
     */
    public int accuracy = -2;
    /**
     * String map of the sensor range, reference lux levels and the latest accuracy, serialized by
     * getConfigJson.
     */
    public Map<String, String> sensorInfo = new HashMap<>();
    public boolean sensorAvailable = false;
    public float maxRange = -1;
    /**
     * Number of readings of exactly 0 lux, logged by release.
     */
    public int zeroCount = 0;
    /**
     * Readings above maxRange, kept only when maxRange is positive; logged and cleared by release.
     */
    public List<Float> outOfRangeValues = new ArrayList<>();
    public File cacheDir;
    /**
     * Runs the capture fallback on the main thread; the picture callback and the error path clear
     * all its pending messages.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The fallback timer sets this to null after reporting, so a picture arriving later is only
     * logged; the picture callback cancels the timer before it can fire.
     */
    public APICallback<String> callback = null;
    /**
     * Each tag found with a non-empty value in the captured JPEG is copied under extra-exif.
     */
    public static final String[] EXIF_TAGS = new String[]{"ApertureValue", "Contrast", "CustomRendered", "DefaultCropSize", "DeviceSettingDescription", "DigitalZoomRatio", "DateTime", "ExifVersion", "ExposureBiasValue", "ExposureIndex", "ExposureMode", "ExposureProgram", "FocalLength", "FocalLengthIn35mmFilm", "FocalPlaneResolutionUnit", "FocalPlaneXResolution", "FocalPlaneYResolution", "GainControl", "Make", "MeteringMode", "ReferenceBlackWhite", "Saturation", "ShutterSpeedValue", "SpectralSensitivity", "WhiteBalance", "WhitePoint", "ExposureTime", "FNumber", "ISOSpeedRatings"};
    /**
     * Most recent JSON report, which the picture callback's finally block passes to onSuccess.
     */
    public String lastJson;

    public LightProbe(Context context) {
        context = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        this.cacheDir = context.getCacheDir();
        this.sensorManager = (SensorManager) ZeusTransformUtils.preCheckCast(context.getSystemService(Context.SENSOR_SERVICE), SensorManager.class, "com.bytedance.minigame.transfer.plugin");
        // Registering at the fastest rate keeps lightValue current; the listener stays registered
        // until release.
        Sensor sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
            maxRange = sensor.getMaximumRange();
            sensorInfo.put("MAX_RANGE", String.valueOf(maxRange));
            // A zero range disables the out-of-range check in onSensorChanged, so it is logged
            // once here.
            if (maxRange == 0) {
                RecordService.getInstance().recordEvent(2, "sensorEx", "maxRange", String.valueOf(maxRange));
            }
        } else {
            sensorAvailable = true;
            // Without a light sensor, the range and the light value both use -1000000 as a marker.
            sensorInfo.put("MAX_RANGE", String.valueOf(-1000000));
            lightValue = -1E06F;
        }
        // Reference illuminance levels in lux
        sensorInfo.put("NO_MOON", String.valueOf(0.001f));
        sensorInfo.put("FULLMOON", String.valueOf(0.25f));
        sensorInfo.put("CLOUDY", String.valueOf(100.0f));
        sensorInfo.put("SUNRISE", String.valueOf(400.0f));
        sensorInfo.put("OVERCAST", String.valueOf(10000.0f));
        sensorInfo.put("SHADE", String.valueOf(20000.0f));
        sensorInfo.put("SUNLIGHT", String.valueOf(110000.0f));
        sensorInfo.put("SUNLIGHT_MAX", String.valueOf(120000.0f));
    }

    public void capture(final Camera camera, APICallback<String> callback) {
        callback = (APICallback<String>) ZeusTransformUtils.wrapperContextForParams(callback, APICallback.class, "com.bytedance.minigame.transfer.plugin");
        try {
            this.callback = callback;
            AndroidClientConfig clientConfig = FaceVerifyManager.getInstance().getClientConfig();
            Upload upload = clientConfig != null ? clientConfig.getUpload() : null;
            // A missing config or upload section counts as picture upload enabled; only an
            // explicit false skips the camera.
            if (upload == null || upload.photinusPicture) {
                // Fallback: report basic info if no picture arrives in time
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (LightProbe.this.callback != null) {
                            JSONObject json = new JSONObject();
                            json.put("sdkVersion", "2.3.37.4");
                            json.put("device-name", Build.MODEL);
                            json.put("data-source", "sampleprovider-production-android-2");
                            lastJson = json.toJSONString();
                            LightProbe.this.callback.onSuccess(lastJson);
                        }
                        // Cleared even when already null, so a later picture callback sees null,
                        // logs, and only restarts the preview.
                        LightProbe.this.callback = null;
                        try {
                            // takePicture stops the preview, so every path restarts it; failures
                            // here are ignored.
                            camera.startPreview();
                        } catch (Throwable e) {
                        }
                    }
                }, 800);
                // The null shutter and raw callbacks leave only the JPEG callback to be delivered.
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] bytes, Camera params) {
                        try {
                            // Cancels the pending fallback; if it already ran, callback is null
                            // and this picture is only logged.
                            handler.removeCallbacksAndMessages(null);
                            if (LightProbe.this.callback == null) {
                                params.startPreview();
                                RecordService.getInstance().recordEvent(2, "onPictureTaken", "errMsg", "photoExifCallbackIsNull");
                                return;
                            }
                            // ExifInterface is given a file path here, so the JPEG bytes go
                            // through a fixed cache file that each capture overwrites and that is
                            // deleted after parsing.
                            File temp = new File(cacheDir, "probe.jpg");
                            FileOutputStream fileOut = new FileOutputStream(temp);
                            fileOut.write(bytes);
                            fileOut.close();
                            ExifInterface exif = new ExifInterface(temp.getAbsolutePath());
                            JSONObject json = new JSONObject();
                            // Missing tags become null and unparseable ones NaN, as readExifFloat
                            // defines.
                            json.put("iso-speed", readExifFloat(exif, "ISOSpeedRatings"));
                            json.put("exposure-time", readExifFloat(exif, "ExposureTime"));
                            json.put("f-number", readExifFloat(exif, "FNumber"));
                            json.put("brightness-value", readExifFloat(exif, "BrightnessValue"));
                            json.put("horizontal-view-angle", params.getParameters().getHorizontalViewAngle());
                            json.put("vertical-view-angle", params.getParameters().getVerticalViewAngle());
                            json.put("sdkVersion", "2.3.37.4");
                            json.put("light-sensor-config", getConfigJson());
                            json.put("device-name", Build.MODEL);
                            json.put("data-source", "sampleprovider-production-android-2");
                            JSONObject extra = new JSONObject();
                            String tagValue;
                            for (String tag : EXIF_TAGS) {
                                tagValue = exif.getAttribute(tag);
                                if (tagValue != null && !tagValue.isEmpty()) {
                                    extra.put(tag, tagValue);
                                }
                            }
                            // If the camera wrote no DateTime, the current time is used in the
                            // same colon-separated EXIF layout.
                            if (!extra.containsKey("DateTime")) {
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US);
                                tagValue = sdf.format(new Date());
                                extra.put("DateTime", tagValue);
                            }
                            json.put("extra-exif", extra);
                            lastJson = json.toJSONString();
                            if (temp.exists() && temp.isFile()) {
                                temp.delete();
                            }
                        } catch (Exception e) {
                            // Nulling the callback after onError keeps the finally block from also
                            // reporting success.
                            if (LightProbe.this.callback != null) {
                                LightProbe.this.callback.onError(null, RecordService.getStackTraceString(e), null);
                                LightProbe.this.callback = null;
                            }
                        } finally {
                            // Runs after both success and failure; after an error the callback is
                            // already null, so onSuccess runs only on the success path.
                            if (LightProbe.this.callback != null) {
                                LightProbe.this.callback.onSuccess(lastJson);
                            }
                            try {
                                params.startPreview();
                            } catch (Throwable e) {
                            }
                        }
                    }
                });
            } else {
                // Picture upload disabled: report only the basic fields, synchronously.
                if (this.callback != null) {
                    JSONObject json = new JSONObject();
                    json.put("sdkVersion", "2.3.37.4");
                    json.put("device-name", Build.MODEL);
                    json.put("data-source", "sampleprovider-production-android-2");
                    lastJson = json.toJSONString();
                    this.callback.onSuccess(lastJson);
                }
            }
        } catch (Throwable e) {
            // Cancels the fallback so a failure from takePicture is not followed by a timed
            // success report.
            handler.removeCallbacksAndMessages(null);
            if (this.callback != null) {
                this.callback.onError(null, RecordService.getStackTraceString(e), null);
            }
        }
    }

    /**
     * Returns null when the tag is absent or empty; otherwise ExifInterface's numeric value cast
     * to float, or NaN when it cannot parse. For example, an ExposureTime stored as the rational
     * 1/30 yields about 0.0333.
     */
    public static Float readExifFloat(ExifInterface exif, String key) {
        String value = exif.getAttribute(key);
        if (value == null || value.isEmpty()) return null;
        double res = exif.getAttributeDouble(key, Double.NaN);
        return (float) res;
    }

    public void release() {
        // Logs only when at least one zero or out-of-range reading was seen.
        if (zeroCount > 0 || outOfRangeValues.size() > 0) {
            RecordService.getInstance().recordEvent(2, "sensorEx",
                    "zeroValueCount", String.valueOf(zeroCount),
                    "outOfRangeValues", Arrays.toString(outOfRangeValues.toArray()),
                    "maxRange", String.valueOf(maxRange)
            );
            outOfRangeValues.clear();
        }

        // Nulling the manager makes a second release skip unregistering.
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    public float getLightValue() {
        return lightValue;
    }

    public int getAccuracy() {
        return accuracy;
    }

    /**
     * Sent inside the picture report under light-sensor-config.
     */
    public String getConfigJson() {
        return JsonUtils.handleError(sensorInfo);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Any event marks the sensor available, even before the type check.
        sensorAvailable = true;
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            lightValue = event.values[0];
            if (lightValue == 0) {
                zeroCount++;
            }
            // With maxRange 10000 a reading of 12000 is kept; with maxRange 0 nothing is kept.
            if (maxRange > 0 && lightValue > maxRange) {
                outOfRangeValues.add(lightValue);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        this.accuracy = accuracy;
        // The sensor description is stored only once, while the accuracy entry is overwritten on
        // each change.
        if (!sensorInfo.containsKey("SENSOR_INFO")) {
            sensorInfo.put("SENSOR_INFO", sensor.toString());
        }
        sensorInfo.put("SENSOR_ACCURACY", String.valueOf(accuracy));
        // Values below SensorManager.SENSOR_STATUS_ACCURACY_HIGH (3) are logged, including low,
        // medium and unreliable (0).
        if (accuracy < 3) {
            RecordService.getInstance().recordEvent(2, "sensorEx",
                    "accuracy", String.valueOf(accuracy)
            );
        }
    }

    public boolean isSensorAvailable() {
        return sensorAvailable;
    }
}
