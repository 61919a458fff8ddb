/*
 * Static shortcut that hands a config to the shared CertManager instance.
 */
package com.ss.android.cert.manager;

public class CertConfigFacade {
    public static void setConfig(CertConfig config) {
        CertManager.getInstance().setConfig(config);
    }
}
