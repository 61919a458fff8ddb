/*
 * A plain holder of three public strings, with no defaults or checks; all start null.
 */
package com.veldavan.face.network.model;

/**
 * The verification server's host and the app's key and secret that sign its calls.
 */
public class NetworkEnv {
    public String safHost;
    public String appKey;
    public String appSecret;
}
