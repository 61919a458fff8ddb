/*
 * Preset install configs for two hosts, which also differ in the third constructor flag, plus a
 * default that points at the production preset.
 */
package com.bytedance.bdinstall;

public class InstallConfig extends BaseConfig {
    public static InstallConfig PRODUCTION_DOMAIN = new InstallConfig(HostConfig.create("https://collect.example", true), false, false);
    public static InstallConfig BOE_DOMAIN = new InstallConfig(HostConfig.create("https://test-collect.example", true), false, true);
    /**
     * Takes PRODUCTION_DOMAIN's value at class initialization, so reassigning that non-final field
     * later leaves this default unchanged.
     */
    public static final InstallConfig DEFAULT_DOMAIN = PRODUCTION_DOMAIN;

    /**
     * Passes false as the fourth flag.
     */
    public InstallConfig(HostConfig hostConfig, boolean z, boolean z2) {
        this(hostConfig, z, z2, false);
    }

    public InstallConfig(HostConfig hostConfig, boolean z, boolean z2, boolean z3) {
        super(hostConfig, z, z2, z3);
    }
}
