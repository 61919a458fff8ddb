/*
 * Drains an input stream to its end and decodes the collected bytes as UTF-8 text.
 */
package com.veldavan.face.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class StreamUtil {

    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        // The bytes are decoded once, all together, so a multi-byte character split across two
        // 4096-byte reads still comes out whole; the stream is not closed here.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
