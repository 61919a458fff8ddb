/*
 * Host logging service, one method per level, each taking a tag and a message.
 */
package com.bytedance.sdk.open.aweme.core;

public interface OpenLogService extends IOpenService {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
