/*
 * Static text helpers for null-safe comparison, display-width truncation, JSON escaping, map and
 * JSON conversion, full-width and half-width character mapping, byte-size formatting, URL macros,
 * and reversible encodings. The class holds no mutable state, so calls may come in any order from
 * any thread. Several methods work as matched pairs: toFullWidth with toHalfWidth, xorEncode with
 * xorDecode, gzipCompress with gzipDecompress, and mapToJson with jsonToMap. parseSimpleMap relies
 * on unquote for each key and value. Several methods catch exceptions and return null or their
 * input instead of throwing.
 */
package com.bytedance.common.utility;

import android.text.TextUtils;
import android.util.Base64;

import com.bytedance.frameworks.codec.core.BytesCodec;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public final class StringUtils {

    /**
     * The private constructor stops instantiation, because every member is static.
     */
    private StringUtils() {}

    public static final String EMPTY_STRING = "";
    /**
     * Characters in 1..0xFF count as one display unit in ellipsize, and every other character
     * counts as two.
     */
    private static final int MAX_BYTE_VALUE = 0xFF;
    private static final int CONTROL_CHAR_MAX = 0x1F;

    private static final int SPACE_CHAR_CODE = 0x20;
    private static final int DEL_CHAR_CODE = 0x7F;
    private static final int IDEOGRAPHIC_SPACE = 0x3000;
    /**
     * Adding this offset to 0x21..0x7E gives the full-width forms 0xFF01..0xFF5E, so '!' (0x21)
     * becomes 0xFF01.
     */
    private static final int FULLWIDTH_OFFSET = 0xFEE0;
    private static final int FULLWIDTH_START = 0xFF00;
    private static final int FULLWIDTH_END = 0xFF5F;

    private static final long BYTES_PER_KB = 1024L;
    private static final long BYTES_PER_MB = BYTES_PER_KB * 1024L;
    private static final long BYTES_PER_GB = BYTES_PER_MB * 1024L;
    private static final long BYTES_PER_TB = BYTES_PER_GB * 1024L;

    /**
     * Applying XOR twice with the same key restores a byte, so xorDecode undoes xorEncode: 'A'
     * (0x41) becomes 0x44 and then 0x41 again.
     */
    private static final int XOR_KEY = 5;

    public static boolean isEmpty(String input) {
        return input == null || input.length() == 0;
    }

    public static boolean equalsNullSafe(String str1, String str2) {
        // Null and "" count as equal to each other, so equalsNullSafe(null, "") is true, while
        // equalsNullSafe("a", null) is false.
        return (isEmpty(str1) && isEmpty(str2)) || (str1 != null && str1.equals(str2));
    }

    public static String ellipsize(String text, int maxDisplayWidth) {
        if (text == null) {
            return EMPTY_STRING;
        }

        int currentWidth = 0;
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < text.length(); i++) {
            char currentChar = text.charAt(i);

            // Characters outside the single-byte range count as two display units
            currentWidth += (currentChar > 0 && currentChar <= MAX_BYTE_VALUE) ? 1 : 2;

            // The "..." is appended after the width is exceeded and is not counted against
            // maxDisplayWidth. With "ab中" and width 3, the widths run 1, 2, 4, so the result is
            // "ab...".
            if (currentWidth > maxDisplayWidth) {
                result.append("...");
                break;
            } else {
                result.append(currentChar);
            }
        }

        return result.toString();
    }

    /**
     * The text is appended to the caller's builder rather than returned. A null original throws
     * NullPointerException at length(), after any opening quote has already been written.
     */
    public static void escapeJsonTo(StringBuilder output, String original, boolean addQuotes) {
        if (addQuotes) {
            output.append("\"");
        }

        final int length = original.length();
        for (int i = 0; i < length; ++i) {
            final char chr = original.charAt(i);
            switch (chr) {
                case '"':
                case '\\':
                    output.append('\\');
                    output.append(chr);
                    break;
                case '\n':
                    output.append("\\n");
                    break;
                case '\r':
                    output.append("\\r");
                    break;
                case '\t':
                    output.append("\\t");
                    break;
                case '\f':
                    output.append("\\f");
                    break;
                case '\b':
                    output.append("\\b");
                    break;
                case '\u2028':
                case '\u2029':
                    output.append(String.format("\\u%04x", (int) chr));
                    break;
                default:
                    if (chr <= CONTROL_CHAR_MAX) {
                        output.append(String.format("\\u%04x", (int) chr));
                    } else {
                        output.append(chr);
                    }
                    break;
            }
        }

        if (addQuotes) {
            output.append("\"");
        }
    }

    public static String extractDigits(String input) {
        if (isEmpty(input)) {
            return EMPTY_STRING;
        }

        StringBuffer result = new StringBuffer();
        for (int i = 0; i < input.length(); i++) {
            if (input.charAt(i) >= '0' && input.charAt(i) <= '9') {
                result.append(input.charAt(i));
            }
        }
        return result.toString();
    }

    /**
     * For {"a": "1", "b":"2"} the content between the outermost braces is split on commas, and
     * each field is split at its first colon, giving a→1 and b→2. Commas inside values are not
     * treated specially. Input without braces makes substring(0, -1) throw, and a field with no
     * colon makes kv[1] throw ArrayIndexOutOfBoundsException.
     */
    public static HashMap<String, String> parseSimpleMap(String mapString) {
        int start = mapString.indexOf('{');
        int end = mapString.lastIndexOf('}');
        String content = mapString.substring(start + 1, end);

        String[] fields = content.split(",");
        for (int i = 0; i < fields.length; i++) {
            fields[i] = fields[i].trim();
        }

        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < fields.length; i++) {
            int idx = 0;
            String[] kv = fields[i].split(":", 2);
            map.put(unquote(kv[idx]), unquote(kv[idx + 1]));
        }
        return map;
    }

    /**
     * The text between the first and last double quote is returned trimmed, so "  \"key \" " gives
     * "key". Input without two quotes comes back unchanged and untrimmed.
     */
    public static String unquote(String str) {
        int startIdx = str.indexOf('"');
        int endIdx = str.lastIndexOf('"');
        if (startIdx >= 0 && endIdx > startIdx) {
            str = str.substring(startIdx + 1, endIdx).trim();
        }
        return str;
    }

    public static String extractSegment(String input) {
        int startIdx = input.indexOf('-') + 1;
        int endIdx = input.lastIndexOf(':');

        // When there is no '-', indexOf gives -1 and startIdx becomes 0, so the input is returned
        // whole. For "x-abc:1", startIdx is 2 and endIdx is 5, giving "abc". If the last ':' comes
        // before the first '-', substring throws.
        if (startIdx <= 0 || endIdx <= 0) {
            return input;
        }
        return input.substring(startIdx, endIdx);
    }

    public static String toFullWidth(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // An ASCII space becomes the ideographic space U+3000. Other characters outside
            // 0x21..0x7E, including control characters and DEL, are left as they are.
            if (chars[i] == ' ') {
                chars[i] = (char) IDEOGRAPHIC_SPACE;
            } else if (chars[i] < DEL_CHAR_CODE && chars[i] > SPACE_CHAR_CODE) {
                chars[i] = (char) (chars[i] + FULLWIDTH_OFFSET);
            }
        }
        return new String(chars);
    }

    public static String toHalfWidth(String input) {
        char[] chars = input.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // The ideographic space and the full-width forms lie in blocks that isCjkChar accepts,
            // so both reach the inner checks. The exclusive bounds convert only 0xFF01..0xFF5E,
            // which mirrors toFullWidth.
            if (isCjkChar(chars[i])) {
                if (chars[i] == IDEOGRAPHIC_SPACE) {
                    chars[i] = ' ';
                } else if (chars[i] > FULLWIDTH_START && chars[i] < FULLWIDTH_END) {
                    chars[i] = (char) (chars[i] - FULLWIDTH_OFFSET);
                }
            }
        }
        return new String(chars);
    }

    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        // GENERAL_PUNCTUATION and the half-width/full-width block are accepted along with the
        // ideograph blocks, so characters such as U+2014 also count as CJK here.
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS ||
                block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A ||
                block == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    public static String replaceMacros(String sourceUrl) {
        if (sourceUrl == null) {
            return null;
        }
        if(isEmpty(sourceUrl))
        {
            return sourceUrl;
        }
        String targetUrl = sourceUrl;
        Random random = null;
        try {
            random = new Random();
            // String.replace substitutes every occurrence, so repeated [ss_random] tokens all get
            // the same random long, and repeated [ss_timestamp] tokens all get the same
            // millisecond time.
            targetUrl = targetUrl.replace("[ss_random]", String.valueOf(random.nextLong()));
            targetUrl = targetUrl.replace("[ss_timestamp]", String.valueOf(System.currentTimeMillis()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return targetUrl;
    }

    private static String formatSize(long size, long divider, String unitLabel) {
        double formattedSize = size;
        // A divider of 1 (the byte unit) skips the division. DecimalFormat "#.##" keeps at most
        // two decimals and drops trailing zeros.
        if (divider > 1) {
            formattedSize = (double) size / divider;
        }
        return new DecimalFormat("#.##").format(formattedSize) + " " + unitLabel;
    }

    public static String formatFileSize(long fileSize) {
        // The factors are checked from largest to smallest, and the first one not above the size
        // picks the unit. For 1536, TB, GB and MB are skipped and KB matches, giving "1.5 KB".
        long[] conversionFactors = { BYTES_PER_TB, BYTES_PER_GB, BYTES_PER_MB, BYTES_PER_KB, 1 };
        String[] unitLabels = { "TB", "GB", "MB", "KB", "B" };

        // Zero and negative sizes return "0 B". Any size of 1 or more matches at least the final
        // factor of 1, so the loop always sets result.
        if (fileSize < 1) {
            return "0 " + unitLabels[unitLabels.length - 1];
        }

        String result = null;
        for (int i = 0; i < conversionFactors.length; i++) {
            if (fileSize >= conversionFactors[i]) {
                result = formatSize(fileSize, conversionFactors[i], unitLabels[i]);
                break;
            }
        }
        return result;
    }

    public static String mapToJson(Map<String, String> data) {
        data = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(data, Map.class, "com.bytedance.minigame.transfer.plugin");
        if (data == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            for (Object keyObj : data.keySet()) {
                String key = (String) ZeusTransformUtils.preCheckCast(keyObj, String.class, "com.bytedance.minigame.transfer.plugin");
                String value = (String) ZeusTransformUtils.preCheckCast(data.get(key), String.class, "com.bytedance.minigame.transfer.plugin");

                // Entries whose key or value is null or empty are dropped. Any exception,
                // including a failed cast, makes the whole call return null.
                if (!isEmpty(key) && !isEmpty(value)) {
                    jsonObject.put(key, value);
                }
            }
            return jsonObject.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static Map<String, String> jsonToMap(String jsonString, Map<String, String> result) {
        result = (Map<String, String>) ZeusTransformUtils.wrapperContextForParams(result, Map.class, "com.bytedance.minigame.transfer.plugin");
        // Returns null when there is no JSON text or no target map. Otherwise it fills and returns
        // the map it was given.
        if (isEmpty(jsonString) || result == null) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            for (Iterator<String> it = jsonObject.keys(); it.hasNext();) {
                String key = (String) ZeusTransformUtils.preCheckCast(it.next(), String.class, "com.bytedance.minigame.transfer.plugin");
                String value = jsonObject.getString(key);

                // Empty values are skipped. A parse or read error is swallowed, so entries added
                // before the error stay in the returned map.
                if (!isEmpty(key) && !isEmpty(value)) {
                    result.put(key, value);
                }
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String urlEncode(String text) {
        if (!isEmpty(text)) {
            try {
                // A space is encoded as '+', not %20, so "a b" becomes "a+b". Null or empty text
                // is returned as it is.
                return URLEncoder.encode(text, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        }
        return text;
    }

    public static String xorEncode(String source) {
        String encoded = source;
        try {
            // Empty or null input returns null. If a later step throws, the original source is
            // returned unchanged.
            if (TextUtils.isEmpty(source)) {
                return null;
            }

            byte[] bytes = source.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ XOR_KEY);
            }

            encoded = BytesCodec.encode(bytes, 0, bytes.length);
        } catch (Exception e) {
        }
        return encoded;
    }

    public static String xorDecode(String source, Boolean... useBase64) {
        String decoded = source;
        try {
            if (TextUtils.isEmpty(source)) {
                return null;
            }

            byte[] bytes;

            // Base64 decoding is used only when the first flag is present and true. A null element
            // fails to unbox, and the catch then returns source unchanged.
            if (useBase64 != null && useBase64.length > 0 && useBase64[0]) {
                bytes = Base64.decode(source, Base64.DEFAULT);
            } else {
                bytes = BytesCodec.decode(source);
            }

            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (bytes[i] ^ XOR_KEY);
            }

            decoded = new String(bytes, 0, bytes.length, "UTF-8");
        } catch (Exception e) {
        }
        return decoded;
    }

    public static String trimSafe(String input) {
        if (input == null || input.length() == 0) {
            return input;
        }
        return input.trim();
    }

    public static String gzipCompress(String source) {
        if (isEmpty(source)) {
            return null;
        }

        ByteArrayOutputStream byteArrayOutputStream = null;
        GZIPOutputStream gzipOutputStream = null;

        try {
            // The source length only sizes the first buffer, because the stream grows as needed.
            byteArrayOutputStream = new ByteArrayOutputStream(source.length());
            gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
            gzipOutputStream.write(source.getBytes());
            // Closing the GZIP stream writes its trailer before the bytes are taken, so the data
            // read afterwards is a complete gzip stream. The close in finally covers the path
            // where write throws.
            gzipOutputStream.close();
            byte[] compressedBytes = byteArrayOutputStream.toByteArray();
            return BytesCodec.encode(compressedBytes, 0, compressedBytes.length);
        } catch (Throwable e) {
            // On any failure, the method logs the message and falls through to return null.
            Logger.d("Thread", e.getMessage());
        } finally {
            try {
                if (gzipOutputStream != null) {
                    gzipOutputStream.close();
                }

                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (Throwable t) {
            }
        }

        return null;
    }

    public static String gzipDecompress(String compressedSource) {
        if (isEmpty(compressedSource)) {
            return null;
        }

        ByteArrayInputStream byteArrayInputStream = null;
        GZIPInputStream gzipInputStream = null;
        BufferedReader bufferedReader = null;

        try {
            // This reverses gzipCompress: it decodes the string with BytesCodec, inflates it, and
            // reads the result as UTF-8.
            byte[] compressedBytes = BytesCodec.decode(compressedSource);
            byteArrayInputStream = new ByteArrayInputStream(compressedBytes);
            gzipInputStream = new GZIPInputStream(byteArrayInputStream);

            bufferedReader = new BufferedReader(new InputStreamReader(gzipInputStream, "UTF-8"));
            int ch;
            StringBuilder builder = new StringBuilder();

            // Characters are copied as read, so line terminators are kept.
            while ((ch = bufferedReader.read()) != -1) {
                builder.append((char) ch);
            }

            String result = builder.toString();
            try {
                bufferedReader.close();
                gzipInputStream.close();
                byteArrayInputStream.close();
            } catch (Throwable t) {
            }

            return result;
        } catch (Throwable e) {
            // Corrupt or non-gzip input ends up here, and the method returns null. The finally
            // block closes any reader or stream that was opened before the failure.
            Logger.d("Thread", e.getMessage());
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }

                if (gzipInputStream != null) {
                    gzipInputStream.close();
                }

                if (byteArrayInputStream != null) {
                    byteArrayInputStream.close();
                }
            } catch (Throwable t) {
            }
        }

        return null;
    }
}
