/*
 * Extracts the charset parameter from a Content-Type entry in a header map, falling back to a
 * caller-given default. parseCharsetDefault fixes that default at ISO-8859-1.
 */
package com.bytedance.frameworks.baselib.network.http.parser;

import android.text.TextUtils;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.Map;

public class CharsetParser {
    public CharsetParser() {
    }

    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        Map<String, String> headersMap = (Map<String, String>)
                ZeusTransformUtils.wrapperContextForParams(headers, Map.class,
                        "com.bytedance.minigame.transfer.plugin");
        String contentTypeStr = (String) ZeusTransformUtils.preCheckCast(
                headersMap.get("Content-Type"), String.class,
                "com.bytedance.minigame.transfer.plugin");
        // Only the exact "Content-Type" key and the all-lowercase "content-type" key are tried;
        // other casings are not found.
        if (TextUtils.isEmpty(contentTypeStr)) {
            contentTypeStr = (String) ZeusTransformUtils.preCheckCast(
                    headersMap.get("Content-Type".toLowerCase()), String.class,
                    "com.bytedance.minigame.transfer.plugin");
        }

        if (contentTypeStr != null) {
            String[] items = contentTypeStr.split(";");

            // Index 0 is the media type and is skipped. Example: "text/html; charset=UTF-8" yields
            // "UTF-8", while "charset = UTF-8" or "Charset=UTF-8" fail the exact check and keep
            // the default; the value is returned as written, quotes included.
            for(int i = 1; i < items.length; ++i) {
                String[] params = items[i].trim().split("=");
                if (params.length == 2 && params[0].equals("charset")) {
                    defaultCharset = params[1];
                    break;
                }
            }
        }

        return defaultCharset;
    }

    public static String parseCharsetDefault(Map<String, String> headers) {
        headers = (Map<String, String>)
                ZeusTransformUtils.wrapperContextForParams(headers, Map.class,
                        "com.bytedance.minigame.transfer.plugin");
        return parseCharset(headers, "ISO-8859-1");
    }
}
