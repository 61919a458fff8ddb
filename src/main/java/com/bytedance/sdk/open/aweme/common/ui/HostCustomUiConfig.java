package com.bytedance.sdk.open.aweme.common.ui;

/**
 * The host's look for the SDK's mobile authorization pages; the defaults are the SDK's own.
 */
public class HostCustomUiConfig {
}
