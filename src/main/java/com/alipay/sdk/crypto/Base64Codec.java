/*
 * Converts between byte arrays and standard Base64 text, with '+' and '/' as the last two symbols
 * and '=' as padding. A static initializer fills a 128-entry reverse table, where every
 * non-alphabet char maps to -1, and a 64-entry forward table before any call runs. encode packs
 * each 3 bytes into 4 chars and pads a trailing 1 or 2 bytes. decode strips whitespace and
 * requires a multiple of 4 chars. It returns null instead of throwing when it finds a bad char, a
 * bad length or non-zero bits hidden under padding.
 */
package com.alipay.sdk.crypto;

public final class Base64Codec {
    public static final int ASCII_LIMIT = 128;
    /**
     * Indexed by char code below 128. Each entry holds the 6-bit value of an alphabet char, or -1
     * for every other char, including '='.
     */
    public static final byte[] DECODE_TABLE = new byte[128];
    public static final char PAD_CHAR = '=';
    public static final int BITS_PER_BYTE = 8;
    public static final int HALF_BYTE_BITS = BITS_PER_BYTE / 2;
    public static final int BITS_PER_TRIPLET = BITS_PER_BYTE * 3;
    public static final int SHORT_SHIFT = BITS_PER_BYTE * 2;
    /**
     * As an int this is 0xFFFFFF80, so (b & SIGN_BIT_MASK) != 0 exactly when byte b is negative.
     */
    public static final int SIGN_BIT_MASK = -128;
    /**
     * 8 * 8 = 64, the size of the alphabet and of the forward table.
     */
    public static final int ENCODING_RADIX = BITS_PER_BYTE * BITS_PER_BYTE;
    public static final char[] ENCODE_TABLE = new char[ENCODING_RADIX];

    public static boolean isBase64Char(char ch) {
        // The range check runs first, so a char at or above 128 never indexes past the table.
        return ch < ASCII_LIMIT && DECODE_TABLE[ch] != -1;
    }

    static {
        // Every entry starts at -1, so only the chars set below count as valid.
        int i;
        for (i = 0; i < ASCII_LIMIT; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }

        for (i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }

        for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }

        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;

        int i1;
        // Builds the forward table as the inverse of the decode table. Indices 0-25, 26-51 and
        // 52-61 get consecutive chars starting at 'A', 'a' and '0', then 62 and 63 get the two
        // symbols.
        for (i1 = 0; i1 <= 25; i1++) {
            ENCODE_TABLE[i1] = (char) (65 + i1);
        }

        i1 = 0;

        for (int i2 = 26; i2 <= 51; i2++) {
            ENCODE_TABLE[i2] = (char) (97 + i1);
            i1++;
        }

        i1 = 0;

        for (int i2 = 52; i2 <= 61; i2++) {
            ENCODE_TABLE[i2] = (char) (48 + i1);
            i1++;
        }

        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }

    public static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    public static boolean isPadChar(char ch) {
        return ch == '=';
    }

    // Compacts the array in place and returns the count of non-whitespace chars.
    public static int removeWhitespace(char[] chars) {
        if (chars == null) {
            return 0;
        } else {
            int count = 0;
            int length = chars.length;

            // Non-whitespace chars shift left in order. Entries at or after the returned count
            // keep stale values, so callers must read only up to the count.
            for (int i = 0; i < length; ++i) {
                if (!isWhitespace(chars[i])) {
                    chars[count] = chars[i];
                    ++count;
                }
            }

            return count;
        }
    }

    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        } else {
            // Output is 4 chars for each started 3-byte group. For example, 4 bytes give 32 bits;
            // 32 % 24 = 8 bits remain, leaving 1 full triplet, 2 groups and 8 chars.
            int totalBits = data.length * BITS_PER_BYTE;
            if (totalBits == 0) {
                return "";
            } else {
                int remainingBits = totalBits % BITS_PER_TRIPLET;
                int tripletCount = totalBits / BITS_PER_TRIPLET;
                int groupCount = remainingBits != 0 ? tripletCount + 1 : tripletCount;
                char[] buffer = new char[groupCount * 4];
                int dataIndex = 0;
                int charIndex = 0;

                for (int k = 0; k < tripletCount; ++k) {
                    // Each triplet splits into four 6-bit indexes: the top 6 bits of b0; the low 2
                    // of b0 with the top 4 of b1; the low 4 of b1 with the top 2 of b2; and the
                    // low 6 of b2. For "Man" (0x4D, 0x61, 0x6E) these are 19, 22, 5 and 46, giving
                    // "TWFu".
                    byte b0 = data[dataIndex++];
                    byte b1 = data[dataIndex++];
                    byte b2 = data[dataIndex++];
                    byte low1 = (byte) (b1 & 0xf);
                    byte low0 = (byte) (b0 & 3);
                    // The xor clears the sign-extended bits of negative bytes.
                    byte high0 = (byte) ((b0 & SIGN_BIT_MASK) == 0 ? b0 >> 2 : b0 >> 2 ^ 0xc0);
                    // Without the xor, a byte such as -1 would still be -1 after the shift and
                    // index the table at a negative position. With it, -1 >> 2 ^ 0xc0 becomes
                    // 0x3F, which is 63.
                    byte high1 = (byte) ((b1 & SIGN_BIT_MASK) == 0 ? b1 >> 4 : b1 >> 4 ^ 0xf0);
                    byte high2 = (byte) ((b2 & SIGN_BIT_MASK) == 0 ? b2 >> 6 : b2 >> 6 ^ 0xfc);
                    buffer[charIndex++] = ENCODE_TABLE[high0];
                    buffer[charIndex++] = ENCODE_TABLE[low0 << 4 | high1];
                    buffer[charIndex++] = ENCODE_TABLE[low1 << 2 | high2];
                    buffer[charIndex++] = ENCODE_TABLE[b2 & 0x3f];
                }

                // One leftover byte gives two chars plus "==". For "M", the indexes are 19 and (1
                // << 4) = 16, so the output is "TQ==".
                if (remainingBits == BITS_PER_BYTE) {
                    byte b0 = data[dataIndex];
                    byte low0 = (byte) (b0 & 3);
                    byte high0 = (byte) ((b0 & SIGN_BIT_MASK) != 0 ? b0 >> 2 ^ 0xc0 : b0 >> 2);
                    buffer[charIndex++] = ENCODE_TABLE[high0];
                    buffer[charIndex++] = ENCODE_TABLE[low0 << 4];
                    buffer[charIndex++] = PAD_CHAR;
                    buffer[charIndex] = PAD_CHAR;
                } else if (remainingBits == SHORT_SHIFT) {
                    // Two leftover bytes (16 bits) give three chars plus one '='. For "Ma", the
                    // indexes are 19, 22 and (1 << 2) = 4, so the output is "TWE=".
                    byte b0 = data[dataIndex++];
                    byte b1 = data[dataIndex];
                    byte low1 = (byte) (b1 & 0xf);
                    byte low0 = (byte) (b0 & 3);
                    byte high0 = (byte) ((b0 & SIGN_BIT_MASK) != 0 ? b0 >> 2 ^ 0xc0 : b0 >> 2);
                    byte high1 = (byte) ((b1 & SIGN_BIT_MASK) != 0 ? b1 >> 4 ^ 0xf0 : b1 >> 4);
                    buffer[charIndex++] = ENCODE_TABLE[high0];
                    buffer[charIndex++] = ENCODE_TABLE[high1 | low0 << 4];
                    buffer[charIndex++] = ENCODE_TABLE[low1 << 2];
                    buffer[charIndex] = PAD_CHAR;
                }

                return new String(buffer);
            }
        }
    }

    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        } else {
            char[] charArray = data.toCharArray();
            int charCount = removeWhitespace(charArray);
            // The length is counted after whitespace removal, so "TW Fu" is accepted. Empty or
            // all-whitespace input reaches quadCount 0 and returns an empty array.
            if (charCount % 4 != 0) {
                return null;
            } else {
                int quadCount = charCount / 4;
                if (quadCount == 0) {
                    return new byte[0];
                } else {
                    // Sized for full quads only. The padded branches below copy the result into a
                    // shorter array.
                    byte[] decoded = new byte[quadCount * 3];
                    int quadIndex = 0;
                    int charIndex = 0;
                    int byteIndex = 0;

                    // Every quad except the last must be four alphabet chars. An '=' or any other
                    // char here returns null.
                    for (; quadIndex < quadCount - 1; quadIndex++) {
                        char c0 = charArray[charIndex++];
                        if (!isBase64Char(c0)) {
                            return null;
                        }

                        char c1 = charArray[charIndex++];
                        if (!isBase64Char(c1)) {
                            return null;
                        }

                        char c2 = charArray[charIndex++];
                        if (!isBase64Char(c2)) {
                            return null;
                        }

                        char c3 = charArray[charIndex++];
                        if (!isBase64Char(c3)) {
                            return null;
                        }

                        byte b0 = DECODE_TABLE[c0];
                        byte b1 = DECODE_TABLE[c1];
                        byte b2 = DECODE_TABLE[c2];
                        byte b3 = DECODE_TABLE[c3];
                        // Rejoins four 6-bit values into three bytes. For "TWFu" (19, 22, 5, 46):
                        // 19<<2 | 22>>4 = 77, then 6<<4 | 5>>2 = 97, and 5<<6 | 46 = 366, which
                        // truncates to the byte 110.
                        decoded[byteIndex++] = (byte) (b0 << 2 | b1 >> 4);
                        decoded[byteIndex++] = (byte) ((b1 & 0xf) << 4 | b2 >> 2 & 0xf);
                        decoded[byteIndex++] = (byte) (b2 << 6 | b3);
                    }

                    // The last quad may carry padding.
                    char c0 = charArray[charIndex++];
                    if (!isBase64Char(c0)) {
                        return null;
                    } else {
                        char c1 = charArray[charIndex++];
                        if (!isBase64Char(c1)) {
                            return null;
                        } else {
                            byte b0 = DECODE_TABLE[c0];
                            byte b1 = DECODE_TABLE[c1];
                            // s2 and s3 are read without validation so that the branches below can
                            // tell data from padding.
                            char s2 = charArray[charIndex];
                            char s3 = charArray[charIndex + 1];
                            if (isBase64Char(s2) && isBase64Char(s3)) {
                                byte s2Bits = DECODE_TABLE[s2];
                                byte s3Bits = DECODE_TABLE[s3];
                                decoded[byteIndex++] = (byte) (b0 << 2 | b1 >> 4);
                                decoded[byteIndex++] = (byte) ((b1 & 0xf) << 4 | s2Bits >> 2 & 0xf);
                                decoded[byteIndex] = (byte) (s3Bits | s2Bits << 6);
                                return decoded;
                            } else if (isPadChar(s2) && isPadChar(s3)) {
                                // With "==" the quad carries only 8 bits, so the low 4 bits of the
                                // second char must be zero. Otherwise the input is non-canonical
                                // and is rejected.
                                if ((b1 & 0xf) != 0) {
                                    return null;
                                } else {
                                    // After the loop, quadIndex is quadCount - 1 and byteIndex
                                    // equals quadIndex * 3, so the result holds the full quads
                                    // plus one byte. For "TQ==", that byte is 19<<2 | 16>>4 = 77.
                                    byte[] bytes = new byte[quadIndex * 3 + 1];
                                    System.arraycopy(decoded, 0, bytes, 0, quadIndex * 3);
                                    bytes[byteIndex] = (byte) (b0 << 2 | b1 >> 4);
                                    return bytes;
                                }
                            } else if (!isPadChar(s2) && isPadChar(s3)) {
                                byte s2Bits = DECODE_TABLE[s2];
                                // With one '=' the quad carries 16 bits, so the third char's low 2
                                // bits must be zero.
                                if ((s2Bits & 3) != 0) {
                                    return null;
                                } else {
                                    // The result holds the full quads plus two bytes. For "TWE=",
                                    // those bytes are 77 and 6<<4 | 4>>2 = 97.
                                    byte[] bytes = new byte[quadIndex * 3 + 2];
                                    System.arraycopy(decoded, 0, bytes, 0, quadIndex * 3);
                                    bytes[byteIndex] = (byte) (b0 << 2 | b1 >> 4);
                                    bytes[byteIndex + 1] = (byte) (s2Bits >> 2 & 0xf | (b1 & 0xf) << 4);
                                    return bytes;
                                }
                            } else {
                                // Any other mix is rejected, such as '=' before a data char, or a
                                // char outside the alphabet and padding in the last position.
                                return null;
                            }
                        }
                    }
                }
            }
        }
    }
}
