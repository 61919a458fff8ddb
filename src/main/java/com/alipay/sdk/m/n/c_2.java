/*
 * Encodes packet fields as byte arrays and joins them in order.
 */
package com.alipay.sdk.m.n;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * The fields of a packet as big-endian bytes, and their concatenation.
 */
public final class c_2 {

    public static byte[] b(byte value) {
        return new byte[]{value};
    }

    /**
     * Each char is cut to its low byte, so only single-byte characters survive; 'A' and 'B' give
     * 0x41 0x42.
     */
    public static byte[] a(char first, char second) {
        return new byte[]{(byte) first, (byte) second};
    }

    /**
     * ByteBuffer is big-endian by default, so Z(1) gives seven zero bytes followed by 1.
     */
    public static byte[] Z(long value) {
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    public static byte[] a(short value) {
        return ByteBuffer.allocate(2).putShort(value).array();
    }

    /** Two reserved bytes, zero. */
    public static byte[] b() {
        return new byte[2];
    }

    /** The checksum field, four bytes, left zero: the packet carries no checksum. */
    public static byte[] Qt() {
        return new byte[4];
    }

    /**
     * Parts are written in argument order. A null part throws NullPointerException.
     */
    public static byte[] a(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        return out.toByteArray();
    }
}
