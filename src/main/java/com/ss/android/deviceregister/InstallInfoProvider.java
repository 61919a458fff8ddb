/*
 * Reports whether an install is registered and its timestamp; DefaultInstallInfo answers both
 * questions by forwarding to an AppInfo instance.
 */
package com.ss.android.deviceregister;

import com.bytedance.bdinstall.config.AppInfo;

/**
 * Provider interface for install-related information.
 */
public interface InstallInfoProvider {
    boolean isRegistered();
    long getTimestamp();

    class DefaultInstallInfo implements InstallInfoProvider {
        /**
         * Each DefaultInstallInfo creates its own InstallConfigImpl, and both interface methods
         * read from it.
         */
        AppInfo delegate = new AppInfo.InstallConfigImpl();

        @Override
        public boolean isRegistered() {
            return delegate.isRegistered();
        }

        @Override
        public long getTimestamp() {
            return delegate.getTimestamp();
        }
    }
}
