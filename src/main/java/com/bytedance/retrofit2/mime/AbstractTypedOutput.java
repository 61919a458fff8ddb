/*
 * Shared state and no-op defaults for in-memory bodies; subclasses set the fields, and
 * TypedByteArray fills md5 from computeMd5.
 */
package com.bytedance.retrofit2.mime;

/**
 * Base of the in-memory bodies that can be hashed, encrypted or compressed before sending. By
 * default a body does none of these.
 */
public abstract class AbstractTypedOutput implements TypedOutput {
    protected String md5;
    protected boolean encrypted;
    protected int originalLength;
    protected int compressMode;

    public boolean encrypt() {
        return false;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * Null means no compressed form; the base never compresses.
     */
    public TTRequestCompressManager.CompressResult compress(String xEscammToken, String xTsessionIdToken, boolean isBodyVerify) {
        return null;
    }

    /**
     * Null, as nothing was compressed.
     */
    public byte[] getCompressedBytes() {
        return null;
    }
}
