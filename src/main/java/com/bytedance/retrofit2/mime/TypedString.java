/*
 * Text body stored as UTF-8 bytes, with equality and hashing from TypedByteArray.
 */
package com.bytedance.retrofit2.mime;

import java.nio.charset.StandardCharsets;

/**
 * A UTF-8 text body.
 */
public class TypedString extends TypedByteArray {
    public TypedString(String string) {
        super("text/plain; charset=UTF-8", string.getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public String toString() {
        // Decodes the stored bytes back.
        return new String(getBytes(), StandardCharsets.UTF_8);
    }
}
