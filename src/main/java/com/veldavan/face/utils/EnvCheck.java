/*
 * checkEnv runs its checks in a fixed order and returns the first failure, so a device that fails
 * several checks reports only the earliest one.
 */
package com.veldavan.face.utils;

import android.hardware.Camera;
import android.os.Build;

/**
 * Checks that the device can run the face scan: OS version, a front camera and a supported CPU.
 */
public class EnvCheck {

    public enum EnvErrorType {
        ENV_SUCCESS,
        ENV_ERROR_LOW_OS,
        ENV_ERROR_NO_FRONT_CAMERA,
        ENV_ERROR_UNSUPPORTED_CPU
    }

    public static EnvErrorType checkEnv() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return EnvErrorType.ENV_ERROR_LOW_OS;
        }
        if (!hasFrontCamera()) {
            return EnvErrorType.ENV_ERROR_NO_FRONT_CAMERA;
        }
        // The first supported ABI starting with arm or x86 passes, which covers armeabi,
        // arm64-v8a, x86 and x86_64; an empty list fails.
        for (String abi : Build.SUPPORTED_ABIS) {
            if (abi.startsWith("arm") || abi.startsWith("x86")) {
                return EnvErrorType.ENV_SUCCESS;
            }
        }
        return EnvErrorType.ENV_ERROR_UNSUPPORTED_CPU;
    }

    private static boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // A device with no cameras never enters the loop and fails.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
