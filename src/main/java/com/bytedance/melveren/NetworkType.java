/*
 * Network generation codes: -1 unavailable, 0 unknown, 1 to 4 for 2G through 5G.
 */
package com.bytedance.melveren;

public class NetworkType {
    public static final int NOT_AVAILABLE = -1;
    public static final int TYPE_2G = 1;
    public static final int TYPE_3G = 2;
    public static final int TYPE_4G = 3;
    public static final int TYPE_5G = 4;
    public static final int UNKNOWN = 0;
}
