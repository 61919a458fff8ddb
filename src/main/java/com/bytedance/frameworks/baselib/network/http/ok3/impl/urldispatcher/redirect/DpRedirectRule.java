/*
 * Turns a raw rule value into the RedirectConfig that RedirectManager fetches through the
 * inherited lookup.
 */
package com.bytedance.frameworks.baselib.network.http.ok3.impl.urldispatcher.redirect;

import com.bytedance.frameworks.baselib.network.security.rules.SecurityRule;
import com.bytedance.frameworks.baselib.network.security.rules.SignedValue;
import com.volcengine.zeus.transform.ZeusTransformUtils;

/**
 * Security rule whose values are parsed into RedirectConfig, registered under the name
 * "melveren_redirect_dp".
 */
public class DpRedirectRule extends SecurityRule {
    public DpRedirectRule() {
    }

    /**
     * The inherited rule machinery gets exactly what parseConfig returns, so a null here means the
     * value produced no config.
     */
    @Override
    public SignedValue parseValue(Object value) {
        RedirectConfig rewriteConfig = this.parseConfig(value);
        return rewriteConfig;
    }

    /**
     * Only a value passing the Integer check yields a config, enabled exactly when it equals 1: 1
     * gives enabled, 0 or 2 give a disabled config, and anything else gives null.
     */
    public RedirectConfig parseConfig(Object value) {
        RedirectConfig rewriteConfig = null;
        Integer num = ZeusTransformUtils.instanceOf(value, Integer.class) ? (Integer)
                ZeusTransformUtils.preCheckCast(value, Integer.class,
                        "com.bytedance.minigame.transfer.plugin") : null;

        if (num == null) {
            return rewriteConfig;
        } else {
            rewriteConfig = new RedirectConfig();
            rewriteConfig.enabled = num == 1;
            return rewriteConfig;
        }
    }

    @Override
    public String getRuleName() {
        return "melveren_redirect_dp";
    }
}
