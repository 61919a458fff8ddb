/*
 * Compresses and decompresses whole byte arrays in the gzip format with the java.util.zip streams,
 * copying data through a 4096-byte buffer. Each method builds its streams and returns the
 * collected output. A finally block closes every stream it opened and swallows close errors, while
 * read and write errors still propagate as IOException.
 */
package com.alipay.sdk.crypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {
    public GzipUtils() {
    }

    public static byte[] compress(byte[] b) throws IOException {
        ByteArrayInputStream bInput = null;
        ByteArrayOutputStream bOut = null;
        GZIPOutputStream gzip = null;

        byte[] data;
        try {
            bInput = new ByteArrayInputStream(b);
            bOut = new ByteArrayOutputStream();
            gzip = new GZIPOutputStream(bOut);
            byte[] buffer = new byte[4096];

            int read;
            while ((read = bInput.read(buffer)) != -1) {
                gzip.write(buffer, 0, read);
            }

            // finish writes the remaining compressed data and the gzip trailer into bOut. Reading
            // bOut before this would yield an incomplete stream.
            gzip.flush();
            gzip.finish();
            data = bOut.toByteArray();
        } finally {
            // Close order does not matter here, because the bytes were already copied out and
            // closing a ByteArrayOutputStream has no effect.
            if (bInput != null) {
                try {
                    bInput.close();
                } catch (Exception ignored) {
                }
            }

            if (bOut != null) {
                try {
                    bOut.close();
                } catch (Exception ignored) {
                }
            }

            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception ignored) {
                }
            }

        }

        return data;
    }

    public static byte[] decompress(byte[] b) throws IOException {
        ByteArrayInputStream bInput = null;
        ByteArrayOutputStream out = null;
        GZIPInputStream gzip = null;

        byte[] data;
        try {
            bInput = new ByteArrayInputStream(b);
            // The GZIPInputStream constructor reads the gzip header at once, so input that is not
            // gzip fails here with an IOException before any output is made.
            gzip = new GZIPInputStream(bInput);
            byte[] buffer = new byte[4096];
            out = new ByteArrayOutputStream();

            int read;
            // Reads until the stream reports its end with -1. A compressed empty payload yields an
            // empty array.
            while ((read = gzip.read(buffer, 0, 4096)) != -1) {
                out.write(buffer, 0, read);
            }

            out.flush();
            data = out.toByteArray();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }

            if (gzip != null) {
                try {
                    gzip.close();
                } catch (Exception ignored) {
                }
            }

            if (bInput != null) {
                try {
                    bInput.close();
                } catch (Exception ignored) {
                }
            }

        }

        return data;
    }
}
