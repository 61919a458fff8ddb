/*
 * Chainable install settings: each setter returns the configurator, and done() ends the chain.
 */
package com.bytedance.bdinstall.i;

public interface InstallConfigurator {
    InstallConfigurator addHeader(String name, String value);

    InstallConfigurator setTrackOnly(boolean trackOnly);

    InstallConfigurator setAsync(boolean async);

    void done();
}
