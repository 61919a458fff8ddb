package com.bytedance.bdinstall.device;

/**
 * Device details an app hands to the install component; held as given.
 */
public interface DeviceInfo {
}
