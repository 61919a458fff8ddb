/*
 * Carries an image's rotation value and whether it is mirrored as a mutable pair; the no-argument
 * constructor leaves rotation 0 and mirrored false.
 */
package com.ss.android.bytedcert.model;

public class ImageOrientation {
    private int rotation;
    private boolean mirrored = false;

    public ImageOrientation() {}

    public ImageOrientation(int rotation, boolean mirrored) {
        this.rotation = rotation;
        this.mirrored = mirrored;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean getMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }
}
