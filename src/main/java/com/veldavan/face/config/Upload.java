/*
 * Upload switches for the face step, plus a raw capture config object.
 */
package com.veldavan.face.config;

import com.alibaba.fastjson.JSONObject;

public class Upload {
    public boolean chameleonFrameEnable;
    public boolean encryptionDegrade;
    public boolean photinusPicture;
    public JSONObject captureConfig;
}
