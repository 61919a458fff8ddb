/*
 * Defines a report service with two calls: one turns a request into a response, and the other
 * hands over a string.
 */
package com.alipay.sdk.m.o;

import com.alipay.sdk.m.m.c_2;
import com.alipay.sdk.m.m.d_2;

import org.json.JSONException;

/**
 * rpc服务
 */
public interface a_2 {
    c_2 b(d_2 request) throws InterruptedException;
    boolean cR(String response) throws JSONException;
}
