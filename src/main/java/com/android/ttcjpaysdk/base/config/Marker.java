package com.android.ttcjpaysdk.base.config;

/**
 * 类的标记
 */

public interface Marker {
}
