/*
 * Capture settings: an operation type and a limit on captured frames.
 */
package com.veldavan.face.config;

public class Coll {
    public String opType;
    public int captureFrameLimit;

    public int getCaptureFrameLimit() {
        return captureFrameLimit;
    }
}
