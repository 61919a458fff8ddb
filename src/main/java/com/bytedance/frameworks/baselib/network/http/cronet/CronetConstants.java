/*
 * Holds a shared error-message string reporting an engine not yet initialized.
 */
package com.bytedance.frameworks.baselib.network.http.cronet;

/**
 * Cronet Constants
 */
public class CronetConstants {
    public static final String engineNotInitialized = "CronetEngine has not been initialized.";

}
