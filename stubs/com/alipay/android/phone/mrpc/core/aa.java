/*
 * Stand-in for the mobile RPC library's call settings: the gateway address that the calls go to.
 */
package com.alipay.android.phone.mrpc.core;

public class aa {
    String url;

    public void a(String url) {
        this.url = url;
    }
}
