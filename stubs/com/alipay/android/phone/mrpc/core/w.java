/*
 * Stand-in for the mobile RPC library's factory of service proxies.
 */
package com.alipay.android.phone.mrpc.core;

public interface w {
    <T> T a(Class<T> service, aa config);
}
