/*
 * Declares a predicate that decides a match from a Context2, an InstallConfig and a
 * DeviceIdSource.
 */
package com.bytedance.bdinstall.event;

import com.bytedance.bdinstall.InstallConfig;
import com.bytedance.bdinstall.context.Context2;
import com.bytedance.bdinstall.service.DeviceIdSource;

public interface EventFilter {
    boolean matches(Context2 context, InstallConfig config, DeviceIdSource source);
}
