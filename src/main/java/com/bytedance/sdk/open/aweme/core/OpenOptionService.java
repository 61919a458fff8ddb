/*
 * Host service supplying common parameters as string key-value pairs.
 */
package com.bytedance.sdk.open.aweme.core;

import java.util.HashMap;

public interface OpenOptionService extends IOpenService {
    HashMap<String, String> getCommonParams();
}
