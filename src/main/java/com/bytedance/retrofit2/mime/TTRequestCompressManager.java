/*
 * Stateless gzip helpers: compress wraps the result with its type, and decompress takes that type
 * back, passing the bytes through unchanged for any type but gzip.
 */
package com.bytedance.retrofit2.mime;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compresses request bodies with gzip, and restores them.
 */
public final class TTRequestCompressManager {
    public static final int COMPRESS_NONE = 0;
    public static final int COMPRESS_GZIP = 1;

    public static final class CompressResult {
        public byte[] data;
        /**
         * Starts as none; only a successful compress sets gzip.
         */
        public int compressType = COMPRESS_NONE;
    }

    private TTRequestCompressManager() {
    }

    /**
     * Null when the bytes can't be compressed; the tokens and the verify flag travel as headers
     * and do not change the bytes.
     */
    public static CompressResult compress(byte[] bytes, int length, String xEscammToken, String xTsessionIdToken, boolean isBodyVerify) {
        // Buffer sized to half the input, at least 32 bytes; it grows if the output is larger.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(32, length / 2));
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            // Only the first length bytes are compressed.
            gzip.write(bytes, 0, length);
        } catch (IOException e) {
            return null;
        }
        CompressResult result = new CompressResult();
        // Taken only after the try block has closed the gzip stream, which writes its trailer.
        result.data = out.toByteArray();
        result.compressType = COMPRESS_GZIP;
        return result;
    }

    public static byte[] decompress(byte[] bytes, int compressType, int originalLength) {
        if (compressType != COMPRESS_GZIP) {
            return bytes;
        }
        // originalLength only sizes the buffer; the output is as long as the data decodes to.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(32, originalLength));
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // Null on data that is not valid gzip.
            return null;
        }
        return out.toByteArray();
    }
}
