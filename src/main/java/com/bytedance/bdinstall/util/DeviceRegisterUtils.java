/*
 * Returns a fixed SDK version code, and the text CryptoUtils.decodeBase64 yields for one fixed
 * Base64 string.
 */
package com.bytedance.bdinstall.util;

public class DeviceRegisterUtils extends SdkBaseInfo {
    public static int getSdkVersionCode() {
        return 4030263;
    }

    public static String getDecodedValue() {
        return CryptoUtils.decodeBase64("Y29tLnNzLmFuZHJvaWQuZGV2aWNlcmVnaXN0ZXIudXRpbHMuQ2RpZA==");
    }
}
