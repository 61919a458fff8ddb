/*
 * Stand-in for the mobile RPC library's body parser type (com.alipay.android.phone.mrpc), which
 * is not served here.
 */
package com.alipay.android.phone.mrpc.core.a;

public interface c_2 {
}
