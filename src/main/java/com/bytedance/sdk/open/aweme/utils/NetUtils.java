/*
 * Reports network state from ConnectivityManager. getNetworkType classifies the active network,
 * isNetworkConnected checks whether any network is connected, and the NetworkType enum carries a
 * stable integer code for each result.
 */
package com.bytedance.sdk.open.aweme.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.volcengine.zeus.transform.ZeusTransformUtils;

public class NetUtils
{
    /**
     * No active network, or one that is not available, gives NONE. Type 1
     * (ConnectivityManager.TYPE_WIFI) gives WIFI, type 0 (TYPE_MOBILE) gives MOBILE, and any other
     * type gives NONE. Any exception gives MOBILE.
     */
    public static NetworkType getNetworkType(final Context context) {
        final Context context2 = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        NetworkType networkType;
        try {
            final NetworkInfo activeNetworkInfo = ((ConnectivityManager)ZeusTransformUtils.preCheckCast(context2.getSystemService("connectivity"), ConnectivityManager.class, "com.bytedance.minigame.transfer.plugin")).getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return NetworkType.NONE;
            }
            if (!activeNetworkInfo.isAvailable()) {
                return NetworkType.NONE;
            }
            final int type = activeNetworkInfo.getType();
            if (1 == type) {
                return NetworkType.WIFI;
            }
            if (type == 0) {
                networkType = NetworkType.MOBILE;
            }
            else {
                networkType = NetworkType.NONE;
            }
        }
        catch (Exception ex) {
            networkType = NetworkType.MOBILE;
        }
        return networkType;
    }
    
    /**
     * A null context gives true. Otherwise it returns true only if some network is both available
     * and CONNECTED. A null array or an exception gives false.
     */
    public static boolean isNetworkConnected(final Context context) {
        final Context context2 = (Context)ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        boolean b2;
        final boolean b = b2 = false;
        if (context2 == null) {
            return true;
        }
        Label_0098: {
            try {
                final NetworkInfo[] allNetworkInfo = ((ConnectivityManager)ZeusTransformUtils.preCheckCast(context2.getSystemService("connectivity"), ConnectivityManager.class, "com.bytedance.minigame.transfer.plugin")).getAllNetworkInfo();
                if (allNetworkInfo != null) {
                    final int length = allNetworkInfo.length;
                    for (int i = 0; i < length; ++i) {
                        final NetworkInfo networkInfo = allNetworkInfo[i];
                        if (networkInfo.isAvailable() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            b2 = true;
                            // Leaving through the label skips the reset below, so the true result
                            // is kept.
                            break Label_0098;
                        }
                    }
                }
                b2 = b;
            }
            catch (Exception ex) {
                b2 = b;
            }
        }
        return b2;
    }
    
    public enum NetworkType
    {
        MOBILE(0), 
        WIFI(1), 
        NONE(2);
        
        /**
         * The code returned by getValue: MOBILE 0, WIFI 1, NONE 2.
         */
        final int nativeInt;
        
        private NetworkType(final int nativeInt) {
            this.nativeInt = nativeInt;
        }
        
        public int getValue() {
            return this.nativeInt;
        }
    }
}
