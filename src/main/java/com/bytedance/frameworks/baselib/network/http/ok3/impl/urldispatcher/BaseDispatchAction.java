/*
 * Base for URL dispatch actions. A subclass's configure reads its own settings and calls
 * parseMatchConfig, which fills the match lists and sets the priority and timestamp. At dispatch
 * time, canDispatch checks the service name against the request, and matchesUri tests the host,
 * then the path, against the lists. Host conditions act as a gate: with none, any host passes.
 * Path conditions are alternatives, and with none, any path passes.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.frameworks.baselib.network.http.util.UriUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A dispatch action and the URLs it applies to, matched the way the stack's route rules match:
 * hosts in its host group (wildcards as "*.example") or matching one of its host patterns (any
 * host without them), and paths, less one trailing slash, equal to, starting with or wholly
 * matching (ignoring case) one of its path groups (any path without them). An action with a
 * service name applies only to requests of that service (the dispatch request's method).
 */
public abstract class BaseDispatchAction {
    /** The retry count a dispatched request gets. */
    static final int DISPATCHER_RETRY_COUNT = 1;

    /**
     * Empty means the action isn't tied to a service; canDispatch treats null the same way through
     * TextUtils.isEmpty.
     */
    protected String serviceName = "";
    /**
     * Matched with UriUtils.isHostMatched, not plain equality.
     */
    protected final List<String> hostEqualConditions = new ArrayList<>();
    /**
     * Compiled case-insensitive and must match the whole host, not part of it.
     */
    protected final List<Pattern> hostPatternConditions = new ArrayList<>();
    /**
     * Compared with String.equals through contains, so these matches are exact and case-sensitive.
     */
    protected final List<String> pathEqualConditions = new ArrayList<>();
    /**
     * Plain startsWith with no segment boundary: the prefix "/api" also matches "/apix".
     */
    protected final List<String> pathPrefixConditions = new ArrayList<>();
    /**
     * Case-insensitive, and must match the whole path after the trailing slash is trimmed.
     */
    protected final List<Pattern> pathPatternConditions = new ArrayList<>();
    /**
     * Taken from the config's "priority" field, 0 when it is missing.
     */
    private int priority;
    /**
     * Wall-clock time of the last parseMatchConfig call.
     */
    private long timestamp;

    /**
     * Returns whether the subclass accepted the config; the subclass is expected to call
     * parseMatchConfig itself.
     */
    public abstract boolean configure(JSONObject config, String groupKey, long id);

    /**
     * The service name is compared with the dispatch request's method, case-sensitive.
     */
    public boolean canDispatch(DispatchRequest request) {
        return TextUtils.isEmpty(serviceName) || serviceName.equals(request.getMethod());
    }

    /** Reads the match conditions and the priority; an invalid pattern is left out. */
    protected void parseMatchConfig(JSONObject config) {
        // Each call appends to the lists without clearing them, so parsing twice adds the
        // conditions twice. Entries that are missing or empty are dropped.
        readStrings(config.optJSONArray("host_group"), hostEqualConditions);
        readPatterns(config.optJSONArray("host_pattern_group"), hostPatternConditions);
        readStrings(config.optJSONArray("equal_group"), pathEqualConditions);
        readStrings(config.optJSONArray("prefix_group"), pathPrefixConditions);
        readPatterns(config.optJSONArray("pattern_group"), pathPatternConditions);
        priority = config.optInt("priority");
        // Recorded when the conditions are parsed, not when the action is created.
        timestamp = System.currentTimeMillis();
    }

    /**
     * A null host or path becomes empty. An empty host then passes only when there are no host
     * conditions or a pattern matches the empty string.
     */
    protected boolean matchesUri(Uri uri) {
        String host = uri.getHost() == null ? "" : uri.getHost();
        String path = uri.getPath() == null ? "" : uri.getPath();
        // Trims one trailing slash but keeps the root. "/feed/" becomes "/feed", and "/" stays
        // "/".
        if (path.length() > 1 && path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        // The host passes when both host lists are empty, when an equal-group rule matches, or
        // when a pattern matches the whole host.
        boolean hostMatches = hostEqualConditions.isEmpty() && hostPatternConditions.isEmpty()
                || anyHostMatches(host) || anyMatches(hostPatternConditions, host);
        if (!hostMatches) {
            return false;
        }
        // With no path conditions, any path of a matching host is accepted.
        if (pathEqualConditions.isEmpty() && pathPrefixConditions.isEmpty() && pathPatternConditions.isEmpty()) {
            return true;
        }
        // Prefixes are checked first, then exact paths, then patterns; the first hit returns true.
        for (String prefix : pathPrefixConditions) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return pathEqualConditions.contains(path) || anyMatches(pathPatternConditions, path);
    }

    /**
     * Empty or null counts as invalid. The test compile uses no flags; the stored pattern is
     * compiled again with CASE_INSENSITIVE.
     */
    protected boolean isPatternStringValid(String pattern) {
        if (TextUtils.isEmpty(pattern)) {
            return false;
        }
        try {
            Pattern.compile(pattern);
            return true;
        } catch (PatternSyntaxException e) {
            return false;
        }
    }

    public int getPriority() {
        return priority;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDomain() {
        return serviceName;
    }

    /**
     * Applies each equal-group rule through UriUtils.isHostMatched; true at the first rule that
     * matches.
     */
    private boolean anyHostMatches(String host) {
        for (String rule : hostEqualConditions) {
            if (UriUtils.isHostMatched(host, rule)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses matches(), not find(), so a pattern must cover the entire text.
     */
    private static boolean anyMatches(List<Pattern> patterns, String text) {
        for (Pattern pattern : patterns) {
            if (pattern.matcher(text).matches()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null array adds nothing; the loop condition checks for null before reading its length.
     */
    private static void readStrings(JSONArray array, List<String> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            // Empty strings are skipped, so an empty entry can't become a condition.
            if (!TextUtils.isEmpty(array.optString(i))) {
                into.add(array.optString(i));
            }
        }
    }

    /**
     * Entries that won't compile are left out silently, so one bad pattern doesn't stop the others
     * from loading.
     */
    private void readPatterns(JSONArray array, List<Pattern> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (isPatternStringValid(array.optString(i))) {
                // Compiled a second time, now with CASE_INSENSITIVE, once the syntax check has
                // passed.
                into.add(Pattern.compile(array.optString(i), Pattern.CASE_INSENSITIVE));
            }
        }
    }
}
