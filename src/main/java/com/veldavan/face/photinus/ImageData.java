/*
 * Pairs raw image bytes with a rotation that defaults to zero.
 */
package com.veldavan.face.photinus;

public class ImageData {
    public byte[] data;
    public int rotation;

    public ImageData(byte[] data) {
        this.data = data;
    }
}
