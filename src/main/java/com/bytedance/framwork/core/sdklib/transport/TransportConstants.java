/*
 * Transport constants: HTTP header names, the JSON content type, a version code, and a payload
 * limit of 32 MiB, which is 33,554,432 bytes.
 */
package com.bytedance.framwork.core.sdklib.transport;

/**
 * 传输相关常量
 */
public final class TransportConstants {

    public static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";
    public static final int VERSION_CODE = 1;
    public static final long MAX_PAYLOAD_BYTES = 32L * 1024 * 1024;

    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";


}
