package com.bytedance.sdk.bridge.js.util;

/**
 * 描述：String相关工具类
 */

public class StringUtils {
    /**
     * 判断字符串是否为空（null或者“”）
     *
     * @param s 字符串
     * @return true为空，false表示有值
     */
    public static boolean isEmpty(String s) {
        // A whitespace-only string is not empty here.
        return s == null || s.length() == 0;
    }

    /**
     * 判断是否为http相关的url
     *
     * @param url  网页url
     * @return  true为http相关的url
     */
    public static boolean isHttpUrl(String url) {
        if (isEmpty(url)) {
            return false;
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            return true;
        } else {
            return false;
        }
    }
}
