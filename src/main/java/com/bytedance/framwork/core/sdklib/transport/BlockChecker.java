/*
 * Reports whether blocking is enabled and whether a given URL is blocked.
 */
package com.bytedance.framwork.core.sdklib.transport;

/*
* Block 阻断检查接口
* */
public interface BlockChecker {

    boolean isEnabled();
    boolean isBlocked(String url);
}
