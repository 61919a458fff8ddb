/*
 * Classifies the device's current connection and builds URL query strings. getNetworkType2 reads
 * the active NetworkInfo from ConnectivityManager and, for cellular links, the radio type from
 * TelephonyManager, and isMobileNetwork builds on its result. isWifiConnected can instead defer to
 * a NetworkTypeProvider registered through setNetworkTypeProvider, which is held in a static field
 * shared by all callers. Every query catches its own exceptions and returns a fixed fallback
 * instead of throwing.
 */
package com.bytedance.framwork.core.sdklib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class NetUtils {
   /**
    * Used by urlEncode whenever the caller passes a null encoding.
    */
   private static final String DEFAULT_CHARSET = "ISO-8859-1";
    private static final String KEY_VALUE_SEPARATOR = "=";
    private static final String PARAM_SEPARATOR = "&";
    static final boolean debug = false;
    private static boolean enabled = false;
    private static NetworkTypeProvider networkTypeProvider = null;
    private static NetworkType networkType = NetworkType.UNKNOWN;

    public enum NetworkType {
        UNKNOWN(-1),
        NONE(0),
        MOBILE(1),
        MOBILE_2G(2),
        MOBILE_3G(3),
        WIFI(4),
        MOBILE_4G(5);
        
        final int nativeInt;

        private NetworkType(int ni) {
            this.nativeInt = ni;
        }

        public int getValue() {
            return this.nativeInt;
        }

        /**
         * Plain MOBILE, which getNetworkType2 returns for unclassified cellular subtypes and on
         * errors, also counts as 2G here.
         */
        public boolean is2G() {
            if (this == MOBILE || this == MOBILE_2G) {
                return true;
            }
            return false;
        }

        public boolean isWifi() {
            if (this == WIFI) {
                return true;
            }
            return false;
        }

        /**
         * Only UNKNOWN and NONE count as unavailable, so MOBILE on its own is treated as a usable
         * link.
         */
        public boolean isAvailable() {
            if (this == UNKNOWN || this == NONE) {
                return false;
            }
            return true;
        }
    }

    public enum CompressType {
        NONE(0),
        GZIP(1),
        DEFLATER(2);
        
        final int nativeInt;

        private CompressType(int ni) {
            this.nativeInt = ni;
        }
    }

    public static void setNetworkTypeProvider(NetworkTypeProvider provider) {
        // The provider is only read by isWifiConnected, and passing null brings back the pure
        // system check.
        networkTypeProvider = (NetworkTypeProvider) ZeusTransformUtils.wrapperContextForParams(provider, NetworkTypeProvider.class, "com.bytedance.minigame.transfer.plugin");
    }

    public static boolean isMobileNetwork(Context context) {
        // getNetworkType2 returns MOBILE when the query throws, so a failed lookup makes this
        // method return true.
        NetworkType type = getNetworkType2((Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin"));
        if (type == NetworkType.MOBILE || type == NetworkType.MOBILE_2G || type == NetworkType.MOBILE_3G || type == NetworkType.MOBILE_4G) {
            return true;
        }
        return false;
    }

    public static boolean isWifiConnected(Context context) {
        boolean z = false;
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        try {
            NetworkInfo activeNetInfo = ((ConnectivityManager) ZeusTransformUtils.preCheckCast(context2.getSystemService("connectivity"), ConnectivityManager.class, "com.bytedance.minigame.transfer.plugin")).getActiveNetworkInfo();
            // No active network, or one that is not available, leaves the result false.
            if (activeNetInfo != null && activeNetInfo.isAvailable()) {
                // A provider that reports anything other than NONE overrides the system. The
                // result is then true only for WIFI, whatever type the active NetworkInfo has.
                if (networkTypeProvider != null && networkTypeProvider.getNetworkType3() != NetworkType.NONE) {
                    if (networkTypeProvider.getNetworkType3() == NetworkType.WIFI) {
                        z = true;
                    }
                    return z;
                } else if (1 == activeNetInfo.getType()) {
                    z = true;
                }
            }
        } catch (Exception e) {
        }
        return z;
    }

    public static boolean isNetworkConnected(Context context) {
        boolean z = false;
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        try {
            NetworkInfo activeNetInfo = ((ConnectivityManager) ZeusTransformUtils.preCheckCast(context2.getSystemService("connectivity"), ConnectivityManager.class, "com.bytedance.minigame.transfer.plugin")).getActiveNetworkInfo();
            if (activeNetInfo != null) {
                // This uses isConnected, while the other checks here use isAvailable.
                if (activeNetInfo.isConnected()) {
                    z = true;
                }
            }
        } catch (Exception e) {
        }
        return z;
    }

    static void setNetworkType(NetworkType type) {
        networkType = type;
    }

    public static NetworkType getNetworkType2(Context context) {
        NetworkType result;
        Context context2 = (Context) ZeusTransformUtils.wrapperContextForParams(context, Context.class, "com.bytedance.minigame.transfer.plugin");
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) ZeusTransformUtils.preCheckCast(context2.getSystemService("connectivity"), ConnectivityManager.class, "com.bytedance.minigame.transfer.plugin")).getActiveNetworkInfo();
            // A missing or unavailable active network maps to NONE before any type lookup.
            if (networkInfo == null || !networkInfo.isAvailable()) {
                result = NetworkType.NONE;
            } else {
                int type = networkInfo.getType();
                switch (type) {
                    // Case 0 is ConnectivityManager.TYPE_MOBILE, so the radio subtype from
                    // TelephonyManager refines it.
                    case 0:
                        int subType = ((TelephonyManager) ZeusTransformUtils.preCheckCast(context2.getSystemService("phone"), TelephonyManager.class, "com.bytedance.minigame.transfer.plugin")).getNetworkType();
                        switch (subType) {
                            // 3G radio technologies
                            case 3:
                            case 5:
                            case 6:
                            case 8:
                            case 9:
                            case 10:
                            case 12:
                            case 14:
                            case 15:
                                result = NetworkType.MOBILE_3G;
                                break;
                            // Only subtype 13 maps to MOBILE_4G. Every subtype not listed falls to
                            // plain MOBILE and is never reported as MOBILE_2G.
                            case 13:
                                result = NetworkType.MOBILE_4G;
                                break;
                            default:
                                result = NetworkType.MOBILE;
                                break;
                        }
                        break;
                    case 1:
                        result = NetworkType.WIFI;
                        break;
                    default:
                        // Any connection type other than mobile or Wi-Fi is reported as MOBILE.
                        result = NetworkType.MOBILE;
                        break;
                }
            }
        } catch (Throwable th) {
            // Any Throwable, including one from a missing system service, yields MOBILE rather
            // than UNKNOWN or NONE.
            result = NetworkType.MOBILE;
        }
        return result;
    }

    public static String getNetworkTypeName(NetworkType type) {
        String str = "wifi";
        if (type == NetworkType.WIFI) {
            return str;
        }
        if (type == NetworkType.MOBILE_2G) {
            return "2g";
        }
        if (type == NetworkType.MOBILE_3G) {
            return "3g";
        }
        if (type == NetworkType.MOBILE_4G) {
            return "4g";
        }
        if (type == NetworkType.MOBILE) {
            return "mobile";
        }
        // UNKNOWN, NONE and null all map to the empty string.
        return "";
    }

    /**
     * Joins pairs as name=value separated by '&', URL-encoding each part with the given charset.
     * For example, [("a","1"),("b",null)] becomes "a=1&b=".
     */
    public static String buildQueryString(List<Pair<String, String>> params, String encoding) {
        List<Pair<String, String>> params1 = (List) ZeusTransformUtils.wrapperContextForParams(params, List.class, "com.bytedance.minigame.transfer.plugin");
        StringBuilder query = new StringBuilder();
        for (Object next : params1) {
            Pair<?, ?> param = (Pair) ZeusTransformUtils.preCheckCast(next, Pair.class, "com.bytedance.minigame.transfer.plugin");
            String name = (String) ZeusTransformUtils.preCheckCast(param.first, String.class, "com.bytedance.minigame.transfer.plugin");
            String nameString = urlEncode(name, encoding);
            String value = (String) ZeusTransformUtils.preCheckCast(param.second, String.class, "com.bytedance.minigame.transfer.plugin");
            // A null value is written as an empty string, but the name is always encoded.
            String valueString = value != null ? urlEncode(value, encoding) : "";
            // The '&' goes before every pair except the first, so there is never a leading or
            // trailing separator.
            if (query.length() > 0) {
                query.append(PARAM_SEPARATOR);
            }
            query.append(nameString).append(KEY_VALUE_SEPARATOR).append(valueString);
        }
        return query.toString();
    }

    private static String urlEncode(String content, String charset) {
        try {
            return URLEncoder.encode(content, charset != null ? charset : DEFAULT_CHARSET);
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name surfaces to callers as an unchecked
            // IllegalArgumentException that wraps the original exception.
            throw new IllegalArgumentException(e);
        }
    }

    public interface NetworkTypeProvider {
        /**
         * This is the only hook isWifiConnected consults before asking the system.
         */
        NetworkType getNetworkType3();
    }
}
