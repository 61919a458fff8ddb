/*
 * Chooses per-request timeouts from a JSON rule set kept in static state. updateConfig stores the
 * "to_config_v1" object under the write lock, and resolveTimeout reads it under the read lock.
 * resolveTimeout walks "rule_list" in order and finds the first rule whose host list and path list
 * both match the URL. It copies that rule's "value" numbers into a caller-supplied Timeouts and
 * returns the protocol timeout. matchRule performs each single comparison, chosen by a numeric
 * match code. Nothing resolves until a config with a positive "enabled" value has been stored.
 */
package com.bytedance.frameworks.baselib.network.http.parser;

import android.text.TextUtils;

import com.bytedance.frameworks.baselib.network.http.util.UriUtils;

import java.net.URL;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeoutRuleConfig {
    /**
     * Keys of the JSON config; the methods below spell the same strings out as literals.
     */
    private static final String KEY_RULE_LIST = "rule_list";
    private static final String KEY_CONFIG = "to_config_v1";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_HOST_EQ = "host_eq";
    private static final String KEY_HOST_WC = "host_wc";
    private static final String KEY_PATH_EQ = "path_eq";
    private static final String KEY_PATH_PREFIX = "path_prefix";
    private static final String KEY_PATH_CONTAIN = "path_contain";
    private static final String KEY_PATH_PATTERN = "path_pattern";
    private static final String KEY_PRO_TO = "pro_to";
    private static final String KEY_CONN_TO = "conn_to";
    private static final String KEY_READ_TO = "read_to";
    private static final String KEY_WRITE_TO = "write_to";
    private static final String KEY_VALUE = "value";
    /**
     * Codes passed to matchRule as ruleType: 1 and 2 compare hosts, 3 to 6 compare paths, and 0 or
     * any other value matches nothing.
     */
    private static final int MATCH_NONE = 0;
    private static final int MATCH_HOST_EQ = 1;
    private static final int MATCH_HOST_WC = 2;
    private static final int MATCH_PATH_EQ = 3;
    private static final int MATCH_PATH_PREFIX = 4;
    private static final int MATCH_PATH_CONTAIN = 5;
    private static final int MATCH_PATH_PATTERN = 6;
    /**
     * Only the "to_config_v1" sub-object is kept; while it is null, resolveTimeout returns -1.
     */
    private static JSONObject configJson = null;
    private static ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    /**
     * Assigned in the static block below, which runs after rwLock is set because static
     * initializers run in text order.
     */
    private static Lock readLock;
    private static Lock writeLock;

    public static void updateConfig(JSONObject jsonObject) {
        // A null argument keeps the current config, while a non-null one without a "to_config_v1"
        // object clears it, since optJSONObject yields null.
        if (jsonObject == null) {
        } else {
            try {
                writeLock.lock();
                configJson = jsonObject.optJSONObject("to_config_v1");
            } finally {
                writeLock.unlock();
            }
        }
    }

    // Fills the connect/read/write timeouts of the first matching rule and returns its protocol timeout, or -1
    public static int resolveTimeout(URL url, TimeoutRuleConfig.Timeouts timeouts) {
        // -1 is the answer whenever no rule applies, and timeouts is then left as the caller
        // passed it.
        int code = -1;

        if (url == null) {
            return code;
        }

        try {
            // Lookups share the read lock while updateConfig waits; each return below still
            // unlocks through finally.
            readLock.lock();
            if (configJson == null) {
                return code;
            } else {
                // Rules apply only when "enabled" reads as a number above zero; a missing key
                // counts as 0.
                int enable = configJson.optInt("enabled", 0);
                if (enable <= 0) {
                    return code;
                } else {
                    JSONArray ruleList = configJson.optJSONArray("rule_list");
                    if (ruleList != null && ruleList.length() != 0) {
                        int i = 0;
                        JSONArray hostList = null;
                        int hostMatchCode = 0;

                        int pathMatchCode;
                        JSONArray pathRuleList;
                        // The first full match that has a "value" object wins, so a broad rule
                        // placed early hides later ones.
                        for(pathRuleList = null; i < ruleList.length(); ++i) {
                            JSONObject rule = ruleList.optJSONObject(i);
                            if (rule != null) {
                                // host_eq wins over host_wc when both are present; a rule with
                                // neither, or with a non-array entry, gets a null list and is
                                // skipped.
                                if (rule.has("host_eq")) {
                                    hostMatchCode = 1;
                                    hostList = rule.optJSONArray("host_eq");
                                } else if (rule.has("host_wc")) {
                                    hostMatchCode = 2;
                                    hostList = rule.optJSONArray("host_wc");
                                } else {
                                    hostMatchCode = 0;
                                    hostList = null;
                                }

                                if (hostList != null && matchRule(url.getHost(), hostList, hostMatchCode)) {
                                    // Path keys are checked in the order eq, prefix, contain,
                                    // pattern, and only the first present one is used; a rule with
                                    // none never matches.
                                    pathMatchCode = 0;
                                    pathRuleList = null;
                                    if (rule.has("path_eq")) {
                                        pathMatchCode = 3;
                                        pathRuleList = rule.optJSONArray("path_eq");
                                    } else if (rule.has("path_prefix")) {
                                        pathMatchCode = 4;
                                        pathRuleList = rule.optJSONArray("path_prefix");
                                    } else if (rule.has("path_contain")) {
                                        pathMatchCode = 5;
                                        pathRuleList = rule.optJSONArray("path_contain");
                                    } else if (rule.has("path_pattern")) {
                                        pathMatchCode = 6;
                                        pathRuleList = rule.optJSONArray("path_pattern");
                                    }
                                    if (pathRuleList != null && matchRule(url.getPath(), pathRuleList, pathMatchCode)) {
                                        JSONObject value = rule.optJSONObject("value");
                                        // A matching rule without a "value" object does not end
                                        // the search, and the loop moves on.
                                        if (value != null) {
                                            // A missing key becomes -1. Example:
                                            // {"conn_to":5000,"pro_to":8000} sets connectTimeout
                                            // to 5000, sets readTimeout and writeTimeout to -1,
                                            // and returns 8000.
                                            timeouts.connectTimeout = value.optInt("conn_to", -1);
                                            timeouts.readTimeout = value.optInt("read_to", -1);
                                            timeouts.writeTimeout = value.optInt("write_to", -1);
                                            return value.optInt("pro_to", -1);
                                        }
                                    }
                                }
                            }
                        }

                    } else {
                        return code;
                    }
                }
            }
        } catch (Throwable e) {
        } finally {
            readLock.unlock();
        }

        // Reached when no usable rule is found or a Throwable was swallowed, such as one from a
        // null timeouts argument on a match.
        return code;
    }

    /**
     * Returns false for a null or empty key, which covers a URL without a host or with an empty
     * path, and for a null or empty list.
     */
    private static boolean matchRule(String keyContent, JSONArray rules, int ruleType) {
        if (keyContent != null && !keyContent.isEmpty()) {
            if (rules != null && rules.length() != 0) {
                try {
                    switch(ruleType) {
                        // Codes 1 and 3 need an exact, case-sensitive match; empty entries are
                        // skipped in each branch.
                        case 1:
                        case 3:
                            for(int i = 0; i < rules.length(); ++i) {
                                String rule = rules.optString(i);
                                if (!TextUtils.isEmpty(rule) && keyContent.equals(rule)) {
                                    return true;
                                }
                            }

                            return false;
                        case 2:
                            for(int i = 0; i < rules.length(); ++i) {
                                String wildcardRule = rules.optString(i);
                                if (!TextUtils.isEmpty(wildcardRule) && UriUtils.matchesWildcard(keyContent, wildcardRule)) {
                                    return true;
                                }
                            }

                            return false;
                        case 4:
                            for(int i = 0; i < rules.length(); ++i) {
                                String prefix = rules.optString(i);
                                if (!TextUtils.isEmpty(prefix) && keyContent.startsWith(prefix)) {
                                    return true;
                                }
                            }

                            return false;
                        case 5:
                            for(int i = 0; i < rules.length(); ++i) {
                                String sub = rules.optString(i);
                                if (!TextUtils.isEmpty(sub) && keyContent.contains(sub)) {
                                    return true;
                                }
                            }

                            return false;
                        case 6:
                            for(int i = 0; i < rules.length(); ++i) {
                                String pattern = rules.optString(i);
                                // String.matches must cover the whole path, so "/v1/.*" matches
                                // "/v1/feed" but "v1" does not; an invalid pattern throws, and the
                                // catch returns false without trying later entries.
                                if (!TextUtils.isEmpty(pattern) && keyContent.matches(pattern)) {
                                    return true;
                                }
                            }

                            return false;
                        default:
                            return false;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    static {
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
    }

    /**
     * Output holder for resolveTimeout; -1 means the matched rule lacked that key, and the fields
     * stay untouched when nothing matches.
     */
    public static class Timeouts {
        public int connectTimeout;
        public int readTimeout;
        public int writeTimeout;

        public Timeouts() {
        }
    }
}
