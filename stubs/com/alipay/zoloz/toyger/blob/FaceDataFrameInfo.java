/*
 * Stand-in for the face SDK's frame-info holder, which the native toyger library reads: the run's
 * token and status are kept here for it.
 */
package com.alipay.zoloz.toyger.blob;

public class FaceDataFrameInfo {
    public static String info_cache;
    public static String info_cache_bak;
}
