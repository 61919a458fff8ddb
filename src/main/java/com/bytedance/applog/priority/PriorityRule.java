/*
 * Holds one priority level's configuration: its key-set and value-match conditions for events, its
 * enable status, an AppConfig, and an optional rewrite of upload URLs. EventPriorityRules reads
 * the condition maps and timestamp, while resolveUrls builds rewritten URLs from urlPrefix and
 * urlSuffix.
 */
package com.bytedance.applog.priority;

import android.text.TextUtils;

import com.bytedance.applog.config.AppConfig;
import com.bytedance.applog.network.HostPolicy;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class PriorityRule {
    int priority;
    int level;
    int version;
    long timestamp;

    Map<String, List<Set<String>>> eventRules;
    Map<String, List<Map<String, Object>>> paramRules;

    String[] resolvedUrls = null;
    boolean skipRewrite = false;
    int status;
    String urlPrefix;//域名前缀
    String urlSuffix;//path后缀
    AppConfig appConfig;


    public int getPriority() {
        return priority;
    }

    public int getLevel() {
        return level;
    }

    public int getVersion() {
        return version;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public AppConfig getAppConfig() {
        return appConfig;
    }

    public String[] resolveUrls(String[] inputUrls, String urlPath) {
        if (TextUtils.isEmpty(urlPrefix) && TextUtils.isEmpty(urlSuffix) ) {
            return null;
        }
        if (resolvedUrls == null) {
            resolvedUrls = new String[inputUrls.length];
            for (int i = 0; i < inputUrls.length; i++) {
                int index = inputUrls[i].indexOf(urlPath);
                if (index > 0) {
                    String originHost = inputUrls[i].substring(0,index);
                    String originPath = inputUrls[i].substring(index);
                    String host = originHost;
                    if(!TextUtils.isEmpty(urlPrefix) && urlPrefix.startsWith("https://")
                            && !urlPrefix.endsWith("/")){//urlPrefix合规
                        host = urlPrefix;
                    }
                    String path = originPath;
                    if(!TextUtils.isEmpty(urlSuffix) && urlSuffix.startsWith("/")
                            && urlSuffix.endsWith("/")){//urlSuffix合规
                        path = urlSuffix;
                    }
                    resolvedUrls[i] = host + path;
                } else {
                    resolvedUrls[i] = inputUrls[i]; // Keep the URL unchanged if no path found
                }
            }
        }
        // skipRewrite hides the cached result without discarding it, so clearing the flag later
        // returns the same array.
        if(skipRewrite){
            return null;
        }
        if(resolvedUrls != null && resolvedUrls.length > 0){
            return resolvedUrls;
        }
        return null;
    }

    public void updateRewriteFlag(int keySdkCheckResult) {
        this.skipRewrite = HostPolicy.shouldSkipRewrite(keySdkCheckResult);
    }

    /**
     * True when this rule is the NO_PRIORITY (-1) placeholder rather than a real level.
     */
    public boolean isUnset() {
        return priority == EventPriorityRules.NO_PRIORITY;
    }
}
