/*
 * Base for request rules that match a request against host, exact-path, path-prefix and regex
 * lists parsed from JSON, and then run a subclass-specific action. create picks a RemoveRule for
 * "rm" or an EncryptRule for "encrypt", calls parseConfig and sets the effective priority;
 * parseRules fills the four match sets. matches tests a request, and checkAndRecord first checks
 * the request's bdU() value against priority, then runs applyRule, passes effectivePriority to
 * request.qy on success, and appends a Timing. Gated rules match only while the shared
 * gatedRulesEnabled flag in NetworkConfigHolder is on.
 */
package com.bytedance.frameworks.baselib.network.rule;

import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.UriUtils;
import com.bytedance.retrofit2.b.c_2;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RouteRule {

    private static final String TAG = "c";

    /**
     * When true, matches returns false for every request unless NetworkConfigHolder's
     * gatedRulesEnabled flag is set.
     */
    protected boolean gated = false;

    private static final String REMOVE_TYPE = "rm";

    private static final String ENCRYPT_TYPE = "encrypt";

    private static final String HOST_GROUP_KEY = "host_group";

    private static final String EQUAL_GROUP_KEY = "equal_group";

    private static final String PREFIX_GROUP_KEY = "prefix_group";

    private static final String PATTERN_GROUP_KEY = "pattern_group";

    // 针对host级别的配置

    private Set<String> hostSet = new HashSet<>();

    // 针对url path级别的配置

    // 绝对匹配，即：String.equals()
    private Set<String> equalSet = new HashSet<>();
    // 前缀匹配，即： String.startWith()
    private Set<String> prefixSet = new HashSet<>();
    // 正则匹配，预编译，忽略大小写
    private Set<Pattern> patternSet = new HashSet<>();

    /**
     * priority limits which requests the rule accepts (see isPriorityAllowed) and is stored as the
     * Timing status code; effectivePriority is what a successful apply passes to the request. The
     * two are equal unless create overrides the second.
     */
    private int priority;

    private int effectivePriority;

    public RouteRule(int priority) {
        this.priority = priority;
        this.effectivePriority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public abstract void parseConfig(JSONObject config);

    /**
     * Times the check with SystemClock.uptimeMillis and appends exactly one Timing per call,
     * whether or not the rule applied, so timingsOut must be non-null and mutable. The Timing's
     * status code holds this rule's priority, not a response code.
     */
    public boolean checkAndRecord(c_2 request, Map<String, List<String>> remoteRequestHeadersOut, List<Timing> timingsOut) {
        remoteRequestHeadersOut = (Map<String, List<String>>) ZeusTransformUtils.wrapperContextForParams(remoteRequestHeadersOut, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        timingsOut = (List<Timing>) ZeusTransformUtils.wrapperContextForParams(timingsOut, List.class,
                "com.bytedance.minigame.transfer.plugin");
        Timing timing = new Timing();
        timing.setStartTime(SystemClock.uptimeMillis());
        boolean validate = applyIfAllowed(request, remoteRequestHeadersOut);
        if (validate) {
            request.qy(effectivePriority);
        }
        timing.setSuccess(validate);
        timing.setStatusCode(priority);
        timing.setEndTime(SystemClock.uptimeMillis());
        timingsOut.add(timing);
        return validate;
    }

    // 应用规则
    public abstract boolean applyRule(c_2 request, Map<String, List<String>> remoteRequestHeadersOut);

    /**
     * Returns null for any type other than "rm" or "encrypt", so callers must check for null. A
     * null type throws NullPointerException. effectivePriority is set after parseConfig, so it
     * replaces whatever the constructor set.
     */
    public static RouteRule create(String type, int priority, int effectivePriority, JSONObject config) {
        RouteRule rule = null;
        if (type.equals(REMOVE_TYPE)) {
            rule = new RemoveRule(priority);
        } else if (type.equals(ENCRYPT_TYPE)) {
            rule = new EncryptRule(priority);
        }
        if (rule != null) {
            rule.parseConfig(config);
            rule.setEffectivePriority(effectivePriority);
        }
        return rule;
    }

    /**
     * An empty or null host never matches; otherwise the first hostSet entry that
     * UriUtils.isHostMatched accepts gives true.
     */
    private boolean matchesHost(String hostString) {
        if (TextUtils.isEmpty(hostString)) {
            return false;
        }
        for (String temHost : hostSet) {
            temHost = (String) ZeusTransformUtils.preCheckCast(temHost, String.class,
                    "com.bytedance.minigame.transfer.plugin");
            if (UriUtils.isHostMatched(hostString, temHost)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Missing keys leave a set as it is, and the sets are never cleared, so calling this again
     * adds to the entries already there.
     */
    public void parseRules(final JSONObject jsonObject) {
        JSONArray hostArray = jsonObject.optJSONArray(HOST_GROUP_KEY);
        parseStrings(hostArray, hostSet);

        JSONArray equalArray = jsonObject.optJSONArray(EQUAL_GROUP_KEY);
        parseStrings(equalArray, equalSet);

        JSONArray prefixArray = jsonObject.optJSONArray(PREFIX_GROUP_KEY);
        parseStrings(prefixArray, prefixSet);

        JSONArray patternArray = jsonObject.optJSONArray(PATTERN_GROUP_KEY);
        parsePatterns(patternArray, patternSet);
    }

    /**
     * Empty strings and regexes that fail to compile are skipped silently. A JSONException ends
     * the loop but keeps the patterns already added.
     */
    private static void parsePatterns(final JSONArray jsonArray, Set<Pattern> outputSet) {
        outputSet = (Set<Pattern>) ZeusTransformUtils.wrapperContextForParams(outputSet, Set.class,
                "com.bytedance.minigame.transfer.plugin");
        if (jsonArray == null || outputSet == null) {
            return;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                final String s = jsonArray.getString(i);
                if (!TextUtils.isEmpty(s)) {
                    try {
                        final Pattern pattern = Pattern.compile(s, Pattern.CASE_INSENSITIVE);
                        outputSet.add(pattern);
                    } catch (Throwable t) {

                    }
                }
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Empty strings are dropped and the Set removes duplicates; a JSONException stops parsing but
     * keeps the earlier entries.
     */
    private void parseStrings(final JSONArray jsonArray, Set<String> strings) {
        strings = (Set<String>) ZeusTransformUtils.wrapperContextForParams(strings, Set.class,
                "com.bytedance.minigame.transfer.plugin");
        if (jsonArray == null || strings == null) {
            return;
        }
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                final String s = jsonArray.getString(i);
                if (!TextUtils.isEmpty(s)) {
                    strings.add(s);
                }
            }
        } catch (JSONException e) {

        }
    }

    private void setEffectivePriority(int effectivePriority) {
        this.effectivePriority = effectivePriority;
    }

    /**
     * A request passes when its bdU() value is at most this rule's priority: with priority 5, a
     * value of 3 passes and 6 fails.
     */
    private boolean isPriorityAllowed(final c_2 request) {
        return request.bdU() <= priority;
    }

    /**
     * Checks run in this order: gate, host (only when hostSet has entries), non-empty path, then
     * exact, prefix and regex matching, and the first hit returns true. If all three path sets are
     * empty, the result is false even when the host matches.
     */
    public boolean matches(final c_2 request) {
        if (gated && !NetworkConfigHolder.getInstance().gatedRulesEnabled.get()) {
            return false;
        }
        if (!isSetEmpty(hostSet) && !matchesHost(request.getHost())) {
            return false;
        }
        String path = request.getPath();
        if (TextUtils.isEmpty(path)) {
            if (Logger.debug()) {
                Logger.d(TAG, "Path is empty: " + path);
            }
            return false;
        }
        // Removes one trailing slash so that "/api/feed/" is compared as "/api/feed"; a bare "/"
        // is kept because its length is 1.
        if (path.length() > 1 && path.substring(path.length() - 1).equals("/")) {
            path = path.substring(0, path.length() - 1);
        }
        if (!isSetEmpty(equalSet) && equalSet.contains(path)) {
            return true;
        }
        if (!isSetEmpty(prefixSet)) {
            for (String temp : prefixSet) {
                temp = (String) ZeusTransformUtils.preCheckCast(temp, String.class,
                        "com.bytedance.minigame.transfer.plugin");
                if (path.startsWith(temp)) {
                    return true;
                }
            }
        }
        if (!isSetEmpty(patternSet)) {
            for (Pattern temp : patternSet) {
                temp = (Pattern) ZeusTransformUtils.preCheckCast(temp, Pattern.class,
                        "com.bytedance.minigame.transfer.plugin");
                if (temp != null) {
                    try {
                        // matches() requires the whole normalized path to fit the pattern,
                        // compiled case-insensitive in parsePatterns; a match on part of the path
                        // is not enough.
                        final Matcher matcher = temp.matcher(path);
                        if (matcher.matches()) {
                            return true;
                        }
                    } catch (IllegalArgumentException e) {
                        // do not log
                    }
                }
            }
        }
        return false;
    }

    /**
     * The priority check runs before applyRule, so a request whose priority is not allowed is
     * never changed by the rule.
     */
    private boolean applyIfAllowed(c_2 request, Map<String, List<String>> remoteRequestHeadersOut) {
        remoteRequestHeadersOut = (Map<String, List<String>>) ZeusTransformUtils.wrapperContextForParams(remoteRequestHeadersOut, Map.class,
                "com.bytedance.minigame.transfer.plugin");
        // 1. 请求优先级是否在规则允许范围内
        if (!isPriorityAllowed(request)) {
            return false;
        }
        // 2. 应用规则
        return applyRule(request, remoteRequestHeadersOut);
    }

    /**
     * Treats a null set the same as an empty one, so callers can skip their own null checks.
     */
    private static boolean isSetEmpty(Set<?> set) {
        set = (Set<?>) ZeusTransformUtils.wrapperContextForParams(set, Set.class,
                "com.bytedance.minigame.transfer.plugin");
        return set == null || set.isEmpty();
    }
}
