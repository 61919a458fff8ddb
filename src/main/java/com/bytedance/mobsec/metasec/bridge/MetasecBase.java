/*
 * Has no members; only subclasses and package classes can construct it.
 */
package com.bytedance.mobsec.metasec.bridge;

/**
 * Base of the security SDK's public entry class; its work is done by {@link MetasecSdk}.
 */
public class MetasecBase {
    protected MetasecBase() {
    }
}
