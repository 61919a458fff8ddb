/*
 * Defines int bit flags: FLAG_NONE is zero and each FLAG_n equals n, one distinct bit from bit 0
 * to bit 13, so flags combine with OR and are tested with AND.
 */
package com.bytedance.retrofit2.error;

/**
 * Bit flag constants.
 */
public class RequestFlags {
    /**
     * Zero sets no bit, so ANDing any mask with it gives zero.
     */
    public static final int FLAG_NONE = 0;
    /**
     * For example, FLAG_1 | FLAG_8 is 9.
     */
    public static final int FLAG_1 = 1 << 0;
    public static final int FLAG_2 = 1 << 1;
    public static final int FLAG_4 = 1 << 2;
    public static final int FLAG_8 = 1 << 3;
    public static final int FLAG_16 = 1 << 4;
    public static final int FLAG_32 = 1 << 5;
    public static final int FLAG_64 = 1 << 6;
    public static final int FLAG_128 = 1 << 7;
    public static final int FLAG_256 = 1 << 8;
    public static final int FLAG_512 = 1 << 9;
    public static final int FLAG_1024 = 1 << 10;

    public static final int FLAG_2048 = 1 << 11;
    public static final int FLAG_4096 = 1 << 12;
    public static final int FLAG_8192 = 1 << 13;

}
