/*
 * Immutable host wrapper made through create or parse. getRegisterUrl appends the register path
 * only when withPath is set, and ACTIVATE_PATH is only declared here.
 */
package com.bytedance.bdinstall;

/**
 * The host that device registration and activation talk to.
 */
public class HostConfig {
    public static final String REGISTER_PATH = "/service/2/device_register/";
    public static final String ACTIVATE_PATH = "/service/2/app_alert_check/";

    private final String host;
    private final boolean withPath;

    private HostConfig(String host, boolean withPath) {
        this.host = host;
        this.withPath = withPath;
    }

    /** host is a scheme and host ("https://collect.example"); withPath adds the standard paths. */
    public static HostConfig create(String host, boolean withPath) {
        return new HostConfig(host, withPath);
    }

    public static HostConfig parse(String host) {
        // parse always adds the standard paths and does not check the host text.
        return create(host, true);
    }

    public String getHost() {
        return host;
    }

    public String getRegisterUrl() {
        return withPath ? host + REGISTER_PATH : host;
    }
}
