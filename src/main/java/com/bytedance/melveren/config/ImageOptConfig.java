/*
 * Declares getters for numeric image settings, the current network type, and a keyed list of
 * blocked strings.
 */
package com.bytedance.melveren.config;

import com.bytedance.common.utility.NetworkUtils;

import java.util.List;

public interface ImageOptConfig {
    int getSwitch();

    long getBlackInterval();

    int getFailedTimes();

    int getLimitCount();

    /**
     * 获取网络类型
     *
     * @return 网络类型
     */
    NetworkUtils.NetworkType getNetworkType();

    List<String> getBlockList(String key);
}
