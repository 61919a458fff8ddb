/*
 * Three fixed constants; their declaration order gives ordinals 0 to 2.
 */
package com.bytedance.bdinstall.util;

/**
 * What kind of device registers: a phone, a pad or a TV.
 */
public enum DeviceCategory {
    PHONE,
    PAD,
    TV
}
