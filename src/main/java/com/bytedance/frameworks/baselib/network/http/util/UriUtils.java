/*
 * Stateless helpers that the network rules use to build query strings, parse URLs without
 * exceptions, and test hosts and text against config patterns.
 */
package com.bytedance.frameworks.baselib.network.http.util;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * URL helpers of the network rules: query strings, host and wildcard matching.
 */
public final class UriUtils {
    private UriUtils() {
    }

    /**
     * "a=1&a=2&b=3" from {a: [1, 2], b: [3]}, names and values encoded in the charset.
     */
    public static String format(Map<String, List<String>> params, String charset) {
        StringBuilder out = new StringBuilder();
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            List<String> values = entry.getValue();
            // A key with a null value list is left out entirely, while a null value inside a list
            // is written with an empty value, as in "b=".
            if (values == null) {
                continue;
            }
            for (String value : values) {
                if (out.length() > 0) {
                    out.append('&');
                }
                out.append(encode(entry.getKey(), charset)).append('=').append(encode(value == null ? "" : value, charset));
            }
        }
        return out.toString();
    }

    private static String encode(String text, String charset) {
        try {
            // A null charset means UTF-8; an unknown charset name surfaces as an
            // IllegalArgumentException instead of a checked exception.
            return URLEncoder.encode(text, charset == null ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The URI, or null when the text is not one.
     */
    public static URI safeCreateUri(String url) {
        if (url == null) {
            return null;
        }
        try {
            // URI.create throws IllegalArgumentException on bad syntax, and the catch below turns
            // that into a null result.
            return URI.create(url);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * An absolute http or https URL with a host.
     */
    public static boolean isValidUrl(String url) {
        URI uri = safeCreateUri(url);
        return uri != null && uri.getHost() != null
                && ("http".equalsIgnoreCase(uri.getScheme()) || "https".equalsIgnoreCase(uri.getScheme()));
    }

    /**
     * The host equals the rule's host, or the rule starts with "*." or "." and the host is that
     * domain or under it.
     */
    public static boolean isHostMatched(String host, String rule) {
        if (host == null || rule == null || rule.isEmpty()) {
            return false;
        }
        if (host.equalsIgnoreCase(rule)) {
            return true;
        }
        // Only rules starting with "*." or "." cover subdomains; any other rule matches solely
        // through the exact comparison above.
        String domain = rule.startsWith("*.") ? rule.substring(2) : rule.startsWith(".") ? rule.substring(1) : null;
        if (domain == null) {
            return false;
        }
        String lower = host.toLowerCase();
        domain = domain.toLowerCase();
        // The dot before the domain keeps "badexample.com" from matching "*.example.com", while
        // both "a.example.com" and "example.com" match.
        return lower.equals(domain) || lower.endsWith("." + domain);
    }

    /**
     * The whole text matches the pattern, where '*' stands for any run of characters.
     */
    public static boolean matchesWildcard(String text, String pattern) {
        if (text == null || pattern == null) {
            return false;
        }
        StringBuilder regex = new StringBuilder();
        // The -1 limit keeps empty parts, so a leading or trailing '*' still becomes ".*", and
        // quoting each part makes regex characters literal. Pattern.quote never returns empty
        // text, so the length check puts ".*" between every pair of parts, even when the first
        // part is empty.
        for (String part : pattern.split("\\*", -1)) {
            if (regex.length() > 0) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(part));
        }
        // The whole text must match: "*.png" accepts "img/a.png" but not "a.pngx".
        return Pattern.matches(regex.toString(), text);
    }
}
