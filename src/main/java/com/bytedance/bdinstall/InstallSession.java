package com.bytedance.bdinstall;

/**
 * Told once when a registration that was waited for ends: with the result, or that none came in
 * time.
 */
public interface InstallSession {
    void onSuccess(AppConfig result);

    void onFailure();
}
