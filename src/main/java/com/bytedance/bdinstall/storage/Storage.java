package com.bytedance.bdinstall.storage;

/**
 * Where an app wants the install component's data kept; held as given.
 */
public interface Storage {
}
