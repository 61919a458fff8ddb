/*
 * Carries only the document step's capture settings, in coll.
 */
package com.veldavan.face.config;

/**
 * The document (OCR or NFC) step of a protocol.
 */
public class AndroidDocConfig {
    public Coll coll;

    public Coll getColl() {
        return coll;
    }
}
