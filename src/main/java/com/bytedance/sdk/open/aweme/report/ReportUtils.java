/*
 * Each call sends one dysdk_api_call event whose api_name is the given name, flushed straight
 * away.
 */
package com.bytedance.sdk.open.aweme.report;

import com.bytedance.sdk.open.aweme.common.OpenEvent;

/**
 * Reports each call of the open API (auth, share, im...) by name.
 */
public class ReportUtils {
    public static void report(String apiName) {
        new OpenEvent.EventBuilder("dysdk_api_call").put("api_name", apiName).build().flush();
    }
}
