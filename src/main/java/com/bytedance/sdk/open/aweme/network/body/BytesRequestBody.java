/*
 * Wraps a byte array without copying it, so length is the array's length and writeTo sends it in
 * one write. An IOException from the stream comes back wrapped in a RuntimeException, since
 * writeTo declares none.
 */
package com.bytedance.sdk.open.aweme.network.body;

import com.bytedance.sdk.open.aweme.core.net.OpenRequestBody;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A body of fixed bytes with its content type (and file name, for uploads).
 */
public class BytesRequestBody extends OpenRequestBody {
    private final String contentType;
    private final byte[] bytes;
    private final String fileName;

    public BytesRequestBody(String contentType, byte[] bytes, String fileName) {
        this.contentType = contentType;
        this.bytes = bytes;
        this.fileName = fileName;
    }

    @Override
    public String contentType() {
        return contentType;
    }

    @Override
    public String fileName() {
        return fileName;
    }

    @Override
    public long length() {
        return bytes.length;
    }

    @Override
    public void writeTo(OutputStream outputStream) {
        try {
            // The stream is neither flushed nor closed here; that stays with the caller.
            outputStream.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
