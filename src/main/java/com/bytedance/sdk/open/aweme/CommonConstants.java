/*
 * Holds constants shared across the open SDK. The InvokeStrategy constants carry no fields, so
 * they differ only by name and declaration order.
 */
package com.bytedance.sdk.open.aweme;

/**
 * Constants shared by the open SDK's calls.
 */
public class CommonConstants {

    /** Which installed host apps a call may use; HostApp.resolveHosts turns it into a list. */
    public enum InvokeStrategy {
        AUTO,
        DOUYIN_ONLY,
        LITE_ONLY,
        HOTSOON_ONLY,
        SEARCH_ONLY,
        SELECT_ONLY,
        MAYA_ONLY,
        DOUYIN_AND_LITE,
        DOUYIN_AND_HOTSOON,
        LITE_AND_HOTSOON
    }
}
