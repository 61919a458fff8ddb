/*
 * Plain holder of scheme, host and path allow and deny lists plus URL patterns.
 */
package com.bytedance.frameworks.baselib.network.security.rules;

import java.util.Set;
import java.util.regex.Pattern;

public class SecurityRules {
    Set<String> schemeWhitelist;
    Set<String> hostWhitelist;
    Set<String> hostBlacklist;
    Set<String> pathBlacklist;
    Set<String> pathWhitelist;
    Set<Pattern> urlPatterns;
}
