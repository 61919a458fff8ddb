package com.ss.android.deviceregister;

/**
 * Provider interface for SDK version information.
 */
public interface SdkVersionProvider {
    /**
     * This is the only abstract method, so a lambda can implement the interface.
     */
    String getSdkVersion();
}
