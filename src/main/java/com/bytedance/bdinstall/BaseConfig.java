/*
 * Immutable registration options wrapping a HostConfig; only getRegisterUrl derives a value.
 */
package com.bytedance.bdinstall;

/**
 * Where device registration goes, and how: over plain http, on a test environment, and whether the
 * request body is encrypted.
 */
public class BaseConfig {
    private final HostConfig hostConfig;
    private final boolean useHttp;
    private final boolean testEnv;
    private final boolean encrypt;

    public BaseConfig(HostConfig hostConfig, boolean useHttp, boolean testEnv, boolean encrypt) {
        this.hostConfig = hostConfig;
        this.useHttp = useHttp;
        this.testEnv = testEnv;
        this.encrypt = encrypt;
    }

    public HostConfig getHostConfig() {
        return hostConfig;
    }

    public String getRegisterUrl() {
        String url = hostConfig.getRegisterUrl();
        return useHttp ? url.replaceFirst("^https://", "http://") : url;
    }

    public boolean isTestEnv() {
        return testEnv;
    }

    public boolean isEncrypt() {
        return encrypt;
    }
}
