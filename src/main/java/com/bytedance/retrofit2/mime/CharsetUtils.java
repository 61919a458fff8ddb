/*
 * Pulls the charset parameter out of a Content-Type string and falls back to a caller-supplied
 * default when none is found.
 */
package com.bytedance.retrofit2.mime;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CharsetUtils {

  private static final Pattern CHARSET_PATTERN = Pattern.compile("\\Wcharset=([^\\s;]+)", Pattern.CASE_INSENSITIVE);

  @Deprecated
  public static String getCharset(String contentType) {
    return parseCharset(contentType, "UTF-8");
  }

  public static String parseCharset(String contentType, String defaultCharset) {
    try {
      final Matcher matcher = CHARSET_PATTERN.matcher(contentType);
      if (matcher.find()) {
        // Quotes and backslashes are stripped, and the value stops at whitespace or a semicolon,
        // so text/html; charset="utf-8" yields utf-8.
        return matcher.group(1).replaceAll("[\"\\\\]", "");
      }
    } catch (IllegalArgumentException ignored) {
    }
    return defaultCharset;
  }

  private CharsetUtils() {
  }
}
