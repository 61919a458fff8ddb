/*
 * Holds the single flag RedirectManager checks before allowing redirect dispatch.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.redirect;

import com.bytedance.frameworks.baselib.network.security.rules.SignedValue;

public class RedirectConfig extends SignedValue {
    boolean enabled;

    public RedirectConfig() {
    }
}
