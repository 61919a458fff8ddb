/*
 * One array backs every view: openStream, writeTo and the hash all read it, so the body can be
 * written any number of times.
 */
package com.bytedance.retrofit2.mime;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Objects;

/**
 * Bytes in memory with their mime type, usable as request and response body.
 */
public class TypedByteArray extends AbstractTypedOutput implements TypedInput {
    private final String mimeType;
    /**
     * The caller's array, not a copy; getBytes hands back the same one.
     */
    private final byte[] bytes;
    private final String fileName;

    public TypedByteArray(String mimeType, byte[] bytes) {
        this(mimeType, bytes, null);
    }

    public TypedByteArray(String mimeType, byte[] bytes, String fileName) {
        this.mimeType = mimeType == null ? "application/unknown" : mimeType;
        // Null bytes fail here, not at write time.
        this.bytes = Objects.requireNonNull(bytes, "bytes");
        this.fileName = fileName;
    }

    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public InputStream openStream() {
        return new ByteArrayInputStream(bytes);
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(bytes);
    }

    @Override
    public String computeMd5() {
        // Cached in the inherited md5 field as well as returned.
        md5 = Md5Utils.md5Hex(bytes);
        return md5;
    }

    @Override
    public String fileName() {
        return fileName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // getClass, not instanceof: a TypedString never equals a TypedByteArray with the same
        // bytes.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TypedByteArray that = (TypedByteArray) o;
        // fileName is not compared, so two bodies differing only by file name are equal.
        return mimeType.equals(that.mimeType) && Arrays.equals(bytes, that.bytes);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals.
        return 31 * mimeType.hashCode() + Arrays.hashCode(bytes);
    }
}
