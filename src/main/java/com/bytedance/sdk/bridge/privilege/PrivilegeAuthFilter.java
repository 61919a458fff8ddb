/*
 * Decides whether an invocation source may call a given bridge method. When the shared
 * PrivilegeConfig is enabled and has rules, a String source is treated as a page URL: a
 * whitelist-prefix match passes, a non-HTTP source fails, and the URL's host selects a rule list
 * whose first prefix-matching pattern yields a privilege group plus include and exclude names.
 * Otherwise, and also when the source is not a String or the bridge has no name or access level,
 * the decision falls back to the PrivilegeStore through checkPrivilege. Problems on the URL path
 * are reported to BridgeMonitor under codes 1, 2 and 3.
 */
package com.bytedance.sdk.bridge.privilege;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.bytedance.sdk.bridge.BridgeLogger;
import com.bytedance.sdk.bridge.BridgeManager;
import com.bytedance.sdk.bridge.BridgeMethod;
import com.bytedance.sdk.bridge.b.AbstractFilter;
import com.bytedance.sdk.bridge.b.a.FilterRule;
import com.bytedance.sdk.bridge.monitor.BridgeMonitor;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * filter to check whether bridge can be called
 * @param <T> subject
 * @param <B> bridge store
 */
public class PrivilegeAuthFilter<T, B> extends AbstractFilter<T> {

    private static final String TAG = "PrivilegeAuthFilter";
    /**
     * May be null; checkPrivilege then allows only bridges whose access is exactly "public".
     */
    private PrivilegeStore<T, B> store;

    /**
     * These three fields are overwritten from PrivilegeConfig at the start of every accept call,
     * so they are state shared by all calls on this instance.
     */
    private Map<String, List<FilterRule>> ruleMap;
    private boolean enabled;
    private String whitelistPrefix;

    public PrivilegeAuthFilter(PrivilegeStore<T, B> store) {
        this.store = store;
    }

    @Override
    public boolean accept(T value, BridgeMethod bridge) {
        ruleMap = PrivilegeConfig.getInstance().getRuleMap();
        enabled = PrivilegeConfig.getInstance().isEnabled();
        whitelistPrefix = PrivilegeConfig.getInstance().getWhitelistPrefix();
        // When disabled, force is false and the store keeps its data. When enabled with an empty
        // rule map, force is true and the store is cleared before the fallback check.
        if (!enabled || ruleMap.isEmpty()) {
            return checkPrivilege(value, bridge, enabled);
        }

        String subject;
        if (ZeusTransformUtils.instanceOf(value, String.class)) {
            subject = (String)ZeusTransformUtils.preCheckCast(value, String.class, "com.bytedance.minigame.transfer.plugin");
            if (TextUtils.isEmpty(subject)) {
                return false;
            }

            // The prefix test runs before the HTTP test, so a whitelisted source passes even if it
            // is not an http or https URL.
            if (!TextUtils.isEmpty(whitelistPrefix) && subject.startsWith(whitelistPrefix)) {
                return true;
            }

            if (!isHttpUrl(subject)) {
                return false;
            }
        } else {
            // Sources that are not Strings never use the URL rules, and the store is cleared first
            // because force is true.
            return checkPrivilege(value, bridge, true);
        }

        try {
            String host = extractHost(subject);
            BridgeLogger.INSTANCE.d(TAG, "auth url = " + subject);
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            String bridgeName = bridge.getName();
            String bridgePrivilege = bridge.getAccess();
            if (TextUtils.isEmpty(bridgeName)) {
                JSONObject errorMessage = new JSONObject();
                try {
                    errorMessage.put("error_msg", "bridgeName is empty");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BridgeMonitor.INSTANCE.reportCallStatus(1, "newAuth", null, errorMessage);

                // Falls back to the store with force set, so the store is cleared before the
                // check, as in the empty-access case below.
                return checkPrivilege(value, bridge, true);
            }
            if (TextUtils.isEmpty(bridgePrivilege)) {
                JSONObject errorMessage = new JSONObject();
                try {
                    errorMessage.put("error_msg", "bridgePrivilege is empty");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                BridgeMonitor.INSTANCE.reportCallStatus(2, "newAuth", null, errorMessage);

                return checkPrivilege(value, bridge, true);
            }

            ruleMap = PrivilegeConfig.getInstance().getRuleMap();

            // The direct lookup key is the last two host labels: "m.shop.example.com" gives
            // "example.com". A host with one label, such as "localhost", is used whole.
            String rule = host;
            String[] hostSegments = host.split("\\.");
            if (hostSegments != null && hostSegments.length > 1) {
                rule = hostSegments[hostSegments.length - 2] + "." + hostSegments[hostSegments.length - 1];
            }
            List<FilterRule> rules = (List<FilterRule>)ZeusTransformUtils.preCheckCast(ruleMap.get(rule), List.class, "com.bytedance.minigame.transfer.plugin");
            if (rules != null) {
                return matchRules(subject, bridgeName, bridgePrivilege, rules);
            }

            // If the two-label key has no rules, the first entry whose domain equals the host or
            // is a dot-suffix of it wins. For example, the key "shop.example.co.uk" matches the
            // host "m.shop.example.co.uk". ConcurrentHashMap does not fix the iteration order.
            for (Object entry : ruleMap.entrySet()) {
                entry = ZeusTransformUtils.preCheckCast(entry, Map.Entry.class, "com.bytedance.minigame.transfer.plugin");
                String domain = (String) ZeusTransformUtils.preCheckCast(((Map.Entry) entry).getKey(), String.class, "com.bytedance.minigame.transfer.plugin");
                if (TextUtils.equals(host, domain) || host.endsWith("." + domain)) {
                    return matchRules(subject, bridgeName, bridgePrivilege, (List<FilterRule>) ZeusTransformUtils.preCheckCast(((Map.Entry) entry).getValue(), List.class, "com.bytedance.minigame.transfer.plugin"));
                }
            }
        } catch (RuntimeException e) {
            // This also catches a PatternSyntaxException thrown by matchRules for a malformed rule
            // pattern; the call is reported under code 3 and then denied.
            e.printStackTrace();
            JSONObject extra = new JSONObject();
            JSONObject errorMessage = new JSONObject();
            try {
                errorMessage.put("error_msg", "exception : " + e.getMessage());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            BridgeMonitor.INSTANCE.reportCallStatus(3, "newAuth", extra, errorMessage);
        }
        // Reached when no domain key fits the host, or after a runtime exception.
        return false;
    }

    /**
     * Uses the first rule whose pattern matches at the start of the URL, then grants access by
     * comparing levels or by using the include and exclude lists. It returns false when the list
     * is null or empty, when no rule matches, or when the matched rule's group is empty.
     */
    private boolean matchRules(String subject, String bridgeName, String bridgePrivilege, List<FilterRule> rules) {
        rules = (List<FilterRule>) ZeusTransformUtils.wrapperContextForParams((Object)rules, List.class, "com.bytedance.minigame.transfer.plugin");
        // 初始化一个空的安全级别
        String group = "";

        // 初始化白名单和黑名单列表
        List<String> includes = new ArrayList<>();
        List<String> excludes = new ArrayList<>();

        // 遍历每个规则，寻找匹配的模式
        if (rules != null && rules.size() > 0) {
            for (Object rule : rules) {
                rule = ZeusTransformUtils.preCheckCast(rule, FilterRule.class, "com.bytedance.minigame.transfer.plugin");
                if (rule != null) {
                    Pattern pr = Pattern.compile(((FilterRule) rule).getPattern());
                    Matcher m = pr.matcher(subject);
                    boolean hasResult = false;
                    while (m.find()) {
                        BridgeLogger.INSTANCE.d(TAG, "match str = " + m.group() + " matcher.start() " + m.start());
                        if (m.start() == 0) {
                            hasResult = true;
                            break;
                        }
                    }
                    if (hasResult) {
                        // 找到匹配，设置安全级别，白名单和黑名单，并跳出循环
                        group = ((FilterRule) rule).getGroup();
                        includes = ((FilterRule) rule).getIncludes();
                        excludes = ((FilterRule) rule).getExcludes();
                        break;
                    }
                }
            }
        } else {
            // 没有规则，返回false
            return false;
        }

        // 如果安全级别不为空，比较安全级别，判断bridgeName是否在白名单和黑名单中
        if (!TextUtils.isEmpty(group)) {
            // 如果group的安全级别高于或等于bridgePrivilege的安全级别，可以访问所有的bridgeName，除了在黑名单中的
            if (isLevelAtLeast(bridgePrivilege, group)) {
                // If the group's level is at least the bridge's level, every bridge is allowed
                // unless it is excluded. A "private" group (3) therefore covers a "protected"
                // bridge (2).
                if (excludes.contains(bridgeName)) {
                    return false;
                }
                // In interceptable mode, the exclude list is also checked against the last dotted
                // segment: "app.getInfo" is tested as "getInfo". A name without a dot skips this
                // step and is allowed.
                if (BridgeManager.INSTANCE.getBridgeConfig().getInterceptable()) {
                    String[] bridgeNameSegments = bridgeName.split("\\.");
                    if (bridgeNameSegments != null && bridgeNameSegments.length >= 2) {
                        return !excludes.contains(bridgeNameSegments[bridgeNameSegments.length - 1]);
                    }
                }
                return true;
            } else {
                // 如果bridgeName在白名单中，并且不在黑名单中，可以访问，否则不能访问
                if (includes.contains(bridgeName) ) {
                    // If the group is below the bridge's level, the bridge must be listed in
                    // includes and not in excludes. The list is checked against the full name
                    // first, then, in interceptable mode, against its last dotted segment.
                    return !excludes.contains(bridgeName);
                } else if (BridgeManager.INSTANCE.getBridgeConfig().getInterceptable()) {
                    String[] bridgeNameSegments = bridgeName.split("\\.");
                    if (bridgeNameSegments != null && bridgeNameSegments.length >= 2) {
                        if (includes.contains(bridgeNameSegments[bridgeNameSegments.length - 1]) && !excludes.contains(bridgeNameSegments[bridgeNameSegments.length - 1])) {
                            return true;
                        }
                    }
                }
            }
        }

        // 其他情况不能访问
        return false;


    }

    /**
     * If force is set, the store is cleared before any check. The checks then run in order: public
     * access, a null store, a fully allowed subject, and a protected bridge allowed for this
     * subject. Anything else is denied.
     */
    private boolean checkPrivilege(T subject, BridgeMethod bridge, boolean force) {
        if (force && store != null) {
            store.clearAll();
        }

        // The comparison is exact and case-sensitive, unlike privilegeLevel, which lowercases its
        // input.
        if ("public".equals(bridge.getAccess())) {
            return true;
        }

        if (store == null) {
            return false;
        }

        if (store.isAllowed(subject)) {
            return true;
        }

        if ("protected".equals(bridge.getAccess())) {
            return store.isProtectedAllowed(subject, bridge.getName());
        }

        return false;
    }


    private static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Returns true when secondary ranks at or above target. For example, target "protected" (2)
     * against secondary "public" (1) gives false. An empty value on either side also gives false.
     */
    private static boolean isLevelAtLeast(String target, String secondary) {
        if (TextUtils.isEmpty(target) || TextUtils.isEmpty(secondary)) {
            return false;
        }
        return privilegeLevel(secondary) >= privilegeLevel(target);
    }

    private static int privilegeLevel(String privilege) {
        if (TextUtils.isEmpty(privilege)) {
            return -1;
        }

        // Unknown names rank -1. A bridge with an unrecognised access value is therefore outranked
        // by any known group.
        switch (privilege.toLowerCase()) {
            case "public":
                return 1;
            case "protected":
                return 2;
            case "private":
                return 3;
            default:
                return -1;
        }
    }

    /**
     * Below API 27 the URL is cut at the first backslash before its host is parsed.
     */
    private static String extractHost(String url) {
        String subject = url;
        if (Build.VERSION.SDK_INT < 27) {
            int charsetSuffixIndex = url.indexOf('\\');
            if (charsetSuffixIndex == -1) {
                return Uri.parse(url).getHost();
            } else {
                return Uri.parse(url.substring(0, charsetSuffixIndex)).getHost();
            }
        }
        return Uri.parse(subject).getHost();

    }
}
