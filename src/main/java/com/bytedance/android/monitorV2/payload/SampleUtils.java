/*
 * Each container table is a switch on the event type that returns one boolean field of the bid's
 * config as it is, with no randomness: for example, "ajax" on web returns ajaxWeb. Types that the
 * web or lynx table lacks fall through to sampleDefault, and types missing there too give false.
 * The two check methods only look a custom event name up in the settings manager's maps and leave
 * combining their 1, 0 or -1 to the caller.
 */
package com.bytedance.android.monitorV2.payload;

import com.bytedance.android.monitorV2.HybridMultiMonitor;
import com.bytedance.android.monitorV2.setting.BidInfo;

import java.util.Map;

/**
 * The hybrid monitor's sampling rules. Container events are let through by the bid's switch for
 * their event type and container kind (web, lynx, others); custom events by the sample rate set
 * for the bid and event name, then for the event name alone (1 hit, 0 miss, absent: go on), then
 * by the bid's customP switch of the event's sample level.
 */
public class SampleUtils {

    public static boolean sampleWeb(String eventType, BidInfo.BidConfig config) {
        // eventType must not be null: a switch on a null string throws NullPointerException, and
        // the same holds for the other two tables.
        switch (eventType) {
            case "performance": return config.perfWeb;
            case "ajax": return config.ajaxWeb;
            case "static": return config.staticPerfWeb;
            case "resourceError": return config.staticErrorWeb;
            case "jsError": return config.jsExceptionWeb;
            case "blank": return config.blankWeb;
            case "fetchError": return config.fetchErrorWeb;
            case "jsbError": return config.jsbErrorWeb;
            case "jsbPerf": return config.jsbPerfWeb;
            case "falconPerf": return config.falconPerfWeb;
            case "nativeError": return config.nativeErrorWeb;
            case "navigationStart": return config.navigationStartWeb;
            case "staticSri": return config.staticSriWeb;
            default: return sampleDefault(eventType, config);
        }
    }

    /**
     * Lynx has no switch of its own for ajax, static, falconPerf or staticSri, so those go to
     * sampleDefault and come back false.
     */
    public static boolean sampleLynx(String eventType, BidInfo.BidConfig config) {
        switch (eventType) {
            case "performance": return config.performanceLynx;
            case "blank": return config.blankLynx;
            case "fetchError": return config.fetchErrorLynx;
            case "jsbError": return config.jsbErrorLynx;
            case "jsbPerf": return config.jsbPerfLynx;
            case "nativeError": return config.nativeErrorLynx;
            case "navigationStart": return config.navigationStartLynx;
            case "jsError": return config.jsExceptionLynx;
            case "resourceError": return config.staticErrorLynx;
            default: return sampleDefault(eventType, config);
        }
    }

    /** Other containers (React Native) and the container's own errors. */
    public static boolean sampleDefault(String eventType, BidInfo.BidConfig config) {
        switch (eventType) {
            case "containerError": return config.containerError;
            // Web and lynx reach this table only with types their own tables lack, so of these
            // rows only containerError can answer for them; the Reactnative rows serve direct
            // calls.
            case "performance": return config.performanceReactnative;
            case "blank": return config.blankReactnative;
            case "fetchError": return config.fetchErrorReactnative;
            case "jsbError": return config.jsbErrorReactnative;
            case "nativeError": return config.nativeErrorReactnative;
            default: return false;
        }
    }

    /** 1 or 0 as the bid's sample map sets the event, -1 where it does not. */
    public static int checkSampleByBid(String bid, String eventName) {
        // The bid's map comes from the primary settings, and a name it lacks gives -1; for
        // example, a map {"open": 1} answers 1 for "open" and -1 for "close".
        Map<String, Integer> sampleMap = HybridMultiMonitor.getInstance().getHybridSettingManager().getPrimary().getSampleMap(bid);
        Integer status = sampleMap.get(eventName);
        return status == null ? -1 : status;
    }

    /** 1 or 0 as the all-event sample map sets the event, -1 where it does not. */
    public static int checkSampleByEvent(String eventName) {
        // Reads one counters map shared by all bids, with the same -1 for a name it lacks.
        Integer status = HybridMultiMonitor.getInstance().getHybridSettingManager().getCounters().get(eventName);
        return status == null ? -1 : status;
    }

    public static boolean checkCanSample(BidInfo.BidConfig config, int level) {
        // Levels outside 0 to 8, negative ones included, are never let through; level 3 reads
        // customP3.
        switch (level) {
            case 0: return config.customP0;
            case 1: return config.customP1;
            case 2: return config.customP2;
            case 3: return config.customP3;
            case 4: return config.customP4;
            case 5: return config.customP5;
            case 6: return config.customP6;
            case 7: return config.customP7;
            case 8: return config.customP8;
            default: return false;
        }
    }
}
