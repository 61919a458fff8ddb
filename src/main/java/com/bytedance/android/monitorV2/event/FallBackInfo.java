/*
 * Holds a fallback's type plus source and target container and URL as public mutable fields;
 * toString prints each value in single quotes.
 */
package com.bytedance.android.monitorV2.event;

public class FallBackInfo {
    /**
     * The only field with a default: stays "schemaError" unless a caller overwrites it, while the
     * other fields start null and print as null.
     */
    public String fallbackType = "schemaError";//fallback type

    public String sourceContainer; //source container
    public String sourceUrl; //source url
    public String targetContainer; // target container
    public String targetUrl; // target url

    @Override
    public String toString() {
        return "FallBackInfo{" +
                "fallbackType='" + fallbackType + '\'' +
                ", sourceContainer='" + sourceContainer + '\'' +
                ", sourceUrl='" + sourceUrl + '\'' +
                ", targetContainer='" + targetContainer + '\'' +
                ", targetUrl='" + targetUrl + '\'' +
                '}';
    }
}
