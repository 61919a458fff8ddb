/*
 * Pairs one camera frame with the detection attributes computed for it; both are public fields
 * that callers fill and read directly.
 */
package com.veldavan.toyger.base.face;

/**
 * One collected face: its camera frame and the algorithm's view of it.
 */
public class ToygerFaceInfo {
    public ToygerFrame frame;
    public ToygerFaceAttr attr;

    /** A camera frame: NV21 bytes, its size and rotation. */
    public static class ToygerFrame {
        public byte[] data;
        public int width;
        public int height;
        public int rotation;
    }
}
