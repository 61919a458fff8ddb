/*
 * Keeps the monitoring configuration for each bid, keyed by bid string, plus a list of BidRule
 * entries. getBidConfig resolves a bid in three steps. First it tries the exact key. Then it tries
 * the entry stored under defaultBid. Last, it builds a fresh BidConfig whose switches are all
 * false. getSampleMap goes through that same lookup, so it inherits the fallback. BidConfig is a
 * flat set of per-bid switches grouped by web, Lynx and ReactNative, with sample and setting
 * numbers.
 */
package com.bytedance.android.monitorV2.setting;

import com.bytedance.android.monitorV2.logging.MonitorLogger;
import com.volcengine.zeus.transform.ZeusTransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BidInfo {

    private static final String TAG = "BidInfo";

    /**
     * Serves both as the fallback key in bidInfoMap and as the starting bid of every BidConfig.
     */
    public static String defaultBid = "__hybrid_default";

    /**
     * An entry under defaultBid becomes the config for every bid that has no entry of its own.
     */
    public Map<String, BidConfig> bidInfoMap = new HashMap<>();

    /**
     * getRegexList hands back this same list object, so changes made by callers show up here.
     */
    public List<BidRule> regexList = new ArrayList<>();

    /**
     * The lookup uses containsKey and then get, so a key stored with a null value returns null
     * instead of falling back. Example: if the map holds "a" and defaultBid, asking for "b"
     * returns the defaultBid entry. If the map is empty, every call returns a new BidConfig that
     * is never stored, so edits to it are lost.
     */
    public BidConfig getBidConfig(String bid) {
        if (bidInfoMap.containsKey(bid)) {
            return (BidConfig) ZeusTransformUtils.preCheckCast(bidInfoMap.get(bid), BidConfig.class, "com.bytedance.minigame.transfer.plugin");
        } else if (bidInfoMap.containsKey(defaultBid)) {
            MonitorLogger.i(TAG, "Not found bidConfig for " + bid + ", use " + defaultBid);
            return (BidConfig) ZeusTransformUtils.preCheckCast(bidInfoMap.get(defaultBid), BidConfig.class, "com.bytedance.minigame.transfer.plugin");
        } else {
            // Logs the same message as the branch above, although here no stored default exists
            // and a new object is returned.
            MonitorLogger.i(TAG, "Not found bidConfig for " + bid + ", use " + defaultBid);
            return new BidConfig(defaultBid);
        }
    }

    /**
     * Returns the resolved config's own map, so writing to it changes that stored config. On the
     * last fallback the map is empty and belongs to a throwaway object.
     */
    public Map<String, Integer> getSampleMap(String bid) {
        BidConfig bidConfig = getBidConfig(bid);
        return bidConfig.sampleMap;
    }

    public List<BidRule> getRegexList() {
        return regexList;
    }

    @Override
    public String toString() {
        return "BidInfo{" +
                "bidInfoMap=" + bidInfoMap +
                ", regexList=" + regexList +
                '}';
    }

    /**
     * All switches start false and hitSample and settingId start at 0, so an unconfigured bid
     * reports nothing as enabled.
     */
    public static class BidConfig {
        public static final int VERSION = 38;

        /**
         * Takes the value defaultBid holds when the object is created.
         */
        public String bid = BidInfo.defaultBid;

        /**
         * 命中采样
         */
        public long hitSample = 0;

        /**
         * 配置 ID
         */
        public long settingId = 0;

        public Map<String, Integer> sampleMap = new HashMap<>();

        /**
         * 自定义 p0-p8
         */
        public boolean customP0 = false;
        public boolean customP1 = false;
        public boolean customP2 = false;
        public boolean customP3 = false;
        public boolean customP4 = false;
        public boolean customP5 = false;
        public boolean customP6 = false;
        public boolean customP7 = false;
        public boolean customP8 = false;

        /**
         * web的
         */
        public boolean perfWeb = false;
        public boolean ajaxWeb = false;
        public boolean staticPerfWeb = false;
        public boolean staticErrorWeb = false;
        public boolean jsExceptionWeb = false;
        public boolean blankWeb = false;
        public boolean fetchErrorWeb = false;
        public boolean jsbErrorWeb = false;
        public boolean jsbPerfWeb = false;
        public boolean falconPerfWeb = false;
        public boolean nativeErrorWeb = false;
        public boolean navigationStartWeb = false;
        public boolean staticSriWeb = false;

        /**
         * lynx的
         */
        public boolean performanceLynx = false;
        public boolean blankLynx = false;
        public boolean fetchErrorLynx = false;
        public boolean jsbErrorLynx = false;
        public boolean jsbPerfLynx = false;
        public boolean nativeErrorLynx = false;
        public boolean navigationStartLynx = false;

        /**
         * ReactNative的
         */
        public boolean performanceReactnative = false;
        public boolean blankReactnative = false;
        public boolean fetchErrorReactnative = false;
        public boolean jsbErrorReactnative = false;
        public boolean nativeErrorReactnative = false;
        public boolean containerError = false;

        public boolean jsExceptionLynx = false;
        public boolean staticErrorLynx = false;

        public boolean teaSwitch = false;

        public BidConfig() {

        }

        /**
         * An empty bid keeps the default. A null bid throws NullPointerException from isEmpty.
         */
        public BidConfig(String bid) {
            if (!bid.isEmpty()) {
                this.bid = bid;
            }
        }


        @Override
        public String toString() {
            // Prints snake_case keys rather than the field names and puts a line break between the
            // custom, web, Lynx and ReactNative groups.
            return "BidConfig{" +
                    "bid='" + bid + "\n" +

                    ", hitSample=" + hitSample +
                    ", settingId=" + settingId +
                    ", custom_p0=" + customP0 +
                    ", custom_p1=" + customP1 +
                    ", custom_p2=" + customP2 +
                    ", custom_p3=" + customP3 +
                    ", custom_p4=" + customP4 +
                    ", custom_p5=" + customP5 +
                    ", custom_p6=" + customP6 +
                    ", custom_p7=" + customP7 +
                    ", custom_p8=" + customP8 +
                    "\n" +

                    ", perf_web=" + perfWeb +
                    ", ajax_web=" + ajaxWeb +
                    ", static_perf_web=" + staticPerfWeb +
                    ", static_error_web=" + staticErrorWeb +
                    ", js_exception_web=" + jsExceptionWeb +
                    ", blank_web=" + blankWeb +
                    ", fetch_error_web=" + fetchErrorWeb +
                    ", jsb_error_web=" + jsbErrorWeb +
                    ", jsb_perf_web=" + jsbPerfWeb +
                    ", falcon_perf_web=" + falconPerfWeb +
                    ", native_error_web=" + nativeErrorWeb +
                    ", navigation_start_web=" + navigationStartWeb +
                    ", static_sri_web=" + staticSriWeb +

                    "\n" +

                    ", performance_lynx=" + performanceLynx +
                    ", blank_lynx=" + blankLynx +
                    ", fetch_error_lynx=" + fetchErrorLynx +
                    ", jsb_error_lynx=" + jsbErrorLynx +
                    ", jsb_perf_lynx=" + jsbPerfLynx +
                    ", native_error_lynx=" + nativeErrorLynx +
                    ", navigation_start_lynx=" + navigationStartLynx +

                    "\n" +

                    ", performance_reactnative=" + performanceReactnative +
                    ", blank_reactnative=" + blankReactnative +
                    ", fetch_error_reactnative=" + fetchErrorReactnative +
                    ", jsb_error_reactnative=" + jsbErrorReactnative +
                    ", native_error_reactnative=" + nativeErrorReactnative +
                    ", container_error=" + containerError +
                    ", js_exception_lynx=" + jsExceptionLynx +
                    ", static_error_lynx=" + staticErrorLynx +
                    ", tea_switch=" + teaSwitch +
                    '}' +
                    "\n";
        }
    }
}
