/*
 * Holds a report's answer: its success flag, result code and result data.
 */
package com.alipay.sdk.m.m;

import java.util.Map;

/**
 * The answer to a data report, taken from the RPC result by b_2.
 */
public class c_2 {
    public boolean success;
    public String resultCode;
    public Map<String, String> resultData;
}
