package com.bytedance.bdinstall.device;

/**
 * Listens to the install component's device changes; held as given.
 */
public interface DeviceListener {
}
