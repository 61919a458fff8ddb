package com.bytedance.sdk.open.douyin;

/**
 * The client key that the open API is created for.
 */
public class DouYinOpenConfig {
    public final String clientKey;

    public DouYinOpenConfig(String clientKey) {
        this.clientKey = clientKey;
    }
}
