/*
 * A subclass names its config key and turns each matcher's "value" into its value type.
 * applyConfig parses the matcher list once and replaces it as a whole, and lookup scans that list
 * in config order without locking. A matcher passes only when every non-empty check holds, and
 * blacklists override whitelists. Before the first successful applyConfig the list is null and
 * lookup finds nothing.
 */
package com.bytedance.frameworks.baselib.network.security.rules;

import android.net.Uri;
import android.util.Pair;

import com.bytedance.frameworks.baselib.network.http.util.UriUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A named rule: the config holds, under the rule's name, a list of URL matchers
 * (scheme_whitelist, host_whitelist, host_blacklist, path_whitelist, path_blacklist as prefixes,
 * url_patterns) each with a value; a URL gets the value of the first matcher it passes.
 */
public abstract class SecurityRule<T extends SignedValue> {
    private volatile boolean enabled;
    private volatile List<Pair<SecurityRules, T>> rules;

    public abstract T parseValue(Object value);

    public abstract String getRuleName();

    /** Takes the rule's matchers from the config; false when the config has none for it. */
    public boolean applyConfig(JSONObject config) {
        // A config without this rule's key leaves the previous matchers and the enabled flag
        // unchanged.
        JSONArray array = config.optJSONArray(getRuleName());
        if (array == null) {
            return false;
        }
        List<Pair<SecurityRules, T>> parsed = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // Entries that are not objects, or whose value the subclass rejects with null, are
            // skipped.
            T value = item == null ? null : parseValue(item.opt("value"));
            if (value == null) {
                continue;
            }
            // An absent sign is stored as null.
            value.sign = item.optString("sign", null);
            SecurityRules matcher = new SecurityRules();
            matcher.schemeWhitelist = strings(item.optJSONArray("scheme_whitelist"));
            matcher.hostWhitelist = strings(item.optJSONArray("host_whitelist"));
            matcher.hostBlacklist = strings(item.optJSONArray("host_blacklist"));
            matcher.pathWhitelist = strings(item.optJSONArray("path_whitelist"));
            matcher.pathBlacklist = strings(item.optJSONArray("path_blacklist"));
            matcher.urlPatterns = new HashSet<>();
            for (String pattern : strings(item.optJSONArray("url_patterns"))) {
                // An invalid pattern throws PatternSyntaxException out of applyConfig; because the
                // list is assigned only after the loop, the previous matchers stay in effect.
                matcher.urlPatterns.add(Pattern.compile(pattern));
            }
            parsed.add(new Pair<>(matcher, value));
        }
        rules = parsed;
        // Enabled even when every entry was skipped and the list is empty; lookup then returns
        // null for every URL.
        enabled = true;
        return true;
    }

    public List<Pair<SecurityRules, T>> getRules() {
        return rules;
    }

    /**
     * Returns the value of the first matcher that passes; the enabled flag is not consulted here.
     */
    public T lookup(String url) {
        // Reads the field once, so a concurrent applyConfig can't swap the list in the middle of a
        // scan.
        List<Pair<SecurityRules, T>> current = rules;
        Uri uri = Uri.parse(url);
        for (int i = 0; current != null && i < current.size(); i++) {
            if (matches(current.get(i).first, uri, url)) {
                return current.get(i).second;
            }
        }
        return null;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private static boolean matches(SecurityRules rules, Uri uri, String url) {
        String host = uri.getHost();
        String path = uri.getPath() == null ? "" : uri.getPath();
        // The scheme check is an exact, case-sensitive set lookup.
        if (!rules.schemeWhitelist.isEmpty() && !rules.schemeWhitelist.contains(uri.getScheme())) {
            return false;
        }
        // This reads as (a whitelist is set and no entry hits) or a blacklist entry hits. A URL
        // without a host fails any non-empty host whitelist, since isHostMatched rejects a null
        // host.
        if (!rules.hostWhitelist.isEmpty() && !anyHost(rules.hostWhitelist, host) || anyHost(rules.hostBlacklist, host)) {
            return false;
        }
        // Paths compare by case-sensitive prefix: "/api" in path_blacklist also excludes
        // "/apis/x".
        if (!rules.pathWhitelist.isEmpty() && !anyPrefix(rules.pathWhitelist, path) || anyPrefix(rules.pathBlacklist, path)) {
            return false;
        }
        // With no url_patterns, any URL that passed the checks above matches.
        if (rules.urlPatterns.isEmpty()) {
            return true;
        }
        for (Pattern pattern : rules.urlPatterns) {
            // find() matches anywhere in the full URL text, so a pattern needs ^ or $ to be
            // anchored.
            if (pattern.matcher(url).find()) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyHost(Set<String> hosts, String host) {
        for (String rule : hosts) {
            if (UriUtils.isHostMatched(host, rule)) {
                return true;
            }
        }
        return false;
    }

    private static boolean anyPrefix(Set<String> prefixes, String path) {
        for (String prefix : prefixes) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing array gives an empty set, which means no restriction, and duplicate entries
     * collapse into one.
     */
    private static Set<String> strings(JSONArray array) {
        Set<String> set = new HashSet<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            set.add(array.optString(i));
        }
        return set;
    }
}
