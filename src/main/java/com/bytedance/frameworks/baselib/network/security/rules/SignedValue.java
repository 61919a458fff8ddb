/*
 * Plain holder for a single package-private sign string.
 */
package com.bytedance.frameworks.baselib.network.security.rules;

public class SignedValue {
    String sign;
}
