/*
 * Holds a private static log tag constant and declares no methods.
 */
package com.bytedance.melveren;

public class MelveRenLogHelper {
    private static final String TAG = "i";
}
