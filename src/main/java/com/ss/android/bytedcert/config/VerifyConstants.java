/*
 * Shared constants: three step numbers, string keys for image types, and one static map from a
 * string key to a BitmapWithExif image.
 */
package com.ss.android.bytedcert.config;

import com.ss.android.bytedcert.model.BitmapWithExif;

import java.util.HashMap;
import java.util.Map;

public class VerifyConstants {

    public static final int STEP_ONE = 1;
    public static final int STEP_TWO = 2;
    public static final int STEP_THREE = 3;

    public static final String TYPE_BACK = "back";
    public static final String TYPE_FRONT = "front";
    public static final String TYPE_HOLD = "hold";
    public static final String TYPE_SELFIE = "selfie";

    public static final String TYPE_PASSPORT = "passport";

    /**
     * One HashMap shared by every user of the class; nothing in this class removes entries.
     */
    public static Map<String, BitmapWithExif> cache = new HashMap<>();

}
