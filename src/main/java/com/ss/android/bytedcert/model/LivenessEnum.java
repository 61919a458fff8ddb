/*
 * Names the steps of the certification flow as plain enum constants with no behaviour.
 */
package com.ss.android.bytedcert.model;

public enum LivenessEnum {
    NONE,
    LIVENESS_DETECT,
    DO_VERIFY,
    FACE_COMPARE,
    SHOW_RETAIN_DIALOG,
}
