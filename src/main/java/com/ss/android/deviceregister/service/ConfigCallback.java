package com.ss.android.deviceregister.service;

/**
 * Told of the device register's config; the bdinstall-backed register takes none.
 */
public interface ConfigCallback {
}
