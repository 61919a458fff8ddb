/*
 * Finds a name=value fragment in a header-like string with a regex built from the raw parameter
 * name.
 */
package com.bytedance.frameworks.baselib.network.http.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParamExtractor {
    public ParamExtractor() {
    }

    public static String extractParam(String constraint, String paramName) {
        String result = null;

        try {
            // Example: "a; charset=utf-8; b" with "charset" gives "charset=utf-8", the whole
            // fragment; an invalid regex throws IllegalArgumentException and yields null.
            String regex = ".*(((" + paramName + "=[^;]*)|(" + paramName + "=\"[\";]*))|(" + paramName + "=.*$)).*";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(constraint);
            if (matcher.matches()) {
                result = matcher.group(1);
            }
        } catch (IllegalArgumentException e) {
        }

        return result;
    }
}
