/*
 * In-memory byte source over a non-null array; size is the array length and each stream starts at
 * its beginning.
 */
package com.facebook.a;

import com.facebook.common.internal.Preconditions;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class b_2 implements a_2 {
    private final byte[] fFl;

    public b_2(byte[] bytes) {
        this.fFl = Preconditions.checkNotNull(bytes);
    }

    @Override
    public long size() {
        return this.fFl.length;
    }

    @Override
    public InputStream brn() {
        return new ByteArrayInputStream(this.fFl);
    }

    @Override
    public byte[] bro() {
        // Returns the stored array itself, so caller changes show through this source.
        return this.fFl;
    }
}
