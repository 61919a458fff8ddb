package com.bytedance.android.monitorV2.event;

import com.bytedance.android.monitorV2.info.BaseInfo;

/**
 * The native part of a monitor payload that an info context creates.
 */
public abstract class MonitorInfo extends BaseInfo {
}
