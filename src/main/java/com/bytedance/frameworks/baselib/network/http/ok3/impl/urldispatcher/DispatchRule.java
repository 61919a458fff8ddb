/*
 * Mutable record for one dispatch rule, built either empty or from all seven values at once.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

public class DispatchRule {
    public DispatchRule() {

    }

    /**
     * Arguments map one-to-one onto fields in declaration order, except isHttps, which is stored
     * in secure.
     */
    public DispatchRule(String domain, long timestamp, int priority, boolean enabled, int retryCount, boolean isHttps, String path) {
        this.domain = domain;
        this.timestamp = timestamp;
        this.priority = priority;
        this.enabled = enabled;
        this.retryCount = retryCount;
        this.secure = isHttps;
        this.path = path;
    }

    public String domain;
    public long timestamp;
    public int priority;
    public boolean enabled;
    public int retryCount;
    public boolean secure;
    public String path;
}
