/*
 * Base for HTTP API types, with a static helper that turns a raw string into its parsed form
 * through HttpStringParser.
 */
package com.bytedance.frameworks.baselib.network.http;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.parser.HttpStringParser;
import com.bytedance.frameworks.baselib.network.http.parser.ParseException2;

public abstract class BaseHttpParser implements HttpApi {

    /**
     * Returns "" for null or empty input, and also when parsing throws ParseException2. That error
     * is only printed and never reaches the caller.
     */
    public static String parseContent(String input) {
        String output = "";
        try {
            if (!StringUtils.isEmpty(input)) {
                HttpStringParser parser = new HttpStringParser(input);
                output = parser.parse();
            }
        } catch (ParseException2 e) {
            e.printStackTrace();
        }
        return output;
    }

}
